/*
 * Keeps SQL functions in a case-insensitive registry by upper-casing names when storing and when
 * looking up. The constructor registers three functions, and looking up an unregistered name
 * throws.
 */
package FennoTro;

import java.util.Hashtable;

public class FunctionLibrary {

    private final Hashtable<String, SqlFunction> functions = new Hashtable<>();

    public FunctionLibrary() {
        register(new SpaceFunction());
        register(new SubstringFunction());
        register(new ModFunction());
    }

    private void register(SqlFunction function) {
        // A later function with the same upper-cased name replaces the earlier one.
        functions.put(function.getName().toUpperCase(), function);
    }

    public SqlFunction find(String name) throws ProviderException {
        SqlFunction function = functions.get(name.toUpperCase());
        if (function == null) {
            throw new ProviderException("Unknown function: " + name + ".");
        }
        return function;
    }
}
