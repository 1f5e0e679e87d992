package FennoTro;

/** The select list of a query. */
public class ColumnList extends NodeList<SelectItem> {
}
