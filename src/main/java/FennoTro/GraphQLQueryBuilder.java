/*
 * Turns a parsed SELECT and its table and column metadata into GraphQL query text with typed
 * variables, then maps response JSON back into flat rows. The constructor takes its inputs from a
 * QueryContext and picks the navigator's first path. updateQuery fills the shared state that
 * getQueryText, getVariables and readRows read: the per-depth path tables, the field tree, the
 * variables and resultPaths. Subclasses supply the filter strategy, the page size and the
 * pagination arguments. readRows walks the response along the deepest node path, builds one row
 * per leaf item and collects page tokens.
 */
package FennoTro;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class GraphQLQueryBuilder {

    protected ProviderConnection connection;

    protected TableInfo tableInfo;

    protected ColumnSet columnSet;

    protected SelectQuery query;

    /**
     * When true, resolvePath prefixes each column's relative path with the node path at its depth;
     * when false, the path is used as written.
     */
    protected boolean useRelativePaths = true;

    /**
     * Collects field paths and per-field arguments; getQueryText renders it as the selection set.
     */
    protected FieldTree fieldTree = new FieldTree();

    /**
     * Page size for each collection depth, filled by updateQuery from getPageSize.
     */
    protected Hashtable<Integer, Integer> pageSizes = new Hashtable<>();

    /**
     * Maps an encoded response path to the column name it fills; readRows reads every entry, and
     * entries whose column names a page token also feed the tokens map.
     */
    protected Hashtable<String, String> resultPaths = new Hashtable<>();

    /**
     * Numbered from 1 in the order found; each entry is the path of a field followed by edges/node
     * in queryXPath.
     */
    protected Hashtable<Integer, String> collectionPaths = new Hashtable<>();

    /**
     * Depth, counted from 1, to the cumulative path of each segment, stopping before any
     * edges/node; field arguments attach here.
     */
    protected Hashtable<Integer, String> queryPaths = new Hashtable<>();

    /**
     * Same depths as queryPaths, but each path is extended through edges/node where present;
     * column fields and row reading use these.
     */
    protected Hashtable<Integer, String> nodePaths = new Hashtable<>();

    /**
     * Starts as the navigator's first path; prepareQuery may switch it to a path named after an
     * equality argument filter.
     */
    protected String queryXPath;

    /**
     * WHERE comparisons whose column carries a non-empty other:filter or other:argumentType
     * property; rebuilt by prepareQuery.
     */
    protected HashMap<FilterKey, Column> filterColumns;

    protected Hashtable<QueryToken, List<FilterKey>> queryTokens = new Hashtable<>();

    protected String containerPath;

    /**
     * Every path passed through saveQueryPath, in call order.
     */
    private final List<String> containerPaths = new ArrayList<>();

    /**
     * Cursor for each collection depth, taken from the context; each is handed to
     * addPaginationArguments, and it is null where none is stored.
     */
    private final Hashtable<Integer, String> cursors;

    private FilterStrategy filterStrategy;

    /**
     * True when ORDER BY must be applied after fetching.
     */
    private boolean clientSort;

    /**
     * Depths at which at least one column field was added; addNodeFields checks it before adding
     * an id field.
     */
    private final Hashtable<Integer, Boolean> selected = new Hashtable<>();

    /**
     * Set once prepareQuery switches queryXPath; its negation is passed to the strategy's assign.
     */
    private boolean argumentPath;

    /**
     * Maps each variable name to its GraphQL type in insertion order, so getQueryText declares the
     * variables in the order they were added.
     */
    private final LinkedHashMap<String, String> variableTypes = new LinkedHashMap<>();

    /**
     * Values for the declared variables, typed according to ArgumentKind.
     */
    private final JsonObject variables = new JsonObject();

    /**
     * Maps each variable name to the normalized field path it was placed on; addArgument uses it
     * to keep names distinct across paths.
     */
    private final Hashtable<String, String> variablePaths = new Hashtable<>();

    /**
     * Takes the first of the navigator's path names, so an empty name array fails here with an
     * index error.
     */
    protected GraphQLQueryBuilder(QueryContext config) throws QueryException {
        connection = config.getConnection();
        tableInfo = config.getTableInfo();
        columnSet = config.getColumnSet();
        query = config.getQuery();
        cursors = config.getCursors();
        PathNavigator navigator = QueryPaths.getNavigator(tableInfo);
        queryXPath = navigator.getPath(navigator.getPathNames()[0]);
    }

    /**
     * The order of the steps matters. The strategy must exist before assign. derivePaths must run
     * before assign, because assign receives nodePaths.size(). assign runs before addColumns,
     * because neededColumns reads getClientFilters. The column fields and paths are in place
     * before arguments and pagination attach to them.
     */
    public void updateQuery() throws QueryException {
        prepareQuery();
        filterStrategy = createFilterStrategy();
        saveQueryPath(TextUtil.tokenize(queryXPath, true, "/", true));
        derivePaths();
        filterStrategy.assign(whereKeys(), filterColumns, nodePaths.size(), !argumentPath);
        addColumns();
        addFilterArguments();
        // Sorting starts on the client whenever ORDER BY exists, and addSort may accept the first
        // sort column for the server. LIMIT is pushed down only when no client sort, full fetch or
        // client filter remains.
        clientSort = !query.getOrderBy().isEmpty();
        if (clientSort && addSort(query.getOrderBy().get(0))) {
            // Only one sort reaches the server; with more, the client sorts by all of them.
            clientSort = query.getOrderBy().size() > 1;
        }
        ((SelectStatement) query).setLimitPushable(!clientSort && !requiresFullFetch()
                && filterStrategy.getClientFilters().isEmpty());
        // Collections are numbered only by fields that wrap edges/node, so collection 1 can sit
        // below path depth 1; each gets its page size, its saved cursor and its path encoded the
        // same way as the result paths.
        for (int depth = 1; depth <= collectionPaths.size(); depth++) {
            pageSizes.put(depth, getPageSize());
            addPaginationArguments(collectionPaths.get(depth), depth, cursors.get(depth),
                    encodePath(collectionPaths.get(depth)));
        }
    }

    /**
     * Each path name is compared with every equality filter on an argument column of that name,
     * and every match switches queryXPath, so the last matching name in getPathNames order wins.
     */
    protected void prepareQuery() throws QueryException {
        filterColumns = buildFilterColumns();
        PathNavigator navigator = QueryPaths.getNavigator(tableInfo);
        for (String name : navigator.getPathNames()) {
            for (Map.Entry<FilterKey, Column> filter : filterColumns.entrySet()) {
                if (filter.getKey().getOperator() == Operator.EQUAL && FilterStrategy.isArgument(filter.getValue())
                        && TextUtil.equalsIgnoreCase(filter.getValue().getName(), name)) {
                    queryXPath = navigator.getPath(name);
                    argumentPath = true;
                }
            }
        }
        createFilterStrategy();
    }

    protected abstract FilterStrategy createFilterStrategy() throws QueryException;

    /**
     * Only AND-joined comparisons of a column with a literal become keys; an OR, or a comparison
     * of two columns, adds nothing, and a null WHERE gives an empty list.
     */
    private List<FilterKey> whereKeys() {
        List<FilterKey> keys = new ArrayList<>();
        collectKeys(query.getWhere(), keys);
        return keys;
    }

    /**
     * Example: a = 1 AND (b = 2 AND c > d) yields keys for a = 1 and b = 2; c > d is skipped
     * because its right side is not a literal.
     */
    private static void collectKeys(Expression where, List<FilterKey> keys) {
        if (where instanceof AndExpression) {
            for (Expression operand : ((AndExpression) where).getOperands()) {
                collectKeys(operand, keys);
            }
        } else if (where instanceof Comparison && ((Comparison) where).getLeft() instanceof ColumnRef
                && ((Comparison) where).getRight() instanceof LiteralExpression) {
            keys.add(new FilterKey((Comparison) where));
        }
    }

    /**
     * A key is kept only when columnSet knows its column and that column has a filter or an
     * argument type; the other WHERE terms are left to the strategy's client filters or dropped.
     */
    protected HashMap<FilterKey, Column> buildFilterColumns() throws QueryException {
        HashMap<FilterKey, Column> filters = new HashMap<>();
        for (FilterKey key : whereKeys()) {
            Column column = columnSet.getColumn(key.getColumnName());
            if (column != null && (!TextUtil.isEmpty(column.getProperty("other:filter"))
                    || !TextUtil.isEmpty(column.getProperty("other:argumentType")))) {
                filters.put(key, column);
            }
        }
        return filters;
    }

    /**
     * Rejoins the segments with / into containerPath and also appends it to containerPaths.
     */
    protected void saveQueryPath(String[] arrPaths) throws QueryException {
        containerPath = TextUtil.join("/", arrPaths, 0, arrPaths.length);
        containerPaths.add(containerPath);
    }

    protected List getContainerPaths() {
        return containerPaths;
    }

    /**
     * Example: orders/edges/node/items/edges/node sets queryPaths 1=orders and
     * 2=orders/edges/node/items. It sets collectionPaths 1=orders and 2=orders/edges/node/items.
     * It sets nodePaths 1=orders/edges/node and 2=orders/edges/node/items/edges/node.
     */
    private void derivePaths() {
        String[] segments = TextUtil.tokenize(queryXPath, true, "/", true);
        String path = "";
        int depth = 0;
        for (int i = 0; i < segments.length; i++) {
            path = path.isEmpty() ? segments[i] : path + "/" + segments[i];
            depth++;
            queryPaths.put(depth, path);
            // When edges and node follow, i += 2 together with the loop's i++ consumes all three
            // segments, so edges and node never get a depth of their own.
            if (i + 2 < segments.length && segments[i + 1].equals("edges") && segments[i + 2].equals("node")) {
                collectionPaths.put(collectionPaths.size() + 1, path);
                path += "/edges/node";
                i += 2;
            }
            nodePaths.put(depth, path);
        }
    }

    /**
     * Columns are added in select, client-filter and sort order; a name listed twice goes through
     * addColumn twice, and names unknown to columnSet are skipped.
     */
    protected void addColumns() throws QueryException {
        for (String name : neededColumns()) {
            Column column = columnSet.getColumn(name);
            if (column != null) {
                addColumn(column);
            }
        }
        // Each depth is offered an id field once all columns are in; count is the number of depths
        // that received a column.
        for (int depth = 1; depth <= nodePaths.size(); depth++) {
            addNodeFields(selected, selected.size(), depth);
        }
    }

    private List<String> neededColumns() {
        List<String> names = new ArrayList<>();
        for (SelectItem item : query.getColumns()) {
            addColumnNames(item, names);
        }
        for (FilterKey key : filterStrategy.getClientFilters()) {
            names.add(key.getColumnName());
        }
        for (SortColumn sort : query.getOrderBy()) {
            names.add(sort.getColumnName());
        }
        return names;
    }

    /**
     * Function calls are searched recursively for column references, so SUBSTRING(name, 1, 3)
     * requests name; literals add nothing.
     */
    private static void addColumnNames(Expression item, List<String> names) {
        if (item instanceof ColumnRef) {
            names.add(((ColumnRef) item).getName());
        } else if (item instanceof FunctionColumn) {
            for (Expression argument : ((FunctionColumn) item).getArguments()) {
                addColumnNames(argument, names);
            }
        }
    }

    /**
     * Only the deepest node path gets an id, and only when no column landed at that depth, so the
     * deepest level always selects some field.
     */
    protected void addNodeFields(Hashtable<Integer, Boolean> selected, int count, int depth) throws QueryException {
        if (depth == nodePaths.size() && !selected.containsKey(depth)) {
            fieldTree.addField(appendPath(nodePaths.get(depth), "id"));
        }
    }

    protected void addColumn(Column column) throws QueryException {
        addColumnField(column, true);
    }

    /**
     * Columns without other:relativePath are skipped silently; the depth recorded in selected
     * falls back to nodePaths.size(), the same fallback resolvePath uses.
     */
    protected void addColumnField(Column column, boolean register) throws QueryException {
        if (TextUtil.isEmpty(column.getProperty("other:relativePath"))) {
            return;
        }
        String path = resolvePath(nodePaths, column, useRelativePaths);
        fieldTree.addField(path);
        selected.put(TextUtil.parseInt(column.getProperty("other:depth"), nodePaths.size()), true);
        // With register false the field is still queried, but readRows never maps it into a row,
        // because only resultPaths entries are read.
        if (register) {
            registerColumnPath(path, column);
        }
    }

    protected void registerColumnPath(String queryPath, Column column) throws QueryException {
        // The key is encoded so it matches the paths readRows builds from response keys.
        resultPaths.put(encodePath(queryPath), column.getName());
    }

    /**
     * Only equality filters on argument columns become arguments, placed on the queryPaths entry
     * for the column's depth (1 by default). The variable name is other:argumentName or the column
     * name with a lower-cased first letter, so OrderId gives orderId.
     */
    private void addFilterArguments() throws QueryException {
        for (Map.Entry<FilterKey, Column> filter : filterStrategy.getFilterColumns().entrySet()) {
            Column column = filter.getValue();
            if (FilterStrategy.isArgument(column) && filter.getKey().getOperator() == Operator.EQUAL) {
                String name = TextUtil.coalesce(column.getProperty("other:argumentName"),
                        Character.toLowerCase(column.getName().charAt(0)) + column.getName().substring(1));
                addArgument(queryPaths.get(TextUtil.parseInt(column.getProperty("other:depth"), 1)), name,
                        ArgumentKind.STRING, name, column.getProperty("other:argumentType"),
                        filter.getKey().getExpression().getTerms().getString(null));
            }
        }
        // A non-null search string from the strategy becomes a String variable named query on the
        // first-level field.
        String search = filterStrategy.buildSearchQuery();
        if (search != null) {
            addArgument(queryPaths.get(1), "query", ArgumentKind.STRING, "query", "String", search);
        }
    }

    /**
     * The base version adds no argument; it only reports whether other:orderBy is set, and false
     * leaves the whole sort to the client.
     */
    public boolean addSort(SortColumn sort) throws QueryException {
        Column column = columnSet.getColumn(sort.getColumnName());
        return column != null && !TextUtil.isEmpty(column.getProperty("other:orderBy"));
    }

    /**
     * Returning true keeps LIMIT from being pushed to the server in updateQuery.
     */
    protected boolean requiresFullFetch() {
        return false;
    }

    /**
     * Called once per collection depth by updateQuery.
     */
    public abstract int getPageSize() throws QueryException;

    /**
     * Receives the collection path, its collection number, the saved cursor (null if none) and the
     * encoded path.
     */
    public abstract void addPaginationArguments(String parentPath, int depth, String pathValue, String queryPath)
            throws QueryException;

    /**
     * Sets argName: $variable on the field at fieldPath. A variable name already used on another
     * path gets a number, so nested levels do not collide.
     */
    protected void addArgument(String fieldPath, String variable, ArgumentKind kind, String argName,
                               String gqlType, String value) throws QueryException {
        // Example: first on path a, then first on a/b gives a the name first and a/b the name
        // first_2, and a third path gets first_3. Repeating first on a reuses the name and
        // overwrites its type and value.
        String path = QueryPaths.normalizePath(fieldPath);
        String name = variable;
        for (int n = 2; variablePaths.containsKey(name) && !variablePaths.get(name).equals(path); n++) {
            name = variable + "_" + n;
        }
        variablePaths.put(name, path);
        variableTypes.put(name, gqlType);
        fieldTree.node(path).arguments.put(argName, "$" + name);
        JsonElement json;
        // The text null is sent as JSON null, like a Java null. INT goes through Long.parseLong,
        // which throws on non-integer text. BOOLEAN turns anything but "true" (in any case) into
        // false.
        if (value == null || value.equals("null")) {
            json = JsonNull.INSTANCE;
        } else if (kind == ArgumentKind.INT) {
            json = new JsonPrimitive(Long.parseLong(value));
        } else if (kind == ArgumentKind.BOOLEAN) {
            json = new JsonPrimitive(Boolean.parseBoolean(value));
        } else {
            json = new JsonPrimitive(value);
        }
        variables.add(name, json);
    }

    /**
     * Example: the variables first: Int and query: String render as query($first: Int, $query:
     * String) followed by the field tree; with no variables it is query, a space, then the tree.
     */
    public String getQueryText() {
        StringBuilder text = new StringBuilder("query");
        String separator = "(";
        for (Map.Entry<String, String> variable : variableTypes.entrySet()) {
            text.append(separator).append('$').append(variable.getKey()).append(": ").append(variable.getValue());
            separator = ", ";
        }
        return text.append(variableTypes.isEmpty() ? " " : ") ").append(fieldTree.render()).toString();
    }

    public JsonObject getVariables() {
        return variables;
    }

    /**
     * levels holds the encoded node path of every depth. The walk follows the deepest one, and
     * chain maps each level it reaches to its current JSON, so a row can read values from outer
     * levels too.
     */
    public List<Hashtable<String, String>> readRows(JsonObject data, Hashtable<String, String> tokens) {
        List<Hashtable<String, String>> rows = new ArrayList<>();
        List<String> levels = new ArrayList<>();
        for (int depth = 1; depth <= nodePaths.size(); depth++) {
            levels.add(encodePath(nodePaths.get(depth)));
        }
        LinkedHashMap<String, JsonElement> chain = new LinkedHashMap<>();
        chain.put("", data);
        collect(data, TextUtil.tokenize(levels.isEmpty() ? "" : levels.get(levels.size() - 1), true, "/", true),
                0, "", levels, chain, rows);
        // After the walk, chain holds the last element seen at each level, so tokens come from the
        // final items; only columns named with the nextPageToken_ or continuePagination_ prefix
        // are copied.
        for (Map.Entry<String, String> path : resultPaths.entrySet()) {
            String value = valueAt(path.getKey(), chain);
            if (value != null && (path.getValue().startsWith("nextPageToken_")
                    || path.getValue().startsWith("continuePagination_"))) {
                tokens.put(path.getValue(), value);
            }
        }
        return rows;
    }

    /**
     * Arrays fan out with the same index, so each item is walked on its own; a JSON null or a
     * missing key ends that branch without a row.
     */
    private void collect(JsonElement element, String[] segments, int index, String path, List<String> levels,
                         LinkedHashMap<String, JsonElement> chain, List<Hashtable<String, String>> rows) {
        if (element == null || element.isJsonNull()) {
            return;
        }
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                collect(item, segments, index, path, levels, chain, rows);
            }
            return;
        }
        // Recording the element for its level before going deeper lets the rows below see the
        // current outer item rather than an earlier one.
        if (levels.contains(path)) {
            chain.put(path, element);
        }
        // Once every segment is consumed, this element is one leaf item; its row takes each
        // resultPaths value found through chain and leaves out columns that have no value.
        if (index == segments.length) {
            Hashtable<String, String> row = new Hashtable<>();
            for (Map.Entry<String, String> column : resultPaths.entrySet()) {
                String value = valueAt(column.getKey(), chain);
                if (value != null) {
                    row.put(column.getValue(), value);
                }
            }
            rows.add(row);
            return;
        }
        // A primitive reached before the path ends yields no row.
        if (element.isJsonObject()) {
            String next = path.isEmpty() ? segments[index] : path + "/" + segments[index];
            collect(element.getAsJsonObject().get(segments[index]), segments, index + 1, next, levels, chain, rows);
        }
    }

    /**
     * Tries each level in chain order and keeps the last prefix match; chain runs outer to inner,
     * so the deepest enclosing level wins. Example: a/edges/node/x with levels "" and a/edges/node
     * resolves x against the node element.
     */
    private static String valueAt(String path, LinkedHashMap<String, JsonElement> chain) {
        String value = null;
        for (Map.Entry<String, JsonElement> level : chain.entrySet()) {
            String prefix = level.getKey().isEmpty() ? "" : level.getKey() + "/";
            if (path.startsWith(prefix)) {
                value = resolve(level.getValue(), path.substring(prefix.length()));
            }
        }
        return value;
    }

    /** Follows the path; in a list it takes the last element, as the last edge holds the next cursor. */
    private static String resolve(JsonElement element, String path) {
        for (String segment : TextUtil.tokenize(path, true, "/", true)) {
            while (element != null && element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                element = array.size() == 0 ? null : array.get(array.size() - 1);
            }
            // An empty array, or a non-object reached before the last segment, gives null.
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            element = element.getAsJsonObject().get(segment);
        }
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // Strings come back without quotes; an object or array at the end comes back as its JSON
        // text.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public FilterStrategy getStrategy() {
        return filterStrategy;
    }

    public boolean isClientSort() {
        return clientSort;
    }

    /**
     * Example: shop/...on Product/title:name becomes shop/title. Fragment segments are dropped,
     * and an alias:field segment keeps only the alias, the key the response uses.
     */
    protected String encodePath(String path) {
        StringBuilder encoded = new StringBuilder();
        for (String segment : TextUtil.tokenize(path, true, "/", true)) {
            if (segment.startsWith("...")) {
                continue;
            }
            int colon = segment.indexOf(':');
            encoded.append(encoded.length() > 0 ? "/" : "").append(colon < 0 ? segment : segment.substring(0, colon));
        }
        return encoded.toString();
    }

    /**
     * Example: with relative on, a column at depth 2 whose relative path is price becomes
     * nodePaths[2]/price; an empty parent leaves the path unprefixed.
     */
    protected static String resolvePath(Hashtable<Integer, String> pathsByDepth, Column column, boolean relative) {
        String path = column.getProperty("other:relativePath");
        if (!relative) {
            return path;
        }
        String parent = pathsByDepth.get(TextUtil.parseInt(column.getProperty("other:depth"), pathsByDepth.size()));
        return TextUtil.isEmpty(parent) ? path : parent + "/" + path;
    }

    protected static String appendPath(String path, String segment) {
        return path + "/" + segment;
    }

    /**
     * Skips empty parts, so {"a", "", "b"} joins to a/b without a doubled slash.
     */
    protected static String joinPath(String[] parts) {
        StringBuilder path = new StringBuilder();
        for (String part : parts) {
            if (!TextUtil.isEmpty(part)) {
                path.append(path.length() > 0 ? "/" : "").append(part);
            }
        }
        return path.toString();
    }
}
