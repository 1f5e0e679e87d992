/*
 * Callback interface with no methods.
 */
package FennoTro;

public interface RowCallback {
}
