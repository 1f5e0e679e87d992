/*
 * Enumerates three kinds: STRING, INT and BOOLEAN.
 */
package FennoTro;

public enum ArgumentKind {
    STRING, INT, BOOLEAN
}
