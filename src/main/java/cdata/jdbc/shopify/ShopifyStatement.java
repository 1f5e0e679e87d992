package cdata.jdbc.shopify;

import FennoTro.lhc;
import FennoTro.vhc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ShopifyStatement extends vhc implements Statement {
	public ShopifyStatement(lhc connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		super(connection, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	
	/**
	 * Always reports forward-only, whatever resultSetType the constructor was given.
	 */
	public int getResultSetType()
		  throws SQLException
		{
		return ResultSet.TYPE_FORWARD_ONLY;
		}
	
}
