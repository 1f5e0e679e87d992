package FennoTro;

import java.sql.SQLException;

/** The result of a stored procedure (EXEC/EXECUTE); read like any other result. */
public class uhc extends shc {

    public uhc(RecordSet source, lhc connection) throws SQLException {
        super(source, connection);
    }
}
