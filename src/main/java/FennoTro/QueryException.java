package FennoTro;

/** Raised while a query is built; a ProviderException, so the pipeline passes it on unchanged. */
public class QueryException extends ProviderException {

    public QueryException(String message) {
        super(message);
    }
}
