/*
 * Immutable pair of a message and a category, built only through Builder because the constructor
 * is private. Each Builder setter returns the builder for chaining. build uses whatever was set,
 * so unset fields stay null, and one builder can build several instances.
 */
package FennoTro;

public class ErrorInfo {

    private final String message;

    private final ErrorCategory category;

    private ErrorInfo(String message, ErrorCategory category) {
        this.message = message;
        this.category = category;
    }

    public String getMessage() {
        return message;
    }

    public ErrorCategory getCategory() {
        return category;
    }

    public static class Builder {

        private String message;

        private ErrorCategory category;

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder category(ErrorCategory category) {
            this.category = category;
            return this;
        }

        public ErrorInfo build() {
            return new ErrorInfo(message, category);
        }
    }
}
