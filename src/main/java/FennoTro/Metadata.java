/*
 * Keyed store of arbitrary values backed by a synchronized Hashtable, so put throws
 * NullPointerException on a null key or value.
 */
package FennoTro;

import java.util.Hashtable;

public class Metadata {

    private final Hashtable<String, Object> values = new Hashtable<>();

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }
}
