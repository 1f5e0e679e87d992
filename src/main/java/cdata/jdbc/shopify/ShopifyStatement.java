/*
 * Builds statements on JdbcStatement with KIND_STATEMENT, passing the connection and cursor
 * settings unchanged.
 */
package cdata.jdbc.shopify;

import FennoTro.JdbcConnection;
import FennoTro.JdbcStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ShopifyStatement extends JdbcStatement implements Statement {
	public ShopifyStatement(JdbcConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		super(connection, KIND_STATEMENT, resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	
	public int getResultSetType()
		  throws SQLException
		{
		// Ignores the resultSetType given to the constructor, so a request for a scrollable type
		// still reports forward-only.
		return ResultSet.TYPE_FORWARD_ONLY;
		}
	
}
