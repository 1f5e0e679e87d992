/*
 * Public class with no members in the code shown.
 */
package FennoTro;

public class QueryEvaluator {
}
