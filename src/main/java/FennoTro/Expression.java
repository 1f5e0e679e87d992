/*
 * Base for expression nodes; getTerms returns null unless a subclass overrides it.
 */
package FennoTro;

public abstract class Expression {

    public TermSet getTerms() {
        return null;
    }
}
