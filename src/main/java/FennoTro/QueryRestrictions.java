/*
 * Reports whether the options have no ORDER BY.
 */
package FennoTro;

final class QueryRestrictions {

    static boolean isSupported(SelectQuery options) {
        return options.getOrderBy().isEmpty();
    }
}
