/*
 * Converts loosely typed values to numbers or text, returning the caller's default when the value
 * is null or does not parse. Every numeric method shares decimal(), one BigDecimal parse of the
 * value's trimmed string form, and then narrows the result.
 */
package FennoTro;

import java.math.BigDecimal;

public class ValueConverter {

    private static BigDecimal decimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        try {
            // Integer 5, " 5 " and "5.0" all parse; "abc" yields null rather than an exception, so
            // the caller's default applies.
            return value == null ? null : new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int toInt(Object value, int defaultValue) {
        BigDecimal d = decimal(value);
        // intValue() drops the fraction and keeps the low 32 bits: "2.9" gives 2, and "4294967297"
        // gives 1.
        return d == null ? defaultValue : d.intValue();
    }

    public long toLong(Object value, long defaultValue) {
        BigDecimal d = decimal(value);
        return d == null ? defaultValue : d.longValue();
    }

    public float toFloat(Object value, float defaultValue) {
        BigDecimal d = decimal(value);
        return d == null ? defaultValue : d.floatValue();
    }

    public double toDouble(Object value, double defaultValue) {
        BigDecimal d = decimal(value);
        return d == null ? defaultValue : d.doubleValue();
    }

    public BigDecimal toBigDecimal(Object value, BigDecimal defaultValue) {
        BigDecimal d = decimal(value);
        return d == null ? defaultValue : d;
    }

    public String asString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }
}
