/*
 * An empty interface that declares no methods, so implementing it adds no members.
 */
package FennoTro;

public interface ServiceListener {
}
