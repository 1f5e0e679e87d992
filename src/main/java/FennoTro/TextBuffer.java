/*
 * A mutable string holder that never holds null: clear and set(null) both store empty text. It
 * equals a String or another TextBuffer with the same text, and its hash matches that text's hash.
 */
package FennoTro;

class TextBuffer {

    private String value = "";

    void clear() {
        value = "";
    }

    String getValue() {
        return value;
    }

    void set(String text) {
        value = text == null ? "" : text;
    }

    int indexOf(String text) {
        return value.indexOf(text);
    }

    void removeStart(int n) {
        // n must be between 0 and the length, or StringIndexOutOfBoundsException is thrown. For
        // example, "ab\ncd" with n = 3 leaves "cd".
        value = value.substring(n);
    }

    void append(String text) {
        value += text;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof String || other instanceof TextBuffer) && value.equals(other.toString());
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

}
