package FennoTro;

/** Tables with special handling in ShopifyQueryBuilder. */
final class ShopifyTables {

    /** Column paths of these tables are absolute rather than relative to the row node. */
    static final String[] ABSOLUTE_PATH_TABLES = {};

    /** These tables filter on the server through Shopify's search syntax (the query argument). */
    static final String[] SEARCH_FILTER_TABLES = {"Products", "Orders", "OrderLineItems", "Collections",
            "FulfillmentOrders", "Metafields"};

    static final String[] RETURN_STATUS_TABLES = {};

    /** Tables whose rows are named by Title. */
    static final String[] TITLE_TABLES = {"Collections"};
}
