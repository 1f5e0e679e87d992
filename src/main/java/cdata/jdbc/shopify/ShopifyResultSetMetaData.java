/*
 * Provides this driver's result-set metadata by handing the connection, column descriptions and
 * table metadata unchanged to JdbcResultSetMetaData.
 */
package cdata.jdbc.shopify;

import FennoTro.ColumnInfo;
import FennoTro.TableInfo;
import FennoTro.JdbcConnection;
import FennoTro.JdbcResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * All ResultSetMetaData methods come from the superclass, since this class overrides none.
 */
public class ShopifyResultSetMetaData extends JdbcResultSetMetaData implements ResultSetMetaData
{

        /**
         * Package-private: the connection, column array and metadata pass unchanged to JdbcResultSetMetaData.
         */
        ShopifyResultSetMetaData(JdbcConnection connection, ColumnInfo[] columns, TableInfo metadata) throws SQLException
        {
                super(connection, columns, metadata);
        }



}
