/*
 * Holds an array of table descriptions and hands out copies of the array, not of its entries.
 */
package FennoTro;

final class TableInfoSet {

    private final TableInfo[] tables;

    TableInfoSet(TableInfo[] tables) {
        this.tables = tables;
    }

    TableInfo[] getTables() {
        return tables.clone();
    }
}
