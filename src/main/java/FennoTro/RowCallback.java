package FennoTro;

/** Told about the rows of a query table. */
public interface RowCallback {
}
