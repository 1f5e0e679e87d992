package FennoTro;

import static FennoTro.lhc.unsupported;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.regex.Pattern;

/** The JDBC statement base: runs read-only queries through the engine. */
public class vhc implements Statement {

    public static final int KIND_STATEMENT = 2, KIND_PREPARED = 3;

    private static final Pattern PROCEDURE_CALL = Pattern.compile("^\\s*EXEC(UTE)?\\b", Pattern.CASE_INSENSITIVE);

    protected final lhc connection;

    protected final int kind;

    private ResultSet resultSet;

    private boolean closed;

    public vhc(lhc connection, int kind, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        connection.checkOpen();
        this.connection = connection;
        this.kind = kind;
    }

    protected void checkOpen() throws SQLException {
        if (closed) {
            throw new SQLException("The statement is closed.");
        }
        connection.checkOpen();
    }

    /** Runs sql with its ? values (null for none) and keeps the result as the current one. */
    protected ResultSet run(String sql, Object[] parameters) throws SQLException {
        checkOpen();
        RecordSet rows;
        try {
            rows = QueryExecutor.open(connection, sql, parameters);
        } catch (ProviderException e) {
            throw new SQLException(e.getMessage(), e);
        }
        try {
            resultSet = PROCEDURE_CALL.matcher(sql).find() ? connection.newProcedureResultSet(rows) : connection.newResultSet(rows);
        } catch (SQLException e) {
            rows.close();
            throw e;
        }
        return resultSet;
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        return run(sql, null);
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        executeQuery(sql);
        return true;
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        checkOpen();
        return resultSet;
    }

    @Override
    public int getUpdateCount() throws SQLException {
        checkOpen();
        return -1;
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        checkOpen();
        if (resultSet != null) {
            resultSet.close();
        }
        resultSet = null;
        return false;
    }

    @Override
    public void close() throws SQLException {
        closed = true;
        if (resultSet != null) {
            resultSet.close();
        }
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public Connection getConnection() throws SQLException {
        checkOpen();
        return connection;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException {
        checkOpen();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return lhc.unwrap(this, iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }

    public boolean getMoreResults(int current) throws SQLException { throw unsupported(); }
    public int getMaxRows() throws SQLException { throw unsupported(); }
    public void setMaxRows(int max) throws SQLException { throw unsupported(); }
    public int getMaxFieldSize() throws SQLException { throw unsupported(); }
    public void setMaxFieldSize(int max) throws SQLException { throw unsupported(); }
    public int getFetchSize() throws SQLException { throw unsupported(); }
    public void setFetchSize(int rows) throws SQLException { throw unsupported(); }
    public int getFetchDirection() throws SQLException { throw unsupported(); }
    public int getQueryTimeout() throws SQLException { throw unsupported(); }
    public void setQueryTimeout(int seconds) throws SQLException { throw unsupported(); }
    public int getResultSetType() throws SQLException { throw unsupported(); }
    public int getResultSetConcurrency() throws SQLException { throw unsupported(); }
    public int getResultSetHoldability() throws SQLException { throw unsupported(); }
    public void setFetchDirection(int direction) throws SQLException { throw unsupported(); }
    public void setEscapeProcessing(boolean enable) throws SQLException { throw unsupported(); }
    public boolean isPoolable() throws SQLException { throw unsupported(); }
    public void setPoolable(boolean poolable) throws SQLException { throw unsupported(); }
    public void closeOnCompletion() throws SQLException { throw unsupported(); }
    public boolean isCloseOnCompletion() throws SQLException { throw unsupported(); }
    public ResultSet getGeneratedKeys() throws SQLException { throw unsupported(); }
    public int executeUpdate(String sql) throws SQLException { throw unsupported(); }
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { throw unsupported(); }
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { throw unsupported(); }
    public int executeUpdate(String sql, String[] columnNames) throws SQLException { throw unsupported(); }
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException { throw unsupported(); }
    public boolean execute(String sql, int[] columnIndexes) throws SQLException { throw unsupported(); }
    public boolean execute(String sql, String[] columnNames) throws SQLException { throw unsupported(); }
    public void addBatch(String sql) throws SQLException { throw unsupported(); }
    public void clearBatch() throws SQLException { throw unsupported(); }
    public int[] executeBatch() throws SQLException { throw unsupported(); }
    public void cancel() throws SQLException { throw unsupported(); }
    public void setCursorName(String name) throws SQLException { throw unsupported(); }
}
