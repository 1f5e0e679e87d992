/*
 * Checked exception that the provider's query code throws for its failures.
 */
package FennoTro;

public class ProviderException extends Exception {

    public ProviderException(String message) {
        super(message);
    }

    public ProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
