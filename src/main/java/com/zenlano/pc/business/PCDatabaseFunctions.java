package com.zenlano.pc.business;

import com.zenlano.business.DatabaseFunctions;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISettings;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.interfaces.ITableInfo;

/**
 * Every backup file name is built from the prefix "pc", a server code and an agent id.
 */
public class PCDatabaseFunctions extends DatabaseFunctions
{
    public PCDatabaseFunctions(IBasePresenter presenter, IDatabase db, ISystemAPI systemAPI,ISettings settings)
    {
        super(presenter,db,systemAPI, settings);
    }

    /** 
     * Perform a backup of the database to the account specific backup file
     *
     * @return TRUE if the operation succeeded, false otherwise
     */
    public boolean performBackupDB()
    {
        String dbPath = BusinessApplication.getApplication().getDatabasePath(); 
        String backupFile = getBackupFilename();
        
        // The false flag marks the account backup; the in-place methods pass true.
        return backupDB(dbPath, backupFile, false);
    }

    /** 
     * Make an inplace backup of the current database, using a filename
     * based on the prior agent.
     */
    public boolean performInplaceBackupDB()
    {
        String dbPath = BusinessApplication.getApplication().getDatabasePath(); 
        // The backup is named from LAST_SERVER and LAST_ACCOUNTID, but performInplaceRestoreDB
        // names its file from SERVER_CODE and ACCOUNT_ID. A restore finds this file only once the
        // current settings name the same server and agent.
        String backupFile = getInplaceBackupFilename_PriorAgent();
        
        return backupDB(dbPath, backupFile, true);
    }
    
    /** 
     * Restore the account specific backup file
     *
     * @return TRUE if the operation succeeded, false otherwise
     */
    public boolean performRestoreDB()
    {
        String dbPath = BusinessApplication.getApplication().getDatabasePath(); 
        String backupFile = getBackupFilename();
        
        return restoreDB(dbPath, backupFile, false);
    }

    /**
     * Restore an inplace backup done for the current agent 
     */
    public boolean performInplaceRestoreDB()
    {
        String dbPath = BusinessApplication.getApplication().getDatabasePath(); 
        String backupFile = getInplaceBackupFilename_CurrentAgent();
        
        return restoreDB(dbPath, backupFile, true);
    }
    
    /** Get the account specific filename */
    public static String getBackupFilename()
    {
        // Uses the current SERVER_CODE and ACCOUNT_ID settings.
        return getBackupFilename(Settings.SERVER_CODE.getValue(), Settings.ACCOUNT_ID.getValueAsInt());
    }
    
    /**
     * Get one of the inplace backup filenames - using the current account information 
     */
    public static String getInplaceBackupFilename_CurrentAgent()
    {
        return getInplaceBackupFilename(Settings.SERVER_CODE.getValue(), Settings.ACCOUNT_ID.getValueAsInt());
    }
    
    /** Gets the legacy inplace filename - using the current account information */
    public static String getLegacyInplaceBackupFilename_CurrentAgent()
    {
        return getLegacyInplaceBackupFilename(Settings.SERVER_CODE.getValue(), Settings.ACCOUNT_ID.getValueAsInt());
    }

    /**
     * Get one of the inplace backup filenames - using the PRIOR account information 
     */
    public static String getInplaceBackupFilename_PriorAgent()
    {
        return getInplaceBackupFilename(Settings.LAST_SERVER.getValue(), Settings.LAST_ACCOUNTID.getValueAsInt());
    }
    
    /**
     * Get a database backup file based on the input params 
     */
    public static String getBackupFilename(String serverCode, int agentID)
    {
        // For example, server code "S1" and agent 42 give createBackupFilename("pc", "S1", "42").
        return createBackupFilename("pc", serverCode, Integer.toString(agentID));
    }

    /**
     * Get the inplace backup filename 
     */
    public static String getInplaceBackupFilename(String serverCode, int agentID)
    {
        return createInplaceBackupFilename("pc", serverCode, Integer.toString(agentID));
    }

    /**
     * Get the legacy inplace backup filename
     */
    public static String getLegacyInplaceBackupFilename(String serverCode, int agentID)
    {
        return createLegacyInplaceBackupFilename("pc", serverCode, Integer.toString(agentID));
    }

    /** Clear the client data tables */
    public void clearClientDataTables()
    {
        // Deletes rows from every LOCAL table, and from CLIENT tables only when their sync is
        // Recieve, Send or Both. DBVariables and HashSums are always kept, with names compared
        // ignoring case.
        for (final ITableInfo ti : BusinessApplication.getApplication().getSchema().getInternalTables())
        {
            if ((ti.getTabletype() == ITableInfo.TableType.LOCAL || ti.getTabletype() == ITableInfo.TableType.CLIENT) &&
                // Never clear the DBVariables or HashSums tables
                !ti.getTableName().equalsIgnoreCase("DBVariables") &&
                !ti.getTableName().equalsIgnoreCase("HashSums") &&
                (ti.getTabletype() == ITableInfo.TableType.LOCAL ||
                ti.getTableSync() == ITableInfo.SyncType.Recieve ||
                ti.getTableSync() == ITableInfo.SyncType.Send ||
                ti.getTableSync() == ITableInfo.SyncType.Both))
            {
                // Only rows are removed; the table structure is kept.
                _db.execNonQueryRaw("DELETE FROM " + ti.getTableName());
            }
        }
    }
}
