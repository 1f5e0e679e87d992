/*
 * Static helpers that fetch table information through the connection stored in an execution
 * context and map SQL type codes to value types.
 */
package FennoTro;

import java.sql.Types;

final class MetadataHelper {

    static TableInfo getTableInfo(ExecutionContext qe, String table) throws ProviderException {
        // The context's "connection" entry must be a ProviderConnection; any other object fails
        // with ClassCastException.
        return ((ProviderConnection) qe.get("connection")).getTableInfo(table);
    }

    static ValueType toValueType(int sqlType, ValueType fallback) {
        // The four numeric codes map to NUMBER and BOOLEAN maps to BOOLEAN; every other code
        // returns the given fallback.
        switch (sqlType) {
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.DECIMAL:
            case Types.DOUBLE:
                return ValueType.NUMBER;
            case Types.BOOLEAN:
                return ValueType.BOOLEAN;
            default:
                return fallback;
        }
    }
}
