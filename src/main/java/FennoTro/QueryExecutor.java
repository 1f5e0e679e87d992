/*
 * Runs SQL against the provider connection. open parses the statement and stores the connection
 * and parsed query in an ExecutionContext under the keys "connection" and "query". describe and
 * read take both back out of that context. describe builds the column metadata and expands "*" in
 * place. read fetches rows page by page through ShopifyQueryBuilder, then adds join columns and
 * applies client-side filters, sorting, counting, the limit and typing before resolving
 * references. The StagedUploadsCreate procedure and SELECTs without a table skip paging, and
 * executeBatch runs parameterized INSERTs as a single bulk mutation.
 */
package FennoTro;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.StringJoiner;
import java.util.Vector;

public final class QueryExecutor {

    private QueryExecutor() {
    }

    /**
     * Parses sql with its parameters and hands the context to a LoadedRecordSetFactory. Exceptions
     * other than ProviderException are wrapped so callers deal with one checked type.
     */
    public static RecordSet open(ProviderConnection connection, String sql, Object[] parameters)
            throws ProviderException {
        ExecutionContext context = new ContextFactory().create();
        // describe, read and QueryRequest read these two entries back by the same key names.
        context.put("connection", connection);
        ParsedQuery query = new ParsedQuery(SqlParser.parse(sql, parameters));
        context.put("query", query);
        LoadedRecordSetFactory factory = new LoadedRecordSetFactory();
        // The factory's fields are assigned directly, and createRecordSet relies on them being set
        // first.
        factory.context = context;
        factory.statement = query;
        factory.parameters = parameters;
        try {
            return factory.createRecordSet();
        } catch (ProviderException e) {
            throw e;
        } catch (Exception e) {
            throw new ProviderException(e.getMessage(), e);
        }
    }

    /**
     * Runs the query with no parameters and copies every row into a ResultRow that shares the
     * record set's column list.
     */
    public static ResultRow[] execute(String sql, ProviderConnection connection) throws ProviderException {
        RecordSet rows = open(connection, sql, null);
        List<ResultRow> result = new ArrayList<>();
        while (rows.next()) {
            Object[] values = new Object[rows.getColumns().length];
            for (int i = 0; i < values.length; i++) {
                // Every non-null value is turned into its string form, so a number 5 comes back as
                // "5".
                values[i] = rows.getObject(i) == null ? null : rows.getObject(i).toString();
            }
            result.add(new ResultRow(rows.getColumns(), values));
        }
        return result.toArray(new ResultRow[0]);
    }

    /**
     * Builds the column list for the query in the context. The procedure and table-less paths
     * return early; otherwise each select item gets one ColumnInfo in order.
     */
    static ColumnInfo[] describe(ExecutionContext context) throws ProviderException {
        ProviderConnection connection = (ProviderConnection) context.get("connection");
        ParsedQuery query = (ParsedQuery) context.get("query");
        SelectStatement select = query.getSelect();
        if (select == null) {
            String procedure = ((ExecStatement) query.getNode()).getProcedure();
            // StagedUploadsCreate is the only procedure accepted, matched case-insensitively; any
            // other name throws.
            if (!procedure.equalsIgnoreCase("StagedUploadsCreate")) {
                throw new ProviderException("Unknown procedure: " + procedure + ".");
            }
            return new ColumnInfo[]{textColumn(0, "StagedTargetURL"), textColumn(1, "StagedTargetParametersName"),
                    textColumn(2, "StagedTargetParametersValue")};
        }
        String tableName = select.getTable().getTable();
        // A SELECT with no table, such as one of literals, takes its columns from
        // DerivedQueryTable.
        if (tableName == null) {
            return new DerivedQueryTable(connection, query).getColumns();
        }
        TableInfo table = connection.getTableInfo(tableName);
        NodeList<SelectItem> items = new NodeList<>();
        for (SelectItem item : select.getColumns()) {
            if (item instanceof WildcardExpression) {
                for (Column column : table.getColumns()) {
                    // "*" expands to every table column except those whose IsPseudoColumn property
                    // parses as true; a missing property counts as false.
                    if (!TextUtil.parseBoolean(column.getProperty("IsPseudoColumn"), false)) {
                        items.add(new ColumnRef(column.getName()));
                    }
                }
            } else {
                items.add(item);
            }
        }
        // Rewrites the select in place, so later use of the same parsed query sees the expanded
        // list instead of "*".
        select.setColumns(items);
        ColumnInfo[] columns = new ColumnInfo[items.size()];
        for (int i = 0; i < columns.length; i++) {
            SelectItem item = items.get(i);
            Column column = item instanceof ColumnRef ? table.findColumn(item.getName()) : null;
            if (item instanceof ColumnRef && column == null) {
                throw new ProviderException("Column not found: " + item.getName() + " in " + table.getName() + ".");
            }
            // Items that are not column references become VARCHAR of size 2000, except COUNT,
            // which becomes INTEGER.
            boolean count = item instanceof FunctionColumn
                    && ((FunctionColumn) item).getFunctionName().equalsIgnoreCase("COUNT");
            columns[i] = new ColumnInfo(i, null, null, table.getName(), null,
                    column != null ? column.getName() : item.getName(), item.getAlias(),
                    column != null ? column.getType() : count ? Types.INTEGER : Types.VARCHAR, 0,
                    column != null ? column.getSize() : 2000, 0, 0, false, false, column != null && column.isKey(),
                    true, true, true, column != null && column.isNotNull(),
                    column != null ? column.properties : null, null, null);
        }
        return columns;
    }

