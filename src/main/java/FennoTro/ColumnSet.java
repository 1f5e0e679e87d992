/*
 * Holds an ordered list of columns looked up by name without regard to case. When names repeat,
 * the first match wins. A null array gives an empty set, and indexOf returns -1 for an unknown
 * name.
 */
package FennoTro;

import java.util.ArrayList;
import java.util.Arrays;

public class ColumnSet {

    private final ArrayList<Column> columns;

    public ColumnSet(Column[] columns) {
        this.columns = new ArrayList<>(Arrays.asList(columns == null ? new Column[0] : columns));
    }

    public Column[] getColumns() {
        // Returns a new array on each call, so changes to it leave the set untouched. Use
        // setColumnAt to replace an entry.
        return columns.toArray(new Column[0]);
    }

    public int size() {
        return columns.size();
    }

    public int indexOf(String name) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public Column getColumn(String name) {
        int index = indexOf(name);
        return index < 0 ? null : columns.get(index);
    }

    public boolean contains(String name) {
        return indexOf(name) >= 0;
    }

    public Column getColumnAt(int index) {
        return columns.get(index);
    }

    public void setColumnAt(int index, Column column) {
        columns.set(index, column);
    }

    public boolean isKey(int index) {
        return columns.get(index).isKey();
    }
}
