/*
 * Holds the default criteria: six comparison operators and AND, in one comma-separated list.
 */
package FennoTro;

public final class SqlCapabilities {

    public static final String DEFAULT_CRITERIA = "=,!=,<,>,<=,>=,AND";
}
