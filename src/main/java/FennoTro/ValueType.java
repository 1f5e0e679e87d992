package FennoTro;

/** JSON value types. */
public enum ValueType {
    TEXT, NUMBER, BOOLEAN
}
