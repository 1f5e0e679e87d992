/*
 * Read-only view of a SELECT: options, WHERE filter, columns and sort order.
 */
package FennoTro;

public interface SelectQuery {

    SelectQuery getQueryOptions();

    Expression getWhere();

    ColumnList getColumns();

    java.util.List<SortColumn> getOrderBy();
}
