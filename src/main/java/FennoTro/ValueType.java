/*
 * Lists three value types: text, number and boolean.
 */
package FennoTro;

public enum ValueType {
    TEXT, NUMBER, BOOLEAN
}
