/*
 * Normalizes a schema setting to trimmed lower case, giving DEFAULT_SCHEMA when TextUtil.isEmpty
 * accepts the setting, and compares names ignoring case.
 */
package FennoTro;

final class VersionUtils {

    static final String DEFAULT_SCHEMA = "graphql-2026-01";

    static String toSchemaName(String setting) {
        return TextUtil.isEmpty(setting) ? DEFAULT_SCHEMA : setting.trim().toLowerCase();
    }

    static boolean matchesVersion(String pattern, String schema) {
        return pattern.equalsIgnoreCase(schema);
    }
}
