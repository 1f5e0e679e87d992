package FennoTro;

/** Carries a ComponentException out of methods that cannot throw it. */
public class ComponentRuntimeException extends RuntimeException {

    public ComponentRuntimeException(ComponentException cause) {
        super(cause.getMessage(), cause);
    }

}
