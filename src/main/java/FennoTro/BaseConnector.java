/*
 * Keeps options per schema name, plus a connection settings map. Lookups lower-case the name, so
 * registration and lookup match regardless of case. An unregistered schema gets a fresh empty
 * ConnectorOptions. getApiVersion returns the text after the first dash, so "abc-v2" gives "v2",
 * and a name without a dash comes back whole.
 */
package FennoTro;

import java.util.Hashtable;
import java.util.Map;

public abstract class BaseConnector {

    private final Hashtable<String, ConnectorOptions> versions = new Hashtable<>();

    private Map<String, String> connectionSettings = new Hashtable<>();

    protected abstract String getSchemaName();

    public abstract void registerVersions();

    protected void registerVersion(String name, ConnectorOptions options) {
        versions.put(name.toLowerCase(), options);
    }

    public Map<String, String> getConnectionSettings() {
        return connectionSettings;
    }

    public void setConnectionSettings(Map<String, String> settings) {
        // Keeps the caller's map itself, so later changes to that map are seen here.
        connectionSettings = settings;
    }

    public ConnectorOptions getVersionOptions() {
        ConnectorOptions options = versions.get(getSchemaName().toLowerCase());
        return options != null ? options : new ConnectorOptions();
    }

    public String getApiVersion() {
        String schema = getSchemaName();
        return schema.substring(schema.indexOf('-') + 1);
    }
}
