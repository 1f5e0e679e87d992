/*
 * Query that exposes its limit clause both as an expression and as a numeric value.
 */
package FennoTro;

public interface LimitClauseQuery {

    Expression getLimitClause();

    Number getLimitValue();
}
