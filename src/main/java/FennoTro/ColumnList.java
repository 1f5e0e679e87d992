/*
 * Lists SelectItem nodes and inherits all behaviour from NodeList.
 */
package FennoTro;

public class ColumnList extends NodeList<SelectItem> {
}
