package FennoTro;

import java.util.Vector;

/**
 * <p/>
 * Creates a record set with all rows loaded.
 * <p/>
 */
final class LoadedRecordSetFactory extends RecordSetFactory {

    /**
     * <p/>
     * Creates a record set instance.
     *
     * @return an instance of a record set
     */
    public RecordSet createRecordSet() throws Exception {
        //first get the column descriptors
        ColumnInfo[] colDesc = ColumnDescriptors.create(false);

        //read the rows of data
        Vector data = RowReader.readRows(context, statement, parameters);

        //return a record set
        return new VectorRecordSet(context, colDesc, data);
    }
}
