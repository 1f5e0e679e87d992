/*
 * Holds what one page of a query needs: the request, the table, its columns, the parsed select and
 * the page cursors. fetch builds a new one for each page but passes the same cursor table every
 * time. ShopifyQueryBuilder takes one of these when it is built.
 */
package FennoTro;

import java.util.Hashtable;

public class QueryContext {

    private final QueryRequest request;

    private final TableInfo table;

    private final ColumnSet columns;

    private final SelectStatement query;

    /**
     * Maps a nesting level to the page token to resume that level from; fetch changes it between
     * pages.
     */
    private final Hashtable<Integer, String> cursors;

    public QueryContext(QueryRequest request, TableInfo table, ColumnSet columns, SelectStatement query,
                        Hashtable<Integer, String> cursors) {
        this.request = request;
        this.table = table;
        this.columns = columns;
        this.query = query;
        this.cursors = cursors;
    }

    public QueryRequest getRequest() {
        return request;
    }

    /**
     * Read through the request, which looks the connection up in its execution context.
     */
    public ProviderConnection getConnection() {
        return request.getConnection();
    }

    public TableInfo getTableInfo() {
        return table;
    }

    public ColumnSet getColumnSet() {
        return columns;
    }

    public SelectStatement getQuery() {
        return query;
    }

    public Hashtable<Integer, String> getCursors() {
        return cursors;
    }
}
