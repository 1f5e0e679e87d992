/*
 * References a column by name; getColumnName returns getName's value.
 */
package FennoTro;

public class ColumnRef extends SelectColumn {

    public ColumnRef(String name) {
        super(name);
    }

    public String getColumnName() {
        return getName();
    }
}
