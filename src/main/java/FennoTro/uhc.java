package FennoTro;

import java.sql.SQLException;

public class uhc extends shc {

    public uhc(RecordSet source, lhc connection) throws SQLException {
        super(source, connection);
    }
}
