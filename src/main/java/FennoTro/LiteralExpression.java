/*
 * Expression holding one constant typed value, which toString renders back as SQL text.
 */
package FennoTro;

public class LiteralExpression extends Expression {

    private final TypedValue value;

    public LiteralExpression(TypedValue value) {
        this.value = value;
    }

    public LiteralExpression(ValueKind kind, String text) {
        this(new TypedValue(kind, text));
    }

    public TypedValue getValue() {
        return value;
    }

    @Override
    public TermSet getTerms() {
        return new TermSet(value);
    }

    @Override
    public String toString() {
        switch (value.getKind()) {
            case STRING:
                // Strings are wrapped in single quotes with inner quotes doubled, so it's becomes
                // 'it''s'. NULL is written as the keyword, and every other kind as its raw text.
                return "'" + value.getText().replace("'", "''") + "'";
            case NULL:
                return "NULL";
            default:
                return value.getText();
        }
    }
}
