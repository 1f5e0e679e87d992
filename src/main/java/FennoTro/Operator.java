/*
 * Comparison operators paired with the SQL symbols they print and parse.
 */
package FennoTro;

public enum Operator {
    EQUAL("="), NOT_EQUAL("!="), LESS("<"), GREATER(">"), LESS_EQUAL("<="), GREATER_EQUAL(">=");

    private final String symbol;

    Operator(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    static Operator fromSymbol(String symbol) {
        for (Operator op : values()) {
            if (op.symbol.equals(symbol)) {
                return op;
            }
        }
        // Symbols must match exactly. When none does, the SQL form <> is also accepted as
        // NOT_EQUAL, and any other text returns null.
        return "<>".equals(symbol) ? NOT_EQUAL : null;
    }
}
