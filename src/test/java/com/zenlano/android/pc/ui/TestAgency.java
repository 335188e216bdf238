// Usage (Robolectric test; PCApplication is the manifest's application):
//   PCState state = TestAgency.logIn();                  // seed worker 101 logged in, user DB = schema + stubs/seed/*.sql
//   GenericActivity screen = TestAgency.open(ViewTypes.PatientList, new PatientListPresenter(null, state));
//   screen.findViewById(SOME_BUTTON).performClick(); TestAgency.settle();   // let the business + UI threads finish
//   TestAgency.db() is the open user database; no server or network is used.
package com.zenlano.android.pc.ui;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.framework.ViewFactory;
import com.zenlano.business.SchemaManager;
import com.zenlano.core.KeyStorageMulti;
import com.zenlano.core.MobileKeysCollection;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ITableInfo;
import com.zenlano.interfaces.IUserCredentials;
import com.zenlano.interfaces.IViewType;
import com.zenlano.interfaces.constants.EncryptionKeyType;
import com.zenlano.pc.business.ICD;
import com.zenlano.pc.business.PCSchemaManager;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.SchemaMigrations.AutomaticSchemaUpgradeHelper;
import com.zenlano.pc.business.presenters.login.AccountManagement;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.Arrays;

/**
 * The seed agency's worker (stubs/seed, agent 101) registered and logged in on this device: the
 * keys registration would store, the user database a renew would fill, the objects LoginPresenter
 * sets after a good password.
 */
public final class TestAgency
{
    public static final String SERVER = "S1";
    public static final String USER = "101";
    public static final int AGENT = 101;
    public static final String PASSWORD = "Seed#Pass2024";

    private TestAgency()
    {
    }

    /** The device is online: its network reaches the internet. */
    static void online()
    {
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    public static PCApplication app()
    {
        return (PCApplication) RuntimeEnvironment.getApplication();
    }

    public static IDatabase db() throws Exception
    {
        return app().getDatabase();
    }

    /** Stores the worker's keys, logs in, creates the user database from the schema and the seed; returns the PCState. */
    public static PCState logIn() throws Exception
    {
        PCApplication app = app();
        // VisitLayout and FormRunnerFactory keep the database they first get: a new test has a new application and database.
        for (Class<?> holder : new Class<?>[] { com.zenlano.pc.business.VisitLayout.class, com.zenlano.pc.business.formrunner.FormRunnerFactory.class })
        {
            java.lang.reflect.Field cached = holder.getDeclaredField("_db");
            cached.setAccessible(true);
            cached.set(null, null);
        }
        if (!KeyStorageMulti.containsAnyKey(SERVER, AGENT))
        {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            MobileKeysCollection keys = new MobileKeysCollection();
            keys.put(EncryptionKeyType.UserEncryptionKey, generator.generateKeyPair().getPublic().getEncoded());
            keys.put(EncryptionKeyType.UserSignatureKey, generator.generateKeyPair().getPublic().getEncoded());
            keys.put(EncryptionKeyType.UserDatabaseKey, new byte[32]);
            KeyStorageMulti.storeUserKeys(SERVER, AGENT, USER, PASSWORD, keys);
        }
        AccountManagement.setActiveUser(SERVER, USER, AGENT);
        IUserCredentials credentials = KeyStorageMulti.accountIsValid(SERVER, USER, AGENT, PASSWORD, null);
        app.setUserCredentialCache(credentials);
        IDatabase db = app.getDatabase();
        db.open(app.getDBPassword());

        SchemaManager schema = new PCSchemaManager(db, app.getSchema());
        schema.recreateDatabase();
        ICD.close(); // the ICD database is held in a static: a test before this one left its own open
        ICD.attachICDDatabase(db);
        IDatabase icd = ICD.getICD();
        for (ITableInfo table : app.getSchema().getExternalDBTables())
            if (icd != null && !icd.tableExists(table.getTableName()))
                icd.execNonQueryRaw(schema.createTableStatement(table.getTableName()));
        File[] files = new File("stubs/seed").listFiles((dir, name) -> name.endsWith(".sql") && !name.equals("00-accounts.sql"));
        Arrays.sort(files);
        for (File file : files)
            db.execRawMultiple(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        schema.recreateIndexes(null, db, true);

        // VisitLayout keeps the first database it is given (one a process): this test's replaces the last test's.
        java.lang.reflect.Field cached = com.zenlano.pc.business.VisitLayout.class.getDeclaredField("_db");
        cached.setAccessible(true);
        cached.set(null, null);
        AccountManagement.loadCurrentUserSettings();
        Settings.reloadSettings();
        // what a successful renew records (PCFalconSession.onRecreateDatabase, updateDBStatisticsForRenew)
        Settings.DB_TIME_ZONE.setValue(HDateTime.getTimeZone().getID());
        new AutomaticSchemaUpgradeHelper(db, null).markSyncRefreshCompleted();
        Settings.DB_SCHEMA_VERSION.setValue(Integer.toString(app.getSchema().getSchemaVersion()));
        Settings.DB_RENEWFAILURE.setValue("N");
        PCState state = new PCState();
        state.Agent.setAgentID(AGENT);
        return state;
    }

    /** Opens the presenter's screen in the generic view, as startView does, and waits until it shows. */
    public static GenericActivity open(IViewType type, IBasePresenter presenter)
    {
        GenericActivity screen = Robolectric.buildActivity(GenericActivity.class, ViewFactory.mvpIntent(app(), type, presenter)).setup().get();
        settle();
        return screen;
    }

    /** Runs the UI thread's queue until the business thread is idle (20 s at most). */
    public static void settle()
    {
        long end = System.currentTimeMillis() + 20000;
        do
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (!app().isProcessing() && shadowOf(Looper.getMainLooper()).isIdle())
                return;
            Thread.yield();
        }
        while (System.currentTimeMillis() < end);
        throw new AssertionError("The business thread did not finish");
    }
}
