package FennoTro;

public class BulkMutationRunner {

    private final String mutation;

    private final String stagedUploadPath;

    public BulkMutationRunner(String mutation, String stagedUploadPath) {
        this.mutation = mutation;
        this.stagedUploadPath = stagedUploadPath;
    }

    public String run(ExecutionContext qe) throws Exception {
        throw new ProviderException("Bulk mutations are not available yet.");
    }
}
