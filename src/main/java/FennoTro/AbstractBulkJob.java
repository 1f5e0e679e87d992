/*
 * Base for bulk insert jobs. initialize takes the connection from the execution context, makes a
 * random job id, and reads the bulk mutation from the first input row's table, throwing if that
 * table has none. readInput marks the context's staging buffer ready and calls handleBatch.
 * handleBatch turns each InsertStatement in the context's "input" list into one JSON line appended
 * to variables. initialize must run first, because handleBatch uses connection and variables.
 * Subclasses implement execute. By default the result handler is null and wrapHandler returns its
 * handler unchanged.
 */
package FennoTro;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

public abstract class AbstractBulkJob {

    protected ProviderConnection connection;

    protected JsonlVariables variables;

    protected String mutation;

    protected String jobId;

    protected boolean hasResultHandler;

    protected RowHandler resultHandler;

    public abstract void execute(ExecutionContext qe) throws ProviderException;

    private static List<InsertStatement> input(ExecutionContext qe) {
        // The cast checks only that the value is a List. Element types are checked when rows are
        // read.
        return (List<InsertStatement>) qe.get("input");
    }

    private TableInfo table(InsertStatement row) throws ProviderException {
        return connection.getTableInfo(row.getTable().getTable());
    }

    protected void initialize(ExecutionContext qe) throws ProviderException {
        connection = (ProviderConnection) qe.get("connection");
        variables = new JsonlVariables();
        // Removing the dashes leaves the UUID's 32 hexadecimal digits.
        jobId = UUID.randomUUID().toString().replace("-", "");
        // Only the first row's table is checked for the mutation property. An empty input list
        // makes get(0) throw.
        TableInfo table = table(input(qe).get(0));
        mutation = table.getProperty("other:bulkMutation");
        if (mutation == null) {
            throw new ProviderException("The table " + table.getName() + " takes no bulk inserts.");
        }
    }

    /**
     * All rows form one batch, the last, so the staging buffer is ready once it is appended.
     */
    protected void readInput(ExecutionContext qe, ArrayList<String> numericalIds, Hashtable attributes)
            throws ProviderException {
        // getStagingBuffer creates and stores the buffer if the context has none, so later lookups
        // see this same ready buffer.
        ContextHelper.getStagingBuffer(qe).setReady(true);
        handleBatch(qe, numericalIds, attributes);
    }

    protected void handleBatch(ExecutionContext qe, ArrayList<String> numericalIds, Hashtable attributes)
            throws ProviderException {
        for (InsertStatement row : input(qe)) {
            JsonObject fields = new JsonObject();
            TableInfo table = table(row);
            for (int i = 0; i < row.getColumns().size(); i++) {
                // An unknown column name aborts the batch, but lines for earlier rows stay in
                // variables.
                Column column = table.findColumn(row.getColumns().get(i));
                if (column == null) {
                    throw new ProviderException("Column not found: " + row.getColumns().get(i) + ".");
                }
                // Values pair with columns by position and must be LiteralExpressions. For
                // example, relativePath "title" with value "Hat" adds "title": "Hat". If two
                // columns share a relativePath, the later value replaces the earlier one.
                fields.add(column.getProperty("other:relativePath"),
                        new Gson().toJsonTree(((LiteralExpression) row.getValues().get(i)).getValue().getValue()));
            }
            // Each line takes the shape {"input": {...}}.
            JsonObject line = new JsonObject();
            line.add("input", fields);
            variables.add(line);
        }
    }

    protected ResultWriter createWriter() {
        return new ResultWriter();
    }

    protected RowHandler createResultHandler() throws ProviderException {
        return null;
    }

    protected ResultDocument createDocument(ExecutionContext qe, ArrayList<String> numericalIds, Hashtable attributes,
                                            ResultWriter out, RowHandler handler) throws ProviderException {
        // Storing the writer under "writer" lets code that reads the context reach this same
        // writer.
        qe.put("writer", out);
        return new ResultDocument(qe, out, handler);
    }

    protected RowHandler wrapHandler(ExecutionContext qe, ArrayList<String> numericalIds, RowHandler intermediate,
                                     Hashtable attributes) {
        return intermediate;
    }
}
