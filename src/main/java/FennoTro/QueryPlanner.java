/*
 * Plans a query for its request so its page size can be read. applyFieldArgs builds the
 * ShopifyQueryBuilder from the table's full column list with no cursors, and it must run before
 * getMaxPoints, which reads from that builder.
 */
package FennoTro;

import java.util.Hashtable;

public class QueryPlanner {

    private final QueryRequest request;

    private ShopifyQueryBuilder builder;

    public QueryPlanner(QueryRequest request) {
        this.request = request;
    }

    public void applyFieldArgs() throws ProviderException {
        SelectStatement select = request.getQuery().getSelect();
        TableInfo table = request.getConnection().getTableInfo(select.getTable().getTable());
        builder = new ShopifyQueryBuilder(new QueryContext(request, table, new ColumnSet(table.getColumns()), select,
                new Hashtable<>()));
        builder.updateQuery();
    }

    /**
     * Reports the builder's page size as the maximum points.
     */
    public int getMaxPoints() throws ProviderException {
        return builder.getPageSize();
    }
}
