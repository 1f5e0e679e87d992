/*
 * Builds Shopify GraphQL queries on top of GraphQLQueryBuilder in one of three shapes: a
 * cursor-paged query, a bulk-operation query (UseBulkApi on and the table has
 * other:bulkQueryXPath), or a count query built from a lone COUNT column. updateQuery sets the
 * per-table flags that addColumns, addColumn and the filter hooks read, then delegates to the base
 * class. In bulk mode, saveQueryPath fills edgePaths and pathByDepth, and prepareBulkQuery fills
 * depthRemap. indexBulkFields then reads these to pick the id column of each edges path as a page
 * argument, and addNodeFields, addColumn and registerColumnPath consume the result. A non-null
 * countQuery turns off sorting and replaces the selected columns with count and precision.
 */
package FennoTro;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * <p>GraphQL query builder for Shopify top level queries.</p>
 */
public class ShopifyQueryBuilder
        extends GraphQLQueryBuilder {

    /**
     * Set only in prepareQuery, for queries whose path is not the table's root path. It is true
     * when no filter column lacks other:argumentType, and it makes createFilterStrategy pick
     * ClientFilterStrategy even for search-filter tables.
     */
    private boolean useCursorPaging = false;

    /**
     * addSort checks this for zero and raises it only on success, so at most one sortKey/reverse
     * pair is ever added.
     */
    private int sortApplied = 0;

    /**
     * <p>The indicator of bulk API call.</p>
     */
    private final boolean bulkApi;

    /**
     * <p>For each edges path depth in a query map contain a corresponding first id column.
     */
    private final Hashtable<Integer, Column> pageArgsByDepth =
            new Hashtable<Integer, Column>();

    /**
     * <p>For each edges path position in a query map contain a corresponding first id column.
     */
    private final Hashtable<Integer, Column> pageArgsByIndex =
            new Hashtable<Integer, Column>();

    /**
     * Page-argument id columns, found in bulk mode, whose edges path is not the last entry of
     * edgePaths; addColumn adds these with addColumnField(arg, false) instead of the normal
     * addColumn.
     */
    private final List<Column> countedArgs =
            new ArrayList<Column>();

    /**
     * <p>List of edges paths of a query.
     */
    private final List<String> edgePaths = new ArrayList<String>();

    /**
     * <p>Container path by segment depth in a query.
     */
    private final Hashtable<Integer, String> pathByDepth = new Hashtable<Integer, String>();

    /**
     * Maps a column's other:depth in the query path to the matching depth in the bulk XPath;
     * filled by mapPathDepths and read by indexBulkFields.
     */
    private final Hashtable<Integer, Integer> depthRemap = new Hashtable<Integer, Integer>();

    /**
     * <p>The count query configuration of the table. When specified, a separate query requesting
     * the "count" of items can be used.
     */
    private final String countConfigKey;

    /**
     * Set by prepareQuery only for non-bulk root-path queries that buildCountQuery accepts; while
     * non-null, addColumns emits only count and precision, and addSort refuses every sort.
     */
    private FunctionColumn countQuery;

    /**
     * This flag and the next four are derived from the table name at the start of updateQuery, so
     * they stay false until that call.
     */
    private boolean isSingleton;

    private boolean hasTitleField;

    private boolean isMetafieldsQuery;

    private boolean isCollectionProducts;

    private boolean isSegmentMembers;

    /**
     * Created in createFilterStrategy; prepareQuery and updateQuery treat null as "no filter
     * strategy".
     */
    private FilterStrategy strategy;

    private Metadata metadata;

    /**
     * Constructor.
     *
     * @param config the query context
     */
    public ShopifyQueryBuilder(QueryContext config)
            throws QueryException {
        super(config);

        if (config.getRequest() != null) {
            metadata = config.getRequest().getMetadata();
        }

        // Both conditions are needed: the connection property alone does nothing for a table
        // without a bulk XPath.
        bulkApi = connection.getBooleanProperty("UseBulkApi", false)
                && !TextUtil.isEmpty(tableInfo.getProperty("other:bulkQueryXPath"));
        countConfigKey = tableInfo.getProperty("other:countQueryConfig");

        // Tables in ABSOLUTE_PATH_TABLES turn this off; in bulk mode it is passed to resolvePath
        // in registerColumnPath.
        useRelativePaths = !TextUtil.listContains(ShopifyTables.ABSOLUTE_PATH_TABLES, tableInfo.getName(), true);
    }

    /**
     * <p>Returns the page size.</p>
     */
    @Override
    public int getPageSize()
            throws QueryException {
        // Based on the browsed Shopify object type and the maximum allowed points per call,
        // calculate the expected number of rows (page size).
        // If not supported, return the default page size.
        int maxPoints = connection.getIntProperty("MaxPointsPerCall", 50);

        // isSingleton is set in updateQuery, so a call made before that falls through to the
        // cost-based size.
        if (isSingleton) {
            // This is a singleton query, returning a single row.
            return 250;
        }

        int pageLimit;
        // CustomerSegmentMembers pages allow up to 1000 rows; all other tables cap at 250.
        if (TextUtil.equalsIgnoreCase(
                "CustomerSegmentMembers", tableInfo.getName())) {
            pageLimit = 1000;
        } else {
            pageLimit = 250;
        }

        // parseFieldCosts throws when other:fieldCosts is missing, so any table with a field tree
        // must configure costs to get a page size.
        if (fieldTree.getRoot() != null) {
            // Estimate the max points per page and fit the query.
            return new PageSizeCalculator(fieldTree, parseFieldCosts(tableInfo)).calculate(maxPoints, pageLimit);
        }

        return pageLimit;
    }

    /**
     * <p>Adds the cursor related indexes for API calls.</p>
     */
    @Override
    public void addPaginationArguments(String parentPath, int depth, String pathValue, String queryPath)
            throws QueryException {

        // Bulk queries get no first/after arguments and no cursor fields.
        if(bulkApi){
            return;
        }

        // When a LIMIT is set and below the page size, one page is enough, so no cursor fields are
        // requested: LIMIT 10 with a page size of 250 gives first: 10 and no pagination results.
        // Otherwise the edge cursor and hasNextPage are fetched and stored as
        // nextPageToken_<depth> and continuePagination_<depth>.
        int pageLimit = pageSizes.get(depth).intValue();
        int limit = ((LimitedQuery) query).getLimit();
        if (limit > -1 && limit < pageLimit) {
            pageLimit = limit;
        } else {
            // Add the fields used by Shopify cursor based pagination
            fieldTree.addField(parentPath + "/edges/cursor");
            fieldTree.addField(parentPath + "/pageInfo/hasNextPage");
            resultPaths.put(queryPath + "/edges/cursor", "nextPageToken_" + depth);
            resultPaths.put(queryPath + "/pageInfo/hasNextPage", "continuePagination_" + depth);
        }
        String afterName, firstName;
        // With several collection levels, each level gets its own variable names, and each level
        // below the collection count fetches just one record. With two levels, depth 1 sends
        // first_1 = 1 and depth 2 sends first_2 = the page limit.
        if (collectionPaths.size() > 1) {
            if (depth < collectionPaths.size()) {
                // only request the first record for nested collections
                pageLimit = 1;
            }
            firstName = "first_" + depth;
            afterName = "after_" + depth;
        } else {
            firstName = "first";
            afterName = "after";
        }

        // Add the cursor if we are on the second or later page
        if (!TextUtil.isEmpty(pathValue)) {
            addArgument(
                    parentPath, afterName, ArgumentKind.STRING, "after", "String", pathValue);
        }

        // Add the page limit to first
        addArgument(
                parentPath, firstName, ArgumentKind.INT, "first", "Int", TextUtil.intToString(pageLimit));
    }

    /**
     * <p>Extends the method to support sorting for Shopify queries.</p>
     */
    @Override
    public boolean addSort(SortColumn sort)
            throws QueryException {
        // The sort is taken only if no sort has been applied yet, this is not a count query, and
        // the base class accepts the column. The column's other:orderBy becomes the sortKey value
        // and other:orderByArgumentType its GraphQL type. The arguments go on the query path at
        // the table's other:depth, or at queryPaths.size() when that is absent.
        if (sortApplied == 0 && countQuery == null && super.addSort(sort)) {
            // We support sorting for this column, get the descriptor of the input argument
            Column inputArgument = ColumnLookup.findColumn(sort.getColumnName(), columnSet);
            String inputArgumentType = inputArgument.getProperty("other:orderByArgumentType");
            String orderBy = inputArgument.getProperty("other:orderBy");

            int depth = TextUtil.parseInt(tableInfo.getProperty("other:depth"), queryPaths.size());

            // Append sortKey : <column>
            addArgument(
                    queryPaths.get(Integer.valueOf(
                            depth)), "sortKey", ArgumentKind.STRING, "sortKey", inputArgumentType, orderBy);

            // If descending, append reverse : true
            if (sort.getDirection() == SortDirection.Desc) {
                addArgument(
                        queryPaths.get(Integer.valueOf(
                                depth)), "reverse", ArgumentKind.BOOLEAN, "reverse", "Boolean", "true");
            }
            sortApplied++;
            return true;
        }
        return false;
    }

    @Override
    protected boolean requiresFullFetch() {
        // Tables in TITLE_TABLES always need a full fetch, whatever the base class decides.
        return hasTitleField || super.requiresFullFetch();
    }

    @Override
    protected FilterStrategy createFilterStrategy()
            throws QueryException {
        // Filter metadata is passed to the strategy only when a query path is set; otherwise it
        // gets null.
        boolean hasFilter = !TextUtil.isEmpty(queryXPath);
        Metadata filterMetadata = null;
        if (hasFilter) {
            filterMetadata = metadata;
        }

        // Search-filter tables use SearchFilterStrategy unless cursor paging was chosen; in bulk
        // mode, dependent owner/parent filters are also registered on it.
        if (!useCursorPaging && TextUtil.listContains(
                ShopifyTables.SEARCH_FILTER_TABLES, tableInfo.getName(), true)) {
            strategy = new SearchFilterStrategy(filterMetadata, tableInfo, columnSet, bulkApi);
            if (bulkApi) {
                addOwnerUpdatedFilter(hasFilter);
            }
        } else {
            strategy = new ClientFilterStrategy(filterMetadata, tableInfo, columnSet, bulkApi);
        }

        return strategy;
    }

    private void addOwnerUpdatedFilter(boolean hasFilter)
            throws QueryException {
        // This cast relies on the caller invoking it only right after a SearchFilterStrategy was
        // assigned.
        SearchFilterStrategy filterStrategy = (SearchFilterStrategy) strategy;

        String browsedObject = tableInfo.getName();

        FilterKey key;

        // Pairs a column of the browsed table with a column of its parent table through
        // addDependentFilter: Metafields' OwnerUpdatedAt with the owner's updated-at column (only
        // if an OwnerResource filter exists), OrderLineItems and FulfillmentOrderLineItems with
        // their parent's UpdatedAt, and return-status tables with Orders.ReturnStatus.
        if (isMetafieldsQuery) {
            if (hasFilter) {
                key = findKeyByName(
                        "OwnerResource", filterColumns);
                if (key != null) {
                    filterStrategy.addDependentFilter(columnSet.getColumn(
                            "OwnerUpdatedAt"), MetafieldOwners.getOwnerUpdatedAtColumn(connection, columnSet, key));
                }
            }
        } else if (TextUtil.equalsIgnoreCase(
                browsedObject, "OrderLineItems")) {
            filterStrategy.addDependentFilter(columnSet.getColumn(
                    "OrderUpdatedAt"), ColumnLookup.getTableColumns(connection, "Orders").getColumn("UpdatedAt"));
        } else if (TextUtil.equalsIgnoreCase(
                browsedObject, "FulfillmentOrderLineItems")) {
            filterStrategy.addDependentFilter(columnSet.getColumn(
                    "FulfillmentOrderUpdatedAt"), ColumnLookup.getTableColumns(connection, "FulfillmentOrders").getColumn(
                    "UpdatedAt"));
        } else if(TextUtil.listContains(ShopifyTables.RETURN_STATUS_TABLES, browsedObject, true)){
            filterStrategy.addDependentFilter(columnSet.getColumn("OrderReturnStatus"), ColumnLookup.getTableColumns(connection, "Orders").getColumn("ReturnStatus"));
        }
    }

    /**
     * Parses other:fieldCosts as comma-separated name=cost pairs into a table of string values;
     * for example, "id=1,title=2" gives id→"1" and title→"2".
     */
    public static Hashtable parseFieldCosts(TableInfo config)
            throws QueryException {
        Hashtable costs = new Hashtable();

        String costConfig = config.getProperty("other:fieldCosts");

        String [] fieldCosts = TextUtil.split(costConfig, ",");

        if (fieldCosts == null || fieldCosts.length == 0) {
            throw QueryErrors.invalidConfiguration("The other:fieldCosts table info is not specified. We " +
                            "can not honor the MaxPointsPerCall connection property without " +
                            "specifying the field costs.");
        }

        for(String fieldCost : fieldCosts){

            String costInfo[] = TextUtil.split(fieldCost, "=");

            costs.put(costInfo[0], costInfo[1]);
        }

        return costs;
    }

    @Override
    protected void prepareQuery()
            throws QueryException {

        // A prepared bulk query replaces the base preparation rather than adding to it.
        if(!prepareBulkQuery()) {
            super.prepareQuery();
        }

        // The query counts as sortable when at least one filter column has no other:argumentType,
        // meaning it is not sent as a GraphQL argument.
        boolean isSortable = false;

        Enumeration enumeration = TextUtil.keys(filterColumns);

        while (enumeration.hasMoreElements()) {
            FilterKey key = (FilterKey) enumeration.nextElement();
            if (TextUtil.isEmpty(filterColumns.get(key).getProperty("other:argumentType"))) {
                isSortable = true;
                break;
            }
        }

        // A count query is tried only for non-bulk queries on the table's root path. When it
        // applies, part 0 of the count config becomes the query path. For other paths, cursor
        // paging is chosen only if a filter strategy already exists.
        if (hasRootPath()) {
            if (!bulkApi) {
                countQuery = buildCountQuery(tableInfo, columnSet, query, metadata);
                if (countQuery != null) {
                    queryXPath = ShopifyConfig.getPart(countConfigKey, 0);
                }
            }
        } else {
            if (strategy != null) {
                useCursorPaging = !isSortable;
            }
        }
    }

    /**
     * Uses the table's path named "path" if present; otherwise it uses the path with the smallest
     * depth, keeping the first one met on ties. It then tests whether that path equals queryXPath.
     */
    private boolean hasRootPath() throws QueryException {
        PathNavigator navigator = QueryPaths.getNavigator(tableInfo);

        String pathName = navigator.getPath(
                "path");

        if (!TextUtil.isEmpty(pathName)) {
            return TextUtil.pathEquals(pathName, queryXPath);
        }

        HashMap paths = navigator.getPathDepths();

        Enumeration keys = TextUtil.keys(paths);

        int depth = Integer.MAX_VALUE;
        while (keys.hasMoreElements()) {
            String path = (String) keys.nextElement();
            Integer pathDepth = (Integer) paths.get(path);
            if (pathDepth < depth) {
                depth = pathDepth;
                pathName = navigator.getPath(path);
            }
        }

        return TextUtil.pathEquals(pathName, queryXPath);
    }

    /**
     * For Metafields, OwnerUpdatedAt is first made filterable with comparison operators and marked
     * as bulk-supported, and OwnerResource is made a FILTER! argument. This must happen before
     * buildFilterColumns so that those filters are picked up.
     */
    private boolean prepareBulkQuery() throws QueryException {
        if (!bulkApi) {
            return false;
        }

        String bulkQueryXPath = tableInfo.getProperty("other:bulkQueryXPath");
        if (TextUtil.isEmpty(bulkQueryXPath)) {
            return false;
        }

        if (isMetafieldsQuery) {
            int index = columnSet.indexOf("OwnerUpdatedAt");

            Column arg = columnSet.getColumnAt(index);

            Hashtable meta = new Hashtable();
            meta.put("other:filter", "filter:=,!=,<,>,>=,<=");
            meta.put("other:bulkQueryXPathSupported", TextUtil.booleanToString(true));

            columnSet.setColumnAt(index, Column.withProperties(arg, meta));

            index = columnSet.indexOf("OwnerResource");

            arg = columnSet.getColumnAt(index);

            meta = new Hashtable();
            meta.put(
                    "other:argumentType", "FILTER!");

            columnSet.setColumnAt(index, Column.withProperties(arg, meta));
        }

        // An empty map replaces null so the later enumerations over filterColumns have something
        // to walk.
        filterColumns = buildFilterColumns();
        if (filterColumns == null) {
            filterColumns = new HashMap();
        }

        if (isMetafieldsQuery) {
            // An equality filter on OwnerResource substitutes that owner's bulk path into the
            // XPath template.
            String value = findEnumValue("OwnerResource", filterColumns);
            if (!TextUtil.isEmpty(value)) {
                bulkQueryXPath = TextUtil.substitute(bulkQueryXPath, MetafieldOwners.getOwnerPath(
                        connection, columnSet, value, MetafieldOwners.PathKind.BULK_PATH));
            }
        }

        PathNavigator navigator = QueryPaths.getNavigator(tableInfo);

        // The first named path of the table is taken as the column path to align with the bulk
        // XPath.
        String columnPath = navigator.getPath(navigator.getPathNames()[0]);

        // Mapping query depth to Xpath depth to verify filter level and
        // handle merged fragment.
        mapPathDepths(columnPath, bulkQueryXPath);

        queryXPath = bulkQueryXPath;

        return true;
    }

    /**
     * Pairs depths from the end of both paths after stripping /edges/node. An inline fragment
     * present only in the query keeps the same XPath depth. For query segments [a, ... on B, c]
     * and XPath segments [a, c], the result is 3→2, 2→1, 1→1.
     */
    private void mapPathDepths(String columnPath, String bulkQueryXPath) {
        String[] queryPath = TextUtil.tokenize(TextUtil.replace(columnPath, "/edges/node", ""), true, "/", true);
        String[] xPath = TextUtil.tokenize(TextUtil.replace(bulkQueryXPath, "/edges/node", ""), true, "/", true);

        int queryDepth = queryPath.length;
        int xPathDepth = xPath.length;
        while (queryDepth > 0) {
            String qryNode = queryPath[queryDepth - 1];
            String xNode = xPath[xPathDepth - 1];

            depthRemap.put(queryDepth, xPathDepth);

            --queryDepth;
            // An inline fragment of the query that is not in the XPath keeps the XPath depth
            if (qryNode.startsWith("... on") && !xNode.startsWith("... on")) {
                continue;
            }

            --xPathDepth;
        }
    }

    /**
     * <p>Saves the query path for C.R.U.D container generation.</p>
     */
    @Override
    protected void saveQueryPath(String[] arrPaths)
            throws QueryException {
        // Walks the path segments in bulk mode. Each "X, edges, node" run counts as one depth, is
        // recorded in edgePaths as the segments joined through that node, and starts a new
        // container. After the first edges run, other non-fragment segments extend the container
        // path. Every depth maps to its container in pathByDepth. For example, [orders, edges,
        // node, customer] gives edgePaths [orders/edges/node], depth 1→"" and depth 2→"customer",
        // and leaves containerPath as "customer".
        if(bulkApi) {

            List uniquePaths = getContainerPaths();

            // Get the query path for the container view use
            StringBuilder queryPath = new StringBuilder();

            int depth = 0;
            int edgeCount = 0;

            for (int i = 0; i < arrPaths.length; i++) {
                depth++;
                if (((i + 2) < arrPaths.length) &&
                        TextUtil.equalsIgnoreCase(arrPaths[i + 1], "edges") &&
                        TextUtil.equalsIgnoreCase(arrPaths[i + 2], "node")) {
                    // Save the edges path and start a new container
                    i += 2;
                    edgeCount++;

                    String path = TextUtil.join("/", arrPaths, 0, i + 1);

                    edgePaths.add(path);
                    queryPath.setLength(0);
                } else if(!arrPaths[i].startsWith("... on") && edgeCount > 0) {
                    if (queryPath.length() > 0) {
                        queryPath.append("/");
                    }
                    queryPath.append(arrPaths[i]);
                }

                String key = queryPath.toString();

                // Add to list of paths if not there already
                if (!uniquePaths.contains(key)) {
                    uniquePaths.add(key);
                }

                pathByDepth.put(depth, key);
            }

            // Set the query path to the current container
            containerPath = queryPath.toString();
        } else {
            super.saveQueryPath(arrPaths);
        }
    }

    /**
     * Now that we know all arguments are specified, update the baked query to fill in the
     * query tokens and also include filters in query for fields with values.
     */
    @Override
    public void updateQuery()
            throws QueryException {
        String browsedObject = tableInfo.getName();
        // These flags must be set before super.updateQuery, because the hooks run later read them.
        isSingleton = ShopifyConfig.isSingletonTable(browsedObject);

        isMetafieldsQuery = TextUtil.equalsIgnoreCase("Metafields", browsedObject);

        hasTitleField = TextUtil.listContains(ShopifyTables.TITLE_TABLES, browsedObject, true);

        isCollectionProducts = TextUtil.equalsIgnoreCase("CollectionProducts", browsedObject);

        isSegmentMembers = TextUtil.equalsIgnoreCase("CustomerSegmentMembers", browsedObject);

        super.updateQuery();

        // Part 2 of the count config allows a limit argument: it carries the LIMIT value, or the
        // literal null when the query has no LIMIT clause.
        if (countQuery != null && isCountLimitAllowed()) {
            // Add the limit argument to the count query
            LimitClauseQuery limitNode = (LimitClauseQuery) query;
            if(limitNode.getLimitClause() != null) {
                // Add limit to query
                addArgument(queryXPath, "limit", ArgumentKind.INT, "limit", "Int",
                        TextUtil.numberToString(limitNode.getLimitValue()));
            } else {
                // No limit specified
                addArgument(queryXPath, "limit", ArgumentKind.INT, "limit", "Int","null");
            }
        }

        // For ProductMediaImages we append a filter "media_type:IMAGE"
        if (TextUtil.equalsIgnoreCase(
                browsedObject, "ProductMediaImages")) {
            // Only the first node path found whose query path ends in /media gets the filter; the
            // bulk form sends the value in quotes.
            Enumeration enumeration = TextUtil.keys(nodePaths);
            while (enumeration.hasMoreElements()) {
                Integer depth = (Integer) enumeration.nextElement();
                String queryPath = this.queryPaths.get(depth);
                if(queryPath.endsWith("/media")) {
                    addArgument(queryPath, "query", ArgumentKind.STRING, "query", "String",
                            bulkApi ? "\"media_type:IMAGE\"" : "media_type:IMAGE");
                    break;
                }
            }

            // query filter specified for FulfillmentOrders.
        } else if (TextUtil.equalsIgnoreCase(
                browsedObject, "FulfillmentOrders")) {
            // includeClosed: true is added when there is no strategy, or when a search strategy's
            // Status filter does not rule out closed orders. Status = 'closed' keeps it, while
            // Status != 'closed' or Status = 'open' drops it. A ClientFilterStrategy never adds
            // it.
            boolean mustBeAdded = strategy == null;

            if (strategy instanceof SearchFilterStrategy) {
                mustBeAdded = true;

                FilterKey termKey = findKeyByName("Status", strategy.getFilterColumns());
                if (termKey != null) {
                    boolean filterValue = TextUtil.contains(termKey.getExpression().getTerms().
                            getString(null), "closed", true);
                    Operator operator = termKey.getOperator();

                    if ((operator == Operator.NOT_EQUAL && filterValue) ||
                            (operator == Operator.EQUAL && !filterValue)) {
                        mustBeAdded = false;
                    }
                }
            }

            if (mustBeAdded) {
                Enumeration enumeration = TextUtil.keys(nodePaths);
                while (enumeration.hasMoreElements()) {
                    Integer depth = (Integer) enumeration.nextElement();
                    String queryPath = this.queryPaths.get(depth);
                    if(TextUtil.equalsIgnoreCase(queryPath, "fulfillmentOrders")) {
                        addArgument(queryPath, "includeClosed",
                                ArgumentKind.BOOLEAN, "includeClosed", "Boolean", "true");
                        break;
                    }
                }
            }
        } else {
            // metafield query filtered on Identifier and Namespace moves the Namespace filter into the query tokens
            if (isMetafieldsQuery && strategy != null) {
                // With both Identifier and Namespace filters, the Namespace key is removed from
                // the map that getFilterColumns returns, added to the client filters, and emitted
                // as a Where query token.
                HashMap filterColumns = strategy.getFilterColumns();

                FilterKey identifierKey = findKeyByName("Identifier", filterColumns);
                FilterKey namespaceKey = findKeyByName("Namespace", filterColumns);

                if (identifierKey != null && namespaceKey != null) {
                    filterColumns.remove(namespaceKey);
                    strategy.getClientFilters().add(namespaceKey);
                    QueryPaths.addToken(queryTokens, QueryToken.Where, namespaceKey);
                }
            }
        }
    }

    /**
     * In bulk mode, indexBulkFields runs first and then normal column handling continues. A count
     * query instead adds only the count column under its alias and a precision column, and then
     * returns.
     */
    @Override protected void addColumns() throws QueryException {
        if (bulkApi) {
            indexBulkFields();
        } else if (countQuery != null) {
            Hashtable meta = new Hashtable();
            meta.put("other:relativePath", "count");
            super.addColumn(Column.withProperties(
                    new Column(
                            countQuery.getAlias(), java.sql.Types.INTEGER, 2000), meta));

            meta = new Hashtable();
            meta.put(
                    "other:relativePath", "precision");
            super.addColumn(Column.withProperties(
                    new Column("precision", null), meta));

            return;
        }

        // If AsyncRetry is in the metadata, skip the SegmentId argument
        if (isSegmentMembers && metadata != null && metadata.getValue("AsyncRetry") != null) {
            int index = columnSet.indexOf("SegmentId");
            Column arg = columnSet.getColumnAt(index);

            Hashtable meta = new Hashtable();
            meta.put("other:skipArgument", TextUtil.booleanToString(true));

            columnSet.setColumnAt(index, Column.withProperties(arg, meta));
        }

        super.addColumns();

        // For title tables, a query that selects only Id also gets Title. Metafields queries
        // always add OwnerResource.
        if(hasTitleField) {
            ColumnList columns = query.getColumns();
            if (columns.size() == 1 && TextUtil.equalsIgnoreCase("Id",
                    ((SelectColumn) columns.get(0)).getName())) {
                // Add the Title column
                super.addColumn(columnSet.getColumn("Title"));
            }
        } else if (isMetafieldsQuery) {
            super.addColumn(columnSet.getColumn("OwnerResource"));
        }
    }

    /**
     * <p>NOTE: in case of bulk operation, adds the first id column of an edges path, or the id field
     * of an inner edges path.</p>
     */
    @Override
    protected void addNodeFields(Hashtable<Integer, Boolean> selected, int count, int depth)
            throws QueryException {
        // On a bulk edges path, the page-argument id column for this depth is added. If there is
        // none, and the path is one of edgePaths other than the last, a bare id field is requested
        // under it. All other cases use the base behavior.
        String path = nodePaths.get(depth);
        if (bulkApi && isEdgePath(path)) {
            Column firstArg = pageArgsByDepth.get(depth);
            if (firstArg != null) {
                addColumn(firstArg);
            } else {
                int index = edgePaths.indexOf(
                        QueryPaths.normalizePath(path));
                if (index != -1 && index < edgePaths.size() - 1) {
                    fieldTree.addField(GraphQLQueryBuilder.appendPath(path, "id"));
                }
            }
        } else {
            super.addNodeFields(selected, count, depth);
        }
    }

    @Override
    protected void addColumn(Column arg)
            throws QueryException {

        String path = arg.getProperty("other:relativePath");
        String name = arg.getName();

        // CollectionProducts never selects Position.
        if (isCollectionProducts && TextUtil.equalsIgnoreCase(
                name, "Position")) {
            return;
        } else if (isMetafieldsQuery) {
            if (TextUtil.equalsIgnoreCase(
                    name, "OwnerUpdatedAt")) {
                // Use the owner specific path when the Owner resource is specified.
                String value = findEnumValue(
                        "OwnerResource", filterColumns);

                // With no OwnerResource equality filter, the generic owner updated-at path is
                // used. With one, the owner-specific path is used, and if that path is null the
                // column is dropped entirely.
                if (TextUtil.isEmpty(value)) {
                    path = MetafieldOwners.getOwnerUpdatedAtPath(
                            connection, columnSet);
                } else {
                    path = MetafieldOwners.getOwnerPath(
                            connection, columnSet, value, MetafieldOwners.PathKind.OWNER_UPDATED_AT_FIELD_PATH);
                    if (path == null) {
                        return;
                    }
                }

                Hashtable meta = new Hashtable();
                meta.put(
                        "other:relativePath", path);

                arg = Column.withProperties(arg, meta);
            } else if (TextUtil.equalsIgnoreCase(
                    name, "Identifier")) {
                // For identifier, select the fields namespace and key instead.
                addColumn(columnSet.getColumn(
                        "Namespace"));
                addColumn(columnSet.getColumn(
                        "Key"));
                return;
            }
        }

        // A comma-separated relative path adds one copy of the column per path; for example,
        // "a/b,c" adds the column twice, once at a/b and once at c.
        if (path != null && path.contains(",")) {
            String[] multiPaths = TextUtil.tokenize(path, false, ",", false);

            for (String multiPath : multiPaths) {
                Hashtable meta = new Hashtable();
                meta.put("other:relativePath", multiPath);

                super.addColumn(Column.withProperties(arg, meta));
            }
        } else {
            String fragment = arg.getProperty("other:referencesTemporaryTable");
            if(!TextUtil.isEmpty(fragment)) {
                // A column that references a temporary table and has no other:fragment is replaced
                // by the Id column, or by nothing if the table has no Id.
                if (TextUtil.isEmpty(arg.getProperty("other:fragment"))) {
                    if (columnSet.contains("Id")) {
                        addColumn(columnSet.getColumn("Id"));
                    }
                    return;
                }
            }

            if (TextUtil.endsWith(name, "WithCodeDiscounts", false)) {
                // Add withCodeDiscounts = true after discountedTotalSet in the current query path
                String queryPath = GraphQLQueryBuilder.resolvePath(nodePaths, arg, true);
                String p = "discountedTotalSet";
                int x = queryPath.indexOf(p) + p.length();
                queryPath = queryPath.substring(0, x);

                addArgument(queryPath, "withCodeDiscounts", ArgumentKind.BOOLEAN, "withCodeDiscounts",
                        "Boolean", "true");
            }

            if (TextUtil.parseBoolean(arg.getProperty("other:isMetaField"), false)) {
                addMetaField(arg);
            } else {
                // Page-argument ids of outer edges paths in bulk mode go through
                // addColumnField(arg, false) instead of the normal addColumn.
                if (bulkApi && countedArgs.contains(arg)) {
                    super.addColumnField(arg, false);
                } else {
                    super.addColumn(arg);
                }
            }
        }
    }

    @Override
    protected void registerColumnPath(String queryPath, Column arg) throws QueryException {
        if (bulkApi) {
            // Bulk results are located through pathByDepth rather than the given queryPath, and
            // the encoded path is mapped to the column name.
            String encodedQueryPath = encodePath(resolvePath(pathByDepth, arg, useRelativePaths));

            resultPaths.put(encodedQueryPath, arg.getName());
        } else {
            super.registerColumnPath(queryPath, arg);
        }
    }

    private void addMetaField(Column arg)
            throws QueryException {
        // A column without other:depth goes on the node path at nodePaths.size(). The node is
        // aliased metafield_<identifier of the parent name or column name>, so several metafields
        // can sit side by side. Its key and namespace arguments get variable names suffixed with
        // that alias, and its value field is mapped back to that same name.
        int depth = TextUtil.parseInt(arg.getProperty("other:depth"),
                nodePaths.size());

        String currentPath = nodePaths.get(depth);

        String queryPath = arg.getProperty("other:metaFieldParent");
        String name = TextUtil.coalesce(queryPath,
                arg.getName());

        String node = "metafield_" + TextUtil.toIdentifier(name);

        // Now we need to add a new node called metafield and set the key and namespace as attribute
        // graphql:alias => metafield_<name>
        String metaFieldPath = joinPath(new String[]{
                currentPath, node + ":" + "metafield"
        });

        String fieldPath = joinPath(new String[]{
                metaFieldPath, "value"
        });

        String key = arg.getProperty("other:key");
        String namespace = arg.getProperty("other:namespace");

        fieldTree.addField(fieldPath);

        addArgument(metaFieldPath, "key_" + node, ArgumentKind.STRING, "key",
                "String!", key);
        addArgument(metaFieldPath, "namespace_" + node, ArgumentKind.STRING, "namespace",
                "String!", namespace);

        resultPaths.put(encodePath(fieldPath), name);
    }

    private void indexBulkFields() throws QueryException {
        // Handles only columns of the browsed table that have a relative path. other:depth is
        // translated through depthRemap and written back onto the column; a column without it uses
        // nodePaths.size(). Filterable columns whose path lies outside any /edges/node also get
        // other:mirror.
        for (int i = 0; i < columnSet.size(); i++) {
            Column arg = columnSet.getColumnAt(i);
            if (TextUtil.equalsIgnoreCase(arg.getTableName(), tableInfo.getName())) {

                String xpath = arg.getProperty("other:relativePath");
                if (TextUtil.isEmpty(xpath)){
                    continue;
                }

                String pathDepth = arg.getProperty("other:depth");

                int depth;

                if (TextUtil.isEmpty(pathDepth)) {
                    depth = nodePaths.size();
                } else {
                    depth = TextUtil.toInt(pathDepth);
                    if(depthRemap.containsKey(depth)) {
                        depth = depthRemap.get(depth);
                    }
                }

                String path = nodePaths.get(depth);

                if (!TextUtil.isEmpty(pathDepth)) {
                    // Store the resolved depth and mirror filter columns outside of an edges node
                    Hashtable meta = new Hashtable();

                    meta.put("other:depth", TextUtil.intToString(depth));

                    if (!TextUtil.contains(path, "/edges/node", false) &&
                            !TextUtil.isEmpty(arg.getProperty("other:filter"))) {
                        meta.put("other:mirror", TextUtil.booleanToString(true));
                    }
                    arg = Column.withProperties(arg, meta);

                    columnSet.setColumnAt(i, arg);
                }

                boolean isEdge = isEdgePath(path);
                boolean isId = TextUtil.endsWith("/" + xpath, "/id", false);
                // The first id column found at each edges depth becomes that depth's page
                // argument. Its edgeIndex is the last edgePaths entry that its path starts with,
                // and it is stored under edgeIndex + 1. With edgePaths [orders/edges/node,
                // orders/edges/node/lineItems/edges/node], an id under lineItems gets index 2 and
                // is not counted, while an id directly under orders gets index 1 and is added to
                // countedArgs.
                if (isEdge && isId && !pageArgsByDepth.containsKey(depth)) {
                    int edgeIndex = -1;
                    for (int j = edgePaths.size() -1; j >=0; --j) {
                        if (TextUtil.startsWith(path, edgePaths.get(j))) {
                            edgeIndex = j;
                            break;
                        }
                    }
                    if (edgeIndex != edgePaths.size() - 1) {
                        countedArgs.add(arg);
                    }
                    if (edgeIndex != -1) {
                        pageArgsByIndex.put(edgeIndex + 1, arg);
                    }
                    pageArgsByDepth.put(depth, arg);
                }
            }
        }
    }

    /**
     * <p>When the function returns true, the cursor paging is used, otherwise the filter is using.</p>
     */
    public boolean usesCursorPaging() {
        // Meaningful only after prepareQuery; before that it is false.
        return useCursorPaging;
    }

    /**
     * <p>The function returns true if the query has some nested level edges.</p>
     */
    public boolean hasNestedEdges() {
        // True when more than one node path exists.
        return nodePaths.size() > 1;
    }

    /**
     * <p>The function returns the used strategy instance.</p>
     */
    public FilterStrategy getFilterStrategy() {
        return strategy;
    }

    /**
     * <p>Builds the query to get the count of database rows without fetching each row of data. Returns
     * null if a record count is not possible for the given query
     *
     */
    protected static FunctionColumn buildCountQuery(
            TableInfo source, ColumnSet columns, SelectQuery qry, Metadata metadata)
            throws QueryException {
        // Attempt to disable the count at the metadata level.
        if (metadata != null && metadata.containsKey("ForceClientSideCount")) {
            return null;
        }

        // The count query has not been set at the driver level.
        String prop = source.getProperty("other:countQueryConfig");
        // The count config holds parts read through ShopifyConfig.getPart: part 0 is the count
        // query path, part 1 allows a WHERE clause, and part 2 allows a limit argument.
        if (TextUtil.isEmpty(prop)) {
            return null;
        }

        // Check base query restrictions
        if (!QueryRestrictions.isSupported(qry.getQueryOptions())) {
            return null;
        }

        if (qry.getWhere() != null &&
                !TextUtil.parseBoolean(ShopifyConfig.getPart(prop, 1), false)) {
            return null;
        }

        // Only a lone COUNT with one argument qualifies. COUNT(*) is always accepted.
        // COUNT(column) is accepted only if the table has at most one key column and the
        // referenced column is not-null; two key columns make this return null.
        if (qry.getColumns().size() != 1) {
            return null;
        }

        if (!(qry.getColumns().get(0) instanceof FunctionColumn)) {
            return null;
        }

        FunctionColumn countColumn = (FunctionColumn) qry.getColumns().get(0);
        if (countColumn.getArguments().size() != 1) {
            return null;
        }

        if (!TextUtil.equalsIgnoreCase(countColumn.getFunctionName(), "count")) {
            return null;
        }

        Expression argument = countColumn.getArguments().get(0);
        if (argument instanceof WildcardExpression) {
            return countColumn;
        }

        if (argument instanceof ColumnRef) {
            int keyCount = 0;
            for (int i = 0; i < columns.size(); i++) {
                if (columns.isKey(i)) {
                    if (keyCount != 0) {
                        return null;
                    }
                    keyCount++;
                }
            }

            if (ColumnLookup.findColumn(((ColumnRef) argument).getColumnName(), columns).isNotNull()) {
                return countColumn;
            }
        }

        return null;
    }

    public FunctionColumn getCountQuery() {
        return countQuery;
    }

    /**
     * <p>Returns the first id column of each edges path, keyed by the position of the edges path.
     *</p>
     */
    public Hashtable<Integer, Column> getPageArgsByIndex() {
        return pageArgsByIndex;
    }

    /**
     * <p>Returns number of outer edges of the query.</p>
     */
    public int getEdgeCount() {
        return edgePaths.size();
    }

    /**
     * <p>Returns true if the count query allows adding a limit, otherwise returns false.</p>
     */
    public boolean isCountLimitAllowed() throws QueryException {
        // Reads part 2 of the table's count config, defaulting to false.
        return TextUtil.parseBoolean(ShopifyConfig.getPart(countConfigKey, 2), false);
    }

    /**
     * <p>Returns true if the query path is browse request on query path.</p>
     */
    public boolean isBrowseOnQueryPath() {
        if (collectionPaths.size() == 0) {
            return false;
        }
        // Compares queryXPath, with the trailing slash trimmed, against the collection path stored
        // under the collection count. /edges/node is appended to that path first when queryXPath
        // ends with it.
        String browsePath = collectionPaths.get(collectionPaths.size());
        String qry = TextUtil.trimTrailing(queryXPath, "/");
        if (TextUtil.endsWith(
                qry, "/edges/node", false)) {
            browsePath += "/edges/node";
        }
        return TextUtil.equalsIgnoreCase(qry, browsePath);
    }

    private boolean isEdgePath(String path) {
        // Paths are normalized first, so any form that normalizes to a path ending in /edges/node
        // counts as an edges path.
        path = QueryPaths.normalizePath(path);
        return TextUtil.endsWith(path, "/edges/node", false);
    }

    protected static String findEnumValue(String key, HashMap<FilterKey, Column> filterColumns) {
        FilterKey filterKey = findKeyByName(key, filterColumns);
        // Returns a value only for an equality filter whose expression is a literal with terms;
        // any other operator or expression gives null.
        if (filterKey != null && filterKey.getOperator() == Operator.EQUAL) {
            Expression expr = filterKey.getExpression();
            if(expr instanceof LiteralExpression) {
                TermSet termSet = expr.getTerms();

                if (termSet != null) {
                    return termSet.getString(null);
                }
            }
        }

        return null;
    }

    protected static FilterKey findKeyByName(String name, HashMap<FilterKey, Column> filterColumns) {
        Enumeration keys = TextUtil.keys(
                filterColumns);
        // Matches filter columns by name, ignoring case, and returns the first match in
        // enumeration order, or null when there is none.
        while (keys.hasMoreElements()) {
            FilterKey key = (FilterKey) keys.nextElement();
            if (TextUtil.equalsIgnoreCase(filterColumns.get(key).getName(), name)) {
                return key;
            }
        }

        return null;
    }
}
