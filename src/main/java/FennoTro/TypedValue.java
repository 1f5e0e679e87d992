/*
 * Pairs a literal's raw text with its ValueKind and turns it into a Java value on request: null,
 * the text itself, or a number.
 */
package FennoTro;

public class TypedValue {

    private final ValueKind kind;

    private final String text;

    public TypedValue(ValueKind kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    public ValueKind getKind() {
        return kind;
    }

    public String getText() {
        return text;
    }

    public Object getValue() {
        if (kind == ValueKind.NULL) {
            return null;
        }
        if (kind == ValueKind.STRING) {
            return text;
        }
        if (text.contains(".") || text.contains("e") || text.contains("E")) {
            return new java.math.BigDecimal(text);
        }
        // Integer text becomes Integer when it fits in int ("42") and Long otherwise
        // ("3000000000"); text that is not an integer throws NumberFormatException.
        long value = Long.parseLong(text);
        return value == (int) value ? (Object) (int) value : (Object) value;
    }
}
