/*
 * Splits filter keys between server and client evaluation. assign sends a key to filterColumns
 * when usable maps it to a column and appliesOnServer accepts that column, and to clientFilters
 * otherwise. By default only an equality on a column whose argumentType property is non-empty, and
 * whose skipArgument does not parse as true, qualifies. Both collections keep growing across calls
 * to assign.
 */
package FennoTro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class FilterStrategy {

    protected final Metadata metadata;

    protected final TableInfo table;

    protected final ColumnSet columns;

    protected final boolean bulkApi;

    private final HashMap<FilterKey, Column> filterColumns = new HashMap<>();

    private final List<FilterKey> clientFilters = new ArrayList<>();

    protected boolean searchable;

    protected FilterStrategy(Metadata metadata, TableInfo table, ColumnSet columns, boolean bulkApi) {
        this.metadata = metadata;
        this.table = table;
        this.columns = columns;
        this.bulkApi = bulkApi;
    }

    public HashMap<FilterKey, Column> getFilterColumns() {
        return filterColumns;
    }

    public List<FilterKey> getClientFilters() {
        return clientFilters;
    }

    /**
     * A null usable map sends every key to the client. The default check ignores rowDepth.
     * Example: Quantity = 2 on an argument column goes to the server, while Quantity > 2 stays on
     * the client.
     */
    void assign(List<FilterKey> keys, HashMap<FilterKey, Column> usable, int rowDepth, boolean searchable) {
        this.searchable = searchable;
        for (FilterKey key : keys) {
            Column column = usable == null ? null : usable.get(key);
            if (column != null && appliesOnServer(key, column, rowDepth)) {
                filterColumns.put(key, column);
            } else {
                clientFilters.add(key);
            }
        }
    }

    protected boolean appliesOnServer(FilterKey key, Column column, int rowDepth) {
        return isArgument(column) && key.getOperator() == Operator.EQUAL;
    }

    static boolean isArgument(Column column) {
        return !TextUtil.isEmpty(column.getProperty("other:argumentType"))
                && !TextUtil.parseBoolean(column.getProperty("other:skipArgument"), false);
    }

    String buildSearchQuery() {
        return null;
    }
}
