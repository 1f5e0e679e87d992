package FennoTro;

import com.google.gson.JsonObject;

/** Mutation variables as JSONL: one object a line, each line ending with a newline. */
public class JsonlVariables {

    private final StringBuilder lines = new StringBuilder();

    /** False writes plain lines rather than a JSON array. */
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
