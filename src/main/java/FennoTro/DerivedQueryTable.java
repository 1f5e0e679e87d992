package FennoTro;

/** The table of a select that no schema table describes: its columns come from the select list. */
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
