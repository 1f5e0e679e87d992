package FennoTro;

public abstract class Expression {

    /** The literal terms of the expression; null when it has none. */
    public TermSet getTerms() {
        return null;
    }
}
