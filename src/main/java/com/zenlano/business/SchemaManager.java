package com.zenlano.business;

import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.ISchema;
import com.zenlano.interfaces.ITableInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates, upgrades and indexes database tables from the schema. Subclasses keep the database's
 * schema version and log the tables and columns an upgrade adds.
 */
public abstract class SchemaManager
{
    protected final IDatabase _db;
    protected final ISchema _schema;

    protected SchemaManager(IDatabase db, ISchema schema)
    {
        _db = db;
        _schema = schema;
    }

    protected abstract IDatabase getDatabaseReference() throws IOException;
    public abstract int getDatabaseSchemaVersion();
    public abstract void setDatabaseSchemaVersion(int schemaVersion);
    public abstract void logAddTable(String table);
    public abstract void logAddColumn(String table, String column);
    public abstract String getProgramVersionWithEnvironment();
    public abstract String getLastProgramVersion();

    public ISchema getSchema()
    {
        return _schema;
    }

    public int getSchemaVersion()
    {
        return _schema.getSchemaVersion();
    }

    /** Null when the schema has no such table. */
    public ITableInfo findTable(String tableName)
    {
        return _schema.getTable(tableName);
    }

    public ITableInfo GetTableInfo(String tableName)
    {
        return _schema.GetTableInfo(tableName);
    }

    /** The tables of the main database. */
    public List<ITableInfo> getAllTables()
    {
        return _schema.getInternalTables();
    }

    public String createTableStatement(String tableName)
    {
        return createTableStatement(tableName, _schema.GetTableInfo(tableName).getTableName());
    }

    private String createTableStatement(String tableName, String createdName)
    {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(createdName).append(" (");
        boolean first = true;
        for (IColumnInfo column : _schema.GetTableInfo(tableName).getColumns())
        {
            if (!first)
                sql.append(", ");
            sql.append(((ColumnInfo) column).getDefinition());
            first = false;
        }
        return sql.append(")").toString();
    }

    /** Table name to DROP TABLE statement, for every main database table. */
    public Map<String, String> dropTableStatements()
    {
        Map<String, String> statements = new LinkedHashMap<String, String>();
        for (ITableInfo table : getAllTables())
            statements.put(table.getTableName(), "DROP TABLE IF EXISTS " + table.getTableName());
        return statements;
    }

    public List<String> createTableStatementsForCopy()
    {
        List<String> statements = new ArrayList<String>();
        for (ITableInfo table : getAllTables())
            statements.add(createTableStatement(table.getTableName()));
        return statements;
    }

    /** Creates TEMP_table in db with the table's columns in schema order, replacing any old one. */
    public void createTempTable(IDatabase db, String tableName)
    {
        db.execNonQueryRaw("DROP TABLE IF EXISTS TEMP_" + tableName);
        db.execNonQueryRaw(createTableStatement(tableName, "TEMP_" + tableName));
    }

    /**
     * Drops and creates the indexes of the given tables (all schema tables when null) that exist in
     * db, in one transaction; deferredTx begins it non-exclusive.
     */
    public void recreateIndexes(List<String> tableNames, IDatabase db, boolean deferredTx)
    {
        List<ITableInfo> tables = new ArrayList<ITableInfo>();
        if (tableNames == null)
            tables.addAll(_schema.getAllTables());
        else
            for (String name : tableNames)
                tables.add(_schema.GetTableInfo(name));

        db.beginTransaction(!deferredTx);
        try
        {
            for (ITableInfo table : tables)
            {
                if (!db.tableExists(table.getTableName()))
                    continue;
                for (Map.Entry<String, String> index : table.getIndexes().entrySet())
                {
                    db.execNonQueryRaw("DROP INDEX IF EXISTS " + index.getKey());
                    db.execNonQueryRaw(index.getValue());
                }
            }
            db.commitTransaction();
        }
        catch (RuntimeException ex)
        {
            db.rollbackTransaction();
            throw ex;
        }
    }

