/*
 * ProviderException subtype used for query configuration errors.
 */
package FennoTro;

public class QueryException extends ProviderException {

    public QueryException(String message) {
        super(message);
    }
}
