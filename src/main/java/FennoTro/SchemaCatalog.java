/*
 * Schema provider that also lists procedures by catalog, namespace and name.
 */
package FennoTro;

public interface SchemaCatalog extends SchemaProvider {

    ProcedureInfo[] getProcedures(String catalog, String namespace, String object) throws Exception;
}
