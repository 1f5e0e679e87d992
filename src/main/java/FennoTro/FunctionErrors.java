/*
 * Builds provider exceptions whose text is the source, " error: " and the formatted message.
 */
package FennoTro;

final class FunctionErrors {

    static Exception create(String source, String message, Object[] args) {
        return new ProviderException(source + " error: " + String.format(message, args));
    }

    static String message(String text) {
        return text;
    }
}
