/*
 * Abstract base for query tables. It holds the column metadata given at construction, plus a
 * label, scope, callback and table name that subclasses store through the abstract setters before
 * or during prepareColumns.
 */
package FennoTro;

public abstract class QueryTable {

    protected ColumnMeta[] columns;

    protected ParsedQuery query;

    protected String label;

    protected String scope;

    protected RowCallback callback;

    protected String tableName;

    protected QueryTable(ProviderConnection conn, ColumnMeta[] columns) {
        this.columns = columns;
    }

    public abstract void prepareColumns();

    public abstract void setLabel(String label);

    public abstract void setScope(String scope);

    public abstract void setCallback(RowCallback cb);

    public abstract void setTableName(String tableName);
}
