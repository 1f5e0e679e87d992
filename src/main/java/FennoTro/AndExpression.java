/*
 * Holds a two-operand AND node whose toString joins the operands with " AND ". getOperands returns
 * the live list, so changes made through it alter this node.
 */
package FennoTro;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AndExpression extends Expression {

    private final List<Expression> terms = new ArrayList<>();

    public AndExpression(Expression left, Expression right) {
        terms.add(left);
        terms.add(right);
    }

    public List<Expression> getOperands() {
        return terms;
    }

    @Override
    public String toString() {
        return terms.stream().map(String::valueOf).collect(Collectors.joining(" AND "));
    }
}
