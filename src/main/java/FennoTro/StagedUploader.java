package FennoTro;

public class StagedUploader {

    public String upload(ExecutionContext qe, String url, String data, String[] keys, String[] values,
                         String filename) throws ProviderException {
        throw new ProviderException("Staged uploads are not available yet.");
    }
}
