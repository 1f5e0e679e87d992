package FennoTro;

/** A provider that hands out tables and views a page at a time. */
public interface PagedSchemaProvider extends SchemaProvider {

    TablePage fetchTables(String catalog, String namespace, String object) throws Exception;

    TablePage fetchViews(String catalog, String namespace, String object) throws Exception;
}
