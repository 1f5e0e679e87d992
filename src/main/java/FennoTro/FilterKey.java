/*
 * Wraps a comparison as a map key, with a column reference on the left and the compared expression
 * on the right. getColumnName casts the left side to ColumnRef. Equality and hash use the
 * comparison's identity, so distinct comparisons with the same text make different keys.
 */
package FennoTro;

public class FilterKey {

    private final Comparison comparison;

    public FilterKey(Comparison comparison) {
        this.comparison = comparison;
    }

    public String getColumnName() {
        return ((ColumnRef) comparison.getLeft()).getColumnName();
    }

    public Operator getOperator() {
        return comparison.getOperator();
    }

    public Expression getExpression() {
        return comparison.getRight();
    }

    /** Keys of the same comparison are equal, however often the WHERE is read. */
    @Override
    public boolean equals(Object other) {
        return other instanceof FilterKey && ((FilterKey) other).comparison == comparison;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(comparison);
    }
}