    /**
     * Produces the result rows as Object arrays, one per output row, in select-item order.
     */
    static Vector read(ExecutionContext context) throws ProviderException {
        ProviderConnection connection = (ProviderConnection) context.get("connection");
        ParsedQuery query = (ParsedQuery) context.get("query");
        SelectStatement select = query.getSelect();
        EvaluationContext evaluation = new EvaluationContext();
        Vector<Object[]> result = new Vector<>();
        if (select == null) {
            return stagedUploadsCreate(connection, (ExecStatement) query.getNode());
        }
        // With no table, exactly one row is produced from the items alone, and a column reference
        // there throws.
        if (select.getTable().getTable() == null) {
            Object[] row = new Object[select.getColumns().size()];
            for (int i = 0; i < row.length; i++) {
                row[i] = evaluate(select.getColumns().get(i), null, evaluation);
            }
            result.add(row);
            return result;
        }
        // The criteria check runs before any request is sent, so contradictory filters fail
        // without a round trip.
        validate(connection, select);
        TableInfo table = connection.getTableInfo(select.getTable().getTable());
        List<Hashtable<String, String>> rows = new ArrayList<>();
        ShopifyQueryBuilder builder = fetch(context, table, select, rows);
        // A column with other:joinColumns "A,B" gets A's and B's values joined by a dot; for
        // example, A=5 and B=7 give "5.7". Rows missing either value are left without it.
        for (Column column : table.getColumns()) {
            String[] parts = TextUtil.split(column.getProperty("other:joinColumns"), ",");
            for (Hashtable<String, String> row : rows) {
                if (parts.length > 0 && row.containsKey(parts[0]) && row.containsKey(parts[1])) {
                    row.put(column.getName(), row.get(parts[0]) + "." + row.get(parts[1]));
                }
            }
        }
        // Filters the server could not apply are checked here; a row whose value fails the
        // comparison is dropped.
        for (FilterKey filter : builder.getStrategy().getClientFilters()) {
            Column column = table.findColumn(filter.getColumnName());
            rows.removeIf(row -> !matches(row.get(column.getName()), filter, column.getType()));
        }
        if (builder.isClientSort()) {
            rows.sort(comparator(table, select));
        }
        // When the server gave no count query and the select is a lone COUNT, the count is the
        // number of rows left after client filtering, and the limit is not applied to it.
        if (builder.getCountQuery() == null && isCount(select)) {
            result.add(new Object[]{rows.size()});
            return result;
        }
        // Without a LIMIT clause, limit is -1 and every row is kept.
        int limit = select.getLimitClause() == null ? -1 : select.getLimitValue().intValue();
        for (Hashtable<String, String> row : rows) {
            if (limit >= 0 && result.size() >= limit) {
                break;
            }
            Object[] values = new Object[select.getColumns().size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = evaluate(select.getColumns().get(i), row, evaluation);
                // Column values come back as strings and are converted to the column's JDBC type.
                if (select.getColumns().get(i) instanceof ColumnRef) {
                    values[i] = typed((String) values[i], table.findColumn(select.getColumns().get(i).getName()).getType());
                } else if (builder.getCountQuery() != null) {
                    values[i] = typed(row.get(builder.getCountQuery().getAlias()), Types.INTEGER);
                }
            }
            result.add(values);
        }
        resolveReferences(context, table, select, result);
        return result;
    }

