/*
 * Abstract base type with no members of its own.
 */
package FennoTro;

public abstract class QueryNode {
}
