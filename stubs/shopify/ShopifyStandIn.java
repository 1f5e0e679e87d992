// Stand-in for the Shopify Admin GraphQL API, used by the tests and the example: a real HTTP server
// (JDK HttpServer + graphql-java) answering from schema.graphqls and data.json; nothing is canned.
package shopify;

import static java.lang.Boolean.TRUE;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import graphql.*;
import graphql.schema.*;
import graphql.schema.idl.*;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.*;
import java.util.zip.GZIPOutputStream;

@SuppressWarnings("unchecked")
public final class ShopifyStandIn {
    public static final String ACCESS_TOKEN = "test-token";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    // Search fields and sort keys that are not the camel case of a data field.
    private static final Map<String, String> FIELD = Map.of("media_type", "mediaContentType", "ORDER_NUMBER", "name",
            "INVENTORY_TOTAL", "totalInventory");
    private static final Pattern TERM = Pattern.compile("(?:[^\\s\"']|\"[^\"]*\"|'[^']*')+");
    private static final Pattern FIELD_TERM = Pattern.compile("(-?)(\\w+):(<=|>=|<|>)?(.*)");

    private final Map<String, Object> data;
    private final Map<String, Map<String, Object>> byId = new HashMap<>();
    private final GraphQL graphql;
    private final HttpServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>(), queries = new CopyOnWriteArrayList<>();
    // Staged uploads by key and bulk results by path; bulk operations by id.
    private final Map<String, String> files = new HashMap<>();
    private final Map<String, Map<String, Object>> operations = new HashMap<>();

