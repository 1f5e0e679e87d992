package FennoTro;

/** The SQL the driver understands: comparisons joined by AND. */
public final class SqlCapabilities {

    public static final String DEFAULT_CRITERIA = "=,!=,<,>,<=,>=,AND";
}
