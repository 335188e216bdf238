/*
 * Sets the application up at process start: the key storage directory, settings backed by the
 * user's database while it is open, and the system API whose two network controllers share one
 * token client. It also creates the map API, registers with the business layer, and configures the
 * inactivity timeout and the notification service. It then reapplies any saved screen density and
 * starts the business thread and EVV auto-sync. After startup it is the business layer's access
 * point for databases, schema, credentials, storage paths and account wipes. The user's database,
 * schema and credentials are guarded by synchronized methods on the instance, and shutdown closes
 * the database under the same lock.
 */
package com.zenlano.android.pc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.DisplayMetrics;

import com.zenlano.android.communications.retrofit.controller.EvvController;
import com.zenlano.android.communications.retrofit.controller.VisitRecommendationController;
import com.zenlano.android.communications.token.TokenClient;
import com.zenlano.android.core.android.AppSettings;
import com.zenlano.android.core.android.ApplicationAPI;
import com.zenlano.android.core.android.BackgroundService;
import com.zenlano.android.core.android.BaseApplication;
import com.zenlano.android.core.android.MapAPI;
import com.zenlano.android.core.android.MediaAPI;
import com.zenlano.android.core.android.StorageAPI;
import com.zenlano.android.core.android.SystemAPI;
import com.zenlano.android.db.sqlite.Database;
import com.zenlano.android.pc.backgroundjobs.BackgroundJobAPI;
import com.zenlano.android.pc.dagger.AppInjector;
import com.zenlano.business.DatabaseFunctions;
import com.zenlano.business.Schema;
import com.zenlano.core.FileUtils;
import com.zenlano.core.KeyStorageMulti;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IHCHBBroadcastReceiverHandler;
import com.zenlano.interfaces.IMapAPI;
import com.zenlano.interfaces.ISchema;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.interfaces.IUserCredentials;
import com.zenlano.interfaces.constants.HCHBApplications;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.EvvAutoSync;
import com.zenlano.pc.business.ICD;
import com.zenlano.pc.business.PCDatabaseFunctions;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.login.AccountManagement;
import com.zenlano.pc.interfaces.IPCApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import androidx.work.Configuration;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * The application: builds the settings and the platform services, registers itself with the
 * business layer and starts the business thread. The user's database is opened by the login; the
 * Dagger graph of the vital-sign screens is built the first time the database is asked for once
 * it is open.
 */
public class PCApplication extends BaseApplication implements IPCApplication, HasAndroidInjector, Configuration.Provider
{
    /**
     * Tag for the warnings logged by deleteQuietly.
     */
    private static final String TAG = "PCApplication";
    /**
     * These names are resolved through Context.getDatabasePath, so each file lives in the
     * application's databases directory.
     */
    private static final String DATABASE_NAME = "pc.db3";
    private static final String LEGACY_DATABASE_NAME = "PointCare.db3";
    private static final String UNENCRYPTED_DATABASE_NAME = "pc_unencrypted.db3";
    /**
     * Opened by openIfInstalled only when a file of this name already exists.
     */
    public static final String FDB_DI_DATABASE_NAME = "fdb_di.db3";
    public static final String FDB_PEM_DATABASE_NAME = "fdb_pem.db3";
    private static final String HELP_DIRECTORY = "help";
    /** The action TimeoutService sends to TimeoutLoginReceiver to show the lock screen. */
    public static final String ACTION_TIMEOUT_LOGIN = "com.zenlano.pc.ui.TIMEOUT_LOGIN";
    /**
     * Request code handed to createTimeoutService together with the two timeout actions.
     */
    private static final int TIMEOUT_REQUEST_CODE = 9010;

    /**
     * Field injection target; androidInjector returns it unchanged.
     */
    @Inject
    DispatchingAndroidInjector<Object> dispatchingAndroidInjector;

    private SystemAPI _system;
    private IMapAPI _mapAPI;
    private ISchema _schema;
    private Database _database;
    private IUserCredentials _userCredentials;
    /**
     * Set once the Dagger graph has been initialised so that getDatabase does not repeat it;
     * nothing shown sets it back to false.
     */
    private boolean _injectorReady = false;
    /**
     * Set by the lock screen just before it wipes the current user.
     */
    private boolean _currentUserIsDeleted = false;
    /**
     * Only ever set to null in the code shown.
     */
    private String _inactiveUsersMessage;
    /**
     * The device's own density, saved before any chosen density overwrites the display metrics, so
     * revertScreenDensity can restore it.
     */
    private float _systemDensity;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Runs before anything else so key storage knows its directory before settings and
        // services are created.
        KeyStorageMulti.setStorageDirectory(getFilesDir().getPath());
        // The supplier returns the user's database only while the object exists and is open;
        // before login or after closing it returns null.
        _settings = new AppSettings(this, () -> _database != null && _database.isOpen() ? _database : null);

