package FennoTro;

/** The owners of metafields (Products, Orders) and their paths. */
final class MetafieldOwners {

    enum PathKind {
        BULK_PATH, OWNER_UPDATED_AT_FIELD_PATH
    }

    static Column getOwnerUpdatedAtColumn(ProviderConnection connection, ColumnSet columns, FilterKey ownerResource) {
        return null;
    }

    static String getOwnerPath(ProviderConnection connection, ColumnSet columns, String owner, PathKind kind) {
        return null;
    }

    static String getOwnerUpdatedAtPath(ProviderConnection connection, ColumnSet columns) {
        return null;
    }
}
