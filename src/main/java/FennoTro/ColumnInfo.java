/*
 * Extends Column with result-set metadata: catalog, schema, label, and case-sensitive, searchable
 * and read-only flags. super sets only name, type and size, so the constructor assigns the
 * inherited table name, key and not-null fields itself. It copies the properties map rather than
 * keeping it.
 */
package FennoTro;

import java.util.Hashtable;

public class ColumnInfo extends Column {

    private final String catalog;

    private final String schema;

    private final String label;

    private final boolean caseSensitive;

    private final boolean searchable;

    private final boolean readOnly;

    public ColumnInfo(int position, String catalog, String schema, String table, String description,
                      String name, String label, int type, int precision, int size, int scale, int radix,
                      boolean autoIncrement, boolean currency, boolean key, boolean caseSensitive,
                      boolean searchable, boolean readOnly, boolean notNull,
                      Hashtable<String, String> properties, String defaultValue, Object source) {
        super(name, type, size);
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = table;
        this.label = label;
        this.key = key;
        this.caseSensitive = caseSensitive;
        this.searchable = searchable;
        this.readOnly = readOnly;
        this.notNull = notNull;
        if (properties != null) {
            this.properties.putAll(properties);
        }
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getLabel() {
        // A null label falls back to the column name.
        return label != null ? label : name;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
