package com.zenlano.interfaces;

/**
 * SQL text with named "@name" parameters; a Collection value is inlined for an IN clause.
 */
public interface IQuery
{
    public void addParameter(String name, Object value);
    public void clearParameters();

    public void setSQL(String value);
    public String getSQL();

    /** Replaces Collection parameters in the SQL with their literal list. */
    public void insertListParameters();
    /** The remaining parameter values in the order they first appear in the SQL. */
    public Object[] createOrderedParameterList();
}
