/*
 * A catalog.schema.table name; any part except the table may be null. parse splits on dots and
 * strips quoting from each part. Only the table part shows in toString.
 */
package FennoTro;

public class TableName {

    private final String catalog;

    private final String schema;

    private final String table;

    public TableName(String catalog, String schema, String table) {
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
    }

    public static TableName parse(String name) {
        String[] parts = name.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            // Strips at most one opening [, " or ` and one closing ], " or ` from each part. For
            // example, "[db].[dbo].[Orders]" becomes db, dbo and Orders.
            parts[i] = parts[i].replaceAll("^[\\[\"`]|[\\]\"`]$", "");
        }
        int n = parts.length;
        // The parts are taken from the right. "Orders" gives only a table, "a.b.c.d" drops "a",
        // and "." splits into no parts, so it throws ArrayIndexOutOfBoundsException.
        return new TableName(n > 2 ? parts[n - 3] : null, n > 1 ? parts[n - 2] : null, parts[n - 1]);
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    public String getTableName() {
        return table;
    }

    @Override
    public String toString() {
        // Only the table part is bracketed, as "[Orders]"; catalog and schema are left out.
        return "[" + table + "]";
    }
}
