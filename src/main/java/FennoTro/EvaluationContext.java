/*
 * Memberless class whose instances SqlFunction.evaluate receives as its first argument.
 */
package FennoTro;

public class EvaluationContext {
}
