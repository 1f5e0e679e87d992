package cdata.jdbc.shopify;

import FennoTro.RecordSet;
import FennoTro.lhc;
import FennoTro.uhc;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ShopifySPResultSet extends uhc implements ResultSet
{
        /**
         * Package-private; built like ShopifyResultSet, but on uhc instead of shc.
         */
        ShopifySPResultSet(RecordSet source, lhc connection) throws SQLException
        {
                super(source, connection);
        }
}
