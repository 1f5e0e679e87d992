/*
 * Base for visitors that apply one rule to a query tree. visit records the rule in the trace, then
 * calls apply, but only when appliesTo accepts the root. hasCriteria lets subclasses test for a
 * SELECT that has a WHERE clause.
 */
package FennoTro;

import java.util.List;

public abstract class CriteriaRuleVisitor implements CriteriaVisitor {

    protected final RuleType rule;

    protected final QueryScope scope;

    protected final List<Exception> errors;

    protected CriteriaRuleVisitor(RuleType rule, QueryScope scope, List<Exception> exceptions) {
        this.rule = rule;
        this.scope = scope;
        this.errors = exceptions;
    }

    @Override
    public void visit(QueryNode root, QueryScope scope, VisitTrace trace) {
        if (appliesTo(root)) {
            trace.add(rule);
            apply(root, trace);
        }
    }

    protected abstract boolean appliesTo(QueryNode root);

    public abstract void apply(QueryNode root, VisitTrace trace);

    protected boolean hasCriteria(QueryNode root) {
        return root instanceof SelectStatement && ((SelectStatement) root).getWhere() != null;
    }
}
