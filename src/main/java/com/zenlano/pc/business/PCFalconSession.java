/*
 * Runs the device's background communication sessions with the Falcon server: a refresh of chosen
 * tables, a full renew (optionally followed by an online restore), a sync, a sync test and an
 * attachment download. Each public start method refuses to run while _falconThread is set, then
 * starts a daemon thread that runs the matching execute method. Each execute method opens with
 * startCommunication and ends in a finally block with endSession, passing failures to
 * propagateBackgroundException; all but the attachment download first compare schema versions with
 * the server. Renew resume state and timing statistics are kept in Settings. Before each upload,
 * updatePointCareInfo rewrites the PointCare and PointCareInfo tables with device and database
 * details.
 */
package com.zenlano.pc.business;

import com.zenlano.interfaces.constants.HCHBApplications;
import com.zenlano.android.communications.BaseFalconSession;
import com.zenlano.android.communications.CommunicationColumn;
import com.zenlano.android.communications.EvvException;
import com.zenlano.android.communications.FalconCommunicationType;
import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.FalconRow;
import com.zenlano.android.communications.FalconSessionDownload;
import com.zenlano.android.communications.FalconSessionDownloadRestoreData;
import com.zenlano.android.communications.FalconSessionStateFactory;
import com.zenlano.android.communications.FalconSessionUpload;
import com.zenlano.android.communications.IAttachmentHolder;
import com.zenlano.android.communications.IFalconSessionCaller;
import com.zenlano.android.communications.messages.result.AttachmentDownloadResultBase;
import com.zenlano.android.communications.messages.result.ValetRequestResultBase;
import com.zenlano.android.communications.token.TokenClient;
import com.zenlano.android.pc.db.PCSyncHelper;
import com.zenlano.android.pc.db.query.OnlineBackupSessionsQuery;
import com.zenlano.android.pc.db.query.PatientStatusQuery;
import com.zenlano.android.pc.db.query.PointCareInfoQuery;
import com.zenlano.android.pc.db.query.PointCareQuery;
import com.zenlano.android.pc.db.query.UnitTestDataQuery;
import com.zenlano.android.pc.db.query.UnitTestDataWithNullsQuery;
import com.zenlano.business.FTSUtilities;
import com.zenlano.business.FalconTableTestDataHandler;
import com.zenlano.business.PointCareException;
import com.zenlano.business.SchemaManager;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.Logger;
import com.zenlano.core.UnsupportedValueException;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.interfaces.ITableInfo;
import com.zenlano.interfaces.retrofit.response.EvvResponse;
import com.zenlano.pc.business.SchemaMigrations.AutomaticSchemaUpgradeHelper;
import com.zenlano.pc.business.SchemaMigrations.PartialDiagnosesUpdateUpgrade;
import com.zenlano.pc.business.json.PCJSONParserThread;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.OnlineBackupSessions;
import com.zenlano.pc.interfaces.lw.PointCare;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import lib.core.crypto.CryptoDump;
import lib.core.crypto.EncryptedFileHandler;

/**
 * Fields used here but not declared here, such as _db, _schema, _falconThread,
 * _falconSessionState, _clockDiscrepancy and _agentId, come from BaseFalconSession; the start
 * methods and the execute methods share them across threads.
 */
public final class PCFalconSession extends BaseFalconSession
{
    /**
     * Table names that executeSyncTest uploads from and downloads into; when TEST_DB_INSERT is
     * set, both tables are dropped and recreated from the schema.
     */
    public static final String TEST_TABLE_NAME = "UnitTestData";
    public static final String TEST_TABLE_NAME_WITH_NULLS = "UnitTestDataWithNulls";

    /**
     * Bit flags tested with a bitwise AND in executeSyncTest, so they can be combined: a flag
     * value of 3 runs both the upload round trip and the database insert test.
     */
    public static final int TEST_ROUND_TRIP = 1;
    public static final int TEST_DB_INSERT = 2;

    // private State
    private boolean			            _readOnlyEnabled   = false;
    /**
     * Built in the constructor from _db and _schema; it supplies the CREATE TABLE statements used
     * in every drop-and-recreate step and rebuilds indexes after downloads.
     */
    private final SchemaManager         _schemaManager;
    /**
     * Length of the PointCareInfo.value column, read from the schema once in the constructor;
     * addPointCareInfoEntry cuts longer values to this many characters.
     */
    private final int	                _pointCareInfoMaxLength;
    /**
     * Shared JSON parser passed to the table download sessions; downloadGlobalTables passes null
     * in its place.
     */
    private final PCJSONParserThread    _pcJSONParser;
    /**
     * Passed to each FalconSessionDownload built in this class.
     */
    private TokenClient                 mTokenClient;
    
    /**
     * Thrown by every start method when a session thread is already held in _falconThread.
     */
    private static final String THREAD_ALREADY_RUNNING_MSG = "PCFalconThread is not null.  Cannot start another thread.";
    private static final String SCHEMA_MISMATCH_MSG = "Schema version mismatch!";
    /**
     * Ends with a space because a table name is appended directly, followed by ";" and the CREATE
     * statement, so both run as one multi-statement string.
     */
    private static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";

    /**
     * Two decimal places, always used with Locale.US so the decimal separator is a point: 12.3456
     * becomes "12.35".
     */
    private static final String CAPACITY_FORMAT = "%1$.2f";

    /**
     * A null agentId is treated as 0 both for the base class and for the session state. The Falcon
     * URL and server code are chosen before the session state is created, because both go into
     * FalconSessionStateFactory.create.
     */
    public PCFalconSession(Integer agentId, IDatabase db, IFalconSessionCaller callerInterface, String serverCode)
    {
        super(db, callerInterface, agentId == null ? 0 : agentId, BusinessApplication.getApplication());

        //
        // Initialize the Falcon State Machine
        //
        String falconUrl;
        // With no server code given, both the code and the URL come from Settings (the URL falling
        // back to the default when unset); with a code given, the stored URL is ignored and the
        // default URL is used.
        if (Utilities.isNullOrEmpty(serverCode))
        {
            serverCode = Settings.SERVER_CODE.getValue();
            falconUrl  = getFalconUrl(); //here we're using the actual falcon url
        }
        else
        {
            // a server code was passed in, so use the default falcon url
            falconUrl = this.getDefaultFalconUrl();
        }

        // _schema must be set before the schema manager, the PointCareInfo column length and the
        // version fields below, since all of them read it.
        _schema        = BusinessApplication.getApplication().getSchema();
        _schemaManager = new PCSchemaManager(_db, _schema);

        // The session state carries the user agent, URL, agent id and server code into every later
        // call such as checkVersion, checkValet, uploadData and downloadAttachment.
        _falconSessionState = FalconSessionStateFactory.createFactory(19)
                .create(
                        this._application,
                        this.createUserAgentString(),
                        falconUrl,
                        agentId == null ? 0 : agentId,
                        serverCode,
                        ""
                        );

        // Created per session and handed to each download session for its token handling.
        mTokenClient = new TokenClient(_system.Application(), _application, HCHBApplications.Pointcare.applicationID());
        
        // determine if this session should automatically upload logfiles
        // this should happen only if it is enabled in the settings AND there is a WTF error logged
        _autoLogFileUpload = Settings.AUTOLOGFILEUPLOAD_ENABLE.getValueAsBoolean() && Logger.getLastWtfError() != null;

        // Throws if the PointCareInfo table or its value column is missing from the schema, since
        // getLength is called on the lookup result.
        _pointCareInfoMaxLength = _schema.getTableColumn("PointCareInfo", "value").getLength();

        //
        // Initialize version info
        //
        _schemaDbVersion = 0;
        // Stays 0 when reading DB_SCHEMA_VERSION throws; the 0 then feeds the schema mismatch
        // check and the mismatch messages.
        try
        {
            _schemaDbVersion = Settings.DB_SCHEMA_VERSION.getValueAsInt();
        }
        catch (Exception ex)
        {
            // this is a new install or this var has never been initialized
        }
        // The schema file version is shown in the missing-database mismatch message, while
        // _schemaDbVersion is shown in the incorrect-database one and in the old-version warning.
        _schemaFileVersion = _schemaManager.getSchema().getSchemaVersion();
        
        _pcJSONParser = new PCJSONParserThread(_db);
    }

    /**
     * Returns the FALCON_SERVER setting, or the default URL when that setting is null or empty.
     */
    private String getFalconUrl()
    {
        final String falconUrl = Settings.FALCON_SERVER.getValue();
        return ((falconUrl == null || falconUrl.length() == 0) ? getDefaultFalconUrl() : falconUrl);
    }

