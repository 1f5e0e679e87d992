package cdata.jdbc.shopify;

import FennoTro.RecordSet;
import FennoTro.JdbcConnection;
import FennoTro.JdbcSPResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ShopifySPResultSet extends JdbcSPResultSet implements ResultSet
{
        /**
         * Package-private; built like ShopifyResultSet, but on JdbcSPResultSet instead of JdbcResultSet.
         */
        ShopifySPResultSet(RecordSet source, JdbcConnection connection) throws SQLException
        {
                super(source, connection);
        }
}
