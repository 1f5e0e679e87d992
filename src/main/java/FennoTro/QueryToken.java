package FennoTro;

/** Parts of a query that filter keys can be attached to. */
public enum QueryToken {
    Where
}
