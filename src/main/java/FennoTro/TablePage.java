package FennoTro;

/**
 * A page of table descriptions, returned as an array by getItems.
 */
public interface TablePage {

    TableInfo[] getItems();
}