    /**
     * Does nothing unless some selected column has a non-empty other:referencesTemporaryTable
     * property. Otherwise it feeds each result row to a ReferenceResolver as the context's current
     * row.
     */
    private static void resolveReferences(ExecutionContext context, TableInfo table, SelectStatement select,
                                          Vector<Object[]> rows) throws ProviderException {
        boolean references = false;
        for (SelectItem item : select.getColumns()) {
            references |= item instanceof ColumnRef
                    && !TextUtil.isEmpty(table.findColumn(item.getName()).getProperty("other:referencesTemporaryTable"));
        }
        if (!references) {
            return;
        }
        // The resolver is given a handler that does nothing, so only the resolver's own handling
        // runs.
        ReferenceResolver resolver = new ReferenceResolver(context, new RowHandler() {
            public void begin(QueryRequest request) {
            }

            public void handleRow(ExecutionContext qe) {
            }
        });
        resolver.begin(new QueryRequest(context));
        Column[] columns = new Column[select.getColumns().size()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = table.findColumn(select.getColumns().get(i).getName());
        }
        for (Object[] values : rows) {
            // ResultRow keeps the values array itself, so any value the resolver sets on the
            // current row lands in the returned rows.
            context.setCurrentRow(new ResultRow(columns, values));
            resolver.handleRow(context);
        }
    }

    /**
     * Describes a nullable-false VARCHAR column of size 2000 at the given position, with no table
     * name.
     */
    static ColumnInfo textColumn(int position, String name) {
        return new ColumnInfo(position, null, null, null, null, name, null, Types.VARCHAR, 0, 2000, 0, 0, false,
                false, false, true, true, true, false, null, null, null);
    }

    /**
     * Each parameter set is parsed into its own InsertStatement, and the whole list runs as one
     * BulkMutationJob. The rows that job writes are returned in LineNumber order.
     */
    public static ResultRow[] executeBatch(ProviderConnection connection, String sql, List<Object[]> batch)
            throws ProviderException {
        // Batches are rejected unless the connection's UseBulkApi property is true; it defaults to
        // false.
        if (!connection.getBooleanProperty("UseBulkApi", false)) {
            throw new ProviderException("A batched INSERT runs as a bulk mutation: set UseBulkApi=true.");
        }
        ExecutionContext context = new ContextFactory().create();
        context.put("connection", connection);
        List<InsertStatement> input = new ArrayList<>();
        for (Object[] parameters : batch) {
            input.add((InsertStatement) SqlParser.parse(sql, parameters));
        }
        context.put("input", input);
        new BulkMutationJob().execute(context);
        // The job is expected to leave its ResultWriter in the context under "writer".
        List<ResultRow> rows = ((ResultWriter) context.get("writer")).getRows();
        // Sorted as integers, so line "10" follows "9" instead of preceding it as it would in
        // string order.
        rows.sort(Comparator.comparing(row -> Integer.valueOf(row.get("LineNumber"))));
        return rows.toArray(new ResultRow[0]);
    }

    /**
     * Calls the stagedUploadsCreate mutation. It returns one row per staged target: the URL, then
     * the parameter names and values, each comma-joined in matching order.
     */
    private static Vector stagedUploadsCreate(ProviderConnection connection, ExecStatement exec)
            throws ProviderException {
        JsonArray input = new JsonArray();
        // StagedUploadInput is a JSON array of objects; without it, "[]" sends an empty input.
        for (JsonElement given : JsonParser.parseString(exec.getParameters().getOrDefault("StagedUploadInput", "[]"))
                .getAsJsonArray()) {
            JsonObject target = new JsonObject();
            // Copies each given key to the mutation's field name; a missing key is added as JSON
            // null.
            for (String[] names : new String[][]{{"Resource", "resource"}, {"FileName", "filename"},
                    {"HttpMethod", "httpMethod"}, {"MimeType", "mimeType"}}) {
                target.add(names[1], given.getAsJsonObject().get(names[0]));
            }
            input.add(target);
        }
        JsonObject variables = new JsonObject();
        variables.add("input", input);
        JsonObject answer = connection.execute("mutation($input: [StagedUploadInput!]!) { stagedUploadsCreate(input: $input) "
                + "{ stagedTargets { url parameters { name value } } userErrors { message } } }", variables)
                .getAsJsonObject("stagedUploadsCreate");
        // Any user error fails the whole call, with the server's error list in the message.
        if (answer.getAsJsonArray("userErrors").size() > 0) {
            throw new ProviderException("StagedUploadsCreate failed: " + answer.get("userErrors"));
        }
        Vector<Object[]> rows = new Vector<>();
        for (JsonElement target : answer.getAsJsonArray("stagedTargets")) {
            // For example, parameters key=k1 and acl=private give names "key,acl" and values
            // "k1,private".
            StringJoiner names = new StringJoiner(",");
            StringJoiner values = new StringJoiner(",");
            for (JsonElement parameter : target.getAsJsonObject().getAsJsonArray("parameters")) {
                names.add(parameter.getAsJsonObject().get("name").getAsString());
                values.add(parameter.getAsJsonObject().get("value").getAsString());
            }
            rows.add(new Object[]{target.getAsJsonObject().get("url").getAsString(), names.toString(), values.toString()});
        }
        return rows;
    }

