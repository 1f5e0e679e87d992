/*
 * Rejects a SELECT whose WHERE clause sets one column equal to two different literals. collect
 * descends through AND nodes and gathers each column = literal comparison; any other kind of node
 * ends the walk on that branch. Every pair is then checked by column name, ignoring case, and by
 * the literals' string forms.
 */
package FennoTro;

import java.util.ArrayList;
import java.util.List;

public class CriteriaValidator {

    public void validate(ParsedQuery query) throws ProviderException {
        List<Comparison> equalities = new ArrayList<>();
        collect(query.getSelect().getWhere(), equalities);
        for (int i = 0; i < equalities.size(); i++) {
            for (int j = i + 1; j < equalities.size(); j++) {
                FilterKey a = new FilterKey(equalities.get(i));
                FilterKey b = new FilterKey(equalities.get(j));
                String column = a.getColumnName();
                String first = a.getExpression().getTerms().getString(null);
                String second = b.getExpression().getTerms().getString(null);
                // Example: Status = 'open' AND status = 'closed' throws, while two equal literals
                // pass. A pair is skipped when either literal's string form is null.
                if (column.equalsIgnoreCase(b.getColumnName())
                        && first != null && second != null && !first.equals(second)) {
                    throw new ProviderException("Contradictory criteria: " + column + " cannot equal both '"
                            + first + "' and '" + second + "'.");
                }
            }
        }
    }

    private static void collect(Expression where, List<Comparison> equalities) {
        if (where instanceof AndExpression) {
            for (Expression operand : ((AndExpression) where).getOperands()) {
                collect(operand, equalities);
            }
        } else if (where instanceof Comparison && ((Comparison) where).getOperator() == Operator.EQUAL
                && ((Comparison) where).getLeft() instanceof ColumnRef
                && ((Comparison) where).getRight() instanceof LiteralExpression) {
            equalities.add((Comparison) where);
        }
    }
}
