/*
 * Schema provider that can also fetch tables and views as pages, filtered by catalog, namespace
 * and object name.
 */
package FennoTro;

public interface PagedSchemaProvider extends SchemaProvider {

    TablePage fetchTables(String catalog, String namespace, String object) throws Exception;

    TablePage fetchViews(String catalog, String namespace, String object) throws Exception;
}
