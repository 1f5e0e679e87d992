package FennoTro;

/** The view of a schema column that reference resolution reads. */
public interface ColumnMeta {

    String getAttribute(String key);

    String getQualifiedName();

    String getName();

    int getType();
}
