/*
 * JDBC driver for URLs that start with jdbc:shopify: in any letter case. Loading the class
 * registers one instance with DriverManager. connect copies the caller's properties, lays the
 * URL's semicolon-separated name=value settings over them, and opens a ShopifyConnection with the
 * result.
 */
package cdata.jdbc.shopify;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class ShopifyDriver implements Driver {

    private static final String PREFIX = "jdbc:shopify:";

    static {
        try {
            DriverManager.registerDriver(new ShopifyDriver());
        } catch (SQLException e) {
            // Wrapping the failure makes loading the class itself fail, rather than leaving a
            // driver that was never registered.
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            // Returning null instead of throwing is the JDBC rule for a URL that belongs to
            // another driver, so DriverManager goes on to the next one.
            return null;
        }
        Properties settings = new Properties();
        if (info != null) {
            settings.putAll(info);
        }
        parse(url.substring(PREFIX.length()), settings);
        return new ShopifyConnection(settings);
    }

    static void parse(String text, Properties settings) {
        for (String piece : text.split(";")) {
            int equals = piece.indexOf('=');
            // Only the first "=" splits, so "Token=a=b" sets Token to "a=b". Pieces without "=",
            // blank names, and the empty piece after a trailing ";" are skipped. A name that is
            // repeated in the URL, or already in info, takes the URL's last value.
            String name = equals < 0 ? "" : piece.substring(0, equals).trim();
            if (!name.isEmpty()) {
                settings.setProperty(name, piece.substring(equals + 1).trim());
            }
        }
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
