package FennoTro;

import java.util.Hashtable;

/** A table of the schema: its name, "other:" properties and columns. */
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
        return properties.get(key);
    }

    public Column[] getColumns() {
        return columns.clone();
    }

    public int getColumnCount() {
        return columns.length;
    }

    public Column columnAt(int index) {
        return columns[index];
    }

    /** Case-insensitive; null when absent. */
    public Column findColumn(String name) {
        for (Column column : columns) {
            if (column.getName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }
}
