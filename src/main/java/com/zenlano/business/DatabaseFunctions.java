package com.zenlano.business;

import com.zenlano.core.FileUtils;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISettings;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.interfaces.ISystemAPI;

import java.io.IOException;

/**
 * Backs up and restores the database file in the backup storage location. An in-place backup
 * moves the file away (one per agent, for switching users) and an in-place restore moves it back;
 * the others copy. The database is closed while its file is handled; a plain backup and a restore
 * reopen it.
 */
public class DatabaseFunctions
{
    protected final IDatabase _db;
    protected final ISystemAPI _system;

    public DatabaseFunctions(IBasePresenter presenter, IDatabase db, ISystemAPI systemAPI, ISettings settings)
    {
        _db = db;
        _system = systemAPI;
    }

    protected boolean backupDB(String dbPath, String backupFile, boolean inplace)
    {
        String backupPath = getBackupPath(backupFile);
        try
        {
            _db.close();
            FileUtils.createDirectoriesFromFilePath(FileUtils.getDirectory(backupPath));
            if (inplace)
            {
                FileUtils.move(dbPath, backupPath);
            }
            else
            {
                FileUtils.copy(dbPath, backupPath);
                _db.open();
            }
            return true;
        }
        catch (IOException ex)
        {
            Logger.error("DatabaseFunctions", ex);
            if (!inplace)
                reopenDB();
            return false;
        }
    }

    protected boolean restoreDB(String dbPath, String backupFile, boolean inplace)
    {
        String backupPath = getBackupPath(backupFile);
        if (!FileUtils.fileExistsAndIsReadable(backupPath))
            return false;
        try
        {
            _db.close();
            if (inplace)
                FileUtils.move(backupPath, dbPath);
            else
                FileUtils.copy(backupPath, dbPath);
            _db.open();
            return true;
        }
        catch (IOException ex)
        {
            Logger.error("DatabaseFunctions", ex);
            reopenDB();
            return false;
        }
    }

    private void reopenDB()
    {
        try
        {
            _db.open();
        }
        catch (Exception ex)
        {
            Logger.error("DatabaseFunctions", ex);
        }
    }

    private String getBackupPath(String backupFile)
    {
        return getDBStore(_system.Storage().getRecommendedStorageLocationFor(IStorageAPI.DataType.MAINDATABASEBACKUP), backupFile);
    }

    /**
     * The full path of filename in the storage: DEVICE storage keeps backups in a "backups"
     * folder; null storage gives null.
     */
    public static String getDBStore(IStorageAPI.StorageProperties storageProperties, String filename)
    {
        if (storageProperties == null)
            return null;
        if (storageProperties.type == IStorageAPI.StorageType.DEVICE)
            return FileUtils.buildPath(storageProperties.dataDir, "backups", filename);
        return FileUtils.buildPath(storageProperties.dataDir, filename);
    }

    public static String createBackupFilename(String prefix, String serverCode, String agentId)
    {
        return prefix + "_" + serverCode + "_" + agentId + ".bak";
    }

    public static String createInplaceBackupFilename(String prefix, String serverCode, String agentId)
    {
        return prefix + "_" + serverCode + "_" + agentId + ".inplace";
    }

    public static String createLegacyInplaceBackupFilename(String prefix, String serverCode, String agentId)
    {
        return prefix + agentId + ".inplace";
    }
}
