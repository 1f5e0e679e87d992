/*
 * Builds a lookup query that fetches rows whose link column equals an id. It keeps a template
 * select and the table it reads, plus the column the results fill in.
 */
package FennoTro;

public class ReferenceQuery {

    private final SelectStatement query;

    private final TableInfo table;

    private final String targetColumn;

    private final String linkColumn;

    public ReferenceQuery(SelectStatement query, TableInfo table, String targetColumn, String linkColumn) {
        this.query = query;
        this.table = table;
        this.targetColumn = targetColumn;
        this.linkColumn = linkColumn;
    }

    public String getTargetColumn() {
        return targetColumn;
    }

    public TableInfo getTableInfo() {
        return table;
    }

    /**
     * Copies the template's table, columns and limit, and sets linkColumn = id as a string
     * literal. The template's own WHERE is not carried over.
     */
    public SelectStatement buildQuery(String id) {
        SelectStatement statement = new SelectStatement(query.getTable());
        statement.setColumns(query.getColumns());
        statement.setWhere(new Comparison(new ColumnRef(linkColumn), Operator.EQUAL,
                new LiteralExpression(ValueKind.STRING, id)));
        statement.setLimit(query.getLimitClause());
        return statement;
    }
}
