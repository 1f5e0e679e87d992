/*
 * Cursor over query results: next advances, getObject reads zero-based columns.
 */
package FennoTro;

public interface RecordSet {

    ColumnInfo[] getColumns();

    boolean next();

    Object getObject(int index);

    void close();
}
