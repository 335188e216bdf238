package com.zenlano.interfaces;

/**
 * Rows of a query. Column names are matched without regard to case; SQL NULL reads as null.
 */
public interface IQueryResult
{
    public boolean moveNext();
    public boolean moveToFirst();
    public boolean moveToPosition(int position);
    public boolean hasRows();
    public int getRowCount();
    public String[] getColumnNames();
    public void close();

    public Integer getIntAt(String column);
    public Integer getIntAt(int column);
    public Long getLongAt(String column);
    public Long getLongAt(int column);
    public Double getDoubleAt(String column);
    public Double getDoubleAt(int column);
    public String getStringAt(String column);
    public String getStringAt(int column);
    /** The first character of the value; null for NULL or an empty string. */
    public Character getCharAt(String column);
    public Character getCharAt(int column);
    /** True only for a 'Y' flag. */
    public boolean getCharAsBooleanAt(String column);
    public HDateTime getDateTimeAt(String column);
    public HDateTime getDateTimeAt(int column);
    public HDate getDateAt(String column);
    public HDate getDateAt(int column);
}
