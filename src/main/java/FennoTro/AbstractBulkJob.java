package FennoTro;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class AbstractBulkJob {

    protected ProviderConnection connection;

    protected JsonlVariables variables;

    protected String mutation;

    protected String jobId;

    protected boolean hasResultHandler;

    protected RowHandler resultHandler;

    public abstract void execute(ExecutionContext qe) throws ProviderException;

    protected void initialize(ExecutionContext qe) throws ProviderException {
        connection = (ProviderConnection) qe.get("connection");
        variables = new JsonlVariables();
        jobId = java.util.UUID.randomUUID().toString().replace("-", "");
    }

    protected void readInput(ExecutionContext qe, ArrayList<String> numericalIds, Hashtable attributes)
            throws ProviderException {
        handleBatch(qe, numericalIds, attributes);
    }

    protected void handleBatch(ExecutionContext qe, ArrayList<String> numericalIds, Hashtable attributes)
            throws ProviderException {
    }

    protected ResultWriter createWriter() {
        return new ResultWriter();
    }

    protected RowHandler createResultHandler() throws ProviderException {
        return null;
    }

    protected ResultDocument createDocument(ExecutionContext qe, ArrayList<String> numericalIds, Hashtable attributes,
                                            ResultWriter out, RowHandler handler) throws ProviderException {
        return new ResultDocument();
    }

    protected RowHandler wrapHandler(ExecutionContext qe, ArrayList<String> numericalIds, RowHandler intermediate,
                                     Hashtable attributes) {
        return intermediate;
    }
}
