package FennoTro;

public class JsonlImporter {

    private final InputReader input;

    private final ResultDocument document;

    public JsonlImporter(InputReader input, ResultDocument document) {
        this.input = input;
        this.document = document;
    }

    public void run() throws ProviderException {
        throw new ProviderException("Bulk mutation results cannot be imported yet.");
    }
}
