package FennoTro;

/** The rows of a result, read forward. */
public interface RecordSet {

    ColumnInfo[] getColumns();

    /** Moves to the next row; false after the last. */
    boolean next();

    /** A value of the current row by 0-based column index. */
    Object getObject(int index);

    void close();
}
