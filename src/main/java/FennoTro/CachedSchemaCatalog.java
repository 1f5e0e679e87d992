/*
 * Caches the columns, tables, views, name and description that a SchemaProvider returns, so
 * repeated lookups with the same catalog, namespace and object key go to the source once. Tables
 * and views are read through PagedSchemaProvider's fetch methods when the source supports them. A
 * null or empty table or view result is returned without being stored, so the next call asks the
 * source again. Procedures are never fetched. clearCache drops everything, including the name and
 * description.
 */
package FennoTro;

import java.util.Hashtable;

final class CachedSchemaCatalog
        implements SchemaCatalog {

    private final SchemaProvider source;

    private String name;

    private String description;

    /**
     * Keyed by CacheKeys.build over the three lookup arguments; unlike tables and views, any
     * column result is wrapped and stored, so it is cached even when empty.
     */
    private Hashtable<String, ColumnSet> columnCache = new Hashtable<String, ColumnSet>();

    private Hashtable<String, TableInfoSet> tableCache = new Hashtable<String, TableInfoSet>();

    private Hashtable<String, TableInfoSet> viewCache = new Hashtable<String, TableInfoSet>();

    public CachedSchemaCatalog(SchemaProvider source) {
        this.source = source;
    }

    @Override
    public Column[] getColumns(String catalog, String namespace, String object)
            throws Exception {

        String key = CacheKeys.build(catalog, namespace, object);

        if (!columnCache.containsKey(key)) {
            columnCache.put(key, new ColumnSet(source.getColumns(catalog, namespace, object)));
        }

        return columnCache.get(key).getColumns();
    }

    @Override
    public TableInfo[] getTables(String catalog, String namespace, String object)
            throws Exception {
        String key = CacheKeys.build(catalog, namespace, object);

        if (!tableCache.containsKey(key)) {
            TableInfo[] tables;
            // A paged provider's fetch result is unwrapped with getItems, so callers get a plain
            // array either way.
            if (source instanceof PagedSchemaProvider) {
                tables = ((PagedSchemaProvider) source).fetchTables(catalog, namespace, object).getItems();
            } else {
                tables = source.getTables(catalog, namespace,
                        object);
            }

            // Neither branch caches, so a table that does not exist yet is looked up again on each
            // call rather than stuck as empty; null becomes a new empty array.
            if (tables == null) {
                return new TableInfo[0];
            } else if (tables.length == 0) {
                return tables;
            }

            tableCache.put(key, new TableInfoSet(tables));
        }

        return tableCache.get(key).getTables();
    }

    @Override
    public TableInfo[] getViews(String catalog, String namespace, String object)
            throws Exception {
        String key = CacheKeys.build(catalog, namespace, object);

        if (!viewCache.containsKey(key)) {
            TableInfo[] tables;
            if(source instanceof PagedSchemaProvider) {
                tables = ((PagedSchemaProvider)source).fetchViews(catalog, namespace, object).getItems();
            } else {
                tables = source.getViews(catalog, namespace,
                        object);
            }

            if(tables == null) {
                return new TableInfo[0];
            } else if(tables.length == 0){
                return tables;
            }

            viewCache.put(key, new TableInfoSet(tables));
        }

        return viewCache.get(key).getTables();
    }

    @Override
    public ProcedureInfo[] getProcedures(String catalog, String namespace, String object)
            throws Exception {
        return new ProcedureInfo[0];
    }

    @Override
    public String getName() {
        // Null means "not loaded", so a source that returns null is asked again on every call.
        if (name == null) {
            name = source.getName();
        }
        return name;
    }

    @Override
    public String getDescription() {
        if (description == null) {
            description = source.getDescription();
        }

        return description;
    }

    /**
     * Call this after the source's schema changes; otherwise stale entries are served for the life
     * of the catalog.
     */
    public void clearCache() {
        tableCache.clear();
        viewCache.clear();
        columnCache.clear();

        name = null;
        description = null;
    }
}