    /**
     * Writes renew results to Settings after a successful renew. The duration is cut to whole
     * seconds by integer division, so 95,999 ms is stored as "95"; the database file size is
     * stored in megabytes, so 5,242,880 bytes becomes "5.00".
     */
    private void updateDBStatisticsForRenew(long renewDurationInMilliseconds)
    {
        // Use the server timestamp when it is known, otherwise the local time.
        HDateTime serverTimestamp = _clockDiscrepancy != null ? _clockDiscrepancy.ServerTimestamp : new HDateTime() ;
        
        File dbFile = new File(_db.getDatabasePath());
        // A missing database file is recorded as size 0 rather than failing.
        float dbSizeInMegabytes = dbFile.exists() ? (float)dbFile.length() / 1048576f : 0;

        // After a renew, the database schema version becomes the version of the schema file in
        // use.
        Settings.DB_SCHEMA_VERSION.setValue(Integer.toString(_schema.getSchemaVersion()));
        Settings.DB_RENEWTIMEINSECONDS.setValue(Long.toString(renewDurationInMilliseconds / 1000L));
        Settings.CPA_LAST_SYNC_OR_RENEW_TIME.setValue(HDateTime.DateFormat_YMD_HMS.format(serverTimestamp));
        Settings.DB_LASTRENEWDATE.setValue(HDateTime.DateFormat_YMD_HMS.format(serverTimestamp));

        Settings.DB_SIZEAFTERRENEWINMB.setValue(String.format(Locale.US, CAPACITY_FORMAT, dbSizeInMegabytes));
        // Records the read-only flag returned by the last upload session, and updatePointCareInfo
        // later reports it to the server.
        Settings.DB_LAST_SYNC_OR_RENEW_READONLY_ENABLED.setValue(_readOnlyEnabled ? "1" : "0");
    }

    /**
     * Sync counterpart of updateDBStatisticsForRenew: it updates the sync time, duration and size
     * and the shared last sync-or-renew time, but leaves the schema version and renew date alone.
     */
    private void updateDBStatisticsForSync(long syncDurationInMilliseconds)
    {
        // Use the server timestamp when it is known, otherwise the local time.
        HDateTime serverTimestamp = _clockDiscrepancy != null ? _clockDiscrepancy.ServerTimestamp : new HDateTime() ;
        
        File dbFile = new File(_db.getDatabasePath());
        float dbSizeInMegabytes = dbFile.exists() ? (float)dbFile.length() / 1048576f : 0;

        Settings.DB_LASTSYNCTIME.setValue(HDateTime.DateFormat_YMD_HMS.format(serverTimestamp));
        Settings.CPA_LAST_SYNC_OR_RENEW_TIME.setValue(HDateTime.DateFormat_YMD_HMS.format(serverTimestamp));
        Settings.DB_LASTSYNCDURATIONINSECONDS.setValue(Long.toString(syncDurationInMilliseconds / 1000L));
        Settings.DB_SIZEAFTERLASTSYNCINMB.setValue(
                String.format(Locale.US, CAPACITY_FORMAT, dbSizeInMegabytes));
        Settings.DB_LAST_SYNC_OR_RENEW_READONLY_ENABLED.setValue(_readOnlyEnabled ? "1" : "0");
    }

    /**
     * Returns the table name a renew should resume after, or null to start fresh. Null comes back
     * when the database is flagged corrupt, when the stored renew version is missing or differs
     * from the running program version, when the PATIENTS1 probe query fails, on any other
     * exception, or when no table name is stored.
     */
    private String getLastRenewTable()
    {
        try
        {
            if (Settings.DB_CORRUPTED.getValueAsBoolean())
            {
                return null;
            }

            // DB_LASTRENEWVERSION is written by executeRenew when a renew starts from the
            // beginning, so a resume is only considered within the same program version.
            String lastRenewVersion = Settings.DB_LASTRENEWVERSION.getValue();

            String currentVersion = _system.Application().getProgramVersion();

            // If the versions are not the same between last renew and now then we should expect no last renew table
            if (Utilities.isNullOrEmpty(currentVersion) || Utilities.isNullOrEmpty(lastRenewVersion) || !lastRenewVersion.equals(currentVersion))
            {
                return null;
            }

            String lastTable = Settings.DB_LASTRENEWTABLE.getValue();
            // verify that PATIENTS1 exists (will throw error otherwise)
            String query = "SELECT 1 FROM PATIENTS1";
            IQuery patientsQuery = _db.createQuery(query);
            // Only the success or failure of this query matters: if PATIENTS1 is absent an
            // exception is thrown and the catch below returns null.
            _db.execIntScalar(patientsQuery);
            return lastTable;
        }
        catch (Exception ex)
        {
            // this error condition is not bad - we will just not resume (start from beginning)
        }
        return null;
    }

    /**
     * Rebuilds the database through the schema manager, then re-reads _db from the application so
     * that the following steps use the database it now provides. The corrupt flag is cleared and
     * settings are reloaded.
     */
    @Override
    protected void onRecreateDatabase() throws IOException
    {
        _schemaManager.recreateDatabase();
        _db = BusinessApplication.getApplication().getDatabase();
        Settings.DB_CORRUPTED.setValue("0");

        // Reload the settings and store the current time zone before any query takes place
        Settings.reloadSettings();
     
        // The default time zone of the device is stored so that later date handling uses it.
        HDateTime.setTimeZone(TimeZone.getDefault());
        Settings.DB_TIME_ZONE.setValue(HDateTime.getTimeZone().getID());

        //after recreating the database, mark the sync refresh as completed
        final IDatabase cachedDb = _db;
        // Built on the just-recreated database; marking the sync refresh as completed here means a
        // fresh database starts with no forced sync refresh pending.
        final AutomaticSchemaUpgradeHelper updateHelper = new AutomaticSchemaUpgradeHelper(cachedDb, null);
        updateHelper.markSyncRefreshCompleted();

    }

    /**
     * The refresh work runs on a daemon thread so it does not keep the process alive; the thread
     * reference stays in _falconThread, which blocks any other start call.
     */
    public void startRefresh(final List<String> tables, final ITableInfo.TableDB tableDb, final boolean isFullRefresh)
    {
        if(_falconThread != null)
            throw new IllegalStateException(THREAD_ALREADY_RUNNING_MSG);

        _falconThread = new Thread()
        {
            public void run()
            {
                executeSelectiveRefresh(tables, tableDb, isFullRefresh);
            }
        };
        _falconThread.setDaemon(true);
        _falconThread.setName("Refresh Thread");
        _falconThread.start();
    }

    /**
     * Refreshes only the listed tables, in the main database or the ICD database as tableDb
     * selects. Global tables always go into the main database first, then the listed tables are
     * dropped, recreated and downloaded in one transaction on the target database, and indexes are
     * rebuilt afterwards.
     */
    private void executeSelectiveRefresh(final List<String> tables, final ITableInfo.TableDB tableDb, boolean isFullRefresh)
    {
        IDatabase dbToUpdate = null;
        boolean isDeferredTransaction = false;

        // Only the main database uses deferred index recreation; the ICD database gets false in
        // recreateIndexes below.
        switch (tableDb)
        {
            case Main:
                dbToUpdate = _db;
                isDeferredTransaction = true;
                break;
            case ICD:
                dbToUpdate = ICD.getICD();
                break;
            default:
                throw new UnsupportedValueException(String.format("Unknown external DB! - %s", tableDb));
        }
        // Check constraints are disabled on both databases because global tables are downloaded
        // into _db even when the target is the ICD database.
        dbToUpdate.disableCheckConstraints();
        _db.disableCheckConstraints();
        
        try
        {
            try
            {
                final List<ITableInfo> ftsCreated = new ArrayList<ITableInfo>();
                final int schemaDefVersion = _schema.getSchemaVersion();
                // The mismatch check, valet check and downloads all run after startCommunication.
                startCommunication(FalconCommunicationType.Refresh);
                
                _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.COMPATIBILITY);

                // The server's schema version is kept in _schemaServerVersion for the mismatch
                // check and the messages in onShowSchemaMismatch.
                _schemaServerVersion = _falconSessionState.checkVersion(_schema.getSchemaVersion())._schemaVersion;
        
                // Check for incompatible server
                final SchemaMismatchType schemaVersionStatus = isSchemaMismatch(true, false,  Settings.RENEWLESS_ENABLED.getValueAsBoolean());
                // A refresh accepts only a full match; any other mismatch status aborts with an
                // end-user error before anything is dropped.
                if (schemaVersionStatus != SchemaMismatchType.NONE)
                {
                    throw new FalconEndUserException(SCHEMA_MISMATCH_MSG);
                }

                // check valet for messages from the server
                cacheFalconValetMessage();

                //download the global tables into the main DB
                this.downloadGlobalTables(schemaDefVersion, _db);

                //now process regular tables
                try
                {
                    // Dropping, recreating, downloading and building FTS tables all happen in this
                    // one transaction, so a failure at any step restores the previous tables.
                    dbToUpdate.beginTransaction();
        
                    // DROP and re-create tables before downloading data.
                    _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.DOWNLOAD_DELETE);
                    String dropCreateTables;
                    for (String table : tables)
                    {
                        // For table T the string is "DROP TABLE IF EXISTS T;" followed by T's
                        // CREATE statement, run together by execRawMultiple.
                        dropCreateTables = DROP_TABLE_IF_EXISTS + table + ";" + this._schemaManager.createTableStatement(table);
                        dbToUpdate.execRawMultiple(dropCreateTables);
                    }
        
        
                    // With an empty table list, no download session is built, but the FTS step and
                    // the commit still run.
                    if(!tables.isEmpty())
                    {
                        final FalconSessionDownload downloadSession =  new FalconSessionDownload(
                                _falconSessionState,
                                _callerInterface,
                                _schema,
                                schemaDefVersion,
                                new PCFalconTableDataHandler(dbToUpdate, _schemaManager),
                                tables,
                                null,
                                true, /* nullOnly */
                                _pcJSONParser,
                                mTokenClient);

                        downloadSession.executeDownloadSession();
                    }
            
                    //prepare fts
                    for(String tbl : tables)
                    {
                        ITableInfo tableInfo = this._schema.GetTableInfo(tbl);
                        if(tableInfo.isFTSEnabled())
                            ftsCreated.add(tableInfo);
                    }
                    this.createFTSTables(ftsCreated);
        
                    dbToUpdate.commitTransaction();
                }
                //re-throw any error so the handler in the outer level can handle it
                catch(Exception txEx)
                {
                    // The rollback undoes the drops as well as any partly downloaded data;
                    // rethrowing lets the outer catch report the error.
                    dbToUpdate.rollbackTransaction();
                    throw txEx;
                }
                
               
                // Clear the Valet message
                _falconSessionState.downloadSessionComplete();
            }
            finally
            {
                // Metrics are sent whether the refresh succeeded or failed, before any error
                // reaches the outer catch.
                sendCommunicationMetrics();
            }

