package FennoTro;

import java.util.Hashtable;

/** Plans a request's SELECT with the same ShopifyQueryBuilder a query runs through. */
public class QueryPlanner {

    private final QueryRequest request;

    private ShopifyQueryBuilder builder;

    public QueryPlanner(QueryRequest request) {
        this.request = request;
    }

    /** Builds the query: columns, filters and arguments. */
    public void applyFieldArgs() throws ProviderException {
        SelectStatement select = request.getQuery().getSelect();
        TableInfo table = request.getConnection().getTableInfo(select.getTable().getTable());
        builder = new ShopifyQueryBuilder(new QueryContext(request, table, new ColumnSet(table.getColumns()), select,
                new Hashtable<>()));
        builder.updateQuery();
    }

    /** Rows per call that fit MaxPointsPerCall. */
    public int getMaxPoints() throws ProviderException {
        return builder.getPageSize();
    }
}
