/*
 * Turns each record from a JSON result into a result row. The Id is the first primitive "id" found
 * by a depth-first search of the record's data, and the LineNumber comes from __lineNumber. The
 * row is set as the context's current row and handed to the optional handler, then written.
 */
package FennoTro;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

public class ResultDocument {

    static final ColumnInfo[] COLUMNS = {QueryExecutor.textColumn(0, "Id"), QueryExecutor.textColumn(1, "LineNumber")};

    private final ExecutionContext context;

    private final ResultWriter writer;

    private final RowHandler handler;

    private String format;

    private String rootPath;

    private boolean complete;

    ResultDocument(ExecutionContext context, ResultWriter writer, RowHandler handler) {
        this.context = context;
        this.writer = writer;
        this.handler = handler;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * Every record must carry __lineNumber. The current row is read again after the handler runs,
     * so whatever the context holds at that point is what gets written.
     */
    void add(JsonObject record) throws ProviderException {
        context.setCurrentRow(new ResultRow(COLUMNS, new Object[]{findId(record.get("data")),
                record.get("__lineNumber").getAsString()}));
        if (handler != null) {
            handler.handleRow(context);
        }
        writer.write(context.getCurrentRow());
    }

    /**
     * Searches objects only, in entry order, and returns the first match at any depth. For
     * example, {"order":{"id":"7"}} gives "7"; arrays are not searched.
     */
    private static String findId(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            String id = entry.getKey().equals("id") && entry.getValue().isJsonPrimitive()
                    ? entry.getValue().getAsString() : findId(entry.getValue());
            if (id != null) {
                return id;
            }
        }
        return null;
    }
}
