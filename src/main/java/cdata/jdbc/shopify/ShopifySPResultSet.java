package cdata.jdbc.shopify;

import FennoTro.kob;
import FennoTro.lhc;
import FennoTro.uhc;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ShopifySPResultSet extends uhc implements ResultSet
{
        /**
         * Package-private; built like ShopifyResultSet, but on uhc instead of shc.
         */
        ShopifySPResultSet(kob source, lhc connection) throws SQLException
        {
                super(source, connection);
        }
}
