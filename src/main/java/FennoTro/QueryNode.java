package FennoTro;

/** A parsed SQL statement. */
public abstract class QueryNode {
}
