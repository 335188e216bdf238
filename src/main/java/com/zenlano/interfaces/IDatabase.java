package com.zenlano.interfaces;

import android.database.Cursor;

/**
 * A SQLite database: queries with "@name" parameters, raw SQL, transactions and maintenance.
 */
public interface IDatabase
{
    public IQuery createQuery(String sql);

    /** All rows; the result starts before the first row. */
    public IQueryResult execQuery(IQuery query);
    public IQueryResult execQueryOnUIThread(IQuery query);
    public Cursor execQueryGetCursor(IQuery query);
    /** The result is positioned on the first row, if there is one. */
    public IQueryResult execSingleResult(IQuery query);
    public void execNonQuery(IQuery query);
    /** The first column of the first row; null when no row matches or the value is NULL. */
    public Integer execIntScalar(IQuery query);
    public String execStringScalar(IQuery query);
    /** Runs an INSERT and returns the new row id. */
    public long execInsert(IQuery query);

    public void execNonQueryRaw(String sql);
    public IQueryResult execRawQuery(String sql);
    public IQueryResult execSingleResultRaw(String sql);
    /** Runs a script of ;-separated statements. */
    public void execRawMultiple(String sql);

    /** Begins a write transaction; other connections can still read (IMMEDIATE). */
    public void beginTransaction();
    public void beginTransaction(boolean exclusive);
    public void commitTransaction();
    public void rollbackTransaction();
    public boolean inTransaction();

    public void disableCheckConstraints();
    public void enableCheckConstraints();

    /** Opens the file, creating it when missing; an open database is reopened. */
    public void open();
    public void open(String password);
    public void close();
    public boolean isOpen();
    /** Open, and SQLite's quick check finds no corruption. */
    public boolean isValid();
    public boolean isEncrypted();
    /** The SQLite library version. */
    public String version();

    public String getDatabasePath();
    public boolean tableExists(String tableName);
    public boolean columnExists(String tableName, String columnName);
    public boolean runDBIntegrityCheck();

    public void attachDatabase(IDatabase database, String alias, String password);
    public void detachDatabase(String alias);
}