    private ShopifyStandIn(int port) throws IOException {
        // data.json writes gid://shopify/Product/1 as "Product/1".
        String json = resource("data.json").replaceAll("\"([A-Z]\\w+/\\d+)\"", "\"gid://shopify/$1\"");
        data = GSON.fromJson(json, Map.class);
        index(data);
        for (Map<String, Object> c : list(data, "collections"))
            c.put("products", ((List<String>) c.get("productIds")).stream().map(byId::get).toList());
        for (Map<String, Object> f : list(data, "fulfillmentOrders")) f.put("order", byId.get(f.get("orderId")));
        graphql = GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(
                new SchemaParser().parse(withConnections(resource("schema.graphqls"))), wiring())).build();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ShopifyStandIn start(int port) {
        try {
            return new ShopifyStandIn(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }
    public void stop() { server.stop(0); }
    public int getRequestCount() { return paths.size(); }
    public List<String> getRequestPaths() { return List.copyOf(paths); }
    public List<String> getQueries() { return List.copyOf(queries); }
    public void resetLog() { paths.clear(); queries.clear(); }

    public static void main(String[] args) {
        ShopifyStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Shopify stand-in listening on http://127.0.0.1:" + s.getPort()
                + "/admin/api/2025-07/graphql.json, access token " + ACCESS_TOKEN);
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = ShopifyStandIn.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    // Adds each XConnection the schema names, with its XEdge.
    private static String withConnections(String sdl) {
        String types = "type %1$sConnection { edges: [%1$sEdge!]! pageInfo: PageInfo! }\n"
                + "type %1$sEdge { cursor: String! node: %1$s! }\n";
        return Pattern.compile("(\\w+)Connection!").matcher(sdl).results()
                .map(r -> types.formatted(r.group(1))).distinct().reduce(sdl, String::concat);
    }

    // Indexes every object with an id by its id and links each metafield to its owner.
    private void index(Object o) {
        if (o instanceof List<?> l) l.forEach(this::index);
        if (!(o instanceof Map<?, ?>)) return;
        Map<String, Object> m = (Map<String, Object>) o;
        if (m.get("id") instanceof String id) byId.put(id, m);
        list(m, "metafields").forEach(mf -> mf.put("owner", m));
        m.forEach((k, v) -> { if (!k.equals("owner")) index(v); });
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            paths.add(path);
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            if (path.equals("/upload") || path.startsWith("/results/")) {
                if (path.equals("/upload")) {
                    files.put(part(body, "key", ""), part(body, "file", "; filename=\"[^\"]*\"\r\nContent-Type: [^\r]*"));
                }
                send(ex, path.equals("/upload") ? 201 : 200, path.equals("/upload") ? "" : files.get(path));
                return;
            }
            Map<String, Object> req = GSON.fromJson(body, Map.class);
            String query = req == null ? null : (String) req.get("query");
            if (query != null) queries.add(query);
            if (!path.matches("/admin/api/\\d{4}-\\d{2}/graphql\\.json") || !ex.getRequestMethod().equals("POST")) {
                send(ex, 404, "{\"errors\":\"Not Found\"}");
            } else if (!ACCESS_TOKEN.equals(ex.getRequestHeaders().getFirst("X-Shopify-Access-Token"))) {
                send(ex, 401, "{\"errors\":\"[API] Invalid API key or access token"
                        + " (unrecognized login or wrong password)\"}");
            } else {
                Object vars = req.get("variables");
                ExecutionInput in = ExecutionInput.newExecutionInput().query(query).root(data)
                        .variables(vars instanceof Map ? (Map<String, Object>) vars : Map.of()).build();
                send(ex, 200, GSON.toJson(graphql.execute(in).toSpecification()));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        boolean gzip = String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip");
        byte[] body = json.getBytes(UTF_8);
        if (gzip) ex.getResponseHeaders().set("Content-Encoding", "gzip");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, gzip ? 0 : body.length); // 0: chunked
        try (OutputStream out = gzip ? new GZIPOutputStream(ex.getResponseBody()) : ex.getResponseBody()) {
            out.write(body);
        }
    }

    // data is the root object.
    private RuntimeWiring wiring() {
        TypeResolver byGid = env -> env.getSchema()
                .getObjectType(env.<Map<String, String>>getObject().get("id").split("/")[3]);
        DataFetcher<?> metafield = env -> list(env.getSource(), "metafields").stream()
                .filter(m -> m.get("key").equals(env.getArgument("key")) && selected(env, m)).findFirst().orElse(null);
        RuntimeWiring.Builder w = RuntimeWiring.newRuntimeWiring();
        w.type("Media", b -> b.typeResolver(byGid)).type("HasMetafields", b -> b.typeResolver(byGid));
        w.type("QueryRoot", b -> b
                .dataFetcher("products", connection("products", 250))
                .dataFetcher("product", env -> byId.get(env.getArgument("id")))
                .dataFetcher("productsCount", count("products"))
                .dataFetcher("orders", connection("orders", 250))
                .dataFetcher("order", env -> byId.get(env.getArgument("id")))
                .dataFetcher("ordersCount", count("orders"))
                .dataFetcher("collections", connection("collections", 250))
                .dataFetcher("fulfillmentOrders", connection("fulfillmentOrders", 250))
                .dataFetcher("customerSegmentMembers", connection("customerSegmentMembers", 1000))
                .dataFetcher("bulkOperation", env -> operations.get(env.getArgument("id"))));
        w.type("Mutation", b -> b.dataFetcher("stagedUploadsCreate", this::stagedUploadsCreate)
                .dataFetcher("bulkOperationRunMutation", env -> runMutation(env.getArgument("mutation"),
                        env.getArgument("stagedUploadPath")))
                .dataFetcher("productCreate", env -> {
                    Map<String, Object> product = new HashMap<>(env.getArgument("input"));
                    product.put("id", "gid://shopify/Product/" + (list(data, "products").stream()
                            .mapToInt(p -> Integer.parseInt(((String) p.get("id")).replaceAll(".*/", ""))).max().orElse(0) + 1));
                    list(data, "products").add(product);
                    byId.put((String) product.get("id"), product);
                    return Map.of("product", product, "userErrors", List.of());
                }));
        DataFetcher<?> metafields = connection("metafields", 250);
        w.type("Product", b -> b.dataFetcher("metafield", metafield).dataFetcher("metafields", metafields)
                .dataFetcher("media", connection("media", 250)));
        w.type("Order", b -> b.dataFetcher("metafield", metafield).dataFetcher("metafields", metafields)
                .dataFetcher("lineItems", connection("lineItems", 250)));
        w.type("Collection", b -> b.dataFetcher("products", connection("products", 250)));
        w.type("LineItem", b -> b.dataFetcher("discountedTotalSet", env -> {
            String amount = TRUE.equals(env.getArgument("withCodeDiscounts")) ? "withCodeDiscounts" : "discountedTotal";
            return Map.of("shopMoney", Map.of("amount", env.<Map<String, Object>>getSource().get(amount),
                    "currencyCode", ((Map<?, ?>) data.get("shop")).get("currencyCode")));
        }));
        return w.build();
    }

    // A multipart form field's text.
    private static String part(String body, String name, String more) {
        Matcher m = Pattern.compile("name=\"" + name + "\"" + more + "\r\n\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : "";
    }

    // Only variables for bulk mutations can be staged here.
    private Map<String, Object> stagedUploadsCreate(DataFetchingEnvironment env) {
        List<Map<String, Object>> targets = new ArrayList<>(), errors = new ArrayList<>();
        for (Map<String, Object> in : env.<List<Map<String, Object>>>getArgument("input")) {
            if (!"BULK_MUTATION_VARIABLES".equals(in.get("resource"))) {
                errors.add(Map.of("message", "Resource " + in.get("resource") + " is not supported."));
                continue;
            }
            targets.add(Map.of("url", "http://127.0.0.1:" + getPort() + "/upload", "parameters", List.of(
                    Map.of("name", "key", "value", "tmp/bulk/" + UUID.randomUUID() + "/" + in.get("filename")),
                    Map.of("name", "Content-Type", "value", in.get("mimeType")))));
        }
        return Map.of("stagedTargets", targets, "userErrors", errors);
    }

    // Runs the mutation once per line of the staged file, at once, and keeps its JSONL result.
    private Map<String, Object> runMutation(String mutation, String stagedUploadPath) {
        String file = files.get(stagedUploadPath);
        if (file == null) return Map.of("userErrors", List.of(Map.of("message", "No staged upload " + stagedUploadPath)));
        StringBuilder out = new StringBuilder();
        String[] lines = file.split("\n");
        for (int i = 0; i < lines.length; i++) {
            Map<String, Object> line = new LinkedHashMap<>(graphql.execute(ExecutionInput.newExecutionInput()
                    .query(mutation).root(data).variables(GSON.fromJson(lines[i], Map.class)).build()).toSpecification());
            line.put("__lineNumber", i);
            out.append(GSON.toJson(line)).append('\n');
        }
        String id = "gid://shopify/BulkOperation/" + (operations.size() + 1), url = "/results/" + (operations.size() + 1);
        files.put(url, out.toString());
        // The operation is COMPLETED, with its result URL, as soon as it exists. Shopify runs bulk
        // operations in the background, so clients there poll bulkOperation until it completes.
        operations.put(id, Map.of("id", id, "status", "COMPLETED", "url", "http://127.0.0.1:" + getPort() + url));
        return Map.of("bulkOperation", operations.get(id), "userErrors", List.of());
    }

    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.getOrDefault(key, List.of());
    }

    private static DataFetcher<?> count(String key) {
        return env -> {
            String q = env.getArgument("query");
            Integer limit = env.getArgument("limit");
            long n = list(env.getSource(), key).stream().filter(e -> matches(q, e)).count();
            boolean capped = limit != null && n > limit;
            return Map.of("count", capped ? limit : n, "precision", capped ? "AT_LEAST" : "EXACT");
        };
    }

    // The arguments namespace, segmentId and includeClosed (false by default) select the items.
    private static boolean selected(DataFetchingEnvironment env, Map<String, Object> item) {
        Object namespace = env.getArgument("namespace"), segment = env.getArgument("segmentId");
        return (namespace == null || namespace.equals(item.get("namespace")))
                && (segment == null || ((List<?>) item.get("segmentIds")).contains(segment))
                && !(Boolean.FALSE.equals(env.getArgument("includeClosed")) && "CLOSED".equals(item.get("status")));
    }

    // The list under key in the parent, selected, filtered, sorted, reversed and paged; a cursor is an index in it.
    static DataFetcher<?> connection(String key, int max) {
        return env -> {
            Integer first = env.getArgument("first");
            // Only first and after are read, so last and before are ignored; Shopify's connections
            // also page backwards with last and before.
            if (first == null) throw new IllegalArgumentException("you must provide one of first or last");
            if (first > max)
                throw new IllegalArgumentException("The first and last arguments must not exceed " + max + ".");
            String query = env.getArgument("query"), sortKey = env.getArgument("sortKey");
            List<Map<String, Object>> items = new ArrayList<>(list(env.getSource(), key));
            items.removeIf(e -> !selected(env, e) || !matches(query, e));
            if (sortKey != null) {
                String field = FIELD.getOrDefault(sortKey, camel(sortKey));
                items.sort((a, b) -> compare(a.get(field), b.get(field)));
            }
            if (TRUE.equals(env.getArgument("reverse"))) Collections.reverse(items);
            String after = env.getArgument("after");
            int from = after == null ? 0 : Math.min(items.size(), decode(after) + 1);
            int to = Math.min(items.size(), from + first);
            List<Map<String, Object>> edges = new ArrayList<>();
            for (int i = from; i < to; i++) edges.add(Map.of("cursor", encode(i), "node", items.get(i)));
            return Map.of("edges", edges, "pageInfo", Map.of("hasNextPage", to < items.size()));
        };
    }

    private static String encode(int i) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("cursor:" + i).getBytes(UTF_8));
    }

