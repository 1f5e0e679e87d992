/*
 * Builds ProviderExceptions. wrap returns an existing one unchanged. The others prefix the message
 * with the category, for example "HTTP error: timeout".
 */
package FennoTro;

final class ErrorFactory {

    static ProviderException wrap(Exception e) {
        return e instanceof ProviderException ? (ProviderException) e : new ProviderException(e.getMessage(), e);
    }

    static ProviderException fromError(ErrorInfo info) {
        return new ProviderException(info.getCategory() + " error: " + info.getMessage());
    }

    static Exception wrapWithDetails(Exception cause, ErrorInfo info) {
        return new ProviderException(info.getCategory() + " error: " + info.getMessage(), cause);
    }
}
