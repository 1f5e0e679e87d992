/*
 * An immutable ORDER BY entry: a column name and its direction. The parser creates one per sort
 * key and uses Asc unless DESC follows the name.
 */
package FennoTro;

public class SortColumn {

    private final String columnName;

    private final SortDirection direction;

    public SortColumn(String columnName, SortDirection direction) {
        this.columnName = columnName;
        this.direction = direction;
    }

    public String getColumnName() {
        return columnName;
    }

    public SortDirection getDirection() {
        return direction;
    }
}
