/*
 * Wraps one typed value and reads it as text, returning the caller's default when the value is of
 * NULL kind.
 */
package FennoTro;

public class TermSet {

    private final TypedValue value;

    public TermSet(TypedValue value) {
        this.value = value;
    }

    public String getString(String defaultValue) {
        return value.getKind() == ValueKind.NULL ? defaultValue : value.getText();
    }
}
