/*
 * Runs each test against a FalconServer started on a fresh ServerStore in a temporary folder, with
 * KeyStorageMulti pointed into that folder too, so no keys or accounts carry over between tests.
 * Before each test the store issues setup code SETUP-1 for the test user as agent 501. The tests
 * drive registration, sync and password reset through new Session objects, then check the keys
 * KeyStorageMulti stored and the passwords the store accepts. The only state sessions share with
 * the test is _credentials, which the proxied application hands out on demand.
 */
package com.zenlano.android.communications;

import android.app.Application;

import com.zenlano.core.KeyStorageMulti;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IApplicationAPI;
import com.zenlano.interfaces.IDeviceAPI;
import com.zenlano.interfaces.ISettings;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.interfaces.IUserCredentials;
import com.zenlano.stubs.server.FalconServer;
import com.zenlano.stubs.server.ServerStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The protocol against the stand-in server (stubs/), below the application: registration with the
 * setup code, the keys it stores for the offline login, and the server's password check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FalconRegistrationTest
{
    private static final String SERVER = "TEST";
    private static final int AGENT = 501;

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private ServerStore _store;
    private FalconServer _server;
    /**
     * Null until a test unlocks an account. The proxy reads this field on every
     * getUserCredentialCache call, so assigning it, or changing the object it holds, affects every
     * session made afterwards.
     */
    private IUserCredentials _credentials;

    /** A session as the application's subclass makes it, with no database of its own. */
    private final class Session extends BaseFalconSession
    {
        Session()
        {
            super(null, null, 0, application());
            // Points the session at the port the running server reports, since startServer passes
            // 0 as the port.
            _falconSessionState = FalconSessionStateFactory.createFactory(19).create(_application, createUserAgentString(),
                    "https://127.0.0.1:" + _server.getPort(), 0, SERVER, "");
        }

        /**
         * These callbacks are left empty; the tests judge outcomes only by exceptions,
         * KeyStorageMulti and the ServerStore.
         */
        protected void onRecreateDatabase() { }
        protected void onShowSchemaMismatch(boolean available, SchemaMismatchType type) { }
        protected void onSaveServerSchemaVersion() { }
        protected void onFalconServerSuccessfullyContacted(String url) { }
        protected void updateLastCheckIn() { }
    }

    /** The application's services a session reads: settings, device, program version, credentials. */
    private IApplication application()
    {
        // A new map is made on each call, so each Session starts with empty settings and does not
        // see values written by an earlier session.
        final Map<String, String> settings = new HashMap<String, String>();
        Object api = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IApplication.class, ISystemAPI.class, IApplicationAPI.class, IDeviceAPI.class, ISettings.class },
                (proxy, method, args) ->
                {
                    switch (method.getName())
                    {
                        // Each navigation call returns the proxy itself, so one object serves as
                        // the system, application, device and settings API.
                        case "getSystem": case "Application": case "Device": case "getSettings":
                            return proxy;
                        case "getUserCredentialCache":
                            return _credentials;
                        case "getProgramVersion": case "getOSRelease": case "getModel":
                            return "test";
                        case "getValue":
                            return settings.get((String) args[0]);
                        case "setValue":
                            settings.put((String) args[0], (String) args[1]);
                            return null;
                        // Any other method fails with its name in the message, which shows at once
                        // which new call a session has started to make.
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
        return (IApplication) api;
    }

    @Before
    public void startServer() throws Exception
    {
        // Set before anything registers, so the device keys land in this test's folder.
        KeyStorageMulti.setStorageDirectory(_folder.newFolder("device").getPath());
        _store = new ServerStore(new File(_folder.getRoot(), "server.db3").getPath(), new File("src/main/assets/pc.schema"), new File("stubs/seed"));
        // Issued before the server starts, so the code is already valid for the first request.
        _store.issueSetupCode(SERVER, "nurse1", AGENT, "SETUP-1");
        _server = new FalconServer(_store, 0, _folder.getRoot());
        _server.trustServerCertificate();
        _server.start();
    }

    @After
    public void stopServer()
    {
        // Stops the server before closing the store it serves from.
        _server.stop();
        _store.close();
    }

    @Test
    public void registrationTakesOnlyTheRightSetupCodeOnce() throws Exception
    {
        try
        {
            new Session().registerDeviceAndUser("nurse1", "WRONG", "Passw0rd!");
            fail("a wrong setup code registered");
        }
        catch (FalconEndUserException expected)
        {
            assertTrue(expected.getMessage(), expected.getMessage().contains("setup code"));
        }
        // The rejected attempt must leave no account behind, not even one the right password would
        // unlock.
        assertNull(KeyStorageMulti.accountIsValid(SERVER, "nurse1", AGENT, "Passw0rd!", null));

        Session session = new Session();
        session.registerDeviceAndUser("nurse1", "SETUP-1", "Passw0rd!");
        assertEquals(AGENT, session.getUserRegistrationResult()._agentId);
        assertTrue(KeyStorageMulti.isUserRegisteredForV19(SERVER, AGENT));

        try
        {
            // Using the same code a second time fails, because the successful registration above
            // has spent SETUP-1.
            new Session().registerDeviceAndUser("nurse1", "SETUP-1", "Passw0rd!");
            fail("a setup code registered twice");
        }
        catch (FalconEndUserException expected)
        {
        }
    }

    @Test
    public void theKeysUnlockOnlyWithThePasswordAndTheServerChecksIt() throws Exception
    {
        new Session().registerDeviceAndUser("nurse1", "SETUP-1", "Passw0rd!");
        assertNull(KeyStorageMulti.accountIsValid(SERVER, "nurse1", AGENT, "wrong", null));
        // Kept in the field so the proxy gives these credentials to the sessions that sync below;
        // only the right password yields them.
        _credentials = KeyStorageMulti.accountIsValid(SERVER, "nurse1", AGENT, "Passw0rd!", null);
        assertNotNull(_credentials);
        assertEquals(64, _credentials.getDBpassword().length());
        assertNotNull(_credentials.getUserEncryptionKey());

        new Session().startCommunication(FalconCommunicationType.Sync);
        // Changes the very object the proxy returns, so the next session presents the wrong
        // password to the server.
        _credentials.setLoginPassword("wrong");
        try
        {
            new Session().startCommunication(FalconCommunicationType.Sync);
            fail("the server took a wrong password");
        }
        catch (FalconEndUserException expected)
        {
        }
    }

    @Test
    public void aResetPasswordNeedsANewSetupCodeAndKeepsTheKeys() throws Exception
    {
        new Session().registerDeviceAndUser("nurse1", "SETUP-1", "Passw0rd!");
        String databasePassword = KeyStorageMulti.accountIsValid(SERVER, "nurse1", AGENT, "Passw0rd!", null).getDBpassword();
        try
        {
            // The registration used up SETUP-1, so that code cannot authorize a reset either.
            new Session().resetPassword(null, "nurse1", "SETUP-1", "N3wPassword!");
            fail("a used setup code reset the password");
        }
        catch (FalconEndUserException expected)
        {
        }
        _store.issueSetupCode(SERVER, "nurse1", AGENT, "SETUP-2");
        Session session = new Session();
        // The fresh session has not registered, so the agent is set on it directly before the
        // reset.
        session._agentId = AGENT;
        session.resetPassword(null, "nurse1", "SETUP-2", "N3wPassword!");
        // The new login password unlocks the same database password as before, so the reset leaves
        // the database password unchanged.
        assertEquals(databasePassword, KeyStorageMulti.accountIsValid(SERVER, "nurse1", AGENT, "N3wPassword!", null).getDBpassword());
        assertTrue(_store.checkPassword(SERVER, "nurse1", "N3wPassword!"));
    }
}
