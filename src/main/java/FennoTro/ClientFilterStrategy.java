/*
 * Keeps every FilterStrategy default and adds only a public constructor.
 */
package FennoTro;

public class ClientFilterStrategy extends FilterStrategy {

    public ClientFilterStrategy(Metadata metadata, TableInfo table, ColumnSet columns, boolean bulkApi) {
        super(metadata, table, columns, bulkApi);
    }
}