        ApplicationAPI appAPI = new ApplicationAPI(this);
        // For example, the application name, a slash and the program version.
        String userAgent = HCHBApplications.Pointcare + "/" + appAPI.getProgramVersion();
        TokenClient tokenClient = new TokenClient(appAPI, this, HCHBApplications.Pointcare.applicationID());
        // One token client is shared by the visit-recommendation and EVV controllers.
        _system = new SystemAPI(this, appAPI, new StorageAPI(this), new BackgroundJobAPI(this),
                new VisitRecommendationController(userAgent, appAPI.getVisitRecommendationURL(), tokenClient, this),
                new EvvController(userAgent, appAPI.getEvvUrl(), tokenClient),
                new MediaAPI());
        _mapAPI = new MapAPI(this);

        // Registered only after _system and _mapAPI exist, since getSystem and getMapAPI return
        // those fields and would otherwise give null.
        BusinessApplication.setApplication(this);

        // The timeout action comes from the resources; ACTION_TIMEOUT_LOGIN is the action that
        // brings up the lock screen.
        _system.createTimeoutService(this, TIMEOUT_REQUEST_CODE,
                _system.Resources().getResourceString("INTENT_ACTION_TIMEOUT"), ACTION_TIMEOUT_LOGIN);

        BackgroundService.setAppName(HCHBApplications.Pointcare.toString());
        BackgroundService.setNotificationIconResource(getApplicationInfo().icon);
        // Tapping the notification opens LaunchActivity, the startup class.
        BackgroundService.setNotificationClass(getStartupClass());
        BackgroundService.setDefaultIdleNotification("Idle");

        // Captured before applyDensity below can change the display metrics.
        _systemDensity = getResources().getDisplayMetrics().density;
        // A saved density is reapplied at every start; when the setting does not parse to a
        // number, the device density stays.
        Double density = Utilities.parseDouble(Settings.SCREEN_DENSITY.getValue());
        if (density != null)
            applyDensity(density.floatValue());

