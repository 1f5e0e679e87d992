/*
 * Holds a comparison of two expressions under an operator. toString renders the left side, the
 * operator's symbol and the right side, separated by single spaces.
 */
package FennoTro;

public class Comparison extends Expression {

    private final Expression left;

    private final Operator operator;

    private final Expression right;

    public Comparison(Expression left, Operator operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public Operator getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }

    @Override
    public String toString() {
        return left + " " + operator.getSymbol() + " " + right;
    }
}