    /**
     * Drops and creates every main database table, except PERSISTANT tables, which are only created
     * when missing.
     */
    public void recreateDatabase() throws IOException
    {
        IDatabase db = getDatabaseReference();
        // A recreated database is a new connection: what the old one had attached (the ICD database) is not.
        db.open();
        db.beginTransaction();
        try
        {
            for (ITableInfo table : getAllTables())
            {
                String name = table.getTableName();
                if (table.getTabletype() == ITableInfo.TableType.PERSISTANT && db.tableExists(name))
                    continue;
                db.execNonQueryRaw("DROP TABLE IF EXISTS " + name);
                db.execNonQueryRaw(createTableStatement(name));
            }
            db.commitTransaction();
        }
        catch (RuntimeException ex)
        {
            db.rollbackTransaction();
            throw ex;
        }
    }

    /**
     * Adds the schema's missing tables and columns to the main database when its schema version is
     * older than the schema's, the program version changed, or no version is recorded yet (a new
     * database, whose additions are not logged). Existing data is kept.
     */
    public void upgradeDatabaseSchemaIfNeeded()
    {
        int databaseVersion = getDatabaseSchemaVersion();
        boolean newDatabase = databaseVersion == 0;
        String programVersion = getProgramVersionWithEnvironment();
        if (!newDatabase && databaseVersion >= getSchemaVersion() && programVersion != null && programVersion.equals(getLastProgramVersion()))
            return;

        List<String> changed = new ArrayList<String>();
        _db.beginTransaction();
        try
        {
            for (ITableInfo table : getAllTables())
            {
                String name = table.getTableName();
                if (!_db.tableExists(name))
                {
                    _db.execNonQueryRaw(createTableStatement(name));
                    changed.add(name);
                    if (!newDatabase)
                        logAddTable(name);
                    continue;
                }
                for (IColumnInfo column : table.getColumns())
                {
                    if (_db.columnExists(name, column.getColumnName()))
                        continue;
                    _db.execNonQueryRaw("ALTER TABLE " + name + " ADD COLUMN " + ((ColumnInfo) column).getDefinition());
                    if (!changed.contains(name))
                        changed.add(name);
                    if (!newDatabase)
                        logAddColumn(name, column.getColumnName());
                }
            }
            recreateIndexes(changed, _db, true);
            _db.commitTransaction();
        }
        catch (RuntimeException ex)
        {
            _db.rollbackTransaction();
            throw ex;
        }
        if (!newDatabase && databaseVersion < getSchemaVersion())
            setDatabaseSchemaVersion(getSchemaVersion());
    }

    /**
     * The lookup tables a changed table needs refreshed with it: the table itself when it is a
     * lookup table, and every lookup table whose indexed key column (other than a bare "id") the
     * table holds.
     */
    public List<String> getAllLinkedLookupTables(String tableName)
    {
        List<String> result = new ArrayList<String>();
        ITableInfo table = _schema.getTable(tableName);
        if (table == null)
            return result;
        for (ITableInfo lookup : _schema.getRenewTables())
        {
            boolean linked = lookup == table;
            for (String index : lookup.getIndexes().values())
            {
                String columns = index.substring(index.lastIndexOf('(') + 1, index.lastIndexOf(')'));
                String key = columns.trim();
                linked |= !key.contains(",") && !key.equalsIgnoreCase("id") && table.getColumnInfo(key) != null;
            }
            if (linked)
                result.add(lookup.getTableName());
        }
        return result;
    }

    /**
     * True when an upload table holds rows of paused visits (VisitStatus 'U' or 'S'), which are
     * not complete yet.
     */
    public boolean checkIncompletePausedUploadTableLengths()
    {
        for (ITableInfo table : _schema.getUploadSyncTables())
        {
            if (table.getColumnInfo("VisitStatus") == null)
                continue;
            IQueryResult result = _db.execRawQuery("SELECT 1 FROM " + table.getTableName() + " WHERE VisitStatus IN ('U','S') LIMIT 1");
            boolean found = result.hasRows();
            result.close();
            if (found)
                return true;
        }
        return false;
    }
}
