package FennoTro;

final class QueryRestrictions {

    /** A count answers no ORDER BY. */
    static boolean isSupported(SelectQuery options) {
        return options.getOrderBy().isEmpty();
    }
}
