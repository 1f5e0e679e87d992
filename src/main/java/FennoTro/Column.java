/*
 * Describes one column: its name, owning table, SQL type, size, key and not-null flags, and a
 * table of string properties. New columns default to VARCHAR with size 2000. withProperties clones
 * a column and gives the clone its own property table, so the source is left unchanged.
 */
package FennoTro;

import java.util.Hashtable;

public class Column implements ColumnMeta, Cloneable {

    protected String name;

    protected String tableName;

    protected int type = java.sql.Types.VARCHAR;

    protected int size = 2000;

    protected boolean notNull;

    protected boolean key;

    /**
     * Hashtable rejects null keys and values, so a putAll from a map holding nulls throws
     * NullPointerException.
     */
    protected Hashtable<String, String> properties = new Hashtable<>();

    public Column(String name, int type, int size) {
        this.name = name;
        this.type = type;
        this.size = size;
    }

    /**
     * Copies the given properties instead of keeping the map. Type and size keep their defaults.
     */
    public Column(String name, Hashtable<String, String> properties) {
        this.name = name;
        if (properties != null) {
            this.properties.putAll(properties);
        }
    }

    Column(String tableName, String name, int type, boolean key, boolean notNull, Hashtable<String, String> properties) {
        this(name, properties);
        this.tableName = tableName;
        this.type = type;
        this.key = key;
        this.notNull = notNull;
    }

    public static Column withProperties(Column column, Hashtable properties) {
        try {
            Column copy = (Column) column.clone();
            // clone is shallow, so without a new Hashtable the copy and the source would share one
            // table and putAll would change both.
            copy.properties = new Hashtable<>(column.properties);
            copy.properties.putAll(properties);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    @Override
    public String getAttribute(String key) {
        return getProperty(key);
    }

    @Override
    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    @Override
    public int getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public boolean isNotNull() {
        return notNull;
    }

    public boolean isKey() {
        return key;
    }

    @Override
    public String getQualifiedName() {
        String qualified = getProperty("other:qualifiedName");
        // Without the property, table "Products" and column "Title" give "Products.Title".
        return qualified != null ? qualified : tableName + "." + name;
    }
}
