/*
 * Builds a JSON array of objects from path-addressed values: the first path segment carries a
 * bracketed row index and the second the field name. Rows are padded with empty objects up to that
 * index. Each value is stored as JSON null, a string, or parsed JSON, depending on its value type.
 */
package FennoTro;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class JsonBuilder {

    private final JsonArray array = new JsonArray();

    public void add(String path, String value, ValueType type) throws ProviderException {
        String[] parts = TextUtil.tokenize(path, true, "/", true);
        // The index is the text between the first '[' and ']' of the first segment, so a first
        // segment items[2] gives row 2.
        int index = Integer.parseInt(parts[0].substring(parts[0].indexOf('[') + 1, parts[0].indexOf(']')));
        // Every missing row up to the index is added as an empty object, so index 2 on an empty
        // array adds three objects.
        while (array.size() <= index) {
            array.add(new JsonObject());
        }
        JsonElement json;
        if (value == null) {
            json = JsonNull.INSTANCE;
        } else if (type == ValueType.TEXT) {
            json = new JsonPrimitive(value);
        } else {
            try {
                // Non-text values are parsed as JSON, so "5" becomes a number and "true" a
                // boolean. A parse failure is rethrown as ProviderException naming the type.
                json = JsonParser.parseString(value);
            } catch (RuntimeException e) {
                throw new ProviderException("Not a " + type + " value: " + value, e);
            }
        }
        array.get(index).getAsJsonObject().add(parts[1], json);
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
