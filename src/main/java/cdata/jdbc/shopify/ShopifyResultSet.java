package cdata.jdbc.shopify;

import FennoTro.RecordSet;
import FennoTro.lhc;
import FennoTro.shc;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ShopifyResultSet extends shc implements ResultSet
{
        /**
         * Package-private: only classes in cdata.jdbc.shopify can create it; arguments go
         * unchanged to shc.
         */
        ShopifyResultSet(RecordSet source, lhc connection) throws SQLException
        {
                super(source, connection);
        }
}
