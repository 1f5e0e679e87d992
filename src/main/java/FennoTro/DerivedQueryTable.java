/*
 * Builds a query table from a parsed query. getColumns calls prepareColumns first, then returns
 * the inherited columns.
 */
package FennoTro;

final class DerivedQueryTable extends AbstractQueryTable {

    DerivedQueryTable(ProviderConnection conn, ParsedQuery query) {
        super(conn, null);
        this.query = query;
    }

    ColumnInfo[] getColumns() {
        prepareColumns();
        return (ColumnInfo[]) columns;
    }
}
