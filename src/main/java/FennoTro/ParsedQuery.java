package FennoTro;

/** A parsed statement as the pipeline passes it around. */
public class ParsedQuery {

    private final QueryNode node;

    public ParsedQuery(QueryNode node) {
        this.node = node;
    }

    public QueryNode getNode() {
        return node;
    }

    /** The SELECT, or null for any other statement. */
    public SelectStatement getSelect() {
        return node instanceof SelectStatement ? (SelectStatement) node : null;
    }

    /** The table the statement reads; null for a statement other than SELECT. */
    public TableName getTarget() {
        return getSelect() == null ? null : getSelect().getTable();
    }
}
