package cdata.jdbc.shopify;

import FennoTro.ColumnInfo;
import FennoTro.TableInfo;
import FennoTro.lhc;
import FennoTro.thc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ShopifyResultSetMetaData extends thc implements ResultSetMetaData
{

        /**
         * Package-private: the connection, column array and metadata pass unchanged to thc.
         */
        ShopifyResultSetMetaData(lhc connection, ColumnInfo[] columns, TableInfo metadata) throws SQLException
        {
                super(connection, columns, metadata);
        }



}
