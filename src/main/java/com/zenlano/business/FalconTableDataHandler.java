package com.zenlano.business;

import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISchema;

import java.math.BigDecimal;
import java.util.List;

/**
 * Writes downloaded rows into a table: startTable opens a multi-row INSERT, each row adds its
 * values as SQL literals, and the buffer is written every bufferRows rows (or when it grows large)
 * and at finishWritingTable. Values arrive as text; an empty value of a non-text column is NULL.
 * DateTime values are stored as epoch milliseconds and Date values as yyyymmdd, as Query binds them.
 */
public class FalconTableDataHandler
{
    private static final int MAX_SQL_LENGTH = 500000;

    protected final IDatabase _db;
    protected final ISchema _dbSchema;
    protected String _tableName;
    protected final StringBuilder _multiSQL = new StringBuilder(8192);
    protected int _insertPrefixLen;
    protected int _bufferedRowsInMultiSQL;
    protected int _previousMultiSQLCapacity = _multiSQL.capacity();
    private final int _bufferRows;

    public FalconTableDataHandler(IDatabase db, SchemaManager schemaManager)
    {
        this(db, schemaManager, 2048);
    }

    public FalconTableDataHandler(IDatabase db, SchemaManager schemaManager, int bufferRows)
    {
        _db = db;
        _dbSchema = schemaManager.getSchema();
        _bufferRows = bufferRows;
    }

    public void startTable(String tableName, List<String> columnNames)
    {
        _tableName = tableName;
        _multiSQL.setLength(0);
        _multiSQL.append("INSERT INTO ").append(tableName).append(" (");
        for (int i = 0; i < columnNames.size(); i++)
            _multiSQL.append(i == 0 ? "" : ",").append(columnNames.get(i));
        _multiSQL.append(") VALUES ");
        _insertPrefixLen = _multiSQL.length();
        _bufferedRowsInMultiSQL = 0;
    }

    /** Adds one row; values[i] belongs to columns[i], in the order given to startTable. */
    public void addToPendingInsertSQL(String tableName, IColumnInfo[] columns, String[] values)
    {
        _multiSQL.append(_multiSQL.length() > _insertPrefixLen ? ",(" : "(");
        for (int i = 0; i < columns.length; i++)
            _multiSQL.append(i == 0 ? "" : ",").append(toLiteral(columns[i], values[i]));
        _multiSQL.append(')');
        _bufferedRowsInMultiSQL++;
        if (_bufferedRowsInMultiSQL >= _bufferRows || _multiSQL.length() > MAX_SQL_LENGTH)
            writeBufferedRowsToDB();
    }

    protected void writeBufferedRowsToDB()
    {
        if (_multiSQL.length() > _insertPrefixLen)
        {
            _db.execNonQueryRaw(_multiSQL.toString());
            _bufferedRowsInMultiSQL = 0;
            _multiSQL.setLength(_insertPrefixLen);
        }
    }

    public void finishWritingTable(String tableName)
    {
        writeBufferedRowsToDB();
    }

    static String toLiteral(IColumnInfo column, String value)
    {
        if (value == null)
            return "NULL";
        IColumnInfo.BaseDataType type = column.getColumnType();
        if (value.isEmpty() && type != IColumnInfo.BaseDataType.Char && type != IColumnInfo.BaseDataType.String)
            return "NULL";
        switch (type)
        {
            case Int:
            case Long:
            case Double:
            case Numeric:
                return new BigDecimal(value.trim()).toPlainString();
            case DateTime:
            {
                Long time = HDateTime.parse(value);
                return time != null ? time.toString() : quote(value);
            }
            case Date:
            {
                Integer date = HDate.parse(value);
                if (date == null)
                    date = HDate.parse(value.trim().split("\\s+")[0]);
                return date != null ? date.toString() : quote(value);
            }
            default:
                return quote(value);
        }
    }

    private static String quote(String value)
    {
        return "'" + value.replace("'", "''") + "'";
    }
}
