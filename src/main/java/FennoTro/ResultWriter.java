package FennoTro;

import java.util.ArrayList;
import java.util.List;

/** Collects the rows a job hands back to the caller. */
public class ResultWriter {

    private final List<ResultRow> rows = new ArrayList<>();

    public void write(ResultRow row) {
        rows.add(row);
    }

    public List<ResultRow> getRows() {
        return rows;
    }
}
