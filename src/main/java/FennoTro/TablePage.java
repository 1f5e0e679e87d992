package FennoTro;

/** One page of tables from a PagedSchemaProvider. */
public interface TablePage {

    TableInfo[] getItems();
}
