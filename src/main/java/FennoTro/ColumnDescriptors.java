package FennoTro;

final class ColumnDescriptors {

    /** The result columns of the statement in the thread's current context. */
    static ColumnInfo[] create(boolean withHidden) throws ProviderException {
        return QueryExecutor.describe(ContextFactory.current());
    }
}
