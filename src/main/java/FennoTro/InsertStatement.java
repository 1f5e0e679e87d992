/*
 * An INSERT query node: a fixed target table plus column-name and value-expression lists that
 * callers fill through the returned live lists.
 */
package FennoTro;

import java.util.ArrayList;
import java.util.List;

public class InsertStatement extends QueryNode {

    private final TableName table;

    private final List<String> columns = new ArrayList<>();

    private final List<Expression> values = new ArrayList<>();

    public InsertStatement(TableName table) {
        this.table = table;
    }

    public TableName getTable() {
        return table;
    }

    public List<String> getColumns() {
        return columns;
    }

    public List<Expression> getValues() {
        return values;
    }
}
