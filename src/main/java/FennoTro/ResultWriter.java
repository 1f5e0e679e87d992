/*
 * Collects written rows in memory, in write order.
 */
package FennoTro;

import java.util.ArrayList;
import java.util.List;

public class ResultWriter {

    private final List<ResultRow> rows = new ArrayList<>();

    public void write(ResultRow row) {
        rows.add(row);
    }

    public List<ResultRow> getRows() {
        return rows;
    }
}
