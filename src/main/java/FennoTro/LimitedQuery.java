package FennoTro;

public interface LimitedQuery {

    /** The row limit the server may apply, or -1 for none. */
    int getLimit();
}
