/*
 * Query that reports its row limit as an int.
 */
package FennoTro;

public interface LimitedQuery {

    int getLimit();
}
