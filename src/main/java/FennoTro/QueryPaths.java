package FennoTro;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

final class QueryPaths {

    /**
     * The paths of other:queryPaths, "name=path,name=path"; the first is the table's root path and
     * the others are taken when an EQUAL filter on the column of that name is present.
     */
    static PathNavigator getNavigator(TableInfo table) throws QueryException {
        PathNavigator navigator = new PathNavigator();
        for (String entry : TextUtil.split(table.getProperty("other:queryPaths"), ",")) {
            String[] pair = TextUtil.split(entry, "=");
            if (pair.length != 2) {
                throw QueryErrors.invalidConfiguration("Bad other:queryPaths entry '" + entry + "' on " + table.getName() + ".");
            }
            navigator.addPath(pair[0].trim(), pair[1].trim());
        }
        if (navigator.getPathNames().length == 0) {
            throw QueryErrors.invalidConfiguration("The table " + table.getName() + " has no other:queryPaths.");
        }
        return navigator;
    }

    static String normalizePath(String path) {
        String trimmed = TextUtil.trimTrailing(path, "/");
        while (trimmed != null && trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        return trimmed;
    }

    static void addToken(Hashtable<QueryToken, List<FilterKey>> tokens, QueryToken token, FilterKey key) {
        tokens.computeIfAbsent(token, t -> new ArrayList<>()).add(key);
    }
}
