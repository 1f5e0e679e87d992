/*
 * Starts a bulk mutation through the context's connection and waits for it to finish. run sends
 * bulkOperationRunMutation with the mutation text and staged upload path as variables, and throws
 * if any user error comes back. It then polls the operation's status every 200 ms. On COMPLETED it
 * returns the body fetched from the result url, or "" when the url is null. Any status other than
 * CREATED or RUNNING throws with the error code.
 */
package FennoTro;

import com.google.gson.JsonObject;

public class BulkMutationRunner {

    private final String mutation;

    private final String stagedUploadPath;

    public BulkMutationRunner(String mutation, String stagedUploadPath) {
        this.mutation = mutation;
        this.stagedUploadPath = stagedUploadPath;
    }

    public String run(ExecutionContext qe) throws Exception {
        ProviderConnection connection = (ProviderConnection) qe.get("connection");
        JsonObject variables = new JsonObject();
        variables.addProperty("mutation", mutation);
        variables.addProperty("path", stagedUploadPath);
        JsonObject started = connection.execute("mutation($mutation: String!, $path: String!) { bulkOperationRunMutation("
                + "mutation: $mutation, stagedUploadPath: $path) { bulkOperation { id } userErrors { message } } }",
                variables).getAsJsonObject("bulkOperationRunMutation");
        if (started.getAsJsonArray("userErrors").size() > 0) {
            throw new ProviderException("Bulk mutation refused: " + started.get("userErrors"));
        }
        JsonObject id = new JsonObject();
        id.add("id", started.getAsJsonObject("bulkOperation").get("id"));
        // Loops until COMPLETED, another status, a connection exception or an interrupted sleep.
        while (true) {
            JsonObject operation = connection.execute("query($id: ID!) { bulkOperation(id: $id) { status errorCode url } }",
                    id).getAsJsonObject("bulkOperation");
            String status = operation.get("status").getAsString();
            if (status.equals("COMPLETED")) {
                return operation.get("url").isJsonNull() ? "" : connection.post(operation.get("url").getAsString(), null, null);
            }
            if (!status.equals("CREATED") && !status.equals("RUNNING")) {
                throw new ProviderException("Bulk operation " + status + ": " + operation.get("errorCode"));
            }
            Thread.sleep(200);
        }
    }
}
