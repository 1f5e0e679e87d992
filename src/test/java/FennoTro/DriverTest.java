/*
 * Runs the driver end to end as an application would. Each test opens connections through
 * DriverManager to one ShopifyStandIn HTTP server on a free port, runs SQL, and checks both the
 * rows and the requests the server logged. The log is cleared before every test, so request counts
 * and query indexes refer only to the current test's traffic. The insert test starts its own
 * server so that its new products stay out of the shared data.
 */
package FennoTro;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import shopify.ShopifyStandIn;

/** The driver as a user loads it, against the Shopify stand-in on 127.0.0.1. */
class DriverTest {

    static ShopifyStandIn shop;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the OS pick a free port; connect() reads the bound port back through
        // getPort().
        shop = ShopifyStandIn.start(0);
    }

    @AfterAll
    static void stop() {
        shop.stop();
    }

    @BeforeEach
    void clearLog() {
        shop.resetLog();
    }

    static Connection connect(String settings) throws SQLException {
        // The base settings end with ";", so connect("") adds only an empty piece, which
        // ShopifyDriver.parse skips.
        return DriverManager.getConnection("jdbc:shopify:ShopUrl=http://127.0.0.1:" + shop.getPort()
                + ";AccessToken=" + ShopifyStandIn.ACCESS_TOKEN + ";" + settings);
    }

    /**
     * Collects column 1 of every row as text and closes the ResultSet; an SQL error propagates to
     * the caller's assertThrows.
     */
    static List<String> column(Connection connection, String sql) throws SQLException {
        List<String> values = new ArrayList<>();
        try (ResultSet rows = connection.createStatement().executeQuery(sql)) {
            while (rows.next()) {
                values.add(rows.getString(1));
            }
        }
        return values;
    }

    @Test
    void readsEveryProductAcrossPages() throws Exception {
        // Seven products, in Title order, must arrive over exactly three HTTP requests, so paging
        // past the first response is checked here under MaxPointsPerCall=6.
        try (Connection connection = connect("MaxPointsPerCall=6")) {
            ResultSet rows = connection.createStatement().executeQuery("SELECT Id, Title FROM Products");
            assertEquals("Title", rows.getMetaData().getColumnName(2));
            assertEquals(Types.VARCHAR, rows.getMetaData().getColumnType(2));
            List<String> titles = new ArrayList<>();
            while (rows.next()) {
                titles.add(rows.getString("Title"));
            }
            assertEquals(List.of("Alpine Hat", "Beach Towel", "Cotton Shirt", "Desk Lamp", "Espresso Cup",
                    "Forest Candle", "Granite Bowl"), titles);
            assertEquals(3, shop.getRequestCount());
        }
    }

    @Test
    void sortsOnTheServerAndLimits() throws Exception {
        try (Connection connection = connect("")) {
            // A single sort column with DESC and LIMIT 3 must return the last three titles and
            // must send sortKey as a GraphQL variable, which makes the server do the sorting.
            assertEquals(List.of("Granite Bowl", "Forest Candle", "Espresso Cup"),
                    column(connection, "SELECT Title FROM Products ORDER BY Title DESC LIMIT 3"));
            assertTrue(shop.getQueries().get(0).contains("sortKey: $sortKey"));
            // A second sort column leaves the whole order to the client.
            assertEquals(List.of("Beach Towel", "Alpine Hat", "Cotton Shirt"),
                    column(connection, "SELECT Title FROM Products ORDER BY Vendor DESC, Title LIMIT 3"));
        }
    }

    @Test
    void preparedStatementBindsParameters() throws Exception {
        try (Connection connection = connect("")) {
            // Placeholders bind by position: Quantity > 1 and Sku != 'CUP-1' must leave exactly
            // one line item.
            PreparedStatement statement = connection.prepareStatement(
                    "SELECT Name FROM OrderLineItems WHERE Quantity > ? AND Sku != ?");
            statement.setInt(1, 1);
            statement.setString(2, "CUP-1");
            ResultSet rows = statement.executeQuery();
            assertTrue(rows.next());
            assertEquals("Cotton Shirt - M", rows.getString(1));
            assertFalse(rows.next());
        }
    }

    @Test
    void schemaPicksTheApiVersionAndItsPseudoColumns() throws Exception {
        // The Schema setting must choose the API version in the request path. Pseudo columns must
        // carry IsPseudoColumn "true", while ordinary columns have no such property.
        try (Connection connection = connect("Schema=graphql-2025-07")) {
            column(connection, "SELECT Id FROM Products LIMIT 1");
            assertEquals("/admin/api/2025-07/graphql.json", shop.getRequestPaths().get(0));
            TableInfo products = ((ProviderConnection) connection).getTableInfo("Products");
            assertEquals("true", products.findColumn("Metafields").getProperty("IsPseudoColumn"));
            assertNull(products.findColumn("Title").getProperty("IsPseudoColumn"));
        }
    }

    @Test
    void wrongAccessTokenFailsWithTheServersAnswer() throws Exception {
        // Opening the connection with a rejected token must succeed; the 401 and the server's
        // message must appear only when the first query runs.
        try (Connection connection = DriverManager.getConnection("jdbc:shopify:ShopUrl=http://127.0.0.1:"
                + shop.getPort() + ";AccessToken=wrong;")) {
            SQLException e = assertThrows(SQLException.class, () -> column(connection, "SELECT Id FROM Products"));
            assertTrue(e.getMessage().contains("401") && e.getMessage().contains("Invalid API key"), e.getMessage());
        }
    }

    @Test
    void filtersAndCountsGoToTheServerWhereTheyCan() throws Exception {
        try (Connection connection = connect("")) {
            // Both conditions should travel in the search query variable, and only Alpine Hat
            // matches them.
            assertEquals(List.of("Alpine Hat"), column(connection,
                    "SELECT Title FROM Products WHERE Vendor = 'Summit Co' AND TotalInventory > 5"));
            assertTrue(shop.getQueries().get(0).contains("query: $query"));
            // COUNT(*) with a Status filter should be answered by productsCount: five of the seven
            // products are ACTIVE.
            assertEquals(List.of("5"), column(connection, "SELECT COUNT(*) FROM Products WHERE Status = 'ACTIVE'"));
            assertTrue(shop.getQueries().get(1).contains("productsCount"));
            // Counts over a nested table and over a range filter must come out right however the
            // driver obtains them: five line items, and three products with inventory under 10.
            assertEquals(List.of("5"), column(connection, "SELECT COUNT(*) FROM OrderLineItems"));
            assertEquals(List.of("3"), column(connection, "SELECT COUNT(*) FROM Products WHERE TotalInventory < 10"));
        }
    }

    @Test
    void nestedAndSpecialTables() throws Exception {
        try (Connection connection = connect("MaxPointsPerCall=4")) {
            // The five line items match the two, three and zero items per order checked in the
            // LineItems test.
            assertEquals(5, column(connection, "SELECT Id FROM OrderLineItems").size());
            assertEquals(3, column(connection, "SELECT Id FROM FulfillmentOrders").size());
            // Cleared so that the filtered query below is getQueries().get(0).
            shop.resetLog();
            assertEquals(2, column(connection, "SELECT Id FROM FulfillmentOrders WHERE Status != 'CLOSED'").size());
            // The unfiltered read saw all three fulfillment orders. With Status != 'CLOSED', the
            // query must omit includeClosed and rely on the server's default to drop closed
            // orders.
            assertFalse(shop.getQueries().get(0).contains("includeClosed"));
            assertEquals(List.of("https://cdn.example/beach-towel.jpg", "https://cdn.example/espresso-cup.jpg"),
                    column(connection, "SELECT Url FROM ProductMediaImages"));
            // Counts nulls, not rows: six CollectionProducts rows must have no Position.
            assertEquals(6, column(connection, "SELECT Position FROM CollectionProducts").stream()
                    .filter(java.util.Objects::isNull).count());
            // The SegmentId equality must select only that segment's members, two of them.
            assertEquals(List.of("Bob Brown", "Carol Chen"), column(connection,
                    "SELECT DisplayName FROM CustomerSegmentMembers WHERE SegmentId = 'gid://shopify/Segment/2'"));
            // Cleared again so that the Collections query is getQueries().get(0).
            shop.resetLog();
            column(connection, "SELECT Id FROM Collections");
            // The logged Collections query must mention title even though only Id is selected.
            assertTrue(shop.getQueries().get(0).contains("title"));
            assertEquals(List.of("Stand-In Store"), column(connection, "SELECT Name FROM Shop"));
            // Material must give "cotton" for one product, Identifier 'custom.material' must be
            // found, and both Metafields rows must report Product as their owner.
            assertEquals(List.of("cotton"), column(connection, "SELECT Material FROM Products WHERE Title = 'Cotton Shirt'"));
            assertEquals(List.of("custom.material"), column(connection,
                    "SELECT Identifier FROM Metafields WHERE Identifier = 'custom.material'"));
            assertEquals(List.of("Product", "Product"), column(connection, "SELECT OwnerResource FROM Metafields"));
        }
    }

    @Test
    void referenceColumnsHoldEachOrdersLineItems() throws Exception {
        try (Connection connection = connect("")) {
            ResultSet rows = connection.createStatement().executeQuery("SELECT Id, LineItems FROM Orders");
            List<String> skus = new ArrayList<>();
            while (rows.next()) {
                JsonArray items = JsonParser.parseString(rows.getString(2)).getAsJsonArray();
                for (JsonElement item : items) {
                    // Each item must point back to its order and keep Quantity as a JSON number
                    // rather than text.
                    assertEquals(rows.getString(1), item.getAsJsonObject().get("OrderId").getAsString());
                    assertTrue(item.getAsJsonObject().get("Quantity").getAsJsonPrimitive().isNumber());
                    skus.add(item.getAsJsonObject().get("Sku").getAsString());
                }
                // "|" closes each order, so the expected list reads two, three and zero items for
                // the three orders.
                skus.add("|");
            }
            assertEquals(List.of("HAT-1", "TOW-1", "|", "SHI-M", "LAM-1", "CUP-1", "|", "|"), skus);
        }
    }

    @Test
    void stagedUploadsCreateReturnsItsTargets() throws Exception {
        try (Connection connection = connect("")) {
            // StagedUploadInput takes a JSON array of inputs; %s chooses the resource, while
            // FileName f and MimeType text/jsonl reappear in the result.
            String exec = "EXEC StagedUploadsCreate @StagedUploadInput='[{\"Resource\":\"%s\",\"FileName\":\"f\","
                    + "\"HttpMethod\":\"POST\",\"MimeType\":\"text/jsonl\"}]'";
            ResultSet rows = connection.createStatement().executeQuery(exec.formatted("BULK_MUTATION_VARIABLES"));
            // A stored-procedure call must return the driver's ShopifySPResultSet rather than an
            // ordinary result set.
            assertEquals("ShopifySPResultSet", rows.getClass().getSimpleName());
            assertTrue(rows.next());
            assertTrue(rows.getString("StagedTargetURL").endsWith("/upload"));
            // Target parameters flatten into two comma-joined columns, with names and values in
            // matching order. ShopifyStandIn builds the key as tmp/bulk/<uuid>/f, which gives the
            // "/f" before text/jsonl.
            assertEquals("key,Content-Type", rows.getString("StagedTargetParametersName"));
            assertTrue(rows.getString("StagedTargetParametersValue").endsWith("/f,text/jsonl"));
            // ShopifyStandIn reports any resource other than BULK_MUTATION_VARIABLES as a
            // userError, and that error must reach the caller as an SQLException.
            assertThrows(SQLException.class, () -> column(connection, exec.formatted("IMAGE")));
        }
    }

    @Test
    void batchedInsertRunsAsOneBulkMutation() throws Exception {
        // A separate server, so the inserted products don't change the data that other tests
        // count.
        ShopifyStandIn own = ShopifyStandIn.start(0);
        String url = "jdbc:shopify:ShopUrl=http://127.0.0.1:" + own.getPort() + ";AccessToken=test-token;";
        // With UseBulkApi=true the batch should go out as a staged upload plus a bulk mutation,
        // which the /upload request path later confirms.
        try (Connection connection = DriverManager.getConnection(url + "UseBulkApi=true;MaxThreads=2")) {
            PreparedStatement insert = connection.prepareStatement("INSERT INTO Products (Title, Vendor) VALUES (?, ?)");
            for (String title : List.of("Hiking Pole", "Ice Scraper", "Jute Bag")) {
                insert.setString(1, title);
                insert.setString(2, "New Co");
                insert.addBatch();
            }
            assertArrayEquals(new int[]{1, 1, 1}, insert.executeBatch());
            ResultSet keys = insert.getGeneratedKeys();
            // productCreate gives each new product the highest existing number plus one; seven
            // products exist, so the ids run 8, 9, 10 in batch order.
            for (int id = 8; id <= 10; id++) {
                assertTrue(keys.next());
                assertEquals("gid://shopify/Product/" + id, keys.getString("Id"));
            }
            assertTrue(own.getRequestPaths().contains("/upload"));
            assertEquals(List.of("Hiking Pole", "Ice Scraper", "Jute Bag"),
                    column(connection, "SELECT Title FROM Products WHERE Vendor = 'New Co'"));
        } finally {
            own.stop();
        }
    }

    @Test
    void bulkWorkersAreCappedAndEveryFailureIsReported() throws Exception {
        // Drives JobScheduler directly, with a cap of two workers and four tasks that all fail.
        BulkMutationJob.ResultCollector collector = new BulkMutationJob.ResultCollector();
        JobScheduler scheduler = new JobScheduler(collector, 2);
        AtomicInteger running = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        for (int i = 0; i < 4; i++) {
            String name = "task-" + i;
            scheduler.submit(new JobTask() {
                public void run(Job job) throws Exception {
                    // most keeps the peak of running. The 200 ms sleep makes the tasks overlap, so
                    // the cap shows up as a peak of exactly 2.
                    most.accumulateAndGet(running.incrementAndGet(), Math::max);
                    Thread.sleep(200);
                    running.decrementAndGet();
                    throw new IllegalStateException("refused " + name);
                }

                public String getName() {
                    return name;
                }
            });
        }
        // Waits for four completions before shutdown; failed tasks must count toward them.
        collector.awaitCompleted(4);
        scheduler.shutdown();
        assertEquals(2, most.get());
        String message = collector.buildError().getMessage();
        for (int i = 0; i < 4; i++) {
            // Each failure must appear as "Job: <name>, Exception: <simple class name>:
            // <message>".
            assertTrue(message.contains("Job: task-" + i + ", Exception: IllegalStateException: refused task-" + i), message);
        }
    }

    @Test
    void sqlFunctionsWithoutATable() throws Exception {
        try (Connection connection = connect("")) {
            // A SELECT without FROM yields one row of evaluated expressions.
            ResultSet rows = connection.createStatement().executeQuery(
                    "SELECT SPACE(3), SUBSTRING('hello', 0, 2) AS s, MOD(-7, 3), MOD(7.5, 2), SPACE(NULL)");
            assertTrue(rows.next());
            // SUBSTRING with start 0 and length 2 must give "he". MOD(-7, 3) takes the dividend's
            // sign, as Java's % does, giving -1. MOD(7.5, 2) keeps the decimal 1.5, and
            // SPACE(NULL) gives NULL.
            assertEquals("   ", rows.getString(1));
            assertEquals("he", rows.getString("s"));
            assertEquals(-1, rows.getInt(3));
            assertEquals(new java.math.BigDecimal("1.5"), rows.getBigDecimal(4));
            assertNull(rows.getString(5));
            // Functions also take columns: 'Su' is the first two characters of Alpine Hat's
            // vendor, Summit Co, so its TotalInventory modulo 5 must be 2.
            assertEquals(List.of("Su"), column(connection,
                    "SELECT SUBSTRING(Vendor, 1, MOD(TotalInventory, 5)) FROM Products WHERE Title = 'Alpine Hat'"));
            // Unaliased columns are labelled with their expression text as written, spacing
            // included; aliased columns take the alias.
            assertEquals("SPACE(3)", rows.getMetaData().getColumnLabel(1));
            assertEquals("s", rows.getMetaData().getColumnLabel(2));
            assertEquals("MOD(-7, 3)", rows.getMetaData().getColumnLabel(3));
            // Division by zero, a negative length and wrong argument counts must each raise
            // SQLException; the bad expression serves as the failure message.
            for (String bad : new String[]{"MOD(1, 0)", "SUBSTRING('abc', 1, -1)", "SPACE(1, 2)", "SUBSTRING('a')"}) {
                assertThrows(SQLException.class, () -> column(connection, "SELECT " + bad), bad);
            }
        }
    }

    @Test
    void contradictoryCriteriaFailBeforeAnyRequest() throws Exception {
        try (Connection connection = connect("")) {
            // Id cannot equal both '1' and '2', so the query must fail with a Contradictory
            // message before any HTTP request is sent.
            SQLException e = assertThrows(SQLException.class,
                    () -> column(connection, "SELECT Id FROM Products WHERE Id = '1' AND Id = '2'"));
            assertTrue(e.getMessage().contains("Contradictory"), e.getMessage());
            assertEquals(0, shop.getRequestCount());
            // An Id equality combined with an inequality on another column is consistent and finds
            // one product.
            assertEquals(1, column(connection, "SELECT Id FROM Products WHERE Id = 'gid://shopify/Product/1' AND Title != 'x'").size());
        }
    }
}
