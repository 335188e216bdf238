/*
 * Decides whether an automatic schema migration should be followed by a fresh sync, and starts
 * that sync. ScanAndAutoUpgradeSchemaChanges runs every migration file that has no entry in the
 * schema upgrade log. It then checks needsForcedSyncRefresh and, when that holds, opens the sync
 * view with the download tables gathered from the pending files and from unsynced table logs.
 * Files are written to the upgrade log only in markSyncRefreshCompleted. Until that is called, the
 * same files stay pending and run again on every scan.
 */
package com.zenlano.pc.business.SchemaMigrations;

import com.zenlano.android.pc.db.query.SchemaUpgradeLogsQuery;
import com.zenlano.android.pc.db.query.SchemaUpgradeTableLogQuery;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISchemaMigrationFile;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCSchemaManager;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.WoundImageHelper;
import com.zenlano.pc.business.WoundImageRepository;
import com.zenlano.pc.business.presenters.SyncPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.IPCApplication;
import com.zenlano.pc.interfaces.lw.SchemaUpgradeLogs;
import com.zenlano.pc.interfaces.lw.SchemaUpgradeTableLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lib.core.crypto.EncryptedFileHandler;

public class AutomaticSchemaUpgradeHelper {
    private IBaseView _view;
    private final IDatabase _db;
    /**
     * Used both for the current schema version and for looking up the lookup tables linked to an
     * upgraded table.
     */
    PCSchemaManager _schema;
    private final PCState _pcstate;
    private boolean _syncSuccessful = false;

    /**
     * Creates a helper without a PCState.
     */
    public AutomaticSchemaUpgradeHelper(final IDatabase database) {
        _db = database;
        _schema = new PCSchemaManager(_db);
        // With this constructor the null state is what runFreshSync hands to the SyncPresenter.
        _pcstate = null;
    }

    public AutomaticSchemaUpgradeHelper(final IDatabase database, final PCState pcstate ) {
        _db = database;
        _pcstate = pcstate;
        _schema = new PCSchemaManager(_db);
    }

    /**
     * Three settings gates come first and each one returns false. After that, any pending file,
     * any unsynced table log or a schema version increase returns true. Query failures are logged
     * and count as no refresh.
     */
    public boolean needsForcedSyncRefresh() {
        //needsForcedSyncRefresh whenever: Schema version increased.
        //                                 Automatic conversion files were run without a successful sync immediately after.
        //                                 Unsynced schema upgrade table logs exist.

        if (_db == null || !_db.isOpen()) {
            // A missing or closed database cannot be queried for logs, so no refresh is requested.
            return false;
        }

        if(Settings.DB_RENEWFAILURE.getValueAsBoolean()) {
            //there was a failed sync
            return false;
        }
        if(Settings.DB_SCHEMA_VERSION.getValueAsInt() == 0) {
            //no schema version recorded yet
            return false;
        }
        if(!Settings.RENEWLESS_ENABLED.getValueAsBoolean()) {
            //renewless has been disabled
            return false;
        }
        try {
            List<SchemaUpgradeTableLog> upgradeTableLogs = new SchemaUpgradeTableLogQuery(_db).loadAllUnsynced();
            List<ISchemaMigrationFile> schemaFilesToRun = getFilesToRun();
            // Returns false only when all three are clear. For example, with no pending files, no
            // unsynced logs, previous version 5 and current version 6, the version check alone
            // makes this true.
            if (!(schemaFilesToRun.isEmpty() && upgradeTableLogs.isEmpty() && !schemaVersionHasIncreased())) {
                return true;
            }
        } catch (Exception ex) {
            // Any exception from the log queries or the file checks suppresses the refresh rather
            // than reaching the caller.
            Logger.warning("AutomaticSchemaUpgradeHelper", ex);
            return false;
        }

        return false;
    }

    private boolean schemaVersionHasIncreased() {
        int previousVersion = Settings.DB_SCHEMA_VERSION_PREVIOUS.getValueAsInt();
        // A previous version of 0 counts as never recorded and never as an increase. For example,
        // previous 0 with current 7 gives false, and previous 6 with current 7 gives true.
        return previousVersion > 0 && previousVersion < _schema.getSchemaVersion();
    }

