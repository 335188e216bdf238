/*
 * Extends the shared schema manager with settings-backed version tracking, logging of added tables
 * and columns, and grouping of tables by visit-status role. Both constructors call init to sort
 * the schema's internal tables once, so the getters return lists built at construction. Static
 * checks compare the stored database schema version with the application schema and with the last
 * T-release version. getDatabaseUpToDateError combines these checks into the message shown when
 * the versions differ, and setDatabaseSchemaVersion uses the same gate before changing the stored
 * version.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.android.pc.db.query.SchemaUpgradeTableLogQuery;
import com.zenlano.business.SchemaManager;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISchema;
import com.zenlano.interfaces.ITableInfo;
import com.zenlano.pc.interfaces.lw.SchemaUpgradeTableLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PCSchemaManager extends SchemaManager
{
    /**
     * Each constant carries the ID that init passes to the schema's getTableSet.
     */
    public static enum TableSet {
    	EncounterTable("E"),
    	VisitStatusEpisodeTable("VSE");
    	
    	public final String SetID;
    	
    	private TableSet(String setID) {
    		SetID = setID;
    	}
    }
    
    /**
     * Filled in init with internal tables that have both VisitStatus and csvid columns; the other
     * two lists come straight from the schema's table sets.
     */
    private ArrayList<ITableInfo> _visitStatusTables = new ArrayList<ITableInfo>();
    private List<ITableInfo> _epiStatusTables;
    private List<ITableInfo> _encounterStatusTables;
    
    public PCSchemaManager(IDatabase db)
    {
        super(db, BusinessApplication.getApplication().getSchema());
        init();
    }
    
    public PCSchemaManager(IDatabase db, ISchema schema)
    {
        super(db, schema);
        init();
    }

    private void init()
    {
        for (ITableInfo t : _schema.getInternalTables())
        {
            if (isVisitStatusTable(t))
            {
                _visitStatusTables.add(t);
            }
        }
        
        // Nothing is added to the list after init, so its spare capacity is dropped.
        _visitStatusTables.trimToSize();
        
        _epiStatusTables = _schema.getTableSet(TableSet.VisitStatusEpisodeTable.SetID);
        _encounterStatusTables = _schema.getTableSet(TableSet.EncounterTable.SetID);
    }
    
    @Override
    protected IDatabase getDatabaseReference() throws IOException
    {
        return BusinessApplication.getApplication().getDatabase();
    }
    
    @Override
    public int getDatabaseSchemaVersion()
    {
    	return Settings.DB_SCHEMA_VERSION.getValueAsInt();
    }
    
    @Override
    public void setDatabaseSchemaVersion(int schemaVersion)
    {
    	// Example: a stored version of 40 with a last T-release of 40 fails the gate, so the
    	// stored version stays 40 and only a log line is written.
    	if (!canUpdateDatabaseSchemaVersion())
    	{
    		Logger.info("DB", "Not marking DB Schema Version as upgraded. Database schema is previous T-release schema " + getDatabaseSchemaVersion());
    		return;
    	}
    	
    	// Zero means no previous version has been stored yet, so the pre-upgrade version is
    	// captured once; later upgrades leave it as it is, e.g. 41 is kept while 41 to 42 to 43
    	// runs.
    	if (Settings.DB_SCHEMA_VERSION_PREVIOUS.getValueAsInt() == 0)
    	{
    		Settings.DB_SCHEMA_VERSION_PREVIOUS.setValue(Settings.DB_SCHEMA_VERSION.getValue());
    	}
    	
    	Logger.info("DB", "Marking DB Schema Version as " + schemaVersion + " from " + getDatabaseSchemaVersion());
        Settings.DB_SCHEMA_VERSION.setValue(Integer.toString(schemaVersion));
    }
    
    @Override
    public void logAddTable(String table)
    {
        // Records the parent's getSchemaVersion and this class's settings-backed
        // getDatabaseSchemaVersion next to the table name; the column argument is null when a
        // whole table is added.
        SchemaUpgradeTableLog log = new SchemaUpgradeTableLog(null, null, new HDateTime(), 
                getSchemaVersion(),
                getDatabaseSchemaVersion(),
                0, // not set
                table);
        SchemaUpgradeTableLogQuery.saveLW(_db, log);
    }
    
    @Override
    public void logAddColumn(String table, String column)
    {
        SchemaUpgradeTableLog log = new SchemaUpgradeTableLog(null, column, new HDateTime(), 
                getSchemaVersion(),
                getDatabaseSchemaVersion(),
                0, // not set
                table);
        SchemaUpgradeTableLogQuery.saveLW(_db, log);
    }
    
    private boolean isVisitStatusTable(ITableInfo table)
    {
        // A table qualifies only when the schema reports both columns under these exact names.
        return (null != table.getColumnInfo("VisitStatus") && null != table.getColumnInfo("csvid"));
    }
    
    public ArrayList<ITableInfo> getVisitStatusTables()
    {
        return _visitStatusTables;
    }

    public List<ITableInfo> getEpiStatusTables()
    {
        return _epiStatusTables;
    }
    
    public List<ITableInfo> getEncounterStatusTables()
    {
        return _encounterStatusTables;
    }

    @Override
    public String getProgramVersionWithEnvironment()
    {
        return BusinessApplication.getApplication().getSystem().Application().getProgramVersionWithEnvironment();
    }
    
    @Override
    public String getLastProgramVersion()
    {
        return Settings.LAST_PROGRAMVERSION.getValue();
    }

    
    
    /**
     * Checks to see if the database schema version can be updated to the current application schema version.
     * Schema should not be updated if the database's current schema version is <= the last T-release schema version.
     */
    public static boolean canUpdateDatabaseSchemaVersion()
    {
    	// Zero is treated as an unset or unreadable version, so no update is allowed.
    	int dbSchema = Settings.DB_SCHEMA_VERSION.getValueAsInt();
    	if (dbSchema == 0)
    	{
    		return false;
    	}

    	// database is pre-renewless if its version is not greater than LAST_NONRENEWLESS_SCHEMA
    	// otherwise, it is renewless schema.
    	if (dbSchema <= getLastTReleaseSchemaVersion())
    	{
    		return false;
    	}
    	
    	// Example: a database at 45 with a last T-release of 40 still returns false unless the
    	// renewless setting is on.
    	if (!Settings.RENEWLESS_ENABLED.getValueAsBoolean())
    	{
    		return false;
    	}
    	
    	return true;
    }
    
    public static int getLastTReleaseSchemaVersion()
    {
    	return Settings.LAST_NONRENEWLESS_SCHEMA.getValueAsInt();
    }
    
    /**
     * Checks to see if the existing application database is older than the version of this PointCare program.
     */
    public static boolean isDatabaseOlderThanApp()
    {
    	// The flag is the value returned when either version reads as zero, so an unreadable
    	// version counts as older.
    	boolean hasError = true;
    	int dbSchema = Settings.DB_SCHEMA_VERSION.getValueAsInt();
    	if (dbSchema == 0)
    	{
    		Logger.error("DB", ResourceString.MX_ErrorReadingSchemaDatabase.toString());
    		return hasError;
    	}
    	
    	int appSchema = BusinessApplication.getApplication().getSchema().getSchemaVersion();
    	if (appSchema == 0)
    	{
    		Logger.error("DB", ResourceString.MX_ErrorReadingSchemaFile.toString());
    		return hasError;
    	}

    	return (dbSchema < appSchema);
    }    

    /**
     * Checks to see if the existing application database is newer than the version of this PointCare program.
     */
    public static boolean isDatabaseNewerThanApp()
    {
    	// Here too a zero version returns true, so an unreadable version also counts as newer.
    	boolean hasError = true;
    	int dbSchema = Settings.DB_SCHEMA_VERSION.getValueAsInt();
    	if (dbSchema == 0)
    	{
    		Logger.error("DB", ResourceString.MX_ErrorReadingSchemaDatabase.toString());
    		return hasError;
    	}
    	
    	int appSchema = BusinessApplication.getApplication().getSchema().getSchemaVersion();
    	if (appSchema == 0)
    	{
    		Logger.error("DB", ResourceString.MX_ErrorReadingSchemaFile.toString());
    		return hasError;
    	}

    	return (dbSchema > appSchema);
    }

    /**
     * Returns null when neither check fires. An older database yields the unsynced-visits or
     * incomplete-update text when the update gate is closed, or the migration-failed text when it
     * is open; a newer database yields the out-of-date text.
     */
    public static String getDatabaseUpToDateError(IDatabase db)
    {
    	if (isDatabaseOlderThanApp())
    	{
    		if (!canUpdateDatabaseSchemaVersion())
    		{
    			boolean hasUnsynchedData = hasUnsynchedData(db);
    			if (hasUnsynchedData)
    			{
    				return ResourceString.MX_UnsyncedVisitsRenew.toString() + "\n\n" +
    						ResourceString.MX_SchemaMismatchLogin.toString();
    			}
    			return ResourceString.MX_UpdateProcessNotComplete.toString();
    		}

    		// Reached when the stored version passed the update gate yet is still below the app
    		// schema, so the message names that stored version as the downgrade target.
    		return "PointCare was unable to migrate your existing data to the latest version of PointCare. Please contact customer support, downgrade to your previous PointCare version (schema version " + Settings.DB_SCHEMA_VERSION.getValueAsInt() + "), or Renew.";
    	}
    	else if (isDatabaseNewerThanApp())
    	{
    		return ResourceString.MX_ErrorPointcareOutOfDate.toString();
    	}
    	
    	return null;	
    }    
    
    public static boolean hasUnsynchedData(IDatabase db) 
    {
    	try
    	{
    		// A failing query counts as having unsynced data, so the user is warned.
    		return new Patients1Query(db).hasUnsyncedVisits();
    	}
    	catch (Exception ex)
    	{
    		Logger.error("DB", "Unable to check for unsynced visits: " + ex);
    		return true;
    	}
    }
}