    /**
     * Runs ContradictoryCriteriaVisitor over the select and throws the first problem found.
     */
    private static void validate(ProviderConnection connection, SelectStatement select) throws ProviderException {
        List<Exception> errors = new ArrayList<>();
        QueryScope scope = new QueryScope(connection);
        CriteriaVisitor visitor = new ContradictoryCriteriaVisitor(scope, errors);
        try {
            visitor.visit(select, scope, new VisitTrace());
        } catch (Exception e) {
            // A thrown exception is collected like a reported one, so both paths surface through
            // the same rethrow.
            errors.add(e);
        }
        if (!errors.isEmpty()) {
            throw new ProviderException(errors.get(0).getMessage(), errors.get(0));
        }
    }

    /**
     * Fetches every page: after each, the deepest level that has more pages moves on to its next
     * cursor and the levels below it start over.
     */
    private static ShopifyQueryBuilder fetch(ExecutionContext context, TableInfo table, SelectStatement select,
                                             List<Hashtable<String, String>> rows) throws ProviderException {
        ProviderConnection connection = (ProviderConnection) context.get("connection");
        QueryRequest request = new QueryRequest(context);
        // Starts empty, which means the first page at every level.
        Hashtable<Integer, String> cursors = new Hashtable<>();
        while (true) {
            ColumnSet columns;
            try {
                // The table's columns are re-read from the schema catalog on every pass.
                columns = new ColumnSet(connection.getSchemaCatalog().getColumns(null, null, table.getName()));
            } catch (Exception e) {
                throw new ProviderException(e.getMessage(), e);
            }
            ShopifyQueryBuilder builder = new ShopifyQueryBuilder(new QueryContext(request, table, columns, select, cursors));
            builder.updateQuery();
            if (builder.getCountQuery() != null && !builder.getStrategy().getClientFilters().isEmpty()) {
                // The server cannot count what the client filters: fetch the rows and count them here.
                request.getMetadata().put("ForceClientSideCount", true);
                // No request is sent on this pass; the next builder is built from the same
                // request, whose metadata now carries the flag.
                continue;
            }
            JsonObject data = connection.execute(builder.getQueryText(), builder.getVariables());
            Hashtable<String, String> tokens = new Hashtable<>();
            rows.addAll(builder.readRows(data, tokens));
            // Stops as soon as the rows fetched reach a non-negative LIMIT, even if more pages
            // remain.
            if (select.getLimit() >= 0 && rows.size() >= select.getLimit()) {
                return builder;
            }
            // Starts at the token count, which is at least the deepest level, and steps down to
            // the deepest level whose continuePagination flag is "true". For example, with tokens
            // continuePagination_1=true, nextPageToken_1, continuePagination_2=false and
            // nextPageToken_2, depth starts at 4, skips levels 4 and 3, rejects level 2 and
            // settles on 1.
            int depth = tokens.size();
            while (depth > 0 && !"true".equals(tokens.get("continuePagination_" + depth))) {
                depth--;
            }
            if (depth == 0) {
                return builder;
            }
            // Deeper cursors are dropped so those levels restart from their first page under the
            // new parent page.
            cursors.put(depth, tokens.get("nextPageToken_" + depth));
            for (int d = depth + 1; cursors.containsKey(d); d++) {
                cursors.remove(d);
            }
        }
    }