    /**
     * Runs the pending schema migration files and starts a fresh sync when a forced sync refresh is needed.
     */
    public boolean ScanAndAutoUpgradeSchemaChanges(final IBaseView view) {
        _view = view;
        // Running the files does not log them, so needsForcedSyncRefresh below still sees them as
        // pending. That keeps the refresh check true after a run.
        runFiles(); //run pending auto upgrades. Files that were already run are skipped.

        boolean successful = true;
        //display sync view if automatic conversion is acting as a catalyst for a forced sync refresh.
        if(needsForcedSyncRefresh()) {
            // The download table list is built after the files have run, from the same set of
            // pending files.
            successful = runFreshSync(getDownloadTables());
        }

        return successful;
    }

    /**
     * Starts the sync view for the given tables; fails when no network is available.
     */
    private boolean runFreshSync(final List<String> tablesRequiringRenew) {

        final IPCApplication businessApplication = BusinessApplication.getApplication();

        // Without a network the sync view is not started and the scan reports failure.
        if (!businessApplication.getSystem().Network().areNetworksAvailable() ) {
            _view.showMessageBox("No internet connection available") ;
            return false;
        }

        // The wound image helper passed to the sync gets the storage directory recommended for
        // wound images and a file handler keyed with the user's database key.
        WoundImageHelper woundImageHelper = new WoundImageHelper(BusinessApplication.getApplication(),
                new WoundImageRepository(BusinessApplication.getApplication().getSystem().Storage()
                        .getRecommendedStorageLocationFor(IStorageAPI.DataType.WOUNDIMAGES).dataDir,_db,
                        new EncryptedFileHandler(
                                BusinessApplication.getApplication().getUserCredentialCache().getUserDatabaseKey())));
        final SyncPresenter presenter = new SyncPresenter(_pcstate,tablesRequiringRenew,woundImageHelper);

        _view.startView(ViewTypes.SyncView, presenter); //show WAIT.

        _syncSuccessful = true;

        // True means the sync view was started, not that the sync has finished.
        return true;
    }

