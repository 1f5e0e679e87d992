/*
 * Helpers for reading ';'-separated configuration strings and for checking a table name, ignoring
 * case, against the singleton list, which holds only "Shop".
 */
package FennoTro;

final class ShopifyConfig {

    private static final String[] SINGLETON_TABLES = {"Shop"};

    /** Part index of a ';'-separated configuration, e.g. "productsCount;true;true". */
    static String getPart(String config, int index) throws QueryException {
        // An empty or null config gives zero parts, so any index throws. Empty parts are kept, so
        // "a;;b" has part 1 as "", and each returned part is trimmed.
        String[] parts = TextUtil.split(config, ";");
        if (index >= parts.length) {
            throw QueryErrors.invalidConfiguration("The configuration '" + config + "' has no part " + index + ".");
        }
        return parts[index].trim();
    }

    static boolean isSingletonTable(String table) {
        return TextUtil.listContains(SINGLETON_TABLES, table, true);
    }
}
