package FennoTro;

/** Only argument-typed filters reach the server; the client applies the rest. */
public class ClientFilterStrategy extends FilterStrategy {

    public ClientFilterStrategy(Metadata metadata, TableInfo table, ColumnSet columns, boolean bulkApi) {
        super(metadata, table, columns, bulkApi);
    }
}
