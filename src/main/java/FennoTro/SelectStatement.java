/*
 * A mutable SELECT statement that the parser fills in: columns, FROM table, WHERE expression,
 * ORDER BY list and LIMIT expression. It acts as its own query options. It gives the limit in two
 * ways: getLimitValue returns the parsed number, and getLimit returns -1 once pushing is turned
 * off, so no LIMIT is sent to the server. toString rebuilds the SELECT, FROM, WHERE and LIMIT text
 * from the stored parts.
 */
package FennoTro;

import java.util.ArrayList;
import java.util.List;

public class SelectStatement extends QueryNode
        implements SelectQuery, LimitedQuery, LimitClauseQuery {

    private ColumnList columns = new ColumnList();

    private TableName from;

    private Expression where;

    private final List<SortColumn> orderBy = new ArrayList<>();

    private Expression limit;

    /** Cleared while rows are still filtered or sorted on the client, so no LIMIT reaches the server. */
    private boolean limitPushable = true;

    /** Without a FROM the table name is empty, not null. */
    public SelectStatement(TableName from) {
        this.from = from != null ? from : new TableName(null, null, null);
    }

    @Override
    public SelectQuery getQueryOptions() {
        return this;
    }

    @Override
    public ColumnList getColumns() {
        return columns;
    }

    /**
     * A new ColumnList is built on each call, so a list handed out earlier by getColumns is not
     * changed by it.
     */
    public void setColumns(NodeList items) {
        columns = new ColumnList();
        columns.addAll(items);
    }

    public TableName getTable() {
        return from;
    }

    public void setFrom(String table) {
        // Null means the statement has no FROM and gets an empty TableName. Otherwise a dotted
        // name such as "dbo.Orders" is split into schema and table.
        from = table == null ? new TableName(null, null, null) : TableName.parse(table);
    }

    @Override
    public Expression getWhere() {
        return where;
    }

    public void setWhere(Expression where) {
        this.where = where;
    }

    @Override
    public List<SortColumn> getOrderBy() {
        return orderBy;
    }

    @Override
    public Expression getLimitClause() {
        return limit;
    }

    @Override
    public Number getLimitValue() {
        // The limit expression's text is parsed as an int, and a NULL-kind term reads as "-1".
        // Non-integer text such as "10.5" throws NumberFormatException.
        return limit == null ? null : Integer.valueOf(limit.getTerms().getString("-1"));
    }

    public void setLimit(Expression limit) {
        this.limit = limit;
    }

    @Override
    public int getLimit() {
        // For example, with LIMIT 10 after setLimitPushable(false), this returns -1 while
        // getLimitValue still returns 10.
        return limit == null || !limitPushable ? -1 : getLimitValue().intValue();
    }

    public void setLimitPushable(boolean limitPushable) {
        this.limitPushable = limitPushable;
    }

    @Override
    public String toString() {
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(columns.get(i));
        }
        // A statement built without a FROM has a null table part, so no FROM clause is written.
        if (from.getTable() != null) {
            sql.append(" FROM ").append(from);
        }
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }
}
