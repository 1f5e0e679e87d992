/*
 * Finds columns by name in a ColumnSet. Loads a table's columns from the provider's schema
 * catalog, turning any failure, a failed cast included, into a QueryException naming the table.
 */
package FennoTro;

final class ColumnLookup {

    static Column findColumn(String name, ColumnSet columns) {
        return columns.getColumn(name);
    }

    static ColumnSet getTableColumns(SchemaProvider provider, String tableName) throws QueryException {
        try {
            return new ColumnSet(((ProviderConnection) provider).getSchemaCatalog().getColumns(null, null, tableName));
        } catch (Exception e) {
            throw new QueryException("Cannot read the columns of " + tableName + ": " + e.getMessage());
        }
    }
}