        startBusinessThread();
        EvvAutoSync.startEvvAutoSync(this);
    }

    /** WorkManager (the EVV upload) starts on demand with its default configuration. */
    @Override
    public Configuration getWorkManagerConfiguration()
    {
        // A fresh default configuration is built on each call.
        return new Configuration.Builder().build();
    }

    /** The foreground notification service; started by the first screen, while the app is in front. */
    public void startBackgroundService()
    {
        startService(new Intent(this, BackgroundService.class));
    }

    @Override
    public AndroidInjector<Object> androidInjector()
    {
        return dispatchingAndroidInjector;
    }

    //----------------------------------------------------------------------------------------------
    // IApplication
    //----------------------------------------------------------------------------------------------

    @Override
    public ISystemAPI getSystem()
    {
        return _system;
    }

    @Override
    public Class<?> getStartupClass()
    {
        return LaunchActivity.class;
    }

    @Override
    public void prepareApplicationForShutdown()
    {
        // The no-argument form always closes the databases.
        prepareApplicationForShutdown(true);
    }

    /**
     * Stops the timers and services and ends the process.
     *
     * @param closeDatabases false after the user's data was wiped, when there is nothing left to close
     */
    @Override
    public void prepareApplicationForShutdown(boolean closeDatabases)
    {
        // Timers and services stop first, then the databases close, then the business thread
        // stops; killing the process is the last step.
        _system.cancelTimeoutService();
        cancelCheckInService();
        stopService(new Intent(this, BackgroundService.class));
        if (closeDatabases)
        {
            // Locks on the same monitor as getDatabase, so the database is not closed while
            // getDatabase is creating or returning it.
            synchronized (this)
            {
                if (_database != null)
                    _database.close();
            }
            ICD.close();
        }
        _businessThread.stopThread();
        Process.killProcess(Process.myPid());
    }

    @Override
    public synchronized IUserCredentials getUserCredentialCache()
    {
        return _userCredentials;
    }

    @Override
    public synchronized void setUserCredentialCache(IUserCredentials credentials)
    {
        _userCredentials = credentials;
    }

    /** Null until a user has logged in. */
    @Override
    public synchronized String getDBPassword()
    {
        // Derived from the system API and the cached credentials.
        return _userCredentials == null ? null : getDBPassword(_system, _userCredentials);
    }

    /** This build updates itself through Valet, not through the store. */
    @Override
    public boolean isPlayStoreVersion()
    {
        return false;
    }

    @Override
    public void startBusinessThread()
    {
        // The liveness check keeps a repeated call from starting the same thread a second time.
        if (!_businessThread.isAlive())
            _businessThread.start();
    }

    /** No broadcast gets a custom handler in this application. */
    @Override
    public IHCHBBroadcastReceiverHandler getBroadcastReceiverHandler(String action, Context context, Intent intent)
    {
        return null;
    }

    /** The check-in runs through _checkInHelper, which this application does not set. */
    @Override
    public void broadCastCheckIn()
    {
    }

    //----------------------------------------------------------------------------------------------
    // Databases
    //----------------------------------------------------------------------------------------------

    /**
     * The user's database, opened by the login. The first call that finds it open sets Dagger up.
     */
    @Override
    public synchronized IDatabase getDatabase() throws IOException
    {
        // Only creates the object; this call does not open the file.
        if (_database == null)
            _database = new Database(getDatabasePath());
        // Until the database is open, each call returns it unopened and skips setup; the first
        // call that finds it open runs the initialisation exactly once.
        if (!_injectorReady && _database.isOpen())
        {
            _injectorReady = true;
            String password = getDBPassword();
            // An empty password is passed when no user is cached.
            AppInjector.INSTANCE.init(this, getDatabasePath(), password == null ? "" : password, getSchema(), this);
        }
        return _database;
    }

    /** The state of the visit in progress, or null outside a visit. */
    public PCState getPcState()
    {
        return PCState.getCurrentPCState();
    }

    @Override
    public String getDatabasePath()
    {
        // For example, "pc.db3" resolved inside the application's databases directory.
        return getDatabasePath(DATABASE_NAME).getPath();
    }

    @Override
    public String getLegacyDatabasePath()
    {
        return getDatabasePath(LEGACY_DATABASE_NAME).getPath();
    }

    @Override
    public long getDatabaseSize()
    {
        // File.length gives 0 when the file does not exist.
        return new File(getDatabasePath()).length();
    }

    @Override
    public IDatabase getEncryptedDatabase(String path)
    {
        // A new handle on every call; the application keeps no reference to it, so closing it is
        // up to the caller.
        Database db = new Database(path);
        db.open(getDBPassword());
        return db;
    }

    @Override
    public IDatabase getUnecryptedDatabase()
    {
        // Opened without a password, unlike the encrypted databases.
        Database db = new Database(getDatabasePath(UNENCRYPTED_DATABASE_NAME).getPath());
        db.open();
        return db;
    }

    @Override
    public IDatabase getICD()
    {
        IStorageAPI.StorageProperties props = _system.Storage().getStorageLocationForICD(IStorageAPI.StorageType.DEVICE);
        // The ICD file at the device storage location is opened with the current user's database
        // password.
        return getEncryptedDatabase(ICD.getICDFilePath(props));
    }

    @Override
    public IDatabase getFDB_DI()
    {
        return openIfInstalled(FDB_DI_DATABASE_NAME);
    }

    @Override
    public IDatabase getFDB_PEM()
    {
        return openIfInstalled(FDB_PEM_DATABASE_NAME);
    }

    private IDatabase openIfInstalled(String name)
    {
        File file = getDatabasePath(name);
        // A missing file, or a directory, gives null rather than creating an empty database.
        if (!file.isFile())
            return null;
        Database db = new Database(file.getPath());
        db.open();
        return db;
    }

    /** Read once from the schema file shipped in the assets. */
    @Override
    public synchronized ISchema getSchema()
    {
        if (_schema == null)
        {
            // The reader is closed by try-with-resources and decodes the asset as UTF-8.
            try (Reader reader = new InputStreamReader(getAssets().open(Schema.ASSET_NAME), StandardCharsets.UTF_8))
            {
                _schema = new Schema(reader);
            }
            catch (IOException e)
            {
                // _schema stays null after a failure, so the next call tries reading the asset
                // again.
                throw new IllegalStateException("Cannot read " + Schema.ASSET_NAME, e);
            }
        }
        return _schema;
    }

    //----------------------------------------------------------------------------------------------
    // Other services
    //----------------------------------------------------------------------------------------------

    @Override
    public IMapAPI getMapAPI()
    {
        return _mapAPI;
    }

    @Override
    public Context getGlobalContext()
    {
        return this;
    }

    @Override
    public String getHelpFilesDirectory()
    {
        File dir = new File(getFilesDir(), HELP_DIRECTORY);
        // The result of mkdirs is not checked; the path is returned either way, creating the
        // directory on first use.
        dir.mkdirs();
        return dir.getPath();
    }

    /** Back to the device's own density; the chosen one is forgotten. */
    @Override
    public void revertScreenDensity()
    {
        // Clearing the setting makes the next start skip applyDensity in onCreate.
        Settings.SCREEN_DENSITY.setValue(null);
        applyDensity(_systemDensity);
    }

    private void applyDensity(float density)
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // scaledDensity must be computed before density is overwritten so the font scale ratio
        // survives: density 2.0 and scaledDensity 2.4 with a new density of 3.0 give 2.4/2.0*3.0 =
        // 3.6, and densityDpi becomes 3.0*160 = 480.
        metrics.scaledDensity = metrics.scaledDensity / metrics.density * density;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    //----------------------------------------------------------------------------------------------
    // Accounts
    //----------------------------------------------------------------------------------------------

    /**
     * Removes the account from the device: its keys, database backups, ICD file and wound photos,
     * and the main database when it is the active account.
     */
    @Override
    public void wipeApplicationDataForUser(String serverCode, String username, String accountId)
    {
        // The account counts as active when its server and account id match the current settings;
        // the username is not compared.
        boolean active = Objects.equals(serverCode, Settings.SERVER_CODE.getValue())
                && Objects.equals(accountId, Settings.ACCOUNT_ID.getValue());
        Integer agentId = Utilities.parseInt(accountId);
        // An account id that does not parse becomes agent 0 in the backup file names.
        int agent = agentId == null ? 0 : agentId;
        IStorageAPI.StorageProperties backups = _system.Storage().getRecommendedStorageLocationFor(IStorageAPI.DataType.MAINDATABASEBACKUP);
        // The main backup is deleted for any account; the ICD file has one device location, so it
        // is deleted only for the active account.
        deleteQuietly(DatabaseFunctions.getDBStore(backups, PCDatabaseFunctions.getBackupFilename(serverCode, agent)));
        if (active)
            deleteQuietly(ICD.getICDFilePath(_system.Storage().getStorageLocationForICD(IStorageAPI.StorageType.DEVICE)));
        // The in-place backup path and the active flag go to deleteAccount, which receives the
        // remaining removal work.
        AccountManagement.deleteAccount(serverCode, username, accountId, active,
                DatabaseFunctions.getDBStore(backups, PCDatabaseFunctions.getInplaceBackupFilename(serverCode, agent)),
                _system.Storage());
    }

    private static void deleteQuietly(String path)
    {
        // Missing files are skipped, and I/O failures are logged instead of thrown so the rest of
        // the wipe continues.
        try
        {
            if (FileUtils.fileExists(path))
                FileUtils.delete(path);
        }
        catch (IOException e)
        {
            Logger.warning(TAG, e);
        }
    }

    /**
     * No list of inactive users reaches the device (no setting or table carries one), so nothing
     * is wiped and there is no message.
     */
    @Override
    public void wipeApplicationDataForInactiveUsers()
    {
        _inactiveUsersMessage = null;
    }

    @Override
    public String getInactiveUsersMessage()
    {
        return _inactiveUsersMessage;
    }

    @Override
    public void setCurrentUserIsDeleted(boolean deleted)
    {
        _currentUserIsDeleted = deleted;
    }

    @Override
    public boolean getCurrentUserIsDeleted()
    {
        return _currentUserIsDeleted;
    }

    @Override
    public void setActiveUserAfterCurrentUserIsDeleted()
    {
        // The three stored lists are read in the same way, and their first entries together become
        // the new active user; if any list is empty, no user is set active.
        List<String> servers = AccountManagement.getHaystackAsList(Settings.SERVER_CODE_ARRAY.getValue());
        List<String> users = AccountManagement.getHaystackAsList(Settings.USERNAME_ARRAY.getValue());
        List<String> accounts = AccountManagement.getHaystackAsList(Settings.ACCOUNT_ID_ARRAY.getValue());
        if (servers.isEmpty() || users.isEmpty() || accounts.isEmpty())
            AccountManagement.setNoActiveUser();
        else
            AccountManagement.setActiveUser(servers.get(0), users.get(0), accounts.get(0));
    }
}
