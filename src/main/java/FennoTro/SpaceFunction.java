/*
 * SQL SPACE: returns as many spaces as the argument, so 3 gives three spaces; null gives null, and
 * zero or less gives an empty string.
 */
package FennoTro;

public class SpaceFunction extends SqlFunction {

    public SpaceFunction() {
        super("SPACE", 12, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext e, Object[] args)
            throws Exception {
        checkArguments(args);

        if (isNull(args[0])) {
            return null;
        }

        String whitespace = "";
        int count = converter.toInt(args[0], 0);

        for (; count > 0; count--) {
            whitespace += ' ';
        }

        return whitespace;
    }

}
