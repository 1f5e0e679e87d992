package cdata.jdbc.shopify;

import FennoTro.jtb;
import FennoTro.lhc;
import FennoTro.rmb;
import FennoTro.thc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ShopifyResultSetMetaData extends thc implements ResultSetMetaData
{

        /**
         * Package-private: the connection, column array and metadata pass unchanged to thc.
         */
        ShopifyResultSetMetaData(lhc connection, rmb[] columns, jtb metadata) throws SQLException
        {
                super(connection, columns, metadata);
        }



}
