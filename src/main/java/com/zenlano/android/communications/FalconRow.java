package com.zenlano.android.communications;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.ITableInfo;

import java.util.List;

/**
 * The values of the current row of a query result as text, in column order: DateTime values in the
 * database format (yyyy-MM-dd HH:mm:ss.SSS), Date values as yyyymmdd, NULL as null.
 */
public final class FalconRow
{
    private final String[] _values;

    public FalconRow(List<CommunicationColumn> columns, ITableInfo table, IQueryResult row, boolean nullCheck)
    {
        _values = new String[columns.size()];
        for (int i = 0; i < _values.length; i++)
        {
            final CommunicationColumn column = columns.get(i);
            if (column._type == com.zenlano.interfaces.IColumnInfo.BaseDataType.DateTime)
            {
                final HDateTime dateTime = row.getDateTimeAt(column._index);
                _values[i] = dateTime == null ? null : dateTime.getDatabaseString();
            }
            else
            {
                _values[i] = row.getStringAt(column._index);
            }
        }
    }

    public String[] getValues()
    {
        return _values;
    }
}
