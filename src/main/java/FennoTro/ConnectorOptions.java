/*
 * Maps ConnectorProperty keys to values; Hashtable rejects null keys and values.
 */
package FennoTro;

import java.util.Hashtable;

public class ConnectorOptions extends Hashtable<ConnectorProperty, Object> {
}
