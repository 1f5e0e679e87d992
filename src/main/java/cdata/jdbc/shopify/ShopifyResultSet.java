package cdata.jdbc.shopify;

import FennoTro.RecordSet;
import FennoTro.JdbcConnection;
import FennoTro.JdbcResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ShopifyResultSet extends JdbcResultSet implements ResultSet
{
        /**
         * Package-private: only classes in cdata.jdbc.shopify can create it; arguments go
         * unchanged to JdbcResultSet.
         */
        ShopifyResultSet(RecordSet source, JdbcConnection connection) throws SQLException
        {
                super(source, connection);
        }
}
