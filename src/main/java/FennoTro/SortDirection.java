/*
 * The sort order of an ORDER BY key. The parser picks Desc only when DESC follows.
 */
package FennoTro;

public enum SortDirection {
    Asc, Desc
}
