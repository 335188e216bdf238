package com.zenlano.pc.interfaces;

import android.content.Context;

import com.zenlano.core.BusinessThread;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IMapAPI;
import com.zenlano.interfaces.ISchema;

import java.io.IOException;

/**
 * The application with the open user database.
 */
public interface IPCApplication extends IApplication
{
    public IDatabase getDatabase() throws IOException;

    /** The user's database file, whether or not it exists yet. */
    public String getDatabasePath();

    /** The file a version before the per-account databases used. */
    public String getLegacyDatabasePath();

    public long getDatabaseSize();

    /** A database at path, opened with the current user's password. */
    public IDatabase getEncryptedDatabase(String path);

    /** A database without encryption beside the user's database, not yet opened. */
    public IDatabase getUnecryptedDatabase();

    /** The diagnoses database, open. */
    public IDatabase getICD();

    /** The drug-interaction database, open, or null when it is not installed. */
    public IDatabase getFDB_DI();

    /** The patient-education database, open, or null when it is not installed. */
    public IDatabase getFDB_PEM();

    public ISchema getSchema();

    public BusinessThread getBusinessThread();

    public IMapAPI getMapAPI();

    public Context getGlobalContext();

    public String getHelpFilesDirectory();

    public void prepareApplicationForShutdown(boolean restart);

    public void revertScreenDensity();

    public void wipeApplicationDataForUser(String serverCode, String username, String accountId);

    public void wipeApplicationDataForInactiveUsers();

    /** What wipeApplicationDataForInactiveUsers removed, or null when it removed nothing. */
    public String getInactiveUsersMessage();

    public void setCurrentUserIsDeleted(boolean deleted);

    public boolean getCurrentUserIsDeleted();

    /** Makes the first remaining account the active one, or none when no account is left. */
    public void setActiveUserAfterCurrentUserIsDeleted();
}
