package FennoTro;

import java.util.Vector;

final class RowReader {

    /** Runs the statement and gives every row, each an Object[] in result column order. */
    static Vector readRows(ExecutionContext context, ParsedQuery statement, Object[] parameters)
            throws ProviderException {
        return QueryExecutor.read(context);
    }
}
