package FennoTro;

/** The state a function is evaluated in; the functions here need none of it. */
public class EvaluationContext {
}
