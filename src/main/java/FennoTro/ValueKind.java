/*
 * Kinds of literal a TypedValue can hold: string, number or null.
 */
package FennoTro;

public enum ValueKind {
    STRING, NUMBER, NULL
}
