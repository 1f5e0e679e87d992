/*
 * Fixed lists of table names, each grouping tables that are handled one way. Two of the lists are
 * empty, so checks against them never match.
 */
package FennoTro;

final class ShopifyTables {

    static final String[] ABSOLUTE_PATH_TABLES = {};

    static final String[] SEARCH_FILTER_TABLES = {"Products", "Orders", "OrderLineItems", "Collections",
            "FulfillmentOrders", "Metafields"};

    static final String[] RETURN_STATUS_TABLES = {};

    static final String[] TITLE_TABLES = {"Collections"};
}