    private static int decode(String cursor) {
        return Integer.parseInt(new String(Base64.getUrlDecoder().decode(cursor), UTF_8).replaceFirst("^cursor:", ""));
    }

    private static String camel(String snake) { // created_at, CREATED_AT -> createdAt
        return Pattern.compile("_(\\w)").matcher(snake.toLowerCase()).replaceAll(m -> m.group(1).toUpperCase());
    }

    // Numeric when both are numbers (gids by their trailing number), else case-insensitive text.
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        String x = tail(String.valueOf(a)), y = tail(String.valueOf(b));
        String number = "-?\\d+(\\.\\d+)?";
        if (x.matches(number) && y.matches(number)) return new BigDecimal(x).compareTo(new BigDecimal(y));
        return x.compareToIgnoreCase(y);
    }

    private static String tail(String gid) { return gid.startsWith("gid://") ? gid.replaceAll(".*/", "") : gid; }

    // Search syntax: [-]field:[<|>|<=|>=]value terms, values quoted or not, joined by " AND " or a space.
    static boolean matches(String query, Map<String, Object> item) {
        // An OR term, or a free-text term without field:, matches no item here, so the whole query
        // matches nothing; Shopify's search syntax accepts both.
        return query == null
                || TERM.matcher(query).results().allMatch(t -> t.group().equals("AND") || matchesTerm(t.group(), item));
    }

    private static boolean matchesTerm(String term, Map<String, Object> item) {
        Matcher m = FIELD_TERM.matcher(term);
        if (!m.matches()) return false;
        String key = FIELD.getOrDefault(m.group(2), camel(m.group(2)));
        if (!item.containsKey(key)) return true; // Shopify ignores unknown fields
        boolean not = !m.group(1).isEmpty();
        if (item.get(key) == null) return not;
        int c = compare(item.get(key), unquote(m.group(4)));
        String op = String.valueOf(m.group(3)); // "null" for equality
        boolean r = c < 0 ? op.startsWith("<") : c > 0 ? op.startsWith(">") : !op.equals("<") && !op.equals(">");
        return not != r;
    }

    private static String unquote(String v) { return v.replaceAll("^([\"'])(.*)\\1$", "$2"); }
}
