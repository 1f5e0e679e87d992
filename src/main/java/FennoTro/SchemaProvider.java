/*
 * Source of schema metadata: columns, tables and views filtered by catalog, namespace and object
 * name, plus its own name and description.
 */
package FennoTro;

public interface SchemaProvider {

    Column[] getColumns(String catalog, String namespace, String object) throws Exception;

    TableInfo[] getTables(String catalog, String namespace, String object) throws Exception;

    TableInfo[] getViews(String catalog, String namespace, String object) throws Exception;

    String getName();

    String getDescription();
}
