/*
 * Ties a query run to its execution context: the connection and parsed query are read from the
 * context on every call. The Metadata belongs to this request only; fetch sets
 * ForceClientSideCount there.
 */
package FennoTro;

public class QueryRequest {

    private final ExecutionContext context;

    private final Metadata metadata = new Metadata();

    public QueryRequest(ExecutionContext context) {
        this.context = context;
    }

    public ProviderConnection getConnection() {
        return (ProviderConnection) context.get("connection");
    }

    public ParsedQuery getQuery() {
        return (ParsedQuery) context.get("query");
    }

    public Metadata getMetadata() {
        return metadata;
    }
}
