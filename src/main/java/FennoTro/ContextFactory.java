package FennoTro;

/** Creates execution contexts; the newest one on a thread is the one ColumnDescriptors describes. */
public class ContextFactory {

    private static final ThreadLocal<ExecutionContext> CURRENT = new ThreadLocal<>();

    public ExecutionContext create() {
        ExecutionContext context = new ExecutionContext();
        CURRENT.set(context);
        return context;
    }

    static ExecutionContext current() {
        return CURRENT.get();
    }
}
