/*
 * Answers JDBC result-set metadata questions from an array of column descriptions, with columns
 * addressed from 1 as JDBC requires. Each per-column method goes through the shared index check,
 * so a bad index raises SQLException rather than an array error. Type names and Java class names
 * are derived from each column's java.sql.Types code. Null table, schema and catalog names are
 * returned as empty strings.
 */
package FennoTro;

import java.math.BigDecimal;
import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class JdbcResultSetMetaData implements ResultSetMetaData {

    private final ColumnInfo[] columns;

    private final TableInfo table;

    public JdbcResultSetMetaData(JdbcConnection connection, ColumnInfo[] columns, TableInfo table) throws SQLException {
        // A null array becomes an empty one, so getColumnCount returns 0 and every indexed call
        // throws SQLException instead of a NullPointerException.
        this.columns = columns == null ? new ColumnInfo[0] : columns;
        this.table = table;
    }

    /**
     * Maps a 1-based JDBC index to the 0-based array slot: with 3 columns, index 1 reads
     * columns[0], and index 0 or 4 throws.
     */
    private ColumnInfo column(int index) throws SQLException {
        if (index < 1 || index > columns.length) {
            throw new SQLException("Column index out of range: " + index + ".");
        }
        return columns[index - 1];
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public int getColumnCount() { return columns.length; }

    public String getColumnName(int index) throws SQLException { return column(index).getName(); }

    public String getColumnLabel(int index) throws SQLException { return column(index).getLabel(); }

    @Override
    public String getTableName(int index) throws SQLException {
        String name = column(index).getTableName();
        // The column's own table name wins. The shared table's name is used only when the column
        // has none, and null from both becomes an empty string.
        return text(name == null && table != null ? table.getName() : name);
    }

    public String getSchemaName(int index) throws SQLException { return text(column(index).getSchema()); }

    public String getCatalogName(int index) throws SQLException { return text(column(index).getCatalog()); }

    public int getColumnType(int index) throws SQLException { return column(index).getType(); }

    @Override
    public String getColumnTypeName(int index) throws SQLException {
        try {
            // JDBCType.valueOf throws IllegalArgumentException for a code with no matching
            // constant, and that code is reported as OTHER instead of failing the call.
            return JDBCType.valueOf(column(index).getType()).getName();
        } catch (IllegalArgumentException e) {
            return JDBCType.OTHER.getName();
        }
    }

    @Override
    public String getColumnClassName(int index) throws SQLException {
        // Only four type codes map to specific Java classes; every other code, DOUBLE and date
        // types included, reports String.
        return switch (column(index).getType()) {
            case Types.BOOLEAN -> Boolean.class.getName();
            case Types.INTEGER -> Integer.class.getName();
            case Types.BIGINT -> Long.class.getName();
            case Types.DECIMAL -> BigDecimal.class.getName();
            default -> String.class.getName();
        };
    }

    public int getColumnDisplaySize(int index) throws SQLException { return column(index).getSize(); }

    /**
     * Precision reads the same size value as the display size, while scale is fixed at 0 for every
     * column.
     */
    public int getPrecision(int index) throws SQLException { return column(index).getSize(); }

    public int getScale(int index) throws SQLException { return 0; }

    @Override
    public int isNullable(int index) throws SQLException {
        // A column flagged not-null reports columnNoNulls; every other column reports
        // columnNullable, never columnNullableUnknown.
        return column(index).isNotNull() ? columnNoNulls : columnNullable;
    }

    @Override
    public boolean isSigned(int index) throws SQLException {
        return switch (column(index).getType()) {
            // Only these three codes count as signed; any other code, DOUBLE included, returns
            // false.
            case Types.INTEGER, Types.BIGINT, Types.DECIMAL -> true;
            default -> false;
        };
    }

    public boolean isAutoIncrement(int index) throws SQLException { return false; }

    public boolean isCaseSensitive(int index) throws SQLException { return column(index).isCaseSensitive(); }

    public boolean isSearchable(int index) throws SQLException { return column(index).isSearchable(); }

    public boolean isCurrency(int index) throws SQLException { return false; }

    public boolean isReadOnly(int index) throws SQLException { return column(index).isReadOnly(); }

    /**
     * Both writability answers are the inverse of the column's read-only flag.
     */
    public boolean isWritable(int index) throws SQLException { return !column(index).isReadOnly(); }

    public boolean isDefinitelyWritable(int index) throws SQLException { return !column(index).isReadOnly(); }

    public <T> T unwrap(Class<T> iface) throws SQLException { return JdbcConnection.unwrap(this, iface); }

    public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
