/*
 * Base for SQL functions that hold a reference to the function library passed in as their owner.
 */
package FennoTro;

abstract class AbstractOwnedFunction extends SqlFunction {

    protected FunctionLibrary owner;

    protected AbstractOwnedFunction(FunctionLibrary owner, String name,
                                    int id, int minArgs, int maxArgs) {
        super(name, id, minArgs, maxArgs);
        this.owner = owner;
    }

}
