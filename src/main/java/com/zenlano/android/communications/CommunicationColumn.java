package com.zenlano.android.communications;

import com.zenlano.interfaces.IColumnInfo;

/**
 * One column of an uploaded table: its name, its position in the query result and its schema type
 * (String when the schema does not know the column).
 */
public final class CommunicationColumn
{
    public final String _name;
    public final int _index;
    public final IColumnInfo.BaseDataType _type;

    public CommunicationColumn(String name, int index, IColumnInfo.BaseDataType type)
    {
        _name = name;
        _index = index;
        _type = type;
    }
}
