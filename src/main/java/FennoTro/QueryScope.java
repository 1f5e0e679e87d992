/*
 * Carries the provider connection for criteria validation visitors.
 */
package FennoTro;

public class QueryScope {

    private final ProviderConnection connection;

    public QueryScope(ProviderConnection connection) {
        this.connection = connection;
    }

    public ProviderConnection getConnection() {
        return connection;
    }
}
