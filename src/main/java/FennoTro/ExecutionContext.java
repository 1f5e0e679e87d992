/*
 * Per-execution store of named values plus a current-row slot. get returns null for a missing key,
 * and put throws on a null key or value.
 */
package FennoTro;

import java.util.Hashtable;

public class ExecutionContext {

    private final Hashtable<String, Object> values = new Hashtable<>();

    private ResultRow currentRow;

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public ResultRow getCurrentRow() {
        return currentRow;
    }

    public void setCurrentRow(ResultRow row) {
        currentRow = row;
    }
}
