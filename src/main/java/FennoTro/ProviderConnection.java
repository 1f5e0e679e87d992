/*
 * Acts as both the schema provider and the HTTP client for a Shopify store's GraphQL Admin API.
 * Settings from the constructor are stored under lower-cased keys, so property lookups ignore
 * case. Table and column descriptions are read from a bundled schema.json resource on first use
 * and then cached. getTableInfo goes through a cached catalog built on this object. execute wraps
 * a query and its variables in a JSON body, sends it through post, and returns the data object or
 * throws on GraphQL errors. post is synchronized because one shared header table holds the headers
 * of the call in progress.
 */
package FennoTro;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.JDBCType;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ProviderConnection implements SchemaProvider {

    private final Hashtable<String, String> settings = new Hashtable<>();

    private final ShopifyGraphqlSource source = new ShopifyGraphqlSource();

    /**
     * Built with this connection; getTableInfo reads tables through it rather than calling
     * getTables directly.
     */
    private final CachedSchemaCatalog catalog = new CachedSchemaCatalog(this);

    /**
     * The parsed tables array from schema.json, loaded on the first getTables call and reused
     * after that.
     */
    private JsonArray schema;

    /**
     * Shared by every request and reset at the start of each post, which is why post runs one call
     * at a time.
     */
    private final HeaderTable headers = new HeaderTable();

    public ProviderConnection(Properties properties) {
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            // Keys are lower-cased here, and getProperty lower-cases the name it is given, so
            // ShopUrl and shopurl find the same entry.
            settings.put(entry.getKey().toString().toLowerCase(), entry.getValue().toString());
        }
        source.setConnectionSettings(settings);
        source.registerVersions();
    }

    public String getProperty(String name) {
        return settings.get(name.toLowerCase());
    }

    public boolean getBooleanProperty(String name, boolean defaultValue) {
        return TextUtil.parseBoolean(getProperty(name), defaultValue);
    }

    public int getIntProperty(String name, int defaultValue) {
        return TextUtil.parseInt(getProperty(name), defaultValue);
    }

    public SchemaCatalog getSchemaCatalog() {
        return catalog;
    }

    public TableInfo getTableInfo(String table) throws ProviderException {
        TableInfo[] tables;
        try {
            tables = catalog.getTables(null, null, table);
        } catch (Exception e) {
            throw new ProviderException(e.getMessage(), e);
        }
        // No match is an error; when several tables match, the first one wins.
        if (tables.length == 0) {
            throw new ProviderException("Table not found: " + table + ".");
        }
        return tables[0];
    }

    @Override
    public Column[] getColumns(String catalog, String namespace, String object) throws Exception {
        TableInfo[] tables = getTables(catalog, namespace, object);
        // Returns null, not an empty array, when no table matches.
        return tables.length == 0 ? null : tables[0].getColumns();
    }

    @Override
    public TableInfo[] getTables(String catalog, String namespace, String object) throws Exception {
        if (schema == null) {
            // The resource is resolved relative to this class's package and parsed only on the
            // first call.
            try (InputStream in = ProviderConnection.class.getResourceAsStream("schema.json")) {
                schema = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("tables");
            }
        }
        // Pseudo-column names come from the API version's options as Table.Column strings; with no
        // such option, the list is empty.
        List<String> pseudo = Arrays.asList((String[]) source.getVersionOptions()
                .getOrDefault(ConnectorProperty.PseudoColumns, new String[0]));
        List<TableInfo> found = new ArrayList<>();
        for (JsonElement element : schema) {
            JsonObject table = element.getAsJsonObject();
            String name = table.get("name").getAsString();
            // A null object returns every table; otherwise table names match ignoring case.
            if (object != null && !name.equalsIgnoreCase(object)) {
                continue;
            }
            JsonArray columns = table.getAsJsonArray("columns");
            Column[] list = new Column[columns.size()];
            for (int i = 0; i < list.length; i++) {
                JsonObject column = columns.get(i).getAsJsonObject();
                String columnName = column.get("name").getAsString();
                Hashtable<String, String> properties = properties(column);
                // The Table.Column check is case-sensitive and uses the table and column names
                // exactly as written in schema.json.
                if (pseudo.contains(name + "." + columnName)) {
                    properties.put("IsPseudoColumn", "true");
                }
                // An optional type name is resolved through JDBCType.valueOf to its java.sql.Types
                // code, so "INTEGER" gives 4. A column without a type is VARCHAR, and key and
                // notNull default to false.
                list[i] = new Column(name, columnName, column.has("type")
                        ? JDBCType.valueOf(column.get("type").getAsString()).getVendorTypeNumber() : Types.VARCHAR,
                        column.has("key") && column.get("key").getAsBoolean(),
                        column.has("notNull") && column.get("notNull").getAsBoolean(), properties);
            }
            found.add(new TableInfo(name, properties(table), list));
        }
        return found.toArray(new TableInfo[0]);
    }

    private static Hashtable<String, String> properties(JsonObject owner) {
        // Gson builds the Hashtable from the properties object. A table or column without one gets
        // a new empty table, so the pseudo-column flag can still be added.
        return owner.has("properties") ? new Gson().fromJson(owner.get("properties"), Hashtable.class) : new Hashtable<>();
    }

    @Override
    public TableInfo[] getViews(String catalog, String namespace, String object) {
        // No views are exposed; an empty array is returned for any filter.
        return new TableInfo[0];
    }

    @Override
    public String getName() {
        return "Shopify";
    }

    @Override
    public String getDescription() {
        return "Shopify GraphQL Admin API " + source.getApiVersion();
    }

    public JsonObject execute(String query, JsonObject variables) throws ProviderException {
        JsonObject body = new JsonObject();
        body.addProperty("query", query);
        // A missing variables object is sent as {}, so the body always has both fields.
        body.add("variables", variables == null ? new JsonObject() : variables);
        // Trailing slashes are trimmed from ShopUrl before /admin/api/<version>/graphql.json is
        // appended, so no doubled slash appears.
        String url = TextUtil.trimTrailing(TextUtil.coalesce(getProperty("ShopUrl"), ""), "/")
                + "/admin/api/" + source.getApiVersion() + "/graphql.json";
        JsonObject answer = JsonParser.parseString(post(url, "application/json",
                body.toString().getBytes(StandardCharsets.UTF_8))).getAsJsonObject();
        // An errors member fails the whole call even when data is present. Otherwise only the data
        // member is returned, which is null if the response has none.
        if (answer.has("errors")) {
            throw new ProviderException("GraphQL error: " + answer.get("errors"));
        }
        return answer.getAsJsonObject("data");
    }

    /** A GET when body is null; one request at a time, as the headers are kept here. */
    synchronized String post(String url, String contentType, byte[] body) throws ProviderException {
        // Clears the previous call's request and response headers before this call adds its own.
        headers.reset();
        if (body != null) {
            // Content-Type is set only when a body is sent.
            headers.addRequestHeader("Content-Type", contentType);
        }
        // gzip is requested here, which is why the response body is decoded below when the server
        // says it used gzip.
        headers.addRequestHeader("Accept-Encoding", "gzip");
        headers.addRequestHeader("X-Shopify-Access-Token", TextUtil.coalesce(getProperty("AccessToken"), ""));
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.setRequestMethod(body == null ? "GET" : "POST");
            http.setDoOutput(body != null);
            // Header names are copied into a list, and each value is read into one reused buffer
            // before being set on the connection.
            StringList names = new StringList();
            headers.copyRequestHeaders(names);
            TextBuffer value = new TextBuffer();
            for (String name : names) {
                headers.getRequestHeader(name, value);
                http.setRequestProperty(name, value.toString());
            }
            // The body must be written before getResponseCode, which completes the request and
            // reads the status.
            if (body != null) {
                try (OutputStream out = http.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = http.getResponseCode();
            for (Map.Entry<String, List<String>> header : http.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key.
                if (header.getKey() == null) {
                    headers.setStatusLine(header.getValue().get(0));
                } else {
                    // HTTP names ignore case; they are kept in lower case so lookups match.
                    headers.addResponseHeader(header.getKey().toLowerCase(), header.getValue().get(0));
                }
            }
            // Error statuses expose their body only through getErrorStream, which may be null; a
            // null stream reads as an empty body.
            InputStream in = status >= 400 ? http.getErrorStream() : http.getInputStream();
            byte[] data = in == null ? new byte[0] : in.readAllBytes();
            TextBuffer encoding = new TextBuffer();
            // When the response says gzip, the bytes are run through a StreamCopyTask into memory,
            // and its output replaces the received data.
            if (headers.findResponseHeader("content-encoding", encoding) && encoding.toString().contains("gzip")) {
                ByteArrayOutputStream plain = new ByteArrayOutputStream();
                StreamCopyTask task = new StreamCopyTask(false);
                task.setInput(0, new ByteArrayInputStream(data));
                task.setOutput(0, plain);
                task.run();
                data = plain.toByteArray();
            }
            String text = new String(data, StandardCharsets.UTF_8);
            // Any status outside 200–299, redirects included, becomes a ProviderException carrying
            // the status, the URL and the response text.
            if (status < 200 || status > 299) {
                throw new ProviderException("HTTP " + status + " from " + url + ": " + text);
            }
            return text;
        } catch (ProviderException e) {
            throw e;
        } catch (Exception e) {
            throw new ProviderException("Request to " + url + " failed: " + e.getMessage(), e);
        }
    }
}
