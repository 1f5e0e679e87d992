/*
 * Builds QueryException instances for configuration errors in table properties.
 */
package FennoTro;

final class QueryErrors {

    static QueryException invalidConfiguration(String message) {
        return new QueryException(message);
    }
}
