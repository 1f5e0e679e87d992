/*
 * Rule visitor for contradictory criteria that applies only to queries with criteria. It runs
 * CriteriaValidator over the whole query and records any exception in errors instead of throwing
 * it.
 */
package FennoTro;

import java.util.List;

public final class ContradictoryCriteriaVisitor
        extends CriteriaRuleVisitor {

    public ContradictoryCriteriaVisitor(QueryScope scope,
                                        List<Exception> exceptions) {
        super(RuleType.ContradictoryCriteria, scope,
                exceptions);
    }

    @Override
    protected boolean appliesTo(QueryNode root) {
        return hasCriteria(root);
    }

    @Override
    public void apply(QueryNode root, VisitTrace trace) {
        try {
            new CriteriaValidator()
                    .validate(new ParsedQuery(root));
        } catch (Exception e) {
            errors.add(e);
        }
    }

}
