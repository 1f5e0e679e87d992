/*
 * Runs three queries over one JDBC connection whose URL takes its port from the first argument,
 * defaulting to 8765. Each result is printed as a line of column labels, then one pipe-separated
 * line per row, then a blank line. Both plain queries share one Statement, and each result is
 * printed in full before the next executeQuery closes it. Try-with-resources closes the statements
 * before the connection.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class Example {

    public static void main(String[] args) throws SQLException {
        String port = args.length > 0 ? args[0] : "8765";
        String url = "jdbc:shopify:ShopUrl=http://127.0.0.1:" + port + ";AccessToken=test-token;"
                + "Schema=graphql-2025-07;MaxPointsPerCall=6;";
        try (Connection connection = DriverManager.getConnection(url)) {
            try (Statement statement = connection.createStatement()) {
                print(statement.executeQuery("SELECT Id, Title FROM Products"));
                print(statement.executeQuery("SELECT Title, Vendor FROM Products ORDER BY Title DESC LIMIT 3"));
            }
            try (PreparedStatement prepared = connection.prepareStatement(
                    "SELECT Name, Sku, Quantity FROM OrderLineItems WHERE Quantity > ?")) {
                // Binds the single ? to 1, so only line items with a quantity above 1 come back.
                prepared.setInt(1, 1);
                print(prepared.executeQuery());
            }
        }
    }

    private static void print(ResultSet rows) throws SQLException {
        ResultSetMetaData meta = rows.getMetaData();
        // The first pass prints the labels without moving the cursor. After that, header is false
        // and rows.next() drives the loop, so an empty result still prints its header line.
        for (boolean header = true; header || rows.next(); header = false) {
            StringBuilder line = new StringBuilder();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                line.append(i > 1 ? " | " : "").append(header ? meta.getColumnLabel(i) : rows.getString(i));
            }
            System.out.println(line);
        }
        System.out.println();
    }
}
