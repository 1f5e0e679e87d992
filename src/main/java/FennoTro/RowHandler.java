/*
 * Receives rows: begin once per request, then handleRow per current row.
 */
package FennoTro;

public interface RowHandler {

    void begin(QueryRequest request) throws ProviderException;

    void handleRow(ExecutionContext qe) throws ProviderException;
}
