/*
 * Accumulates JSON objects as newline-terminated lines, so toString yields JSON Lines text. Both
 * init and reset clear the buffer.
 */
package FennoTro;

import com.google.gson.JsonObject;

public class JsonlVariables {

    private final StringBuilder lines = new StringBuilder();

    public void init(boolean array) {
        reset();
    }

    public void reset() {
        lines.setLength(0);
    }

    public void add(JsonObject line) {
        lines.append(line).append('\n');
    }

    @Override
    public String toString() {
        return lines.toString();
    }
}