            _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.INDEXING);

            // Indexes are rebuilt only for the refreshed tables, after the transaction has
            // committed.
            _schemaManager.recreateIndexes(tables, dbToUpdate, isDeferredTransaction);

            _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.FINAL_CLEANUP);
            // Only a full refresh records its date; selective refreshes leave
            // DB_LASTFULLREFRESHDATE unchanged.
            if(isFullRefresh)
                Settings.DB_LASTFULLREFRESHDATE.setValue(HDateTime.DateFormat_YMD_HMS.format(new HDateTime()));

            // Set only after indexing and cleanup succeed; any exception before this leaves it
            // false.
            _communicationSessionSuccessful = true;
        }
        catch (Exception ex)
        {
            // Propagate all background exceptions to the UI.
            propagateBackgroundException(ex);
        }
        finally
        {
            // Constraints are turned back on only when the ENFORCE_SQLITE_CHECK_CONSTRAINTS
            // setting asks for it; otherwise they stay disabled after the session.
            endSession();
            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean())
            {
               dbToUpdate.enableCheckConstraints();
               _db.enableCheckConstraints();
            }
        }
    }

    /**
     * Starts a plain renew on a daemon thread; startOnlineRestore runs the same renew with the
     * restore step added.
     */
    public void startRenew()
    {
        if(_falconThread != null)
            throw new IllegalStateException(THREAD_ALREADY_RUNNING_MSG);

        _falconThread = new Thread()
        {
            public void run()
            {
                executeRenew(false);
            }
        };
        _falconThread.setDaemon(true);
        _falconThread.setName("Renew Thread");
        _falconThread.start();
    }

    /**
     * Same flow as startRenew with isRestore true; it reports a running thread with
     * PointCareException and uses the same thread name.
     */
    public void startOnlineRestore()
    {
    	if(_falconThread != null)
            throw new PointCareException(THREAD_ALREADY_RUNNING_MSG);

        _falconThread = new Thread()
        {
            public void run()
            {
                executeRenew(true);
            }
        };
        _falconThread.setDaemon(true);
        _falconThread.setName("Renew Thread");
        _falconThread.start();
    }
    
    /**
     * Renews the whole local database: it uploads Patients1, PointCare and PointCareInfo, then
     * downloads every renew table and download-sync table, resuming after a stored table when
     * possible. It then downloads external tables, builds FTS tables, optionally restores backup
     * data and rebuilds indexes. DB_RENEWFAILURE is "Y" from the upload step until the very end,
     * so an interrupted renew leaves it set.
     */
    private void executeRenew(final boolean isRestore)
    {
        _db.disableCheckConstraints();
        try
        {
            try
            {
                final List<ITableInfo> ftsTables = new ArrayList<ITableInfo>();

                //this list will have names of all tables to be downloaded
                final List<String> downloadTableNames;
                
                final int schemaDefVersion = _schema.getSchemaVersion();
                String resumeTable;

                // Check for resume.
                // If LastRenewTable is defined, then we are in the middle of a renew.
                final boolean isFreshRenew = getLastRenewTable() == null;

                startCommunication(FalconCommunicationType.Renew);

                _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.COMPATIBILITY);

                _schemaServerVersion = _falconSessionState.checkVersion(_schema.getSchemaVersion())._schemaVersion;

                // Whether this is a fresh renew is passed to the mismatch check, and any result
                // other than NONE stops the renew before the database is recreated.
                final SchemaMismatchType schemaVersionStatus = isSchemaMismatch(true, isFreshRenew, Settings.RENEWLESS_ENABLED.getValueAsBoolean());
                if (schemaVersionStatus != SchemaMismatchType.NONE)
                {
                    throw new FalconEndUserException(SCHEMA_MISMATCH_MSG);
                }

                // A fresh renew recreates the database, which gives a new database handle, so
                // constraints are disabled again and the ICD database is attached to it again.
                if (isFreshRenew)
                {
                    // Recreate the local DB before anything is downloaded.
                    recreateDatabase();
                    _db.disableCheckConstraints();

                    // Since we recreated the database, we must reattach the ICD db!
                    ICD.attachICDDatabase(_db);
                }

                // Set before the upload and changed to "N" only after indexing and statistics
                // succeed.
                Settings.DB_RENEWFAILURE.setValue("Y");
                cacheFalconValetMessage();
                // Runs before the upload so that the PointCare and PointCareInfo rows sent below
                // describe the current device and database.
                updatePointCareInfo();

                final List<ITableInfo> uploadTables = new ArrayList<ITableInfo>(3);
                uploadTables.add(_schema.getTable("Patients1"));
                uploadTables.add(_schema.getTable("PointCare"));
                uploadTables.add(_schema.getTable("PointCareInfo"));

                @SuppressWarnings("deprecation")
                final PCSyncHelper syncHelper = new PCSyncHelper(_db);
                // Upload PC & PCI tables
                final FalconSessionUpload uploadSession =
                        new FalconSessionUpload(
                                _falconSessionState,
                                _db,
                                _callerInterface,
                                syncHelper,
                                schemaDefVersion,
                                uploadTables);

                // The read-only flag from this upload decides the read-only argument for the renew
                // download and the global table download.
                _readOnlyEnabled = uploadSession.executeUploadSession().getReadOnlyEnabled();

                // Read straight from Settings rather than through getLastRenewTable. The loop
                // below only uses it if it names a renew table, or, failing that, as a sign that
                // the renew tables were already finished.
                final String lastRenewTable = Settings.DB_LASTRENEWTABLE.getValue();
                final List<ITableInfo> renewTables = _schema.getRenewTables();
                final List<ITableInfo> downloadSyncTables = _schema.getDownloadSyncTables();

                downloadTableNames = new ArrayList<String>(renewTables.size() + downloadSyncTables.size());
                final List<ITableInfo> externalTablesToDownload = _schema.getExternalDBTables();

                //populate the download list
                resumeTable = null;
                // Renew tables come first in the download order and download-sync tables after
                // them. The stored table becomes resumeTable only when it matches a renew table
                // name, ignoring case.
                for (ITableInfo tableInfo : renewTables)
                {
                    downloadTableNames.add(tableInfo.getTableName());

                    // This deals with the fact that there might be a table to resume from (eg, DB_LASTRENEWTABLE)
                    if (lastRenewTable != null && lastRenewTable.equalsIgnoreCase(tableInfo.getTableName()))
                    {
                        resumeTable = lastRenewTable;
                    }

                    if (tableInfo.isFTSEnabled())
                        ftsTables.add(tableInfo);
                }

                for (ITableInfo tableInfo : downloadSyncTables)
                {
                    downloadTableNames.add(tableInfo.getTableName());
                }

                // When the stored name is not a renew table, every renew table is treated as done:
                // the last renew table becomes the resume point, and the download-sync tables are
                // cleared first so they download again in full. With renew tables [A, B],
                // download-sync tables [C, D] and stored "D", resumeTable becomes "B" and C and D
                // are downloaded again.
                if (resumeTable == null && lastRenewTable != null)
                {
                    // The last renew table is not a renew table, so resume after the last renew table
                    // and start the download sync tables over.
                    resumeTable = renewTables.get(renewTables.size() - 1).getTableName();
                    syncHelper.performPreDownloadDeletes(downloadSyncTables);
                }

                // A null resumeTable here means no valid resume point was found, so the download
                // starts from the first table.
                if(resumeTable == null) // <--- This means we are starting from scratch 
                {
                    Logger.info("Renew", "Starting renew from beginning");

                    // Remember which program version started this renew
                    final String programVersion = _system.Application().getProgramVersion();
                    // Stored so that getLastRenewTable allows a later resume only under this same
                    // program version.
                    Settings.DB_LASTRENEWVERSION.setValue(programVersion);
                }
                else
                {
                    Logger.info("Renew", "Resuming renew after table " + resumeTable);
                }

                // This drops, re-creates and downloads the global tables
                downloadGlobalTables(schemaDefVersion, _db);

                // resumeTable tells the download session where to pick up; PCRenewTableDataHandler
                // writes the rows into _db.
                final FalconSessionDownload downloadSession =
                        new FalconSessionDownload(
                                _falconSessionState,
                                _callerInterface,
                                _schema,
                                schemaDefVersion,
                                new PCRenewTableDataHandler(_db, _schemaManager),
                                downloadTableNames,
                                resumeTable,
                                this._readOnlyEnabled,
                                _pcJSONParser,
                                mTokenClient);

                downloadSession.executeDownloadSession();

                //deal with external db data tables
                downloadExternalTables(externalTablesToDownload);
                this.createFTSTables(ftsTables);
               

                // Clear the Valet message
                _falconSessionState.downloadSessionComplete();

                // The restore runs inside the inner try, so communication metrics are sent after
                // it finishes or fails.
                if(isRestore)
                	this.performRestore();
            }
            finally
            {
                sendCommunicationMetrics();
            }

            _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.INDEXING);

            // A null table list rebuilds indexes for every table, in deferred mode.
            _schemaManager.recreateIndexes(null, _db, true);

            //rebuild indices for the ICD db
            this.createExternalTablesIndexes();

            // Check abort after re-creating the indexes
            _falconSessionState.checkForUserAbort();

            _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.FINAL_CLEANUP);
            updateDBStatisticsForRenew(getElapsedTime());
            Settings.DB_RENEWFAILURE.setValue("N");
            // Clearing the stored table makes the next renew start from the beginning.
            Settings.DB_LASTRENEWTABLE.setValue(null);
            // Runs after all downloads so it sees the final data.
            VisitTools.fixPatientStatusTable(_db);

            _communicationSessionSuccessful = true;
        }
        catch (Exception ex)
        {
            // Undoes any transaction still open when the failure happened before the error is
            // handed to the caller.
            rollbackAnyTransaction();
            propagateBackgroundException(ex);
        }
        finally
        {
            endSession();
            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean())
            {                
               _db.enableCheckConstraints();
            }                
        }
    }

    /**
     * Drops and re-creates the given tables in the main DB.
     */
    private void dropTables(final List<ITableInfo> tables)
    {
        for(ITableInfo tbl : tables)
        {
            String dropCreateStatement = DROP_TABLE_IF_EXISTS + tbl.getTableName() + ";" +
                                          this._schemaManager.createTableStatement(tbl.getTableName());

            _db.execRawMultiple(dropCreateStatement);
        }
    }


    /**
     * Each listed table must belong to the ICD database, and any other database value throws
     * UnsupportedValueException. For an ICD table, nothing happens unless an update is needed;
     * otherwise the table is dropped, recreated and downloaded in its own ICD transaction, which
     * is rolled back and rethrown on failure.
     */
    private void downloadExternalTables(final List<ITableInfo> tables) throws Exception
    {
        for(ITableInfo tbl : tables)
        {
            switch (tbl.getTableDB())
            {
                case ICD:
                    final IDatabase icdDB = ICD.getICD();
                    //only update ICD if something is missing
                    if(ICD.isUpdateNeeded())
                    {
                        try
                        {
                            icdDB.beginTransaction();
                            _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.DOWNLOAD_DELETE);
                            String dropCreateStatement = DROP_TABLE_IF_EXISTS + tbl.getTableName() + ";" + this._schemaManager.createTableStatement(tbl.getTableName());
                            icdDB.execRawMultiple(dropCreateStatement);
                            // The download starts from this single table and writes through a
                            // handler bound to the ICD database, not the main one.
                            final FalconSessionDownload tableDownloadSession =  new FalconSessionDownload(
                                _falconSessionState,
                                _callerInterface,
                                _schema,
                                _schema.getSchemaVersion(),
                                new PCFalconTableDataHandler(icdDB, _schemaManager),
                                Collections.singletonList(tbl.getTableName()),
                                null,
                                true, /* nullOnly */
                                _pcJSONParser,
                                mTokenClient);

                            tableDownloadSession.executeDownloadSession();
                            icdDB.commitTransaction();
                        }
                        catch (Exception ex)
                        {
                            icdDB.rollbackTransaction();
                            throw ex;
                        }
                    }
                    break;
                default:
                    throw new UnsupportedValueException(String.format("Unknown external DB! - %s", tbl.getTableDB()));
            }
        }
    }

    /**
     * Skipped when no ICD database is available; the ICD indexes are rebuilt without deferred
     * mode.
     */
    private void createExternalTablesIndexes() throws Exception 
    {
        final IDatabase icdDB = ICD.getICD();
        if(icdDB != null)
        {
            _schemaManager.recreateIndexes(null, icdDB, false);
        }
    }
    
    /**
     * For each table T a single script runs on _db: "DROP TABLE IF EXISTS fts_T;", then the FTS
     * create statement, then the statement that fills it from T, so the FTS copy always matches
     * the data just downloaded.
     */
    private void createFTSTables(final List<ITableInfo> tables)
    {
        for(ITableInfo tbl : tables)
        {
            String ftsTableStatement = String.format("DROP TABLE IF EXISTS fts_%s; %s ; %s",
                    tbl.getTableName(),
                    FTSUtilities.createFTSTableStatement(tbl),
                    FTSUtilities.createPopulateFTSTableStatement(tbl));
            _db.execRawMultiple(ftsTableStatement);
        }
    }

    /**
     * Restores the upload-sync tables from the newest online backup session for the current schema
     * version, then syncs the result to the server. With no such session, it logs an error and
     * returns, so neither the restore nor the sync happens and the renew still counts as
     * successful.
     */
    private void performRestore() throws Exception
    {
            @SuppressWarnings("deprecation")
            final PCSyncHelper syncHelper = new PCSyncHelper(_db);

            final int schemaVersion = _schema.getSchemaVersion();
            
            //First we need to get the latest session for this schema
            OnlineBackupSessionsQuery query = new OnlineBackupSessionsQuery(_db);
            OnlineBackupSessions backupSession = query.getNewestSession(schemaVersion);
            if(null == backupSession)
            {
                Logger.error("OnlineRestore","No restore for this schema is available!");
                return;
            }
            //prepare the restore
            final List<ITableInfo> tables = _schema.getUploadSyncTables();
            final List<String> tableNames = new java.util.ArrayList<String>(tables.size());

            for(final ITableInfo tbl : tables)
                tableNames.add(tbl.getTableName());

            // The delete, download and touch-up steps share one transaction, so a failure leaves
            // the tables as the renew left them.
            _db.beginTransaction();
            try
            {

                final FalconSessionDownloadRestoreData downloadSession =
                    new FalconSessionDownloadRestoreData(
                            _falconSessionState,
                            _callerInterface,
                            _schema,
                            schemaVersion,
                            new PCFalconTableDataHandler(_db, _schemaManager),
                            tableNames);

                // The restore tables are emptied before the backup session's rows are downloaded
                // into them.
                downloadSession.deleteRestoreTables(_db);
                downloadSession.executeDownloadRestoreDataSession(backupSession.getSessnum());

                // touch up
                syncHelper.fillVisitInfoBeforeSync();
                syncHelper.performPostUploadDeletes(_schema.getUploadSyncTables());
                final PatientStatusQuery psq = new PatientStatusQuery(_db);
                psq.recoverPatientStatusData();

                _db.commitTransaction();
            }
            catch(Exception e)
            {
                _db.rollbackTransaction();
                throw e;
            }
            //upon successful completion, sync changes to the server
            this.performSync(new ArrayList<String>());
    }

    /**
     * Runs the sync test on a daemon thread; the two row lists are handed to the test data
     * handler, which receives the downloaded rows.
     */
    public void startSyncTest(final List<List<Object>> downloadedRows, final List<List<Object>> downloadedRowsWithNulls, final int testConfigurationFlag)
    {
        if(_falconThread != null)
            throw new IllegalStateException(THREAD_ALREADY_RUNNING_MSG);
        _falconThread = new Thread()
        {
            public void run()
            {
                executeSyncTest(downloadedRows, downloadedRowsWithNulls, testConfigurationFlag);
            }
        };
        _falconThread.setDaemon(true);
        _falconThread.setName("Sync Test Thread");
        _falconThread.start();
    }

    /**
     * Runs a round-trip test on the two unit test tables. testConfigurationFlag 1 uploads only; 2
     * recreates the tables and inserts downloaded rows in a transaction; 3 does both. The download
     * session runs for every flag value, and doDownloadTest is passed to the handler as well.
     */
    private void executeSyncTest(final List<List<Object>> downloadedRows, final List<List<Object>> downloadedRowsWithNulls, final int testConfigurationFlag)
    {
        final boolean doUploadTest = (testConfigurationFlag & TEST_ROUND_TRIP) != 0;
        final boolean doDownloadTest = (testConfigurationFlag & TEST_DB_INSERT) != 0;

        final List<String> testTables = new ArrayList<String>(1);
        testTables.add(TEST_TABLE_NAME);
        testTables.add(TEST_TABLE_NAME_WITH_NULLS);

        try
        {
            final int schemaDefVersion = _schema.getSchemaVersion();
            Logger.info("Beg_SyncTest", "Start Sync Test");
            startCommunication(FalconCommunicationType.SyncTest);

            _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.COMPATIBILITY);

            _schemaServerVersion = _falconSessionState.checkVersion(_schema.getSchemaVersion())._schemaVersion;

            final SchemaMismatchType schemaVersionStatus = isSchemaMismatch(true, false, Settings.RENEWLESS_ENABLED.getValueAsBoolean());
            if (schemaVersionStatus != SchemaMismatchType.NONE)
            {
                throw new FalconEndUserException(SCHEMA_MISMATCH_MSG);
            }

            if(doUploadTest)
            {
                // Each test table is read and uploaded separately; only the second table is built
                // with null checking.
                this.uploadSyncTestData(TEST_TABLE_NAME, new UnitTestDataQuery(_db).selectRowsForUpload(), false);
                this.uploadSyncTestData(TEST_TABLE_NAME_WITH_NULLS, new UnitTestDataWithNullsQuery(_db).selectRowsForUpload(), true);
            }

            //now prepare and execute download
            try
            {

                if(doDownloadTest)
                {
                    _db.beginTransaction();
                    _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.DOWNLOAD_DELETE);

                    final String createUnitTestData = this._schemaManager.createTableStatement(TEST_TABLE_NAME);
                    // A plain DROP TABLE is used here, so if a test table does not exist the
                    // statement throws and the catch below rolls back.
                    _db.execNonQueryRaw("DROP TABLE " + TEST_TABLE_NAME);
                    _db.execNonQueryRaw(createUnitTestData);

                    final String createUnitTestDataWithNulls = this._schemaManager.createTableStatement(TEST_TABLE_NAME_WITH_NULLS);
                    _db.execNonQueryRaw("DROP TABLE " + TEST_TABLE_NAME_WITH_NULLS);
                    _db.execNonQueryRaw(createUnitTestDataWithNulls);
                }

                final FalconSessionDownload downloadSession =
                        new FalconSessionDownload(
                                _falconSessionState,
                                _callerInterface,
                                _schema,
                                schemaDefVersion,
                                new FalconTableTestDataHandler(_db, _schemaManager, downloadedRows, downloadedRowsWithNulls, doDownloadTest),
                                testTables,
                                null,
                                false, /* nullOnly */
                                _pcJSONParser,
                                mTokenClient);

                downloadSession.executeDownloadSession();

                if(doDownloadTest)
                {
                    _db.commitTransaction();
                }
            }
            catch (Exception ex)
            {
                // Rolls back only the transaction opened by the insert test; the outer catch also
                // calls rollbackAnyTransaction.
                if(doDownloadTest)
                    _db.rollbackTransaction();
                throw ex;
            }



            // Clear the Valet message
            _falconSessionState.downloadSessionComplete();

            _communicationSessionSuccessful = true;
        }
        catch (Exception ex)
        {
            rollbackAnyTransaction();
            propagateBackgroundException(ex);
        }
        finally
        {
            endSession();
        }
    }

    /**
     * Reads every row of the query result into FalconRow objects built with the table's
     * communication column types, then uploads them as one batch. The query result is closed in
     * the finally block even if building a row fails.
     */
    private void uploadSyncTestData(String tableName, IQueryResult queryResult, boolean isNullCheck) throws FalconEndUserException
    {
        Logger.info("Sync", "Uploading");
        _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.UPLOADING);
        final ITableInfo table = _schema.getTable(tableName);

        final List<CommunicationColumn> columnTypes = FalconSessionUpload.getColumnTypes(queryResult.getColumnNames(), table);

        List<FalconRow> rows = null;
        try {

            rows = new ArrayList<FalconRow>(queryResult.getRowCount());
            while (queryResult.moveNext())
            {
                FalconRow currentRow = new FalconRow(columnTypes, table, queryResult, isNullCheck);
                rows.add(currentRow);
            }
        }
        finally {
            queryResult.close();
        }
        // Tagged with the schema version read from Settings, not the schema file version.
        this._falconSessionState.uploadData(columnTypes, rows, tableName, _schemaDbVersion);
        rows.clear();
    }

    /**
     * Shows an error dialog for the two database-side mismatch types; any other status shows
     * nothing.
     */
    @Override
    protected void onShowSchemaMismatch(boolean isSchemaFileVersionAvailable, SchemaMismatchType schemaVersionStatus)
    {
        switch (schemaVersionStatus)
        {
            case VERSION_MISMATCH_DB_INCORRECT:
            {
                // When the schema file version is known, the message gives the database and server
                // versions; otherwise a generic login mismatch message is shown.
                if(isSchemaFileVersionAvailable)
                {
                    _callerInterface.showMessageBox(String.format(ResourceString.MX_SchemaMismatchDatabaseIncorrect.toString(), _schemaDbVersion, _schemaServerVersion),
                        IBaseView.IconType.ERROR, IBaseView.FalconResponseType.UNDEFINED);
                }
                else
                {
                    _callerInterface.showMessageBox(ResourceString.MX_SchemaMismatchLogin.toString(),
                        IBaseView.IconType.ERROR, IBaseView.FalconResponseType.UNDEFINED);
                }
                break;
            }
            case VERSION_MISMATCH_DB_MISSING:
            {
                 // This message gives the schema file version, since there is no database version
                 // to show.
                 _callerInterface.showMessageBox(String.format(ResourceString.MX_SchemaMismatchDatabaseMissing.toString(), _schemaFileVersion, _schemaServerVersion),
                     IBaseView.IconType.ERROR, IBaseView.FalconResponseType.UNDEFINED);
                break;
            }
        }
    }

    /**
     * Stores the server schema version; a failure to write the setting is ignored so the session
     * carries on.
     */
    @Override
    protected void onSaveServerSchemaVersion()
    {
        try
        {
            Settings.DB_SCHEMA_VERSION_SERVER.setValue(String.valueOf(_schemaServerVersion));
        }
        catch (Exception ex)
        {
            // DO NOTHING
            // The setting may not be available; if so, don't break.
        }
    }
    
    /**
     * The table list is used directly by performSync, which appends the download-sync tables to
     * it, so the caller must pass a list that can be modified.
     */
    public void startSync(final List<String> tables)
    {
        if(_falconThread != null)
            throw new IllegalStateException(THREAD_ALREADY_RUNNING_MSG);
        _falconThread = new Thread()
        {
            public void run()
            {
                executeSync(tables);
            }
        };
        _falconThread.setDaemon(true);
        _falconThread.setName("Sync Thread");
        _falconThread.start();
    }

    /**
     * Syncs the device: it checks versions, sends voice signature files, uploads the sync tables,
     * downloads the requested tables, then rebuilds indexes when needed and records statistics. A
     * server-side schema mismatch does not stop the sync: uploads still happen, downloads are
     * skipped, and the user gets a warning instead of an error.
     */
    private void executeSync(final List<String> downloadTableNames)
    {

        _db.disableCheckConstraints();
        try
        {
            //check whether any table set for download is not a client table
            boolean hasClientTables = false;
            for(final String tableName : downloadTableNames)
            {
                ITableInfo tableInfo = _schemaManager.GetTableInfo(tableName);
                if (tableInfo.getTabletype() == ITableInfo.TableType.CLIENT)
                    continue;
                
                hasClientTables = true;
                break;
            }
                

            // The table scan above needs no server contact and finishes before the session starts.
            startCommunication(FalconCommunicationType.Sync);

            // Check for incompatible server
            _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.COMPATIBILITY);

            _schemaServerVersion = _falconSessionState.checkVersion(_schema.getSchemaVersion())._schemaVersion;

            // Only an incorrect database version aborts a sync; a server mismatch is remembered in
            // _schemaVersionMismatch, and any other status lets the sync continue normally.
            final SchemaMismatchType schemaVersionStatus = isSchemaMismatch(false, false, Settings.RENEWLESS_ENABLED.getValueAsBoolean());
            if (schemaVersionStatus == SchemaMismatchType.VERSION_MISMATCH_DB_INCORRECT)
            {
                throw new FalconEndUserException(SCHEMA_MISMATCH_MSG);
            }
            
            if (schemaVersionStatus == SchemaMismatchType.VERSION_MISMATCH_SERVER)
            {
               _schemaVersionMismatch = true;
            }

            _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.UPLOADING);
            // EVV voice files are sent before the table upload; a failed send throws EvvException,
            // which ends the sync before any table is uploaded.
            this.startVoiceSignatureSync();
            this.cacheFalconValetMessage();
            this.performSync(downloadTableNames);
            
            // With a mismatch, performSync skipped the downloads, but the caller is still moved
            // through both download task states before cleanup.
            if(_schemaVersionMismatch)
            {
              _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.DOWNLOAD_DELETE);
              _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.DOWNLOADING);
            }
            
            // Clear the Valet message
            if (!_schemaVersionMismatch)
            	_falconSessionState.downloadSessionComplete();
            
            // A failed log upload is only logged and never fails the sync.
            this.uploadLogFileIfNecessary();
            
            _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.FINAL_CLEANUP);

            final AutomaticSchemaUpgradeHelper helper = new AutomaticSchemaUpgradeHelper(_db);
            final boolean doRefreshTables = helper.needsForcedSyncRefresh();
            // Indexes are rebuilt for the requested tables and the ICD database when a forced sync
            // refresh is pending, or when any requested table is not a CLIENT table.
            if(doRefreshTables || hasClientTables)
            {
                _schemaManager.recreateIndexes(downloadTableNames, _db, true);
                this.createExternalTablesIndexes();
            }

            PartialDiagnosesUpdateUpgrade.MergeClinicalGroupingRecords(doRefreshTables, downloadTableNames,  _db);
            updateDBStatisticsForSync(getElapsedTime());

            VisitTools.fixPatientStatusTable(_db);
            
            // The mismatch is reported through onSessionWarning rather than thrown, so the session
            // is still marked successful below.
            if(_schemaVersionMismatch)
            {
              String message = String.format(Locale.getDefault(),"You are using an old version of PointCare (schema %d). The current schema is %d. Completed visits " +
                  "will be synced, but before you can receive new visits, you must update PointCare.",_schemaDbVersion, _schemaServerVersion);
              FalconEndUserException customException = new FalconEndUserException(message);
              _callerInterface.onSessionWarning(customException);
            }

            _communicationSessionSuccessful = true;
        }
        catch (Exception ex)
        {
            // Propagate all background exceptions to the UI.
            rollbackAnyTransaction();
            this.propagateBackgroundException(ex);
        }
        finally
        {
            // Here constraints are re-enabled, if the setting asks for it, before endSession runs.
            if (Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean())
            {
                _db.enableCheckConstraints();
            }
            endSession();
        }
    }

    /**
     * Uploads the log file only when the constructor found auto upload enabled and a WTF error
     * logged; any exception is logged and swallowed.
     */
    private void uploadLogFileIfNecessary()
    {
        // this method should not affect the main flow of the session
        if(_autoLogFileUpload)
        {
            try
            {
                //compress and upload the log file
                this.uploadLogFile();
            }
            catch(Exception ex)
            {
                Logger.error("Falcon", ex);
            }
        }
    }

    /**
     * Drops, recreates and downloads every global table from the schema. If the database is
     * already in a transaction, that transaction is used and left for the caller to finish;
     * otherwise one is opened and committed or rolled back here. When the environment table is
     * among them, Settings are reloaded so that new environment values take effect.
     */
    private void downloadGlobalTables(final int schemaDefVersion,
                                      final IDatabase dbToUpdate) throws Exception
    {

        final List<ITableInfo> globalTables = _schema.getGlobalTables();
        final List<String> globalTableNames = new ArrayList<String>(globalTables.size());
        for(ITableInfo table : globalTables)
            globalTableNames.add(table.getTableName());

        // only commit or roll back a transaction that was started here
        boolean commitTransaction = false;

        try
        {
            // In performSync this call sits inside the transaction opened there, so nothing is
            // committed here; in selective refresh and renew no transaction is open, so this
            // method owns it.
            if(!dbToUpdate.inTransaction())
            {
                dbToUpdate.beginTransaction();
                commitTransaction = true;
            }

            // DROP and re-create tables before downloading data.
            this.dropTables(_schema.getGlobalTables());

            final FalconSessionDownload downloadSession =
                    new FalconSessionDownload(
                            _falconSessionState,
                            _callerInterface,
                            _schema,
                            schemaDefVersion,
                            new PCFalconTableDataHandler(dbToUpdate, _schemaManager),
                            globalTableNames,
                            null,//start with first table
                            this._readOnlyEnabled,
                            null, /* PCJSONParser */ 
                            mTokenClient);

            downloadSession.executeDownloadSession();
        }
        catch(Exception ex)
        {
            if(commitTransaction)
            {
                // Cleared before the rollback so the finally block does not commit after a
                // rollback.
                commitTransaction = false;
                dbToUpdate.rollbackTransaction();
            }
            throw ex;
        }
        finally 
        {
            // Commits only a transaction opened here; the progress bar is reset to 0 whether the
            // download succeeded or failed.
            if(commitTransaction)
                dbToUpdate.commitTransaction();
            // Reset the current table to 0%
            _callerInterface.onUpdateProgress(0);
        }

        //reload the settings when the environment table was downloaded
        if(globalTableNames.contains(_application.getSettings().getEnvTableName()))
            Settings.reloadSettings();

    }

    /*
     * Uploads the sync tables and then downloads the given tables.
     */
    private void performSync(final List<String> downloadTableNames) throws Exception
    {
    	final int schemaDefVersion = _schema.getSchemaVersion();

    	@SuppressWarnings("deprecation")
        final PCSyncHelper syncHelper = new PCSyncHelper(_db);
        
        // Ensure that the DownloadSync tables are included
        final List<ITableInfo> downloadSyncTables = _schema.getDownloadSyncTables();
        for (ITableInfo tableInfo : downloadSyncTables)
        {
            final String tableName = tableInfo.getTableName();
            if (!downloadTableNames.contains(tableName))
            {
                downloadTableNames.add(tableName);
            }
        }

        updatePointCareInfo();

        // Logging and filling visit information happen before the upload so the uploaded rows
        // include them.
        syncHelper.logPatients1Tx();
            
        syncHelper.fillVisitInfoBeforeSync();

        /*
         * Meter out the upload tables when online backup is enabled and paused uploads are incomplete
         */
        boolean meterOutUploadTables = Settings.ONLINE_BACKUP_ENABLED.getValueAsBoolean() && _schemaManager.checkIncompletePausedUploadTableLengths();

        final FalconSessionUpload uploadSession =
                new FalconSessionUpload(
                        _falconSessionState,
                        _db,
                        _callerInterface,
                        syncHelper,
                        schemaDefVersion,
                        _schema.getUploadSyncTables());

        // The upload runs outside the download transaction, so uploaded data is sent even if the
        // download later fails and rolls back.
        _readOnlyEnabled = uploadSession.executeUploadSession(meterOutUploadTables).getReadOnlyEnabled();

        // Cleared only after the upload succeeds. updatePointCareInfo ran earlier in this method,
        // so the PointCare row just uploaded still carried the previous schema version and the RTC
        // discrepancies.
        Settings.RTC_DISCREPANCIES.setValue("");
        Settings.DB_SCHEMA_VERSION_PREVIOUS.setValue(null);
        
        try
        {
            // Local table processing and all downloads share this transaction;
            // downloadGlobalTables sees it open and joins it.
            _db.beginTransaction();

            //Perform any deletes, schema changes before downloading new data.
            syncHelper.processLocalTables();

            // With a server mismatch, only processLocalTables runs inside the transaction, and
            // nothing is deleted or downloaded.
            if(!_schemaVersionMismatch)
               {
               _callerInterface.setCurrentTask(IFalconSessionCaller.CurrentAction.DOWNLOAD_DELETE);

               syncHelper.performPreDownloadDeletes(downloadSyncTables);

               // DROP and re-create tables before downloading data.
               String dropCreateTables;
               for (String dbname : downloadTableNames)
               {
                  // CLIENT tables are kept, not dropped, though they stay in the download list
                  // passed to the download session.
                  if (_schemaManager.GetTableInfo(dbname).getTabletype() == ITableInfo.TableType.CLIENT)
                     continue;
   
                  dropCreateTables = DROP_TABLE_IF_EXISTS + dbname + ";" + this._schemaManager.createTableStatement(dbname);
                  _db.execRawMultiple(dropCreateTables);
               }


               // This drops, re-creates and downloads the global tables
               downloadGlobalTables(schemaDefVersion, _db);

               final FalconSessionDownload downloadSession = new FalconSessionDownload(
                     _falconSessionState, 
                     _callerInterface,
                     _schema, 
                     schemaDefVersion,
                     new PCFalconTableDataHandler(_db, _schemaManager), 
                     downloadTableNames,
                     null, // start with first client table
                     this._readOnlyEnabled, 
                     _pcJSONParser, 
                     mTokenClient);

               downloadSession.executeDownloadSession();
            }
            _db.commitTransaction();
        }
        catch(Exception ex)
        {
            _db.rollbackTransaction();
            throw ex;
        }
    }

    /**
     * Replaces the contents of the PointCare and PointCareInfo tables inside one transaction: all
     * PointCare rows are deleted and a single row describing this device and database is saved,
     * then all PointCareInfo rows are deleted and key/value entries are added. Entries with null
     * or empty values are skipped by addPointCareInfoEntry.
     */
    private void updatePointCareInfo()
    {
        //Update the PointCare and PointCareInfo tables with device and database information
        _db.beginTransaction();
        // The install date is taken as the last-modified time of the application file.
        HDateTime appInstallDate     = new HDateTime(new File(_system.Application().getApplicationPathname()).lastModified());
        HDateTime fdbDiDateTime      = FDB.getDIDbCreationDate();
        HDateTime fdbPemDateTime     = FDB.getPEMDbCreationDate();

        final PointCareQuery pcQuery = new PointCareQuery(_db);
        pcQuery.deleteAll();

		// we should only keep a single row of this table for this portable DB
		PointCare pointCareInfo = new PointCare();
		pointCareInfo.setVisitStatus(VisitStatus.Complete.Code);
		pointCareInfo.setagentid(this._agentId);
		pointCareInfo.setcalendarvalidations(Settings.CALENDAR_VALIDATION.getValueAsBoolean() ? 1 : 0);
		pointCareInfo.setcareplan(Settings.CAREPLAN_ENABLED.getValueAsBoolean() ? 1 : 0);
		// Database size in megabytes as a double, so 3,145,728 bytes is stored as 3.0.
		pointCareInfo.setdatabasesize((new File(_db.getDatabasePath())).length() / 1048576.0);
		// Device model, OS release and program version are trimmed and cut to 64, 10 and 16
		// characters.
		pointCareInfo.setdevicemodel(Utilities.trimAndTruncate(_system.Device().getModel(), 64));
		pointCareInfo.setfdbdidate(fdbDiDateTime);
		pointCareInfo.setfdbpemdate(fdbPemDateTime);
		pointCareInfo.setgroupid(this._falconSessionState.get_groupId());
		// Network type, operator and operator name are joined with commas, then trimmed and cut to
		// 64 characters.
		pointCareInfo.setmodemname(Utilities.trimAndTruncate(_system.Telephony().getNetworkType() + "," + _system.Telephony().getNetworkOperator() + "," + _system.Telephony().getNetworkOperatorName(), 64));
		pointCareInfo.setosversion(Utilities.trimAndTruncate(_system.Device().getOSRelease(), 10));
		pointCareInfo.setpointcareinstalldate(appInstallDate);
		pointCareInfo.setpointcareversion(Utilities.trimAndTruncate(_system.Application().getProgramVersion(), 16));
		pointCareInfo.setrequiredcompletion(Settings.VISITCOMPLETION_REQUIRED.getValueAsBoolean() ? 1 : 0);
		// always do this at the last minute to ensure schema number is correct
		pointCareInfo.setschemaversion(this.getSchemaVersionForOutsideVisit());
		PointCareQuery.saveLW(_db, pointCareInfo);

		final PointCareInfoQuery pciQuery = new PointCareInfoQuery(_db);
        pciQuery.deleteAll();
		
        @SuppressWarnings("deprecation")
        final IStorageAPI.StorageProperties internalProperties = _system.Storage().getOnboardStorageProperties();
        @SuppressWarnings("deprecation")
        final IStorageAPI.StorageProperties sdCardProperties = _system.Storage().getExternalStorageProperties();

		// Storage figures are sent in megabytes: a capacity of 17,179,869,184 bytes becomes
		// "16384.00".
		this.addPointCareInfoEntry(pciQuery, "DEVCAPACITY", String.format(Locale.US, CAPACITY_FORMAT, (float)internalProperties.capacityInBytes / 1048576f));
		this.addPointCareInfoEntry(pciQuery, "DEVFREE", String.format(Locale.US, CAPACITY_FORMAT, (float)internalProperties.freeSpaceInBytes / 1048576f));

		// SD card entries are added only when external storage is reported as available.
		if (sdCardProperties.isAvailable)
		{
			this.addPointCareInfoEntry(pciQuery, "SDCAPACITY", String.format(Locale.US, CAPACITY_FORMAT, (float)sdCardProperties.capacityInBytes / 1048576f));
			this.addPointCareInfoEntry(pciQuery, "SDFREE", String.format(Locale.US, CAPACITY_FORMAT, (float)sdCardProperties.freeSpaceInBytes / 1048576f));
		}

		this.addPointCareInfoEntry(pciQuery, "MEMFREE", String.format(Locale.US, CAPACITY_FORMAT, (float)_system.Memory().getFreeMemory() / 1048576f));
		this.addPointCareInfoEntry(pciQuery, "OSVERSION", "AOS-" + _system.Device().getOSRelease() + " SDK-" + _system.Device().getSDKVersion());
		
		if (_system.isRooted())
		{
			Logger.warning("Device", "Device is rooted.");
			// The IsRooted entry is written only for a rooted device; otherwise no entry exists,
			// rather than an "N".
			this.addPointCareInfoEntry(pciQuery, "IsRooted", "Y");
		}

		this.addPointCareInfoEntry(pciQuery, "DBDEVICE", "Device");
		// The stored database schema version and the schema file version are both sent, so the
		// server can compare them.
		this.addPointCareInfoEntry(pciQuery, "DBINSTANCESCHEMA", Settings.DB_SCHEMA_VERSION.getValue());
		this.addPointCareInfoEntry(pciQuery, "SCHEMAFILESCHEMA", Integer.toString(_schema.getSchemaVersion()));
		this.addPointCareInfoEntry(pciQuery, "ENCRYPTEDDB", _db.isEncrypted() ? "ON" : "OFF");

		this.addPointCareInfoEntry(pciQuery, "RECOVERYCSVID", Settings.RECOVERYCCSVID.getValue());
		this.addPointCareInfoEntry(pciQuery, "RENEWTIMEINSECONDS", Settings.DB_RENEWTIMEINSECONDS.getValue());
		this.addPointCareInfoEntry(pciQuery, "DBSIZEAFTERRENEWINMB", Settings.DB_SIZEAFTERRENEWINMB.getValue());
		this.addPointCareInfoEntry(pciQuery, "DBSIZEAFTERLASTSYNCINMB", Settings.DB_SIZEAFTERLASTSYNCINMB.getValue());
		this.addPointCareInfoEntry(pciQuery, "LASTSYNCDURATION", Settings.DB_LASTSYNCDURATIONINSECONDS.getValue());
		this.addPointCareInfoEntry(pciQuery, "LASTSYNCTIME", Settings.DB_LASTSYNCTIME.getValue());
		this.addPointCareInfoEntry(pciQuery, "LASTRENEWDATE", Settings.DB_LASTRENEWDATE.getValue());
		this.addPointCareInfoEntry(pciQuery, "LASTFULLREFRESHDATE", Settings.DB_LASTFULLREFRESHDATE.getValue());
        this.addPointCareInfoEntry(pciQuery, "SERVERCODE", Settings.SERVER_CODE.getValue());
        this.addPointCareInfoEntry(pciQuery, "GooglePlayServicesVersion", Long.toString(_system.Device().getGooglePlayServicesVersion()));

        //populate ICD date
        HDateTime icdDbCreateDate = ICD.getICDDatabaseCreationDate();
        // The ICD database creation date is sent in month-day-year format, unlike the
        // year-month-day values stored in Settings.
        this.addPointCareInfoEntry(pciQuery, "ICDDATE", HDateTime.DateFormat_MDY_HMS.format(icdDbCreateDate));
        //populate channel of the app
        this.addPointCareInfoEntry(pciQuery, "CHANNEL", this.getChannelName());
        //populate falcon session information
		this.addPointCareInfoEntry(pciQuery, "FALCONVERSION", Integer.toString(this._falconSessionState.getFalconVersion()));
		
		//populate device information
		this.addPointCareInfoEntry(pciQuery, "MODEL", _system.Device().getModel());
        this.addPointCareInfoEntry(pciQuery, "WIFIMACADDRESS", _system.Network().getMacAddress());
        this.addPointCareInfoEntry(pciQuery, "WIFI_STATE", _system.Network().getWifiState());

        String carrierName = _system.Telephony().getNetworkOperatorName();
        if(Utilities.isNullOrEmpty(carrierName))
            carrierName = _system.Telephony().getNetworkOperator();
        // Falls back to the operator code when the operator name is null or empty.
        this.addPointCareInfoEntry(pciQuery, "NETWORKOPERATOR", carrierName.trim());

        // Gives "WIFI CELLULAR", "WIFI", "CELLULAR" (the leading space is trimmed) or an empty
        // string; the empty string is then skipped by addPointCareInfoEntry.
        final StringBuilder networkState = new StringBuilder(_system.Network().isWIFIConnected() ? "WIFI" : "");
        if(_system.Network().isCellNetworkConnected())
            networkState.append(" CELLULAR");

        this.addPointCareInfoEntry(pciQuery, "SI_NETWORKSTATE", networkState.toString().trim());

		// The clock offset is sent only when the server timestamp comparison is known.
		if(this._clockDiscrepancy != null) { //no need to persist this info if there's no discrepancy information
		    this.addPointCareInfoEntry(pciQuery, "RTC_OFFSET_MS", String.valueOf(this._clockDiscrepancy.MillisecondsAheadOfServer));
		}
		this.addPointCareInfoEntry(pciQuery, "RTC_DISCREPANCIES", Settings.RTC_DISCREPANCIES.getValue());

		//crypto support info ( for debugging purposes)
		this.addPointCareInfoEntry(pciQuery, "CRYPTO_AES_SUPPORT", CryptoDump.dump("Cipher.AES"));
		this.addPointCareInfoEntry(pciQuery, "CRYPTO_RSA_SUPPORT", CryptoDump.dump("Cipher.RSA"));
        this.addPointCareInfoEntry(pciQuery, "CRYPTO_MAC_SUPPORT", CryptoDump.dump("Mac."));
        this.addPointCareInfoEntry(pciQuery, "CRYPTO_DIGEST_SUPPORT", CryptoDump.dump("MessageDigest."));
        this.addPointCareInfoEntry(pciQuery, "CRYPTO_SIGNATURE_SUPPORT", CryptoDump.dump("Signature."));

		//last error encountered
		this.addPointCareInfoEntry(pciQuery, "ERRORLOGGED", Logger.getLastWtfError());

		//db readonly flag from the last operation
		this.addPointCareInfoEntry(pciQuery, "LAST_SYNC_OR_RENEW_READONLY_ENABLED", Settings.DB_LAST_SYNC_OR_RENEW_READONLY_ENABLED.getValue());

		// The PointCare and PointCareInfo deletes and inserts become visible together at commit.
		_db.commitTransaction();
    }

	/**
	 * @return the previous schema version when one is stored, otherwise the current schema version
	 */
	private int getSchemaVersionForOutsideVisit() 
	{
		if(Settings.DB_SCHEMA_VERSION_PREVIOUS.getValueAsInt() > 0)
			return Settings.DB_SCHEMA_VERSION_PREVIOUS.getValueAsInt();
		return this._schema.getSchemaVersion();
	}

	/**
	 * Skips null or empty values, and cuts longer ones to the column length read in the
	 * constructor. If that length were 100, a 130-character value would keep its first 100
	 * characters.
	 */
	private void addPointCareInfoEntry(final PointCareInfoQuery q, String key, String value)
	{
		if(!Utilities.isNullOrEmpty(value))
		{
			//ensure that we truncate the value if necessary
			final int len = value.length();

			value = (len > this._pointCareInfoMaxLength) ? value.substring(0, this._pointCareInfoMaxLength) : value;
			q.insertEntry(key, value);
		}
	}

    /**
     * Saves the URL that answered when it differs from the stored one, ignoring case, or when none
     * is stored, so later sessions built without a server code reach the same server through
     * getFalconUrl.
     */
    @Override
    protected void onFalconServerSuccessfullyContacted(String currentUrl)
    {
        // If the server is different than the current falcon URL, we need to set the url in the local db.
        String prevURL = Settings.FALCON_SERVER.getValue();
        if (prevURL == null || !prevURL.equalsIgnoreCase(currentUrl))
        {
            Settings.FALCON_SERVER.setValue(currentUrl);
        }
    }
    
    /**
     * Runs the attachment download on a daemon thread; the result is handed back through the
     * holder rather than returned.
     */
    public void startAttachmentDownload(final IAttachmentHolder attachmentHolder) 
    {
        if(_falconThread != null)
            throw new IllegalStateException(THREAD_ALREADY_RUNNING_MSG);
        
        _falconThread = new Thread()
        {
            public void run()
            {
                executeAttachmentDownload(attachmentHolder);
            }
        };
        
        _falconThread.setDaemon(true);
        _falconThread.setName("Attachment Download Thread");
        _falconThread.start();
    }

    /**
     * No schema check is made before this download. A result without success leaves the holder
     * untouched, and the session is still marked successful, since only an exception is treated as
     * a failure.
     */
    private void executeAttachmentDownload(IAttachmentHolder attachmentHolder) 
    {
        try 
        {
            startCommunication(FalconCommunicationType.Attachment);
            
            AttachmentDownloadResultBase result = _falconSessionState.downloadAttachment(attachmentHolder.getAttachmentId());
            
            // it is possible for this call to fail (if there's a network failure)
            // this is not an exceptional situation so we won't treat it as one here
            if(result._success)
                attachmentHolder.setAttachmentBlob(result._attachmentBlob);

            _communicationSessionSuccessful = true;
        }
        catch (Exception ex) 
        {
            propagateBackgroundException(ex);
        }
        finally 
        {
            endSession();
        }
    }
    
    /**
     * Returns the agent id given to the base class, which is 0 when the constructor received null.
     */
    public int getAgentID() 
    {
        return this._agentId;
    }
    
    /**
     * Records the time of the last check-in with Falcon.
     */
    @Override
    protected void updateLastCheckIn() 
    {
        // Track the last time we checked in
        Settings.CONFIG_LAST_CHECK_IN.setValue(Long.toString(new HDateTime().getTime()));
    }

    /**
     * Asks the server for its valet message for the current schema version and caches the message
     * in Settings for later display.
     */
    private void cacheFalconValetMessage() throws FalconEndUserException {
            // check valet for messages from the server
            ValetRequestResultBase result = _falconSessionState.checkValet(_schema.getSchemaVersion());
            // We received the valet message back.  Cache it in the settings for later presentation
            Settings.DB_VALET_MESSAGE_FROM_FALCON.setValue(result._valetMessage);
    }

    /**
     * Sends the stored EVV voice files through EvvHelper, using the voice recording storage
     * folder, the main database, the server code and a file handler keyed with the user's database
     * key. A null status, a file read error, a failed request or no connection sets an idle
     * notification and throws EvvException with the response's status message; any other status
     * lets the sync continue.
     */
    private void startVoiceSignatureSync() throws EvvException 
    {
        final EvvResponse response = new EvvHelper(BusinessApplication.getApplication().getSystem().evvController(), BusinessApplication.getApplication().getSystem().Network(),
                                                   new VoiceSignatureRepository(_system.Storage().getRecommendedStorageLocationFor(IStorageAPI.DataType.VOICE_RECORDING).dataDir, _db),
                                                   Settings.SERVER_CODE.getValue(), new EncryptedFileHandler(BusinessApplication.getApplication()
                                                   .getUserCredentialCache().getUserDatabaseKey())).sendEvvFiles();

        if (response.getStatus() == null || response.getStatus().equals(ResourceString.EVV_IOEXCEPTION.toString())
            || response.getStatus().equals(LibraryResourceString.FAILED_REQUEST.toString()) || response.getStatus().equals(ResourceString.no_connection_short.toString()))
        {
             // This exception will be thrown if a null status is returned, IOException occurs while reading a file, a Failed request error, or a no connection error
             _system.BackgroundService().setIdleNotification("An error occurred during the Sync");
             throw new EvvException(response.getStatusMessage());
        }
    }
}
