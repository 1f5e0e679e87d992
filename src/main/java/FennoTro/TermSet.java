package FennoTro;

/** The literal terms of an expression. */
public class TermSet {

    private final TypedValue value;

    public TermSet(TypedValue value) {
        this.value = value;
    }

    /** The literal as text, or the given default when it is NULL. */
    public String getString(String defaultValue) {
        return value.getKind() == ValueKind.NULL ? defaultValue : value.getText();
    }
}
