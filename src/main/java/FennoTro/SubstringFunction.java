package FennoTro;

/**
 * Returns a substring of a string composed of characters from the start position to the given length
 */
public class SubstringFunction extends SqlFunction {

    public SubstringFunction() {
        // SUBSTRING takes two or three arguments.
        super("SUBSTRING", 12, 2, 3);
    }

    /**
     * Evaluates the function.
     *
     * @param qry      query context
     * @param argument argument
     * @return result
     */
    @Override
    public Object evaluate(EvaluationContext qry, Object[] argument)
            throws Exception {
        checkArguments(argument);

        // If first argument NULL, return NULL
        if (isNull(argument[0])) {
            return null;
        }

        // Retrieve the arguments
        String text = converter.asString(argument[0], null);

        // Positions are one-based, normalize to a zero-based position
        int position = converter.toInt(argument[1], 0) - 1;
        // A start of zero or below clamps to the first character, so SUBSTRING('hello', 0, 2)
        // returns "he".
        if (position < 0) {
            position = 0;
        }

        // A start past the end gives an empty string.
        if (position >= text.length()) {
            return "";
        }

        int length = text.length() - position;
        if (argument.length > 2) {
            length = converter.toInt(argument[2], 0);
        }

        // A length of zero is allowed and gives "".
        if (length < 0) {
            throw FunctionErrors.create(
                    "Function", FunctionErrors.message("You must specify a positive number for the length."), new Object[0]);
        }

        // Compute the substring
        return text.substring(position, Math.min(text.length(), position + length));
    }
}
