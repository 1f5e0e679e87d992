package FennoTro;

/**
 * An SQL scalar function: its name, result type (a java.sql.Types code; -99 when it follows the
 * arguments) and how many arguments it takes.
 */
public abstract class SqlFunction {

    protected static final ValueConverter converter = new ValueConverter();

    private final String name;

    private final int typeCode;

    private final int minArgs;

    private final int maxArgs;

    protected SqlFunction(String name, int typeCode, int minArgs, int maxArgs) {
        this.name = name;
        this.typeCode = typeCode;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public String getName() {
        return name;
    }

    public abstract Object evaluate(EvaluationContext ctx, Object[] args) throws Exception;

    protected void checkArguments(Object[] args) throws ProviderException {
        if (args.length < minArgs || args.length > maxArgs) {
            throw new ProviderException("The function " + name + " takes " + (minArgs == maxArgs ? "" + minArgs
                    : minArgs + " to " + maxArgs) + " arguments, not " + args.length + ".");
        }
    }

    protected boolean isNull(Object value) {
        return value == null;
    }
}
