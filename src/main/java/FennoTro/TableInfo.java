/*
 * Describes a table: its name, a property map and its columns. getColumns returns a copy of the
 * array, so callers cannot reorder the stored one, while columnAt returns the stored entries
 * directly. findColumn matches names ignoring case and returns the first match, or null.
 */
package FennoTro;

import java.util.Hashtable;

public class TableInfo {

    private final String name;

    private final Hashtable<String, String> properties;

    private final Column[] columns;

    public TableInfo(String name, Hashtable<String, String> properties, Column[] columns) {
        this.name = name;
        this.properties = properties;
        this.columns = columns;
    }

    public String getName() {
        return name;
    }

    public String getProperty(String key) {
        // A missing key gives null. A null key throws NullPointerException, because Hashtable
        // allows no null keys.
        return properties.get(key);
    }

    public Column[] getColumns() {
        return columns.clone();
    }

    public int getColumnCount() {
        return columns.length;
    }

    public Column columnAt(int index) {
        // An index outside 0 to getColumnCount() - 1 throws ArrayIndexOutOfBoundsException.
        return columns[index];
    }

    public Column findColumn(String name) {
        for (Column column : columns) {
            if (column.getName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }
}
