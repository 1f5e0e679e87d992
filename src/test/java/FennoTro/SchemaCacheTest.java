/*
 * Checks CachedSchemaCatalog against a SchemaProvider that logs every call. Repeated table and
 * column lookups with the same arguments must reach the provider once, empty table answers must be
 * asked for again, and clearCache must force a fresh lookup.
 */
package FennoTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SchemaCacheTest {

    /** Answers from a list of tables and records every call it gets. */
    static class CountingProvider implements SchemaProvider {
        final List<String> calls = new ArrayList<>();
        /**
         * Starts empty and gets one table mid-test, so three getTables calls are logged before the
         * first non-empty answer.
         */
        TableInfo[] tables = {};

        public Column[] getColumns(String catalog, String namespace, String object) {
            calls.add("columns " + object);
            // Returns null, yet two getColumns calls log only one entry, while both getName calls
            // reach the provider.
            return null;
        }

        public TableInfo[] getTables(String catalog, String namespace, String object) {
            calls.add("tables " + object);
            return tables;
        }

        public TableInfo[] getViews(String catalog, String namespace, String object) {
            calls.add("views " + object);
            return tables;
        }

        public String getName() {
            calls.add("name");
            return null;
        }

        public String getDescription() {
            return "d";
        }
    }

    @Test
    void asksTheSourceOncePerKeyUntilCleared() throws Exception {
        CountingProvider source = new CountingProvider();
        CachedSchemaCatalog catalog = new CachedSchemaCatalog(source);
        // Empty on the first ask, so nothing is cached for this key yet.
        assertEquals(0, catalog.getTables(null, null, "Products").length);
        catalog.getTables(null, null, "Products");
        source.tables = new TableInfo[]{new TableInfo("Products", new java.util.Hashtable<>(), new Column[0])};
        catalog.getTables(null, null, "Products");
        catalog.getViews(null, null, "Products");
        catalog.getTables(null, "ab", "c");
        catalog.getColumns(null, null, "Products");
        catalog.getColumns(null, null, "Products");
        catalog.getName();
        catalog.getName();
        // Empty answers are asked again; views are cached apart from tables; "ab"+"c" is its own key.
        assertEquals(List.of("tables Products", "tables Products", "tables Products", "views Products", "tables c",
                "columns Products",
                "name", "name"), source.calls);
        // After clearing, the columns lookup that was cached must reach the provider again.
        catalog.clearCache();
        catalog.getColumns(null, null, "Products");
        assertEquals("columns Products", source.calls.get(source.calls.size() - 1));
    }
}
