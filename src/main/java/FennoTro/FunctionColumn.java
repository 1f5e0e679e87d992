/*
 * Represents a function call in a select list. Its name is the upper-cased function name followed
 * by the arguments joined with ", ", so count with no arguments gives "COUNT()". Without an alias,
 * getAlias returns that name, and toString returns it too.
 */
package FennoTro;

import java.util.List;
import java.util.stream.Collectors;

public class FunctionColumn extends SelectColumn {

    private final String functionName;

    private final List<Expression> arguments;

    public FunctionColumn(String functionName, List<Expression> arguments) {
        super(functionName.toUpperCase() + "(" + arguments.stream().map(String::valueOf)
                .collect(Collectors.joining(", ")) + ")");
        this.functionName = functionName;
        this.arguments = arguments;
    }

    public String getFunctionName() {
        return functionName;
    }

    public List<Expression> getArguments() {
        return arguments;
    }

    @Override
    public String getAlias() {
        return super.getAlias() != null ? super.getAlias() : getName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
