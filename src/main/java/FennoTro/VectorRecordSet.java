/*
 * Presents a Vector of Object[] rows as a forward-only RecordSet; the cursor starts before the
 * first row, so next() must return true before getObject reads a column.
 */
package FennoTro;

import java.util.Vector;

public class VectorRecordSet implements RecordSet {

    private final ColumnInfo[] columns;

    private final Vector rows;

    private int position = -1;

    public VectorRecordSet(ExecutionContext context, ColumnInfo[] columns, Vector rows) {
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    public ColumnInfo[] getColumns() {
        return columns;
    }

    @Override
    public boolean next() {
        // Stopping at size means later calls, including calls after close(), keep returning false.
        if (position < rows.size()) {
            position++;
        }
        return position < rows.size();
    }

    @Override
    public Object getObject(int index) {
        return ((Object[]) rows.get(position))[index];
    }

    @Override
    public void close() {
        position = rows.size();
    }
}
