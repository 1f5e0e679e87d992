/*
 * Wraps another RowHandler. For each row with a non-empty id, it fills every selected column that
 * references a temporary table with JSON built from a query on the referenced table. The
 * constructor does all setup: collectTables picks the selected columns marked with
 * other:referencesTemporaryTable, and buildReferences turns each into a ReferenceQuery whose limit
 * comes from a planner run. begin and handleRow forward to the delegate, handleRow only after
 * filling the columns.
 */
package FennoTro;

import java.util.ArrayList;

public class ReferenceResolver implements RowHandler {

    private final ArrayList<ReferenceQuery> entries = new ArrayList<>();

    private final ArrayList<ColumnMeta> temporaryTables = new ArrayList<>();

    private final ProviderConnection connection;

    private final RowHandler delegate;

    private final ExecutionContext executionContext;

    public ReferenceResolver(ExecutionContext qe, RowHandler delegate)
            throws ProviderException {
        this.delegate = delegate;
        connection = (ProviderConnection) qe.get("connection");
        // countRows stores each planned query in this context, replacing the previous one, rather
        // than in qe.
        executionContext = new ContextFactory().create();
        executionContext.put("connection", connection);

        String tableName = ((ParsedQuery) qe.get("query")).getTarget()
                .getTableName();

        collectTables(qe, tableName);
        buildReferences(qe, tableName);
    }

    @Override
    public void begin(QueryRequest request)
            throws ProviderException {
        delegate.begin(request);
    }

    @Override
    public void handleRow(ExecutionContext qe)
            throws ProviderException {
        ResultRow row = qe.getCurrentRow();
        String id = row.get("id");

        if (!TextUtil.isEmpty(id)) {
            for (ReferenceQuery entry : entries) {
                // Each entry costs one query per row, and its JSON is written into the column
                // named after the referencing column.
                row.set(entry.getTargetColumn(), resolveReference(id, entry));
            }
        }

        delegate.handleRow(qe);
    }

    private void collectTables(ExecutionContext qe,
                               String tableName)
            throws ProviderException {
        TableInfo table = MetadataHelper.getTableInfo(qe, tableName);
        NodeList<SelectItem> fields =
                ((ParsedQuery) qe.get("query")).getSelect()
                        .getColumns();

        // Collect requested temporary tables (i.e. references)
        for (SelectItem nextField : fields) {
            ColumnMeta column = table.findColumn(nextField.getName());
            if (!TextUtil.isEmpty(column
                    .getAttribute("other:referencesTemporaryTable"))) {
                temporaryTables.add(column);
            }
        }
    }

    private void buildReferences(ExecutionContext qe,
                                 String tableName)
            throws ProviderException {
        // Build a query against selected temporary tables
        for (ColumnMeta nextTable : temporaryTables) {
            String linkColumn = null;
            NodeList<ColumnRef> fields = new NodeList<>();
            String target = nextTable.getAttribute("other:references");
            TableInfo table =
                    MetadataHelper.getTableInfo(qe, target);

            for (int i = 0; i < table.getColumnCount(); i++) {
                ColumnMeta column = table.columnAt(i);

                // Pseudo and mirror columns are neither selected nor eligible as the link column.
                if (TextUtil.parseBoolean(column.getAttribute("IsPseudoColumn"), false))
                    continue;
                if (TextUtil.parseBoolean(column.getAttribute("other:mirror"), false))
                    continue;

                String[] parts = TextUtil.split(column.getQualifiedName(), ".");
                // The link column is one whose qualified name starts with the base table's name,
                // ignoring case. With base table Orders, column orders.OrderId makes OrderId the
                // link; if several match, the last wins.
                if (parts.length > 0 && !TextUtil.isEmpty(parts[0]) &&
                        TextUtil.equalsIgnoreCase(parts[0], tableName)) {
                    linkColumn = column.getName();
                }

                fields.add(new ColumnRef(column.getName()));
            }

            // A referenced table with no link column gets no entry, so its column is never filled.
            if (linkColumn != null) {
                SelectStatement dbQuery = new SelectStatement(null);
                dbQuery.setFrom(TableName.parse(target).getTable());
                dbQuery.setColumns((NodeList) fields);
                dbQuery.setWhere(new Comparison(new ColumnRef(linkColumn),
                        Operator.EQUAL,
                        new LiteralExpression(new TypedValue(ValueKind.STRING, ""))));
                // The row limit is the planner's getMaxPoints for this query, as returned by
                // countRows.
                dbQuery.setLimit(new LiteralExpression(ValueKind.NUMBER,
                        TextUtil.intToString(countRows(dbQuery))));

                entries
                        .add(new ReferenceQuery(dbQuery, table,
                                nextTable.getName(),
                                linkColumn));
            }
        }
    }

    private int countRows(SelectStatement dbQuery)
            throws ProviderException {
        // Planning reads the query from the context, so it is stored first; field arguments are
        // applied before the planner's maximum is read.
        executionContext.put("query", new ParsedQuery(dbQuery));

        QueryPlanner planner = new QueryPlanner(new QueryRequest(executionContext));
        planner.applyFieldArgs();

        return planner.getMaxPoints();
    }

    private String resolveReference(String id, ReferenceQuery reference)
            throws ProviderException {
        ResultRow[] rows =
                QueryExecutor.execute(reference
                                .buildQuery(id)
                                .toString(),
                        connection);

        return buildJson(rows, reference
                .getTableInfo());
    }

    private String buildJson(ResultRow[] rows, TableInfo table)
            throws ProviderException {
        JsonBuilder builder = new JsonBuilder();

        for (int i = 0; i < rows.length; i++) {
            for (int y = 0; y < table.getColumnCount(); y++) {
                ColumnMeta column = table.columnAt(y);

                // Each row i becomes an object under /json[i]/ with one value per column of the
                // referenced table, typed from the column type with TEXT as fallback. Two rows
                // with columns id and name yield /json[0]/id, /json[0]/name, /json[1]/id and
                // /json[1]/name.
                builder.add("/json[" + i + "]/" + column.getName(), rows[i]
                        .get(column.getName()), MetadataHelper.toValueType(column
                        .getType(), ValueType.TEXT));
            }
        }

        return builder.toString();
    }

    public boolean hasEntries() {
        // Counts the reference columns gathered in collectTables, so it can be true even if
        // buildReferences added no entry for them.
        return temporaryTables.size() > 0;
    }

}
