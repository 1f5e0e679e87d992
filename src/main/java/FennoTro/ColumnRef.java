package FennoTro;

/** A column reference, in a select list or as an operand. */
public class ColumnRef extends SelectColumn {

    public ColumnRef(String name) {
        super(name);
    }

    public String getColumnName() {
        return getName();
    }
}
