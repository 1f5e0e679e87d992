/*
 * SQL MOD of two arguments. It returns null if either argument is null; otherwise it gives the
 * remainder in the widest type present, with BigDecimal over Double over Float over Long over int.
 */
package FennoTro;

import java.math.BigDecimal;

public class ModFunction extends SqlFunction {

    public ModFunction() {
        super("MOD", -99, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext e, Object[] args)
            throws Exception {
        checkArguments(args);
        Object numerator = args[0];
        Object divisor = args[1];

        // Java remainder keeps the numerator's sign, so MOD(-7, 3) gives -1, and MOD(7.5, 2) in
        // the Double branch gives 1.5. A zero divisor throws ArithmeticException in the
        // BigDecimal, Long and int branches and yields NaN for Double and Float.
        if (isNull(numerator) ||
                isNull(divisor)) {
            return null;
        } else if ((numerator instanceof BigDecimal)
                || (divisor instanceof BigDecimal)) {
            return converter.toBigDecimal(numerator, BigDecimal.ZERO).remainder(
                    converter.toBigDecimal(divisor, BigDecimal.ZERO));
        } else if ((numerator instanceof Double)
                || (divisor instanceof Double)) {
            return converter.toDouble(numerator, 0.0)
                    % converter.toDouble(divisor, 0.0);
        } else if ((numerator instanceof Float)
                || (divisor instanceof Float)) {
            return converter.toFloat(numerator, 0.0f)
                    % converter.toFloat(divisor, 0.0f);
        } else if ((numerator instanceof Long)
                || (divisor instanceof Long)) {
            return converter.toLong(numerator, 0L)
                    % converter.toLong(divisor, 0L);
        } else {
            return converter.toInt(numerator, 0)
                    % converter.toInt(divisor, 0);
        }
    }

}
