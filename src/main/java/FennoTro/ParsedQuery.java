/*
 * Wraps a parsed query node. It exposes the node as a SELECT statement, and the statement's target
 * table, only when the node is one; otherwise both return null.
 */
package FennoTro;

public class ParsedQuery {

    private final QueryNode node;

    public ParsedQuery(QueryNode node) {
        this.node = node;
    }

    public QueryNode getNode() {
        return node;
    }

    public SelectStatement getSelect() {
        return node instanceof SelectStatement ? (SelectStatement) node : null;
    }

    public TableName getTarget() {
        return getSelect() == null ? null : getSelect().getTable();
    }
}
