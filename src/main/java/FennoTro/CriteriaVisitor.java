/*
 * Contract for visiting a query's root within a scope and trace.
 */
package FennoTro;

public interface CriteriaVisitor {

    void visit(QueryNode root, QueryScope scope, VisitTrace trace)
            throws Exception;

}