    // Collects the download tables of pending migration files plus the lookup tables linked to unsynced table upgrades.
    public List<String> getDownloadTables() {
        List<String> heavyUploadTables = new ArrayList<String>();
        List<String> heavyDownloadTables = new ArrayList<String>();

        try {
            List<ISchemaMigrationFile> files = getFilesToRun();

            for (ISchemaMigrationFile currFile : files) {
                List<String> upLoadTables = currFile.getUploadTableNames();
                List<String> downloadTables = currFile.getDownloadTableNames();
                // Files that return null for either list, such as the care plan table upgrades,
                // add nothing here.
                if (upLoadTables != null) {
                    heavyUploadTables.addAll(upLoadTables);
                }
                if (downloadTables != null) {
                    // Download tables from different files are appended as they are, so the same
                    // table name can appear more than once. Only the linked lookup tables below
                    // are checked for duplicates.
                    heavyDownloadTables.addAll(downloadTables);
                }
            }

            List<SchemaUpgradeTableLog> tableUpgrades =
                    new SchemaUpgradeTableLogQuery(_db).loadAllUnsynced();

            if (!tableUpgrades.isEmpty()) {
                for (SchemaUpgradeTableLog schemaUpgrade : tableUpgrades) {
                    String tablename = schemaUpgrade.getTableName();
                    // Each unsynced table upgrade adds the lookup tables linked to it in the
                    // schema, not the upgraded table itself.
                    List<String> lookups = _schema.getAllLinkedLookupTables(tablename);
                    for (String lookup: lookups) {
                        if (!heavyDownloadTables.contains(lookup)) {
                            heavyDownloadTables.add(lookup);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // On failure the list built up to that point is still returned, so it may be partial
            // or empty.
            Logger.error("AutomaticSchemaUpgradeHelper", ex);
        }

        return heavyDownloadTables;
    }

    private void runFiles() {
        List<ISchemaMigrationFile> files = getFilesToRun();

        for (ISchemaMigrationFile schemaFile : files) {
            // Files run in ascending sequence. A file handles its own errors or throws out of the
            // whole scan.
            schemaFile.Run();
        }
    }

    /***
     * Declaration for all Files to be considered for automatic schema migration
     */
    private List<ISchemaMigrationFile> getAllSchemaMigrationFiles() {
        // Every new migration must be added here, or it is never considered. Because of the sort
        // below, its place in this list matters only against files with the same sequence.
        ArrayList<ISchemaMigrationFile> files = new ArrayList<ISchemaMigrationFile>();
        files.add(new NPWTClaimCodeSchemaUpgrade());
        files.add(new EcpSchemaUpgrade());
        files.add(new PatientPOCOrdersGoalsSchemaUpgrade(_db));
        files.add(new OutcomeMeasuresHeartFailureSymptomsRefresh());
        files.add(new PatientMedsSchemaUpgrade(_db));
        files.add(new PatientMedUnderstandingSchemaUpgrade(_db));
        files.add(new PatientCarePlanProblemsSchemaUpgrade(_db));
        files.add(new PatientCarePlanGoalsSchemaUpgrade(_db));
        files.add(new PatientCarePlanInterventionsSchemaUpgrade(_db));
        files.add(new PatientCarePlanInterventionsDocumentationSchemaUpgrade(_db));
        files.add(new PatientMedsMedRouteSchemaUpgrade(_db));
        files.add(new VisitRecommendationsUpgrade(_db));
        files.add(new PartialDiagnosesUpdateUpgrade());

        // The files are sorted here so that every caller gets them in sequence order.
        sortInAscendingOrder(files);
        return files;
    }

    /**
     * Returns the migration files that have not been run yet, sorted by sequence.
     */
    private List<ISchemaMigrationFile> getFilesToRun() {
        List<ISchemaMigrationFile> files = new ArrayList<ISchemaMigrationFile>();
        List<ISchemaMigrationFile> portalFiles = getAllSchemaMigrationFiles();

        for (ISchemaMigrationFile schemaFile : portalFiles) {
            // A file is pending when no upgrade log entry carries its name.
            if (!hasFileAlreadyBeenRun(schemaFile)) {
                files.add(schemaFile);
            }
        }
        sortInAscendingOrder(files);
        return files;
    }

    private boolean hasFileAlreadyBeenRun(ISchemaMigrationFile schemaFile) {
        // The upgrade log is reloaded from the database for each file checked.
        List<SchemaUpgradeLogs> converstionLogs = loadPreviouslyConvertedSchemaMigrationFiles();

        // search for file name, ignoring case
        for (SchemaUpgradeLogs log : converstionLogs) {
            // Names are compared without case. The files return their simple class name, so
            // renaming a class makes it count as never run.
            if (log.getFileName().equalsIgnoreCase(schemaFile.getName())) {
                return true;
            }
        }

        return false;
    }


    private void sortInAscendingOrder(List<ISchemaMigrationFile> files) {

        // Sort by Sequence, ascending order
        if (files.size() > 0) {
            Collections.sort(files,new Comparator<ISchemaMigrationFile>() {
                @Override
                public int compare(ISchemaMigrationFile lhs,
                                   ISchemaMigrationFile rhs) {
                    // Ascending by sequence. Collections.sort is stable, so files with equal
                    // sequences keep their list order. For example, three files with sequence 0
                    // stay in the order they were added.
                    return Integer.valueOf(lhs.getSequence()).compareTo(rhs.getSequence());
                }
            });
        }
    }

    public void markSyncRefreshCompleted() {
        // This must be called after the files have run and the sync has finished. The files still
        // pending at this point are the ones the refresh covered, and saving them stops them from
        // running again.
        List<ISchemaMigrationFile> sucessfullyRunFiles = getFilesToRun();

        SchemaUpgradeLogsQuery query = new SchemaUpgradeLogsQuery(_db);
        for (ISchemaMigrationFile schemaMigrationFile : sucessfullyRunFiles) {
            query.Save(schemaMigrationFile);
        }

        //mark all pending changes as synced
        new SchemaUpgradeTableLogQuery(_db).markAllAsSynced();
    }

    private List<SchemaUpgradeLogs> loadPreviouslyConvertedSchemaMigrationFiles() {
        // A new query is made on each call, so log entries saved in the meantime are seen.
        return new SchemaUpgradeLogsQuery(_db).load();
    }
}
