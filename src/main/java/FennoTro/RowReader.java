/*
 * Reads rows for a statement through QueryExecutor.read using the context.
 */
package FennoTro;

import java.util.Vector;

final class RowReader {

    static Vector readRows(ExecutionContext context, ParsedQuery statement, Object[] parameters)
            throws ProviderException {
        return QueryExecutor.read(context);
    }
}
