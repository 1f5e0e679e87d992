package FennoTro;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SqlParser {

    private static final Pattern TOKEN = Pattern.compile(
            "'(?:[^']|'')*'|\\[[^\\]]*]|\"[^\"]*\"|`[^`]*`|[<>!]=|<>|[\\w@.]+|[^\\s'\\[\"`]");

    private final List<String> tokens = new ArrayList<>();

    private final Object[] parameters;

    private int pos;

    private int parameter;

    private SqlParser(String sql, Object[] parameters) throws ProviderException {
        this.parameters = parameters == null ? new Object[0] : parameters;
        tokenize(sql);
    }

    static QueryNode parse(String sql, Object[] parameters) throws ProviderException {
        SqlParser parser = new SqlParser(sql, parameters);
        QueryNode node = parser.statement();
        if (parser.pos < parser.tokens.size()) {
            throw new ProviderException("Unexpected token in SQL: " + parser.tokens.get(parser.pos));
        }
        return node;
    }

    /** Strings keep their leading quote ('' is one quote); quoted names are marked with \u0000. */
    private void tokenize(String sql) throws ProviderException {
        Matcher matcher = TOKEN.matcher(sql);
        int end = 0;
        while (matcher.find()) {
            // Only an unmatched quote is skipped over by the pattern.
            if (!sql.substring(end, matcher.start()).isBlank()) {
                throw new ProviderException("Unterminated quote in SQL.");
            }
            end = matcher.end();
            String token = matcher.group();
            char first = token.charAt(0);
            if (first == '\'') {
                token = token.substring(0, token.length() - 1).replace("''", "'");
            } else if (first == '[' || first == '"' || first == '`') {
                token = "\u0000" + token.substring(1, token.length() - 1);
            }
            tokens.add(token);
        }
        if (!sql.substring(end).isBlank()) {
            throw new ProviderException("Unterminated quote in SQL.");
        }
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : "";
    }

    private boolean accept(String word) {
        if (peek().equalsIgnoreCase(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String word) throws ProviderException {
        if (!accept(word)) {
            throw new ProviderException("Expected " + word + " in SQL but found '" + peek() + "'.");
        }
    }

    private String name() throws ProviderException {
        String token = peek();
        if (token.isEmpty() || token.startsWith("'") || !(token.startsWith("\u0000")
                || Character.isLetter(token.charAt(0)) || token.charAt(0) == '_' || token.charAt(0) == '@')) {
            throw new ProviderException("Expected a name in SQL but found '" + token + "'.");
        }
        pos++;
        return token.startsWith("\u0000") ? token.substring(1) : token;
    }

    private QueryNode statement() throws ProviderException {
        if (accept("EXEC") || accept("EXECUTE")) {
            ExecStatement exec = new ExecStatement(name());
            while (peek().startsWith("@")) {
                String key = name().substring(1);
                expect("=");
                Expression value = operand();
                exec.getParameters().put(key, value.getTerms() == null ? "" : value.getTerms().getString(""));
                accept(",");
            }
            return exec;
        }
        if (accept("INSERT")) {
            expect("INTO");
            InsertStatement insert = new InsertStatement(TableName.parse(name()));
            expect("(");
            do {
                insert.getColumns().add(name());
            } while (accept(","));
            expect(")");
            expect("VALUES");
            expect("(");
            do {
                insert.getValues().add(operand());
            } while (accept(","));
            expect(")");
            return insert;
        }
        expect("SELECT");
        SelectStatement select = new SelectStatement(null);
        NodeList<SelectItem> items = new NodeList<>();
        do {
            items.add(selectItem());
        } while (accept(","));
        select.setColumns(items);
        if (accept("FROM")) {
            select.setFrom(name());
        }
        if (accept("WHERE")) {
            Expression where = comparison();
            while (accept("AND")) {
                where = new AndExpression(where, comparison());
            }
            select.setWhere(where);
        }
        if (accept("ORDER")) {
            expect("BY");
            do {
                String column = name();
                SortDirection direction = accept("DESC") ? SortDirection.Desc : SortDirection.Asc;
                if (direction == SortDirection.Asc) {
                    accept("ASC");
                }
                select.getOrderBy().add(new SortColumn(column, direction));
            } while (accept(","));
        }
        if (accept("LIMIT")) {
            select.setLimit(operand());
        }
        return select;
    }

    private SelectItem selectItem() throws ProviderException {
        if (accept("*")) {
            return new WildcardExpression();
        }
        Expression expression = operand();
        if (!(expression instanceof SelectItem)) {
            throw new ProviderException("Only columns and functions can be selected.");
        }
        SelectItem item = (SelectItem) expression;
        if (accept("AS") || (peek().startsWith("\u0000") || (!peek().isEmpty()
                && Character.isLetter(peek().charAt(0)) && !peek().equalsIgnoreCase("FROM")))) {
            item.setAlias(name());
        }
        return item;
    }

    private Expression comparison() throws ProviderException {
        Expression left = operand();
        Operator operator = Operator.fromSymbol(peek());
        if (operator == null) {
            throw new ProviderException("Expected a comparison operator in SQL but found '" + peek() + "'.");
        }
        pos++;
        return new Comparison(left, operator, operand());
    }

    private Expression operand() throws ProviderException {
        String token = peek();
        if (token.startsWith("'")) {
            pos++;
            return new LiteralExpression(ValueKind.STRING, token.substring(1));
        }
        if (token.equals("?")) {
            pos++;
            if (parameter >= parameters.length) {
                throw new ProviderException("No value was given for parameter " + (parameter + 1) + ".");
            }
            Object value = parameters[parameter++];
            if (value == null) {
                return new LiteralExpression(ValueKind.NULL, null);
            }
            return new LiteralExpression(value instanceof Number ? ValueKind.NUMBER : ValueKind.STRING,
                    value instanceof Boolean ? value.toString() : String.valueOf(value));
        }
        if (token.equals("-") || (!token.isEmpty() && Character.isDigit(token.charAt(0)))) {
            pos++;
            String number = token.equals("-") ? "-" + peek() : token;
            if (token.equals("-")) {
                pos++;
            }
            return new LiteralExpression(ValueKind.NUMBER, number);
        }
        if (accept("NULL")) {
            return new LiteralExpression(ValueKind.NULL, null);
        }
        String name = name();
        if (accept("(")) {
            List<Expression> arguments = new ArrayList<>();
            if (!accept(")")) {
                do {
                    arguments.add(accept("*") ? new WildcardExpression() : operand());
                } while (accept(","));
                expect(")");
            }
            return new FunctionColumn(name, arguments);
        }
        return new ColumnRef(name);
    }
}
