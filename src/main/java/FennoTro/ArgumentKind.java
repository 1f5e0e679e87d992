package FennoTro;

/** How an argument value is written: a JSON string, a number or true/false. */
public enum ArgumentKind {
    STRING, INT, BOOLEAN
}
