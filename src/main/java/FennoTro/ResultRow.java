/*
 * Row of values addressed by column name; the values array is shared, not copied.
 */
package FennoTro;

public class ResultRow {

    private final Column[] columns;

    private final Object[] values;

    public ResultRow(Column[] columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }

    /**
     * Names match case-insensitively and the first matching column wins; -1 if none match.
     */
    private int indexOf(String column) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getName().equalsIgnoreCase(column)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unknown columns and null values both read as null; other values come back in their string
     * form.
     */
    public String get(String column) {
        int index = indexOf(column);
        return index < 0 || values[index] == null ? null : values[index].toString();
    }

    /**
     * A name that matches no column is ignored.
     */
    public void set(String column, String value) {
        int index = indexOf(column);
        if (index >= 0) {
            values[index] = value;
        }
    }

    public Object[] getValues() {
        return values;
    }
}
