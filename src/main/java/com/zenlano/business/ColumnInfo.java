/*
 * Parses the declared SQL type once, in the constructor, into a base type and a length, and keeps
 * the text as written for getDefinition. Matching ignores case, and an unknown base type fails at
 * construction.
 */
package com.zenlano.business;

import com.zenlano.interfaces.IColumnInfo;

import java.util.Locale;

/**
 * A schema column built from its declared SQL type: int, bigint, float, numeric, datetime, date,
 * char(n) or varchar(n).
 */
public final class ColumnInfo implements IColumnInfo
{
    private final String _name;
    private final String _sqlType;
    private final BaseDataType _type;
    private final int _length;
    private final boolean _utc;
    private final String _default;

    /** defaultValue: the column's DEFAULT for rows inserted without it, or null for none. */
    public ColumnInfo(String name, String sqlType, boolean utc, String defaultValue)
    {
        _name = name;
        _sqlType = sqlType;
        _utc = utc;
        _default = defaultValue;
        // Locale.US keeps lowercasing independent of the device locale, so "INT" always becomes
        // "int".
        String lower = sqlType.toLowerCase(Locale.US);
        int paren = lower.indexOf('(');
        String base = paren < 0 ? lower : lower.substring(0, paren);
        // The length is the text between the first '(' and the first ')': "VARCHAR(40)" gives base
        // "varchar" and length 40, and no parentheses gives 0. Only a single integer is accepted
        // there; "numeric(10,2)" throws NumberFormatException.
        _length = paren < 0 ? 0 : Integer.parseInt(lower.substring(paren + 1, lower.indexOf(')')).trim());
        switch (base)
        {
            case "int": _type = BaseDataType.Int; break;
            case "bigint": _type = BaseDataType.Long; break;
            case "float": _type = BaseDataType.Double; break;
            case "numeric": _type = BaseDataType.Numeric; break;
            case "datetime": _type = BaseDataType.DateTime; break;
            case "date": _type = BaseDataType.Date; break;
            case "char": _type = BaseDataType.Char; break;
            case "varchar": _type = BaseDataType.String; break;
            default: throw new IllegalArgumentException("Unknown column type " + sqlType + " for " + name);
        }
    }

    @Override
    public String getColumnName()
    {
        return _name;
    }

    @Override
    public BaseDataType getColumnType()
    {
        return _type;
    }

    @Override
    public boolean getDateTimeIsUTC()
    {
        return _utc;
    }

    @Override
    public int getLength()
    {
        return _length;
    }

    /** The column as written in CREATE TABLE. */
    public String getDefinition()
    {
        // Uses the type as given, not lowercased: name "code", type "VARCHAR(10)" and default "''"
        // give "code VARCHAR(10) DEFAULT ''".
        return _name + " " + _sqlType + (_default == null ? "" : " DEFAULT " + _default);
    }
}
