/*
 * Query table that, when no columns were supplied, derives them from the parsed SELECT list. It
 * also offers plain setters for label, scope, row callback and table name. prepareColumns reads
 * query.getSelect(), so the query must be set before it runs.
 */
package FennoTro;

abstract class AbstractQueryTable extends QueryTable {

    protected AbstractQueryTable(ProviderConnection conn, ColumnMeta[] columns) {
        super(conn, columns);
    }

    @Override
    public void prepareColumns() {
        // Columns already present are kept; a null or empty array is replaced only when the query
        // has a SELECT.
        if ((columns == null || columns.length == 0) &&
                query.getSelect() != null) {
            columns = buildColumns(query.getSelect().getColumns(),
                    query.getSelect().getTable());
        }
    }

    private ColumnInfo[] buildColumns(NodeList<SelectItem> nodes,
                                      TableName table) {
        ColumnInfo[] columns = new ColumnInfo[nodes.size()];

        for (int i = 0; i < nodes.size(); i++) {
            SelectItem node = nodes.get(i);
            // Each select item becomes the column at its own position, named and aliased as in the
            // select and tagged with the FROM table's catalog, schema and table name. All get
            // java.sql.Types.VARCHAR and the same fixed numbers and flags whatever the item is.
            // For example, SELECT a AS x FROM t gives column 0 named a with alias x.
            columns[i] = new ColumnInfo(i,
                    table.getCatalog(),
                    table.getSchema(), table.getTable(),
                    null,
                    node.getName(),
                    node.getAlias(),
                    java.sql.Types.VARCHAR, 0, 2000, 0,
                    0, false, false, false,
                    true, true, false, false,
                    null, null, null);
        }

        return columns;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setScope(String scope) {
        this.scope = scope;
    }

    @Override
    public void setCallback(RowCallback cb) {
        callback = cb;
    }

    @Override
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

}
