/*
 * Wraps a ComponentException unchecked and keeps its message and cause.
 */
package FennoTro;

public class ComponentRuntimeException extends RuntimeException {

    public ComponentRuntimeException(ComponentException cause) {
        super(cause.getMessage(), cause);
    }

}
