/*
 * Names the kinds of query token; Where is the only one.
 */
package FennoTro;

public enum QueryToken {
    Where
}
