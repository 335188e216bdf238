/*
 * Describes one table column: its name, base data type, UTC flag and length.
 */
package com.zenlano.interfaces;

/**
 * One column of a schema table.
 */
public interface IColumnInfo
{
    public String getColumnName();
    public BaseDataType getColumnType();
    public boolean getDateTimeIsUTC();
    public int getLength();

    /**
     * These are the types a column can take.
     */
    public enum BaseDataType { Char, Date, DateTime, Double, Int, Long, Numeric, String }
}
