package com.zenlano.interfaces;

import java.util.List;

/**
 * The application's table definitions, grouped by the role each table plays in sync.
 */
public interface ISchema
{
    public int getSchemaVersion();

    /** Null when no table has this name (ignoring case). */
    public ITableInfo getTable(String tableName);
    /** Like getTable, but an unknown name throws NoTableException. */
    public ITableInfo GetTableInfo(String tableName);
    public IColumnInfo getTableColumn(String tableName, String columnName);

    public List<ITableInfo> getAllTables();
    /** Tables of the main database. */
    public List<ITableInfo> getInternalTables();
    /** Lookup tables of the main database: downloaded by renew and selective refresh. */
    public List<ITableInfo> getRenewTables();
    /** Client tables that receive rows on every sync. */
    public List<ITableInfo> getDownloadSyncTables();
    /** Tables whose rows are sent on every sync. */
    public List<ITableInfo> getUploadSyncTables();
    public List<ITableInfo> getGlobalTables();
    /** Tables kept in another database (ICD). */
    public List<ITableInfo> getExternalDBTables();
    public List<ITableInfo> getTableSet(String setName);
}
