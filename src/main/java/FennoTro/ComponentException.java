/*
 * Checked exception built from a message, or from a cause whose message it reuses.
 */
package FennoTro;

public class ComponentException extends Exception {

    public ComponentException(String message) {
        super(message);
    }

    public ComponentException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

}
