/*
 * Result set that passes its record set and connection unchanged to JdbcResultSet and adds no
 * behaviour.
 */
package FennoTro;

import java.sql.SQLException;

public class JdbcSPResultSet extends JdbcResultSet {

    public JdbcSPResultSet(RecordSet source, JdbcConnection connection) throws SQLException {
        super(source, connection);
    }
}
