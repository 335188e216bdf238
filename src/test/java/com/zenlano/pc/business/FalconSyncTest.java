/*
 * Runs a local FalconServer over a temporary database built from the schema and seed files, and
 * drives PCFalconSession against it. Registration with a setup code stores the keys that
 * KeyStorageMulti then checks offline. Login caches the credentials and opens the user database.
 * Sync and renew then run as sessions that report how they ended to a Caller. Each test gets its
 * own store and server, so codes and registrations do not carry over from one test to the next.
 */
package com.zenlano.pc.business;

import org.robolectric.RuntimeEnvironment;

import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.IFalconSessionCaller;
import com.zenlano.android.pc.ui.PCApplication;
import com.zenlano.core.KeyStorageMulti;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.IUserCredentials;
import com.zenlano.pc.business.presenters.login.AccountManagement;
import com.zenlano.stubs.server.FalconServer;
import com.zenlano.stubs.server.ServerStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Registration, login, renew and sync of a device against the stand-in Falcon server (stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class FalconSyncTest
{
    /**
     * The setup code is issued for this user and agent, and registration must hand the same agent
     * id back.
     */
    private static final String SERVER = "TEST";
    private static final String USER = "nurse1";
    private static final int AGENT = 501;
    private static final String PASSWORD = "Passw0rd!";

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private ServerStore _store;
    private FalconServer _server;
    private PCApplication _app;

    /** Records how a session ended. */
    private static final class Caller implements IFalconSessionCaller
    {
        /**
         * Set by onSessionAborted; the asserts print it, so a failure shows its cause.
         */
        Throwable _failure;
        /**
         * Set only by onSessionSuccessful.
         */
        boolean _successful;

        public void setCurrentTask(CurrentAction currentTask) { }
        public void onUpdateProgress(int percentComplete) { }
        public void onSessionAborted(Throwable t) { _failure = t; }
        public void onSessionWarning(Throwable t) { }
        public void onSessionSuccessful() { _successful = true; }
        public void showMessageBox(String message, IBaseView.IconType iconType, IBaseView.FalconResponseType responseType) { }
        public IApplication getApplication() { return BusinessApplication.getApplication(); }
        public void performAdditionalTaskAfterUploadCompleted() { }
    }

    @Before
    public void startServer() throws Exception
    {
        _app = (PCApplication) RuntimeEnvironment.getApplication();
        // The store lives under the rule's temporary folder, which is deleted after each test.
        _store = new ServerStore(new File(_folder.getRoot(), "server.db3").getPath(), new File("src/main/assets/pc.schema"), new File("stubs/seed"));
        // This is the only code registration accepts here, and it works once: a second use is
        // refused.
        _store.issueSetupCode(SERVER, USER, AGENT, "SETUP-1");
        _server = new FalconServer(_store, 8019, _folder.getRoot());
        _server.trustServerCertificate();
        _server.start();
    }

    @After
    public void stopServer()
    {
        // The server is stopped before the store it reads from is closed.
        _server.stop();
        _store.close();
    }

    private void register() throws FalconEndUserException
    {
        // Only the server code is given: no agent, database or caller exists before registration.
        PCFalconSession session = new PCFalconSession(null, null, null, SERVER);
        session.registerDeviceAndUser(USER, "SETUP-1", PASSWORD);
        // Marks the user active under the agent id the server returned.
        AccountManagement.setActiveUser(SERVER, USER, session.getAgentID());
    }

    /** Logs in as LoginPresenter does: the offline key check, the credentials, the database. */
    private IDatabase logIn() throws Exception
    {
        // Gives null for an unregistered account or a wrong password, as the first test shows, so
        // register must have run first.
        IUserCredentials credentials = KeyStorageMulti.accountIsValid(SERVER, USER, AGENT, PASSWORD, null);
        _app.setUserCredentialCache(credentials);
        IDatabase db = _app.getDatabase();
        db.open(_app.getDBPassword());
        return db;
    }


    @Test
    public void registrationNeedsTheSetupCodeAndGivesTheKeysForTheLogin() throws Exception
    {
        try
        {
            new PCFalconSession(null, null, null, SERVER).registerDeviceAndUser(USER, "WRONG", PASSWORD);
            fail("a wrong setup code registered");
        }
        catch (FalconEndUserException expected)
        {
            // The message is also the assert text, so an unexpected refusal shows what the server
            // said.
            assertTrue(expected.getMessage(), expected.getMessage().contains("setup code"));
        }
        // A refused registration stores no keys, so the offline check still finds no account.
        assertNull(KeyStorageMulti.accountIsValid(SERVER, USER, AGENT, PASSWORD, null));

        PCFalconSession session = new PCFalconSession(null, null, null, SERVER);
        session.registerDeviceAndUser(USER, "SETUP-1", PASSWORD);
        assertEquals(AGENT, session.getAgentID());

        assertNotNull(KeyStorageMulti.accountIsValid(SERVER, USER, AGENT, PASSWORD, null));
        assertNull(KeyStorageMulti.accountIsValid(SERVER, USER, AGENT, "wrong", null));
        try
        {
            // The same code a second time must throw; reaching the empty catch is the pass.
            new PCFalconSession(null, null, null, SERVER).registerDeviceAndUser(USER, "SETUP-1", PASSWORD);
            fail("a setup code registered twice");
        }
        catch (FalconEndUserException expected)
        {
        }
    }

    @Test
    public void theServerRefusesAWrongPassword() throws Exception
    {
        register();
        IDatabase db = logIn();
        // Only the cached password changes after the database is open, so the local side works and
        // it is the server that refuses.
        _app.getUserCredentialCache().setLoginPassword("wrong");
        Caller caller = new Caller();
        PCFalconSession session = new PCFalconSession(AGENT, db, caller, null);
        session.startSync(new ArrayList<String>());
        // The session runs on its own, so the test waits for it before reading the caller's
        // fields.
        session.waitForSessionToComplete();
        assertTrue(String.valueOf(caller._failure), caller._failure instanceof FalconEndUserException);
    }

    @Test
    public void renewFillsTheUserDatabaseFromTheServer() throws Exception
    {
        register();
        IDatabase db = logIn();
        Caller caller = new Caller();
        PCFalconSession session = new PCFalconSession(AGENT, db, caller, null);
        session.startRenew();
        session.waitForSessionToComplete();
        assertTrue(String.valueOf(caller._failure), caller._successful);
        // Counts the patients the renew copied from the server's seed data, 13 rows.
        IQueryResult visits = _app.getDatabase().execQuery(_app.getDatabase().createQuery("SELECT COUNT(*) FROM Patients1"));
        visits.moveToFirst();
        assertEquals(13, visits.getIntAt(0).intValue());
        visits.close();
    }
}