    /**
     * True only for a select of exactly one item, which is COUNT, in any letter case.
     */
    private static boolean isCount(SelectStatement select) {
        return select.getColumns().size() == 1 && select.getColumns().get(0) instanceof FunctionColumn
                && ((FunctionColumn) select.getColumns().get(0)).getFunctionName().equalsIgnoreCase("COUNT");
    }

    /**
     * Literals give their value and column references give the row's string value. Functions other
     * than COUNT are evaluated recursively through FunctionLibrary. COUNT and any other item give
     * null, leaving read to fill them in.
     */
    private static Object evaluate(Expression item, Hashtable<String, String> row, EvaluationContext evaluation)
            throws ProviderException {
        if (item instanceof LiteralExpression) {
            return ((LiteralExpression) item).getValue().getValue();
        }
        if (item instanceof ColumnRef) {
            if (row == null) {
                throw new ProviderException("Column " + ((ColumnRef) item).getColumnName() + " needs a table.");
            }
            return row.get(((ColumnRef) item).getColumnName());
        }
        if (!(item instanceof FunctionColumn) || ((FunctionColumn) item).getFunctionName().equalsIgnoreCase("COUNT")) {
            return null;
        }
        FunctionColumn function = (FunctionColumn) item;
        Object[] args = new Object[function.getArguments().size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = evaluate(function.getArguments().get(i), row, evaluation);
        }
        try {
            return new FunctionLibrary().find(function.getFunctionName()).evaluate(evaluation, args);
        } catch (ProviderException e) {
            throw e;
        } catch (Exception e) {
            // Errors are prefixed with the function's name so the caller can tell which call
            // failed.
            throw new ProviderException(function.getName() + ": " + e.getMessage(), e);
        }
    }

    private static boolean numeric(int type) {
        return type == Types.INTEGER || type == Types.BIGINT || type == Types.DECIMAL || type == Types.DOUBLE;
    }

    /**
     * Numeric types compare as BigDecimal, so "10" > "9"; other types compare as strings, so "10"
     * < "9". A non-numeric string in a numeric column throws NumberFormatException.
     */
    private static int compare(String a, String b, int type) {
        return numeric(type) ? new BigDecimal(a).compareTo(new BigDecimal(b)) : a.compareTo(b);
    }

    /**
     * A null row value or a null filter literal never matches, not even for NOT_EQUAL.
     */
    private static boolean matches(String value, FilterKey filter, int type) {
        String literal = filter.getExpression().getTerms().getString(null);
        if (value == null || literal == null) {
            return false;
        }
        int order = compare(value, literal, type);
        switch (filter.getOperator()) {
            case EQUAL:
                return order == 0;
            case NOT_EQUAL:
                return order != 0;
            case LESS:
                return order < 0;
            case GREATER:
                return order > 0;
            case LESS_EQUAL:
                return order <= 0;
            // Every other operator, including greater-or-equal, is treated as order >= 0.
            default:
                return order >= 0;
        }
    }

    /**
     * Chains one comparator per ORDER BY column, starting from one that ties everything. Nulls
     * sort first when ascending and last when descending, because reversed() also flips the null
     * order.
     */
    private static Comparator<Hashtable<String, String>> comparator(TableInfo table, SelectStatement select) {
        Comparator<Hashtable<String, String>> order = (a, b) -> 0;
        for (SortColumn sort : select.getOrderBy()) {
            Column column = table.findColumn(sort.getColumnName());
            Comparator<Hashtable<String, String>> next = Comparator.comparing(row -> row.get(column.getName()),
                    Comparator.nullsFirst((String x, String y) -> compare(x, y, column.getType())));
            order = order.thenComparing(sort.getDirection() == SortDirection.Desc ? next.reversed() : next);
        }
        return order;
    }

    /**
     * Converts a string to the type's Java value; null stays null and unlisted types stay strings.
     * Boolean.valueOf gives false for anything but "true" in any case.
     */
    private static Object typed(String value, int type) {
        if (value == null) {
            return null;
        }
        switch (type) {
            case Types.INTEGER:
                return Integer.valueOf(value);
            case Types.BIGINT:
                return Long.valueOf(value);
            case Types.DECIMAL:
                return new BigDecimal(value);
            case Types.BOOLEAN:
                return Boolean.valueOf(value);
            default:
                return value;
        }
    }
}
