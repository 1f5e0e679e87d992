/*
 * Exposes a RecordSet through the JDBC ResultSet interface as a forward-only, read-only cursor.
 * next advances the source until it runs out. Every typed getter goes through one read step that
 * checks for a current row, turns the 1-based JDBC index into the source's 0-based one and records
 * wasNull. Numeric getters convert through Number or BigDecimal. Label getters resolve a column
 * with findColumn first. Metadata and unwrapping are delegated to the owning JdbcConnection, and
 * every other operation throws the connection's unsupported error.
 */
package FennoTro;

import static FennoTro.JdbcConnection.unsupported;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class JdbcResultSet implements ResultSet {

    /**
     * Row source; next is the only method that advances it, and close releases it at most once.
     */
    private final RecordSet source;

    private final JdbcConnection connection;

    /**
     * Column descriptions read once at construction; findColumn searches them in order, and
     * getMetaData passes the same array on, so the positions in both agree.
     */
    private final ColumnInfo[] columns;

    /**
     * Guards close so the source is closed only on the first call, however often close runs.
     */
    private boolean closed;

    /**
     * Updated by every successful read to whether that read saw null; it keeps that answer until
     * the next read, as JDBC wasNull expects.
     */
    private boolean wasNull;

    /**
     * True only while the last next call returned true; every read fails otherwise, including
     * before the first next.
     */
    private boolean onRow;

    /**
     * Latches once the source runs out, so later next calls return false without asking the source
     * again.
     */
    private boolean afterLast;

    /**
     * The cursor starts before the first row, so a getter called before next throws.
     */
    public JdbcResultSet(RecordSet source, JdbcConnection connection) throws SQLException {
        this.source = source;
        this.connection = connection;
        this.columns = source.getColumns();
    }


    /**
     * Once afterLast is set the source is not called again; example: rows A and B give true, true,
     * false, then false on every later call.
     */
    @Override
    public boolean next() throws SQLException {
        onRow = !afterLast && source.next();
        afterLast = !onRow;
        return onRow;
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            source.close();
        }
    }

    public boolean isClosed() { return closed; }

    /**
     * Reports only the most recent read; it is false before any read.
     */
    public boolean wasNull() throws SQLException { return wasNull; }

    /**
     * Case-insensitive linear search that matches each column's label or name, so the first column
     * matching either wins. Example: columns (id, Name) and the label "name" give 2, the 1-based
     * position.
     */
    @Override
    public int findColumn(String label) throws SQLException {
        for (int i = 0; i < columns.length; i++) {
            if (label.equalsIgnoreCase(columns[i].getLabel()) || label.equalsIgnoreCase(columns[i].getName())) {
                return i + 1;
            }
        }
        // A label that matches no column fails here, so every label-based getter throws instead of
        // returning null.
        throw new SQLException("Column not found: " + label + ".");
    }

    /**
     * Every getter reads through this method, so each one shares the current-row check, the index
     * shift and the wasNull update.
     */
    private Object value(int index) throws SQLException {
        if (!onRow) {
            throw new SQLException("There is no current row.");
        }
        // Index 1 reads source position 0; no range check is made here, so an out-of-range index
        // fails however the source handles it.
        Object value = source.getObject(index - 1);
        wasNull = value == null;
        return value;
    }

    /**
     * Passes BigDecimal through and parses any other value from its trimmed text, so " 12.50 "
     * gives 12.50 and "abc" becomes an SQLException carrying the parse error; callers must not
     * pass null.
     */
    private static BigDecimal decimal(Object value) throws SQLException {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new SQLException("Not a number: " + value + ".", e);
        }
    }

    /**
     * Null and any Number are kept as they are, so an Integer or Double is not routed through
     * text; other values, such as the String "7", are parsed by decimal.
     */
    private Number number(int index) throws SQLException {
        Object value = value(index);
        return value == null || value instanceof Number ? (Number) value : decimal(value);
    }

    public Object getObject(int index) throws SQLException { return value(index); }

    /**
     * A BigDecimal uses plain notation, so 1E+3 reads as "1000"; other values use toString, and
     * null stays null.
     */
    @Override
    public String getString(int index) throws SQLException {
        Object value = value(index);
        return value == null ? null : value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }

    /**
     * SQL NULL reads as 0, and wasNull tells it apart from a real zero; intValue truncates, so 3.9
     * gives 3 and a long beyond int range wraps without an error.
     */
    @Override
    public int getInt(int index) throws SQLException {
        Number value = number(index);
        return value == null ? 0 : value.intValue();
    }

    /**
     * Same null-to-0 rule as getInt, narrowed with longValue, so a decimal loses its fraction.
     */
    @Override
    public long getLong(int index) throws SQLException {
        Number value = number(index);
        return value == null ? 0 : value.longValue();
    }

    /**
     * Same null-to-0 rule; a String such as "2.5" is parsed as a BigDecimal before it becomes a
     * double.
     */
    @Override
    public double getDouble(int index) throws SQLException {
        Number value = number(index);
        return value == null ? 0 : value.doubleValue();
    }

    /**
     * Unlike the primitive getters, null stays null here; a Double goes through its text, so 0.1
     * gives 0.1 rather than its binary expansion.
     */
    @Override
    public BigDecimal getBigDecimal(int index) throws SQLException {
        Object value = value(index);
        if (value == null) {
            return null;
        }
        return decimal(value);
    }

    /**
     * Null and Boolean.FALSE both give false; wasNull is the only way to tell them apart.
     */
    @Override
    public boolean getBoolean(int index) throws SQLException {
        Object value = value(index);
        if (value == null || value instanceof Boolean) {
            return Boolean.TRUE.equals(value);
        }
        String text = value.toString().trim();
        // Only "true" and "false" are accepted, in any case and after trimming; "1", "yes" or a
        // numeric value such as Integer 1 throw instead of converting.
        if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
            throw new SQLException("Not a boolean: " + value + ".");
        }
        return text.equalsIgnoreCase("true");
    }

    /**
     * These are plain narrowing casts with no range check: getShort on 70000 gives 4464, and
     * getByte on 200 gives -56.
     */
    public short getShort(int index) throws SQLException { return (short) getInt(index); }
    public byte getByte(int index) throws SQLException { return (byte) getInt(index); }
    public float getFloat(int index) throws SQLException { return (float) getDouble(index); }

    /**
     * Each label overload resolves the column with findColumn and then calls the matching index
     * getter, so lookup rules and errors are shared.
     */
    public Object getObject(String label) throws SQLException { return getObject(findColumn(label)); }
    public String getString(String label) throws SQLException { return getString(findColumn(label)); }
    public int getInt(String label) throws SQLException { return getInt(findColumn(label)); }
    public long getLong(String label) throws SQLException { return getLong(findColumn(label)); }
    public short getShort(String label) throws SQLException { return getShort(findColumn(label)); }
    public byte getByte(String label) throws SQLException { return getByte(findColumn(label)); }
    public double getDouble(String label) throws SQLException { return getDouble(findColumn(label)); }
    public float getFloat(String label) throws SQLException { return getFloat(findColumn(label)); }
    public BigDecimal getBigDecimal(String label) throws SQLException { return getBigDecimal(findColumn(label)); }
    public boolean getBoolean(String label) throws SQLException { return getBoolean(findColumn(label)); }

    /**
     * Metadata is built from the same column array that findColumn searches, so a label's index
     * agrees with its metadata position.
     */
    public ResultSetMetaData getMetaData() throws SQLException { return connection.newMetaData(columns, null); }

    /**
     * Matches next's one-way behaviour: every move other than next throws.
     */
    public int getType() throws SQLException { return TYPE_FORWARD_ONLY; }

    /**
     * Every update method below throws, so no value can be written back.
     */
    public int getConcurrency() throws SQLException { return CONCUR_READ_ONLY; }

    /**
     * No owning statement is kept, so callers get null.
     */
    public Statement getStatement() throws SQLException { return null; }

    /**
     * No warnings are collected, so clearWarnings has nothing to clear.
     */
    public SQLWarning getWarnings() throws SQLException { return null; }

    public void clearWarnings() throws SQLException { }

    /**
     * unwrap uses a shared helper on JdbcConnection; isWrapperFor accepts any class or interface
     * this object is an instance of.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException { return JdbcConnection.unwrap(this, iface); }

    public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

    /**
     * The scaled BigDecimal getters throw; callers can use the unscaled getter and set the scale
     * on the result.
     */
    @Deprecated public BigDecimal getBigDecimal(int index, int scale) throws SQLException { throw unsupported(); }
    @Deprecated public BigDecimal getBigDecimal(String label, int scale) throws SQLException { throw unsupported(); }
    /**
     * Position queries throw; only onRow and afterLast are tracked, and no row number is kept.
     */
    public boolean isBeforeFirst() throws SQLException { throw unsupported(); }
    public boolean isAfterLast() throws SQLException { throw unsupported(); }
    public boolean isFirst() throws SQLException { throw unsupported(); }
    public int getRow() throws SQLException { throw unsupported(); }
    public int getHoldability() throws SQLException { throw unsupported(); }
    /**
     * Fetch hints can be neither read nor set; each next call asks the source for one row.
     */
    public int getFetchDirection() throws SQLException { throw unsupported(); }
    public void setFetchDirection(int direction) throws SQLException { throw unsupported(); }
    public int getFetchSize() throws SQLException { throw unsupported(); }
    public void setFetchSize(int rows) throws SQLException { throw unsupported(); }
    /**
     * The type-mapped and Class-typed getObject variants throw; only the plain getObject overloads
     * return values.
     */
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException { throw unsupported(); }
    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { throw unsupported(); }
    /**
     * Getters for arrays, streams, large objects, bytes, references, row ids, XML and URLs all
     * throw; such columns can be read only through getString or getObject.
     */
    public Array getArray(int columnIndex) throws SQLException { throw unsupported(); }
    public Array getArray(String columnLabel) throws SQLException { throw unsupported(); }
    public InputStream getAsciiStream(int columnIndex) throws SQLException { throw unsupported(); }
    public InputStream getAsciiStream(String columnLabel) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(int columnIndex) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(String columnLabel) throws SQLException { throw unsupported(); }
    public Blob getBlob(int columnIndex) throws SQLException { throw unsupported(); }
    public Blob getBlob(String columnLabel) throws SQLException { throw unsupported(); }
    public byte[] getBytes(int columnIndex) throws SQLException { throw unsupported(); }
    public byte[] getBytes(String columnLabel) throws SQLException { throw unsupported(); }
    public Reader getCharacterStream(int columnIndex) throws SQLException { throw unsupported(); }
    public Reader getCharacterStream(String columnLabel) throws SQLException { throw unsupported(); }
    public Clob getClob(int columnIndex) throws SQLException { throw unsupported(); }
    public Clob getClob(String columnLabel) throws SQLException { throw unsupported(); }
    public String getCursorName() throws SQLException { throw unsupported(); }
    /**
     * There are no date, time or timestamp getters; getString returns the value's toString form
     * and getObject the value itself, for the caller to convert.
     */
    public Date getDate(int columnIndex) throws SQLException { throw unsupported(); }
    public Date getDate(String columnLabel) throws SQLException { throw unsupported(); }
    public Date getDate(int columnIndex, Calendar calendar) throws SQLException { throw unsupported(); }
    public Date getDate(String columnLabel, Calendar calendar) throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(int columnIndex) throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(String columnLabel) throws SQLException { throw unsupported(); }
    public NClob getNClob(int columnIndex) throws SQLException { throw unsupported(); }
    public NClob getNClob(String columnLabel) throws SQLException { throw unsupported(); }
    /**
     * getNString throws although getString works on the same column.
     */
    public String getNString(int columnIndex) throws SQLException { throw unsupported(); }
    public String getNString(String columnLabel) throws SQLException { throw unsupported(); }
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throw unsupported(); }
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { throw unsupported(); }
    public Ref getRef(int columnIndex) throws SQLException { throw unsupported(); }
    public Ref getRef(String columnLabel) throws SQLException { throw unsupported(); }
    public RowId getRowId(int columnIndex) throws SQLException { throw unsupported(); }
    public RowId getRowId(String columnLabel) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(int columnIndex) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(String columnLabel) throws SQLException { throw unsupported(); }
    public Time getTime(int columnIndex) throws SQLException { throw unsupported(); }
    public Time getTime(String columnLabel) throws SQLException { throw unsupported(); }
    public Time getTime(int columnIndex, Calendar calendar) throws SQLException { throw unsupported(); }
    public Time getTime(String columnLabel, Calendar calendar) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(int columnIndex) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(String columnLabel) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(int columnIndex, Calendar calendar) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(String columnLabel, Calendar calendar) throws SQLException { throw unsupported(); }
    public URL getURL(int columnIndex) throws SQLException { throw unsupported(); }
    public URL getURL(String columnLabel) throws SQLException { throw unsupported(); }
    @Deprecated public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw unsupported(); }
    @Deprecated public InputStream getUnicodeStream(String columnLabel) throws SQLException { throw unsupported(); }
    /**
     * Every cursor move except next throws, matching TYPE_FORWARD_ONLY.
     */
    public boolean absolute(int row) throws SQLException { throw unsupported(); }
    public void afterLast() throws SQLException { throw unsupported(); }
    public void beforeFirst() throws SQLException { throw unsupported(); }
    /**
     * Row-level editing and insert-row handling throw, matching CONCUR_READ_ONLY.
     */
    public void cancelRowUpdates() throws SQLException { throw unsupported(); }
    public void deleteRow() throws SQLException { throw unsupported(); }
    public boolean first() throws SQLException { throw unsupported(); }
    public void insertRow() throws SQLException { throw unsupported(); }
    public boolean isLast() throws SQLException { throw unsupported(); }
    public boolean last() throws SQLException { throw unsupported(); }
    public void moveToCurrentRow() throws SQLException { throw unsupported(); }
    public void moveToInsertRow() throws SQLException { throw unsupported(); }
    public boolean previous() throws SQLException { throw unsupported(); }
    public void refreshRow() throws SQLException { throw unsupported(); }
    public boolean relative(int rows) throws SQLException { throw unsupported(); }
    public boolean rowDeleted() throws SQLException { throw unsupported(); }
    public boolean rowInserted() throws SQLException { throw unsupported(); }
    public boolean rowUpdated() throws SQLException { throw unsupported(); }
    public void updateRow() throws SQLException { throw unsupported(); }
    /**
     * Each column updater throws, whatever its value type and whether the column is given by index
     * or by label.
     */
    public void updateArray(int columnIndex, Array value) throws SQLException { throw unsupported(); }
    public void updateArray(String columnLabel, Array value) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int columnIndex, InputStream stream, int length) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String columnLabel, InputStream stream, int length) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int columnIndex, InputStream stream, long length) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String columnLabel, InputStream stream, long length) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int columnIndex, InputStream stream) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String columnLabel, InputStream stream) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(int columnIndex, BigDecimal value) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(String columnLabel, BigDecimal value) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int columnIndex, InputStream stream, int length) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String columnLabel, InputStream stream, int length) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int columnIndex, InputStream stream, long length) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String columnLabel, InputStream stream, long length) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int columnIndex, InputStream stream) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String columnLabel, InputStream stream) throws SQLException { throw unsupported(); }
    public void updateBlob(int columnIndex, Blob value) throws SQLException { throw unsupported(); }
    public void updateBlob(String columnLabel, Blob value) throws SQLException { throw unsupported(); }
    public void updateBlob(int columnIndex, InputStream stream, long length) throws SQLException { throw unsupported(); }
    public void updateBlob(String columnLabel, InputStream stream, long length) throws SQLException { throw unsupported(); }
    public void updateBlob(int columnIndex, InputStream stream) throws SQLException { throw unsupported(); }
    public void updateBlob(String columnLabel, InputStream stream) throws SQLException { throw unsupported(); }
    /**
     * Primitive updaters throw even where a matching getter exists, so a value read with getInt
     * cannot be written back with updateInt.
     */
    public void updateBoolean(int columnIndex, boolean value) throws SQLException { throw unsupported(); }
    public void updateBoolean(String columnLabel, boolean value) throws SQLException { throw unsupported(); }
    public void updateByte(int columnIndex, byte value) throws SQLException { throw unsupported(); }
    public void updateByte(String columnLabel, byte value) throws SQLException { throw unsupported(); }
    public void updateBytes(int columnIndex, byte[] value) throws SQLException { throw unsupported(); }
    public void updateBytes(String columnLabel, byte[] value) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException { throw unsupported(); }
    public void updateClob(int columnIndex, Clob value) throws SQLException { throw unsupported(); }
    public void updateClob(String columnLabel, Clob value) throws SQLException { throw unsupported(); }
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void updateClob(int columnIndex, Reader reader) throws SQLException { throw unsupported(); }
    public void updateClob(String columnLabel, Reader reader) throws SQLException { throw unsupported(); }
    public void updateDate(int columnIndex, Date value) throws SQLException { throw unsupported(); }
    public void updateDate(String columnLabel, Date value) throws SQLException { throw unsupported(); }
    public void updateDouble(int columnIndex, double value) throws SQLException { throw unsupported(); }
    public void updateDouble(String columnLabel, double value) throws SQLException { throw unsupported(); }
    public void updateFloat(int columnIndex, float value) throws SQLException { throw unsupported(); }
    public void updateFloat(String columnLabel, float value) throws SQLException { throw unsupported(); }
    public void updateInt(int columnIndex, int length) throws SQLException { throw unsupported(); }
    public void updateInt(String columnLabel, int length) throws SQLException { throw unsupported(); }
    public void updateLong(int columnIndex, long length) throws SQLException { throw unsupported(); }
    public void updateLong(String columnLabel, long length) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException { throw unsupported(); }
    public void updateNClob(int columnIndex, NClob value) throws SQLException { throw unsupported(); }
    public void updateNClob(String columnLabel, NClob value) throws SQLException { throw unsupported(); }
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { throw unsupported(); }
    public void updateNClob(int columnIndex, Reader reader) throws SQLException { throw unsupported(); }
    public void updateNClob(String columnLabel, Reader reader) throws SQLException { throw unsupported(); }
    public void updateNString(int columnIndex, String value) throws SQLException { throw unsupported(); }
    public void updateNString(String columnLabel, String value) throws SQLException { throw unsupported(); }
    /**
     * Neither updateNull nor the generic updateObject offers another way to write; both throw.
     */
    public void updateNull(int columnIndex) throws SQLException { throw unsupported(); }
    public void updateNull(String columnLabel) throws SQLException { throw unsupported(); }
    public void updateObject(int columnIndex, Object value, int scaleOrLength) throws SQLException { throw unsupported(); }
    public void updateObject(int columnIndex, Object value) throws SQLException { throw unsupported(); }
    public void updateObject(String columnLabel, Object value, int scaleOrLength) throws SQLException { throw unsupported(); }
    public void updateObject(String columnLabel, Object value) throws SQLException { throw unsupported(); }
    public void updateRef(int columnIndex, Ref value) throws SQLException { throw unsupported(); }
    public void updateRef(String columnLabel, Ref value) throws SQLException { throw unsupported(); }
    public void updateRowId(int columnIndex, RowId value) throws SQLException { throw unsupported(); }
    public void updateRowId(String columnLabel, RowId value) throws SQLException { throw unsupported(); }
    public void updateSQLXML(int columnIndex, SQLXML value) throws SQLException { throw unsupported(); }
    public void updateSQLXML(String columnLabel, SQLXML value) throws SQLException { throw unsupported(); }
    public void updateShort(int columnIndex, short value) throws SQLException { throw unsupported(); }
    public void updateShort(String columnLabel, short value) throws SQLException { throw unsupported(); }
    /**
     * String updates throw too, even though getString is the one getter that handles every stored
     * value.
     */
    public void updateString(int columnIndex, String value) throws SQLException { throw unsupported(); }
    public void updateString(String columnLabel, String value) throws SQLException { throw unsupported(); }
    public void updateTime(int columnIndex, Time value) throws SQLException { throw unsupported(); }
    public void updateTime(String columnLabel, Time value) throws SQLException { throw unsupported(); }
    /**
     * Like every updater here, timestamp updates fail before touching the current row or the
     * source.
     */
    public void updateTimestamp(int columnIndex, Timestamp value) throws SQLException { throw unsupported(); }
    public void updateTimestamp(String columnLabel, Timestamp value) throws SQLException { throw unsupported(); }
}
