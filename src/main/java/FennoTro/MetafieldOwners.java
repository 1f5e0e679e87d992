/*
 * Looks up metafield owner entries in the OwnerResource column's owner list and turns them into
 * query paths. Each entry is split on colons into type, table and root field. The table part is
 * used to fetch that table's UpdatedAt column. That column's relative path then builds the owner's
 * updated-at path. getOwnerUpdatedAtPath repeats this for every entry and joins the results.
 */
package FennoTro;

/**
 * The owners of metafields, from OwnerResource's other:owners: "Type:Table:rootField,...".
 */
final class MetafieldOwners {

    enum PathKind {
        BULK_PATH, OWNER_UPDATED_AT_FIELD_PATH
    }

    /**
     * Returns the first entry whose type matches case-insensitively, already split into parts, or
     * null when none matches. Callers read parts 1 and 2, so a matched entry needs all three
     * parts.
     */
    private static String[] owner(ColumnSet columns, String type) {
        for (String entry : TextUtil.split(columns.getColumn("OwnerResource").getProperty("other:owners"), ",")) {
            String[] parts = TextUtil.split(entry, ":");
            if (parts[0].equalsIgnoreCase(type)) {
                return parts;
            }
        }
        return null;
    }

    static Column getOwnerUpdatedAtColumn(ProviderConnection connection, ColumnSet columns, FilterKey ownerResource)
            throws QueryException {
        // The owner type is taken as text from the filter expression's terms. An unmatched type
        // gives null instead of a column.
        String[] owner = owner(columns, ownerResource.getExpression().getTerms().getString(""));
        return owner == null ? null : ColumnLookup.getTableColumns(connection, owner[1]).getColumn("UpdatedAt");
    }

    static String getOwnerPath(ProviderConnection connection, ColumnSet columns, String type, PathKind kind)
            throws QueryException {
        String[] owner = owner(columns, type);
        // An unknown type gives null for both kinds. For BULK_PATH, a known type gives its third
        // part, the root field, without looking up any table.
        if (owner == null || kind == PathKind.BULK_PATH) {
            return owner == null ? null : owner[2];
        }
        Column updatedAt = ColumnLookup.getTableColumns(connection, owner[1]).getColumn("UpdatedAt");
        // A null result means the owner table has no UpdatedAt column. Otherwise type Product
        // gives "owner/... on Product/" followed by that column's other:relativePath.
        return updatedAt == null ? null : "owner/... on " + owner[0] + "/" + updatedAt.getProperty("other:relativePath");
    }

    static String getOwnerUpdatedAtPath(ProviderConnection connection, ColumnSet columns) throws QueryException {
        StringBuilder paths = new StringBuilder();
        for (String entry : TextUtil.split(columns.getColumn("OwnerResource").getProperty("other:owners"), ",")) {
            // Each entry's type is resolved again through getOwnerPath, and entries with no path
            // are skipped. Results are comma-joined, so no usable entries gives an empty string.
            String path = getOwnerPath(connection, columns, TextUtil.split(entry, ":")[0],
                    PathKind.OWNER_UPDATED_AT_FIELD_PATH);
            if (path != null) {
                paths.append(paths.length() > 0 ? "," : "").append(path);
            }
        }
        return paths.toString();
    }
}
