package FennoTro;

/** Receives result rows: begin once, then handleRow per row (the row is qe.getCurrentRow()). */
public interface RowHandler {

    void begin(QueryRequest request) throws ProviderException;

    void handleRow(ExecutionContext qe) throws ProviderException;
}
