/*
 * Filter strategy that can also push filters to the server as a search string. A column may borrow
 * another column's other:filter setting through a dependent-filter mapping. appliesOnServer
 * decides which filters qualify, and buildSearchQuery writes the qualifying ones as "field:value"
 * terms joined by " AND ".
 */
package FennoTro;

import java.util.Hashtable;
import java.util.Map;

public class SearchFilterStrategy extends FilterStrategy {

    /**
     * Keyed by lower-cased dependent column name, so lookups ignore case.
     */
    private final Hashtable<String, Column> dependentFilters = new Hashtable<>();

    public SearchFilterStrategy(Metadata metadata, TableInfo table, ColumnSet columns, boolean bulkApi) {
        super(metadata, table, columns, bulkApi);
    }

    public void addDependentFilter(Column dependent, Column source) {
        if (dependent != null && source != null) {
            dependentFilters.put(dependent.getName().toLowerCase(), source);
        }
    }

    /**
     * Falls back to search when the base strategy declines. It needs an other:filter of the form
     * "field:ops" and depth 1, where other:depth defaults to rowDepth. It also needs searchable
     * set and a non-empty filter value, with the operator's symbol in the ops list. For example,
     * "price:>,<" accepts price > 10.
     */
    @Override
    protected boolean appliesOnServer(FilterKey key, Column column, int rowDepth) {
        if (super.appliesOnServer(key, column, rowDepth)) {
            return true;
        }
        String[] filter = TextUtil.split(searchColumn(column).getProperty("other:filter"), ":");
        int depth = TextUtil.parseInt(column.getProperty("other:depth"), rowDepth);
        return filter.length == 2 && depth == 1 && searchable && !key.getExpression().getTerms().getString("").isEmpty()
                && TextUtil.listContains(TextUtil.split(filter[1], ","), key.getOperator().getSymbol(), false);
    }

    private Column searchColumn(Column column) {
        Column source = dependentFilters.get(column.getName().toLowerCase());
        return source != null ? source : column;
    }

    /**
     * EQUAL filters on argument columns are left out. Values with characters outside
     * [-_.:0-9A-Za-z] are single-quoted, with any quote escaped as \'. NOT_EQUAL gets a leading
     * "-". For example, title EQUAL "red shirt" and price GREATER 10 give "title:'red shirt' AND
     * price:>10". With no terms the result is null.
     */
    @Override
    String buildSearchQuery() {
        StringBuilder search = new StringBuilder();
        for (Map.Entry<FilterKey, Column> entry : getFilterColumns().entrySet()) {
            if (isArgument(entry.getValue()) && entry.getKey().getOperator() == Operator.EQUAL) {
                continue;
            }
            String field = TextUtil.split(searchColumn(entry.getValue()).getProperty("other:filter"), ":")[0];
            String value = entry.getKey().getExpression().getTerms().getString("");
            if (!value.matches("[-_.:0-9A-Za-z]+")) {
                value = "'" + value.replace("'", "\\'") + "'";
            }
            Operator op = entry.getKey().getOperator();
            search.append(search.length() > 0 ? " AND " : "").append(op == Operator.NOT_EQUAL ? "-" : "")
                    .append(field).append(':')
                    .append(op == Operator.EQUAL || op == Operator.NOT_EQUAL ? "" : op.getSymbol()).append(value);
        }
        return search.length() == 0 ? null : search.toString();
    }
}
