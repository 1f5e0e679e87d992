package FennoTro;

/** The parts of a parsed SELECT that the query builders read. */
public interface SelectQuery {

    SelectQuery getQueryOptions();

    Expression getWhere();

    ColumnList getColumns();

    java.util.List<SortColumn> getOrderBy();
}
