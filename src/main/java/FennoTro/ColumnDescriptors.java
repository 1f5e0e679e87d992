/*
 * Returns QueryExecutor's column descriptions for the execution context current on this thread.
 */
package FennoTro;

final class ColumnDescriptors {

    static ColumnInfo[] create(boolean withHidden) throws ProviderException {
        return QueryExecutor.describe(ContextFactory.current());
    }
}
