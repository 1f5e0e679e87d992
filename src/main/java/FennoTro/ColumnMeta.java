/*
 * Defines a read-only column view: attributes, names and SQL type.
 */
package FennoTro;

public interface ColumnMeta {

    String getAttribute(String key);

    String getQualifiedName();

    String getName();

    int getType();
}
