/*
 * End-to-end Robolectric tests that drive the app's screens, as a clinician would, against a
 * FalconServer started on a fresh ServerStore built from the app's schema and the seed data. Each
 * test then checks the result in the device database (TestAgency.db()) and in the server database
 * (_store.getDatabase()), usually through one-value SQL queries read by value. startServer runs
 * before each test: it issues a setup code (tests redeem it or type it in), puts the device online
 * and binds the login timeout service; stopServer stops the server and closes the store
 * afterwards. ClinicianDay steps through screens and dialogs, and finish waits out a sync, renew
 * or restore and returns its status text. The static helpers value, finish, withServer and
 * syncedValue can be called without a test instance.
 */
package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlano.android.core.android.TimeoutService;
import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.ui.android.view.PickerActivity;
import com.zenlano.android.pc.framework.ViewFactory;
import com.zenlano.business.presenters.RegistrationBasePresenter;
import com.zenlano.core.KeyStorageMulti;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ITableInfo;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.ICD;
import com.zenlano.pc.business.PCFalconSessionBasePresenter;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.presenters.ClientMenuClientsPresenter;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.presenters.PatientListActionPresenter;
import com.zenlano.pc.business.presenters.PatientListBasePresenter;
import com.zenlano.pc.business.presenters.PatientListPresenter;
import com.zenlano.pc.business.presenters.SignatureBasePresenter;
import com.zenlano.pc.business.presenters.SignoutCheckListPresenter;
import com.zenlano.pc.business.presenters.SignoutPresenter;
import com.zenlano.pc.business.presenters.VisitActionsPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.VisitClockEditorLateVisitPresenter;
import com.zenlano.pc.business.presenters.VisitClockListPresenter;
import com.zenlano.pc.business.neworders.PhysicianListEpisodePresenter;
import com.zenlano.pc.business.services.orders.NewOrderPresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignBasePresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignBloodPressurePresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignTypesPresenter;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.MaintenanceMenuPresenter;
import com.zenlano.pc.business.presenters.PCValetPresenter;
import com.zenlano.pc.business.presenters.SearchServiceCodesPresenter;
import com.zenlano.pc.business.presenters.calendar.ClientCalendarDayPresenter;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosesListPresenter;
import com.zenlano.pc.business.presenters.idg.IDGDetailsPresenter;
import com.zenlano.pc.business.presenters.idg.IDGListPresenter;
import com.zenlano.pc.business.presenters.ResetPasswordPresenter;
import com.zenlano.pc.business.presenters.login.AddAccountPresenter;
import com.zenlano.pc.business.presenters.login.ChangePasswordPresenter;
import com.zenlano.pc.business.presenters.login.ManageAccountsPresenter;
import com.zenlano.pc.business.presenters.login.LoginPresenter;
import com.zenlano.pc.business.presenters.nonvisit.NonVisitTimeEditPresenter;
import com.zenlano.pc.business.presenters.nonvisit.NonVisitTimePresenter;
import com.zenlano.pc.business.presenters.oasisedit.OasisEditRowPresenter;
import com.zenlano.pc.business.presenters.oasisedit.OasisEditsPresenter;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingEditPresenter;
import com.zenlano.pc.business.patientmedsunderstanding.MedUnderstandingListPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.Patients1;
import com.zenlano.stubs.server.FalconServer;
import com.zenlano.stubs.server.ServerStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The account and sync jobs from the login screen and the visit list against the stand-in server (stubs/). */
@RunWith(RobolectricTestRunner.class)
public class LoginAndSyncTest
{
    /**
     * Setup code issued for TestAgency.USER in startServer and withServer. Tests either redeem it
     * directly on the store (the worker is then registered with TestAgency.PASSWORD) or type it on
     * the add-account screen; "000000" is typed where a rejected code is wanted.
     */
    private static final String SETUP_CODE = "482913";

    /**
     * JUnit gives each test a new folder and deletes it afterwards; it holds the server database,
     * the server's files and any replacement schema.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * The server's store, which tests query and change directly (redeem codes, edit rows, change
     * passwords). aSyncWithAServerOfANewerSchemaSaysToUpdate replaces it, so stopServer closes
     * whichever store is current.
     */
    private ServerStore _store;
    /**
     * Replaced together with _store in the newer-schema test, so stopServer stops the server that
     * is actually running.
     */
    private FalconServer _server;

    /**
     * Runs before every test: the server must be listening and the device online before any
     * ClinicianDay syncs or any account is added. The setup code is issued but not redeemed, so
     * the worker is not registered until a test redeems it or enters it through the add-account
     * screen.
     */
    @Before
    public void startServer() throws Exception
    {
        // The store's database lives in the test's folder; it is built from the app's own schema
        // asset and filled from the seed folder, so server and device share one table layout.
        _store = new ServerStore(new File(_folder.getRoot(), "server.db3").getPath(), new File("src/main/assets/pc.schema"), new File("stubs/seed"));
        // Ties the code to the server code, user name and agent id that TestAgency uses on the
        // device side.
        _store.issueSetupCode(TestAgency.SERVER, TestAgency.USER, TestAgency.AGENT, SETUP_CODE);
        // Listens on port 8019, the same port withServer uses, and keeps its files in the test
        // folder.
        _server = new FalconServer(_store, 8019, _folder.getRoot());
        // Called before start so the server runs with its certificate already in the trusted
        // state.
        _server.trustServerCertificate();
        _server.start();
        // Marks the device as having a network; aSyncWithoutANetworkSaysSo later overrides this
        // through the connectivity shadow.
        TestAgency.online();
        // Android runs the timeout service a login binds (Robolectric hands over only a binder it is given)
        PCApplication app = TestAgency.app();
        // The extras name the login-timeout action and the same user and server code that
        // TestAgency logs in with, so the service is created for that account.
        Intent bind = new Intent(app, TimeoutService.class).putExtra(TimeoutService.INTENT_TIMEOUT_LOGIN, PCApplication.ACTION_TIMEOUT_LOGIN)
                .putExtra(TimeoutService.INTENT_USERNAME, TestAgency.USER).putExtra(TimeoutService.INTENT_SERVER_CODE, TestAgency.SERVER);
        // Robolectric creates the service directly; create() runs its onCreate and get() returns
        // the instance whose binder is registered below.
        TimeoutService service = Robolectric.buildService(TimeoutService.class, bind).create().get();
        // From here on, a bindService call for TimeoutService receives this binder. The
        // lock-screen tests depend on this, since the timeout that locks the app comes from this
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimeoutService.class), service.onBind(bind));
    }

    /**
     * Runs after every test, including failed ones. The server is stopped before its store is
     * closed.
     */
    @After
    public void stopServer()
    {
        _server.stop();
        _store.close();
    }

    /**
     * Runs one raw query and returns the first column of its first row as text, or null when there
     * is no row. tables() also treats a NULL aggregate as null: group_concat over an empty table
     * gives NULL, and that table is then skipped. The result is closed before returning.
     */
    static String value(IDatabase db, String sql)
    {
        IQueryResult row = db.execSingleResultRaw(sql);
        String value = row.hasRows() ? row.getStringAt(0) : null;
        row.close();
        return value;
    }

    /**
     * Message of the most recent dialog, read through its shadow; String.valueOf turns a missing
     * message into "null". The dialog is left open, so an assertion that calls this twice reads
     * the same text both times.
     */
    private static String lastMessage()
    {
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /**
     * True when the server store accepts this password for the test user on the test server code.
     */
    private boolean serverPassword(String password)
    {
        return _store.checkPassword(TestAgency.SERVER, TestAgency.USER, password);
    }

    /**
     * Checks the device-side key storage: true when accountIsValid returns anything for this
     * server, user, agent and password (the last argument given as null). Used to prove that a
     * change or reset reached the device as well as the server.
     */
    private static boolean devicePassword(String password)
    {
        return KeyStorageMulti.accountIsValid(TestAgency.SERVER, TestAgency.USER, TestAgency.AGENT, password, null) != null;
    }

    /**
     * Text of a TextView on the current screen by id, or null when the screen has no such view.
     * The null case lets finish's condition be polled while the session screen is still being
     * built or replaced.
     */
    private static String text(ClinicianDay day, int id)
    {
        TextView view = (TextView) day.Screen.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Waits for the session screen to finish, returns its status text and closes it (a failure's Close comes before its status). */
    static String finish(ClinicianDay day) throws InterruptedException
    {
        // Both conditions are needed: a failed session shows its Close button before the status
        // text is filled in, so waiting on the button alone could read an empty status.
        day.until(() -> "Close".equals(text(day, PCFalconSessionBasePresenter.ACTION_BUTTON)) && text(day, PCFalconSessionBasePresenter.STATUS_TEXT) != null);
        // The status is read before the click, because clicking Close finishes the session screen
        // and the view is no longer current.
        String status = text(day, PCFalconSessionBasePresenter.STATUS_TEXT);
        day.click(PCFalconSessionBasePresenter.ACTION_BUTTON);
        return status;
    }

    /** Completes the visit as its sign-out does, syncs from the visit list to a stand-in server and returns the server's value of the query. */
    public static String syncedValue(int epiid, int csvid, String sql) throws Exception
    {
        // A one-element array, because the lambda passed to withServer cannot assign a local
        // variable but can write into an array it captures.
        String[] found = new String[1];
        withServer(store ->
        {
            // Marks the visit complete in the device database directly, without going through the
            // sign-out screens, so the sync has something to send.
            VisitTools.setVisitStatus(TestAgency.db(), epiid, csvid, VisitStatus.Complete, null, null);
            // The new state is given the test agent and then loaded for this visit before the
            // visit list is built on it.
            PCState state = new PCState(); // the device as it is (a new ClinicianDay renews it), in the visit
            state.Agent.setAgentID(TestAgency.AGENT);
            state.refreshPatientEpisodeAndVisit(csvid);
            // Builds a visit list on that state, opens its Sync menu item, answers the
            // confirmation with "Sync" and waits for the session to end. String.valueOf turns a
            // null status into "null", so the assertion fails with readable text.
            String status = String.valueOf(finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, state), state).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")));
            // The status is the assertion message, so a failed sync shows the server's or device's
            // own words.
            assertTrue(status, status.startsWith("Sync successful"));
            // Read while still inside the steps, because withServer stops the server and closes
            // the store as soon as the steps return.
            found[0] = value(store.getDatabase(), sql);
        });
        return found[0];
    }

    /** A test's steps against the stand-in server's store. */
    interface ServerSteps
    {
        /**
         * Receives the running server's store so the steps can query or change it; may throw, and
         * withServer still shuts down.
         */
        void run(ServerStore store) throws Exception;
    }

    /** Runs the steps with the stand-in server started on a store of the seed agency, the worker registered there and the device online. */
    static void withServer(ServerSteps steps) throws Exception
    {
        // A new temporary directory, separate from the JUnit rule's folder, so this static helper
        // works from any test class without an instance.
        File folder = java.nio.file.Files.createTempDirectory("falcon").toFile();
        ServerStore store = new ServerStore(new File(folder, "server.db3").getPath(), new File("src/main/assets/pc.schema"), new File("stubs/seed"));
        store.issueSetupCode(TestAgency.SERVER, TestAgency.USER, TestAgency.AGENT, SETUP_CODE);
        // Unlike startServer, the code is redeemed at once: the worker is registered with
        // TestAgency.PASSWORD before the steps run.
        store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        // Port 8019, as in startServer.
        FalconServer server = new FalconServer(store, 8019, folder);
        server.trustServerCertificate();
        server.start();
        // The finally block stops the server and closes the store even when the steps throw or an
        // assertion fails, so the port and database are released for the next test.
        try
        {
            // Set inside the try, after the server has started, so a sync in the steps finds a
            // network.
            TestAgency.online();
            steps.run(store);
        }
        finally
        {
            server.stop();
            store.close();
        }
    }

    /** Fills the add-account screen and validates it; waits for the server's answer. */
    private static ClinicianDay addAccount(ClinicianDay day, String user, String setupCode) throws InterruptedException
    {
        // Fills server code, user, setup code and the password twice, identically, then validates;
        // each type and click returns the same ClinicianDay, so the calls chain.
        day.type(AddAccountPresenter.SERVER_EDITTEXT, TestAgency.SERVER).type(AddAccountPresenter.USERNAME_EDITTEXT, user)
                .type(AddAccountPresenter.SETUP_CODE_EDITTEXT, setupCode).type(AddAccountPresenter.PASSWORD1_EDITTEXT, TestAgency.PASSWORD)
                .type(AddAccountPresenter.PASSWORD2_EDITTEXT, TestAgency.PASSWORD).click(AddAccountPresenter.VALIDATE_BUTTON);
        // Stops waiting either when the screen changes (accepted, normally to Login) or when the
        // app stops processing while still on add-account (rejected, with its message shown).
        // Callers tell the two apart by screenType.
        return day.until(() -> !"LoginAddAccount".equals(day.screenType()) || !TestAgency.app().isProcessing());
    }

    /** Documents yesterday's overdue visit 5341: its command centre, once it has drawn its sign-out. */
    private static ClinicianDay documentTheLateVisit(ClinicianDay day) throws InterruptedException
    {
        // Opens overdue visit 5341 from the list, clicks Document and confirms with "Yes". The
        // wait also requires the SIGNOUT view, because the command centre becomes the screen type
        // before its buttons are drawn.
        return day.visit(5341).click(PatientListActionPresenter.BUTTON_DOCUMENT).answer("Yes")
                .until(() -> "VisitCommandCenter".equals(day.screenType()) && day.Screen.findViewById(VisitCommandCenterPresenter.SIGNOUT) != null);
    }

    /** A new device as LaunchActivity opens it: the login screen, and the add-account screen over it. */
    private static ClinicianDay newDevice()
    {
        // The state is null: the login screen runs before any account or database is open.
        return new ClinicianDay(ViewTypes.Login, new LoginPresenter(), null);
    }

    /** The columns the care-plan JSON documents carry (the template's goals, interventions and mappings come in the problems' document, a patient's primary plan in its mapping's; the device numbers their pointCare ids). */
    private static final Map<String, String> JSON_COLUMNS = Map.of(
            "CarePlanProblems", "problemid, setid, description", "CarePlanGoals", "goalid, setid, description",
            "CarePlanInterventions", "interventionid, setid, description", "CarePlanMapping", "goalid, goalsetid, interventionid, interventionsetid, problemid",
            "CarePlanInterventionDisciplineMapping", "interventionid, interventionsetid, dsc_id",
            "PrimaryPatientCarePlanProblems", "patientid, problemid, patientsetid, description, templateproblemsetid, status",
            "PrimaryPatientCarePlanGoals", "goalid, patientsetid, patientid, description, templategoalsetid, status, statusReason",
            "PrimaryPatientCarePlanInterventions", "interventionid, patientsetid, patientid, description, templateinterventionsetid, status",
            "PrimaryPatientCarePlanMapping", "goalid, interventionid, patientid, problemid, carePlanId",
            "PrimaryPatientCarePlanInterventionDisciplineMapping", "disciplineid, interventionId, patientid");

    /** The rows of each table named that has rows in the database, one text a row (of a JSON table, the columns its documents carry; not the physicians' AZID, which the device numbers). */
    private Map<String, String> tables(IDatabase db, java.util.Collection<String> names)
    {
        // A TreeMap keeps the table names sorted, so a failed equality shows tables in a stable
        // order, and two maps compare equal regardless of the order in which the names were given.
        Map<String, String> held = new java.util.TreeMap<String, String>();
        for (String name : names)
        {
            // The table must exist in the store's schema; the name used afterwards is the
            // schema's, which is also the key the result map uses.
            ITableInfo table = _store.getSchema().GetTableInfo(name);
            List<String> columns = new ArrayList<String>();
            // AZID is left out of every table, since the device numbers it itself and the two
            // sides would differ.
            for (IColumnInfo column : table.getColumns())
                if (!column.getColumnName().equals("AZID"))
                    columns.add(column.getColumnName());
            // Builds one text per row and joins the rows with newlines. Example: for a table T
            // with columns a and b, it runs SELECT group_concat(r, char(10)) FROM (SELECT
            // coalesce(a, 'NULL') || '|' || coalesce(b, 'NULL') AS r FROM T ORDER BY r). A row (1,
            // NULL) reads "1|NULL". JSON_COLUMNS replaces the schema's column list for the
            // care-plan tables. Sorting by r makes the text independent of insertion order.
            String rows = value(db, "SELECT group_concat(r, char(10)) FROM (SELECT coalesce(" + String.join(", 'NULL') || '|' || coalesce(",
                    JSON_COLUMNS.getOrDefault(table.getTableName(), String.join(", ", columns)).split(", ")) + ", 'NULL') AS r FROM " + table.getTableName() + " ORDER BY r)");
            // An empty table gives NULL from group_concat and is left out, so the map holds only
            // tables with rows.
            if (rows != null)
                held.put(table.getTableName(), rows);
        }
        return held;
    }

    /**
     * Runs the whole first-device path: a wrong setup code, a right one, the first login, the
     * renew into an empty database, the move to the visit list and the password policy.
     */
    @Test
    public void aNewDeviceRegistersLogsInRenewsAndOpensTheVisitListUnderTheAgencysPasswordPolicy() throws Exception
    {
        // Every internal table of the schema is checked, so the snapshot covers whatever the seed
        // fills.
        List<String> all = new ArrayList<String>();
        for (ITableInfo table : _store.getSchema().getInternalTables())
            all.add(table.getTableName());
        // Taken from the server before the device does anything, as the expected content after the
        // renew.
        Map<String, String> seeded = tables(_store.getDatabase(), all);
        // "000000" is not the issued code, so the server rejects it and the device stays on
        // add-account.
        ClinicianDay day = addAccount(newDevice(), TestAgency.USER, "000000");
        assertTrue(lastMessage(), lastMessage().contains("setup code is not valid"));
        assertEquals("LoginAddAccount", day.screenType());

        // The same screen retried with the issued code; on success the device returns to Login.
        addAccount(day, TestAgency.USER, SETUP_CODE);
        assertEquals("Login", day.screenType());
        // the password box hides what is typed
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) day.Screen.findViewById(LoginPresenter.LOGIN_PASSWORD)).getInputType() & InputType.TYPE_MASK_VARIATION);
        // Logs in with the password just registered.
        day.type(LoginPresenter.LOGIN_PASSWORD, TestAgency.PASSWORD).click(LoginPresenter.LOGIN_BUTTON);
        // the new account's database is empty: the maintenance menu offers the renew (once the login's checks are done and its rows are drawn)
        ClinicianDay first = day;
        // The local copy first is needed because the lambda can only capture a variable that is
        // not reassigned, and day is reassigned further down.
        day.until(() -> !"Login".equals(first.screenType()) && InVisit.texts(first.Screen).contains("Renew"));
        assertEquals("MaintenanceDatabase", day.screenType());
        // Taps the Renew row and confirms the question with "Yes", which opens the renew session.
        day.row("Renew", false).answer("Yes");
        assertEquals("RenewView", day.screenType());
        // Waits for the renew to end and closes its screen.
        String status = finish(day);
        assertTrue(status, status.startsWith("Renew successful"));
        // The seed's patient count as the device sees it after the renew.
        assertEquals("13", value(TestAgency.db(), "SELECT COUNT(*) FROM Patients1"));
        // Every non-empty seeded table, row for row, must match on the device.
        assertEquals(seeded, tables(TestAgency.db(), seeded.keySet())); // every table the seed fills, whole

        // Back from the maintenance screen to the login, which then starts the visit list.
        day.back();
        // the login goes on to the visit list (the screen started last)
        assertEquals("PatientList", shadowOf(day.Screen).getNextStartedActivity().getStringExtra(ViewFactory.VIEW_TYPE_TAG));

        // the login made the agency's password policy (seed: 8 characters at least) the account's
        day = newDevice().menu(1);
        // "abc" is three characters, below the eight the agency's policy asks for.
        day.type(ChangePasswordPresenter.OLD_PASSWORD_EDITTEXT, TestAgency.PASSWORD).type(ChangePasswordPresenter.NEW_PASSWORD1_EDITTEXT, "abc")
                .type(ChangePasswordPresenter.NEW_PASSWORD2_EDITTEXT, "abc").click(ChangePasswordPresenter.SAVE_BUTTON);
        // The exact message shows the minimum came from the agency's policy that the login
        // applied.
        assertEquals("The password must have at least 8 characters.", lastMessage());
        // The rejected change never reached the server: the old password still works there.
        assertTrue(serverPassword(TestAgency.PASSWORD));
    }

    @Test
    public void syncSendsAMissedVisitToTheServerAndBringsTheServersChanges() throws Exception
    {
        // Registers the worker directly on the store, since this test does not go through
        // add-account.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD); // the worker registered
        // A server-side change that the sync must bring down to the device.
        _store.getDatabase().execNonQueryRaw("UPDATE Patients1 SET VisitNumber = 10 WHERE csvid = 5003");
        // A server-side medication for patient 301; its dose is read from the device after the
        // sync.
        _store.getDatabase().execNonQueryRaw("INSERT INTO PatientMeds (ProcessID, PatientID, medid, medidsource, medname, dose) VALUES (9101, 301, 1, 3, 'Furosemide 20 mg tablet', '5 mg')");
        // Opens visit 5001 from the list and clicks Miss.
        ClinicianDay day = new ClinicianDay().visit(5001).click(PatientListActionPresenter.BUTTON_MISS);
        // Answers the miss dialogs in the order they appear: "No", then the reason "Patient not
        // home", then "Miss" to confirm.
        day.answer("No").answer("Patient not home").answer("Miss");
        // a meeting recorded today goes up at the sync and comes back with the renew
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_NVA).click(NonVisitTimePresenter.NONVISIT_TIME_ADD)
                .choose(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_TYPES, "Office Meeting");
        // Start time 6:00 set through the time picker the button opens.
        day.click(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_START_EDIT).time(6, 0);
        // End 6:30, so the meeting lasts 30 minutes; the server's count of minutes below reads 30
        // for it.
        day.click(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_END_EDIT).time(6, 30);
        // Saves the meeting, then closes the non-visit time list.
        day.click(NonVisitTimeEditPresenter.NONVISIT_TIME_ITEM_SAVE).click(NonVisitTimePresenter.NONVISIT_TIME_OK);

        // Opens the Sync menu item and confirms with "Sync", which starts the sync session screen.
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync");
        assertEquals("SyncView", day.screenType());
        // Once a status text exists, each step's label is drawn, so the step names can be checked.
        day.until(() -> text(day, PCFalconSessionBasePresenter.STATUS_TEXT) != null); // each step's mark reads the step's words
        // The list of texts is the assertion message, so a missing step shows what the screen did
        // show.
        assertTrue(InVisit.texts(day.Screen).toString(), InVisit.texts(day.Screen).containsAll(Arrays.asList("Connecting", "Uploading", "Downloading", "Clean Up")));
        String status = finish(day);
        // A sync that failed on any step would end with other text.
        assertTrue(status, status.startsWith("Sync successful"));
        // Closing the session screen returns to the visit list.
        assertEquals("PatientList", day.screenType());

        // Status and reason code joined by a space, as sent by the device for the missed visit
        // 5001.
        assertEquals("M 1", value(_store.getDatabase(), "SELECT VisitStatus || ' ' || ReasonCodeID FROM Patients1 WHERE csvid = 5001"));
        // Each meeting's length in minutes, (endtime - starttime) / 60000, longest first. Today's
        // 6:00 to 6:30 is 1800000 ms, which gives 30; the seed's meeting gives 60. Exactly two
        // values means today's meeting was stored once.
        assertEquals("60 30", value(_store.getDatabase(), "SELECT group_concat(m, ' ') FROM (SELECT (endtime - starttime) / 60000 AS m FROM NonvisitTime ORDER BY m DESC)")); // the seed's meeting and today's, once
        // The server's VisitNumber change came down with the sync.
        assertEquals("10", value(TestAgency.db(), "SELECT VisitNumber FROM Patients1 WHERE csvid = 5003"));
        // The dose of the medication inserted on the server, now on the device.
        assertEquals("5 mg", value(TestAgency.db(), "SELECT Dose FROM PatientMeds WHERE ProcessID = 9101"));
        // today's other visits, 5002, 5004, 5005, 5131, 5181, 5182, 5183 and 5184, once each; the missed visit is synced, so a renew may follow
        assertEquals(8, day.childBox(1).getChildCount());
        // Maintenance, then the Communications submenu, then Renew, confirmed with "Yes".
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_MAINTENANCE).row("Communications", false).row("Renew", false).answer("Yes");
        assertEquals("RenewView", day.screenType());
        status = finish(day);
        assertTrue(status, status.startsWith("Renew successful"));
        // Back to the visit list, then the non-visit time list, which the renew has refilled from
        // the server.
        day.back().menu(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_NVA);
        // Today's meeting as the list formats it: today's date at 6:00 in DateFormat_MDY_HM.
        String today = HDateTime.DateFormat_MDY_HM.format(new HDateTime().setTimePart(6, 0, 0, 0));
        // Today's meeting came back with the renew.
        ClinicianDay.assertShows(day.Screen, today);
        // both meetings deleted: the sync sends the table empty, and none comes back
        day.row(today, true).answer("Delete");
        // The seed's meeting, yesterday at 9:00, is deleted the same way.
        day.row(HDateTime.DateFormat_MDY_HM.format(new HDateTime().add(java.util.Calendar.DATE, -1).setTimePart(9, 0, 0, 0)), true).answer("Delete");
        // Closing the list and syncing sends the now-empty table.
        day.click(NonVisitTimePresenter.NONVISIT_TIME_OK).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync");
        status = finish(day);
        assertTrue(status, status.startsWith("Sync successful"));
        // Both counts joined: zero on the server and zero on the device, so nothing came back with
        // the sync.
        assertEquals("0 0", value(_store.getDatabase(), "SELECT COUNT(*) FROM NonvisitTime") + " " + value(TestAgency.db(), "SELECT COUNT(*) FROM NonvisitTime"));
    }

    /** Once the agency has set a refresh date to come, the next sync offers the refresh and brings the agency's lookups with it. */
    @Test
    public void aSyncAfterTheAgencySetsARefreshDateOffersAndDoesTheRefresh() throws Exception
    {
        // Registers the worker on the server before the first sync.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        // Sets the refresh date to tomorrow in the server's Environment table, formatted M/D/YYYY.
        _store.getDatabase().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('FORCE_DBREFRESH_EFFECTIVE_DATE', '"
                + HDateTime.DateFormat_MDYYYY.format(new HDateTime().add(java.util.Calendar.DATE, 1)) + "')");
        // A change the device gets only from a refresh, so its arrival proves the refresh ran.
        _store.getDatabase().execNonQueryRaw("UPDATE ServiceCodes SET Description = 'SN Routine Visit 30' WHERE SvcCodeID = 2");
        ClinicianDay day = new ClinicianDay();
        // The first sync only brings the date down; the offer shows on the next one.
        assertTrue(finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful")); // brings the date
        // This sync's confirmation now carries the refresh recommendation.
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync");
        // day.asked() is the question's text, shown as the message if the check fails.
        assertTrue(day.asked(), day.asked().contains("Your agency recommends refreshing the database."));
        // Choosing "Sync and Refresh" runs both in one session.
        String status = finish(day.answer("Sync and Refresh"));
        assertTrue(status, status.startsWith("Sync successful"));
        // The changed description reached the device, so the refresh ran.
        assertEquals("SN Routine Visit 30", value(TestAgency.db(), "SELECT Description FROM ServiceCodes WHERE SvcCodeID = 2"));
    }

    /** The accepted visit starts, is signed out Incomplete and synced, resumes and completes; its clock is at the server once. */
    @Test
    public void anAcceptedVisitIsAcceptedOnTheServerAtTheSyncThenStartsAndCompletesAfterAnIncompleteSignOut() throws Exception
    {
        // Registers the worker before the device syncs.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        // Accepts visit 5002 from the list; the acceptance is sent at the next sync.
        ClinicianDay day = new ClinicianDay().visit(5002).click(PatientListActionPresenter.BUTTON_ACCEPT);
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync");
        String status = finish(day);
        assertTrue(status, status.startsWith("Sync successful"));
        // The visit's status on the server, joined with its PatientStatus row's AcceptSync value.
        assertEquals("A 2", value(_store.getDatabase(), "SELECT p.VisitStatus || ' ' || s.AcceptSync FROM Patients1 p JOIN PatientStatus s ON s.csvid = p.csvid WHERE p.csvid = 5002"));

        // Starting the visit asks for confirmation, answered "Yes", and opens the command centre.
        day.visit(5002).click(PatientListActionPresenter.BUTTON_START).answer("Yes");
        assertEquals("VisitCommandCenter", day.screenType());
        // Every clock event of the visit is moved back 3600000 ms, one hour, in the device
        // database.
        TestAgency.db().execNonQueryRaw("UPDATE VisitClock SET EventTime = EventTime - 3600000 WHERE csvid = 5002"); // begun an hour ago (events of one minute tie, and the Resume would not be clocked)
        // Sign-out with disposition Incomplete and the reason "Patient ill".
        day.click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Incomplete").choose(SignoutPresenter.REASONS_SPINNER, "Patient ill");
        // Confirms the completion date, saves, picks "Client" as signer, signs and saves the
        // signature; the wait lasts until the visit list is back.
        day.click(SignoutPresenter.BUTTON_DATEOFCOMPLETION).answer("OK").click(SignoutPresenter.BUTTON_SAVE).answer("Client").sign().click(SignatureBasePresenter.BUTTON_SAVE)
                .until(() -> "PatientList".equals(day.screenType())); // past its "return the device"
        // Sends the Incomplete sign-out.
        assertTrue(finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
        // Opens Settings and taps the "Visit Completion Required" row, then goes back.
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_MAINTENANCE).row("Settings", false).row(MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Visit Completion Required").back(); // the sign-out set it
        // Resumes the same visit and signs it out Complete.
        day.visit(5002).click(PatientListActionPresenter.BUTTON_RESUME).click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete");
        // "Continue" answers the sign-out's question; one signature is then taken and saved.
        day.click(SignoutPresenter.BUTTON_SAVE).answer("Continue").sign().click(SignatureBasePresenter.BUTTON_SAVE); // the client's signature on file, the agent's alone
        // Sends the completion.
        assertTrue(finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
        // Status followed by the visit's clock event codes sorted and joined without separators;
        // an event sent twice would show twice in this string.
        assertEquals("C BCRS", value(_store.getDatabase(), "SELECT VisitStatus || ' ' || (SELECT group_concat(Event, '') FROM (SELECT Event FROM VisitClock WHERE csvid = 5002 ORDER BY Event)) FROM Patients1 WHERE csvid = 5002"));
        // the time tracker keeps its in-home hour, begun before the Incomplete and ended at the Complete, once the server has it
        assertEquals("1 1 1", value(TestAgency.db(), "SELECT COUNT(*) || ' ' || tstid || ' ' || ((stop - start) / 3600000) FROM AgentTimeTracker WHERE csvid = 5002"));
    }

    /**
     * A visit paused at its sign-out stays on the list, each visit once, through two syncs (online backup on) and resumes;
     * a visit of its episode missed beside it goes to the server and off the device; a hospice visit paused with a physician
     * order (a text order id) too, its order once on the device and at the server;
     * the visit completed (with a first medication understanding) and the one accepted beside it are at the server.
     */
    @Test
    public void aPausedVisitStaysListedThroughASyncAndResumes() throws Exception
    {
        // Registers the worker.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        // Accepting 5002 first and syncing leaves nothing else pending before the visit starts.
        ClinicianDay day = new ClinicianDay().visit(5002).click(PatientListActionPresenter.BUTTON_ACCEPT); // none of the day pending
        assertTrue(finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
        // Starts visit 5002 and confirms.
        day.visit(5002).click(PatientListActionPresenter.BUTTON_START).answer("Yes");
        // Forms, then Medication Understanding, then the Metformin row; marks the purpose item and
        // saves the edit and the list before going back.
        day.click(VisitCommandCenterPresenter.FORMS).row(VisitActionsPresenter.LIST, "Medication Understanding").row(MedUnderstandingListPresenter.MED_UNDERSTANDING_LIST, "Metformin")
                .click(MedUnderstandingEditPresenter.MED_UNDERSTANDING_EDIT_PURPOSE).click(MedUnderstandingEditPresenter.MED_UNDERSTANDING_EDIT_SAVE)
                .click(MedUnderstandingListPresenter.MED_UNDERSTANDING_SAVE).back(); // his first understanding of metformin
        // Chooses Complete at sign-out and saves.
        day.click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete").click(SignoutPresenter.BUTTON_SAVE);
        day.answer("Continue").answer("Continue"); // its in-home time short, no interventions documented
        // The first sign-out row opens the signature screen; signs and saves.
        day.tap(InVisit.row(day.Screen, SignoutCheckListPresenter.LIST, 0)).sign().click(SignatureBasePresenter.BUTTON_SAVE);
        // The second row asks who signs ("Client"), then signs and saves.
        day.tap(InVisit.row(day.Screen, SignoutCheckListPresenter.LIST, 1)).answer("Client").sign().click(SignatureBasePresenter.BUTTON_SAVE);
        // Saves the sign-out list through its menu item.
        day.menu(SignoutCheckListPresenter.MENU_SAVE);
        // Visit 5184 missed: "No", the reason, then "Miss".
        day.visit(5184).click(PatientListActionPresenter.BUTTON_MISS).answer("No").answer("Patient not home").answer("Miss"); // a visit of 5001's episode finished
        // Starts 5001 and opens the Patient Calendar from Visit Items, then goes back to the
        // calendar screen it started.
        day.visit(5001).click(PatientListActionPresenter.BUTTON_START).answer("Yes").click(VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Patient Calendar").back();
        // Adds an SN-RV visit on today's calendar day and confirms the answers "Accept", "No",
        // "Accept".
        day.tap(OrdersAndPlanOfCareTest.today(day)).click(ClientCalendarDayPresenter.ADD_BUTTON).row(SearchServiceCodesPresenter.SSC_CODE_LIST_VIEW, "SN-RV").menu(1).answer("Accept").answer("No").answer("Accept").back(); // the deviation accepted
        // Pauses 5001 at sign-out; the visit list must be shown next.
        day.click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Pause").click(SignoutPresenter.BUTTON_SAVE);
        assertEquals("PatientList", day.screenType());
        // Starts hospice visit 5182.
        day.visit(5182).click(PatientListActionPresenter.BUTTON_START).answer("Yes"); // a hospice visit paused with a physician order written
        // Writes a hospice physician order from Visit Items: the order text, the physician picked
        // from the list, marked verbal, then saved; waits until the order screen has closed.
        day.click(VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Order").choose(NewOrderPresenter.ORDER_TYPE_SPINNER, "Hospice Physician Order")
                .type(NewOrderPresenter.FIXED_INSTRUCTIONS_BOX, "Morphine 5 mg every 4 hours as needed").click(NewOrderPresenter.SEARCH_SEND_TO_PHYSICIANS_BUTTON)
                .row(PhysicianListEpisodePresenter.LISTVIEW_ID, "Reyes").click(NewOrderPresenter.VERBAL_ORDER).click(NewOrderPresenter.SAVE_BUTTON).until(() -> !"NewOrders".equals(day.screenType()));
        // Back to the command centre and pause 5182.
        day.back().click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Pause").click(SignoutPresenter.BUTTON_SAVE);
        // Accepts 5006 alongside, to be sent at the same syncs.
        day.visit(5006).click(PatientListActionPresenter.BUTTON_ACCEPT);
        // Two syncs in a row, so any row sent twice would show up in the counts checked below.
        for (int sync = 0; sync < 2; sync++)
        {
            String status = finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync"));
            assertTrue(status, status.startsWith("Sync successful"));
        }
        // Status of 5002, its signature count and the purpose values of its understanding of
        // patient medication 7002, joined with spaces.
        assertEquals("C 2 Y", value(_store.getDatabase(), "SELECT VisitStatus || ' ' || (SELECT COUNT(*) FROM Signatures WHERE csvid = 5002) || ' ' || "
                + "(SELECT group_concat(purpose) FROM PatientMedUnderstanding WHERE csvid = 5002 AND PatientMedID = 7002) FROM Patients1 WHERE csvid = 5002"));
        // 5006's acceptance reached the server.
        assertEquals("A 2", value(_store.getDatabase(), "SELECT p.VisitStatus || ' ' || s.AcceptSync FROM Patients1 p JOIN PatientStatus s ON s.csvid = p.csvid WHERE p.csvid = 5006"));
        // the episode's care plan, sent at the first sync and kept beside the paused visit, is not sent again as the paused visit's
        assertEquals("C C", value(_store.getDatabase(), "SELECT group_concat(VisitStatus, ' ') FROM CarePlan WHERE epiid = 1001"));
        // Collects the csvid of every visit listed, group by group.
        List<Integer> listed = new ArrayList<Integer>();
        // Group 0 is left out, as the loop starts at 1.
        for (int g = 1; g < day.List.getListItemCount(PatientListPresenter.LISTVIEW_ID); g++) // after the OASIS edits group
            for (int c = 0; c < day.List.getListItemCount(PatientListPresenter.LISTVIEW_ID, g); c++)
                listed.add(((Patients1) day.List.getListItemData(PatientListPresenter.LISTVIEW_ID, g, c)).getcsvid());
        // A set the same size as the list means no visit is listed twice.
        assertEquals(listed.toString(), new java.util.HashSet<Integer>(listed).size(), listed.size());
        // The paused 5001 and 5182, the accepted 5006, and 5007 and 5181, are still listed.
        assertTrue(listed.toString(), listed.containsAll(Arrays.asList(5001, 5007, 5181, 5006, 5182)));
        // group_concat over 5001's rows gives one value only when the visit is on the device
        // exactly once.
        assertEquals("U", value(TestAgency.db(), "SELECT group_concat(VisitStatus) FROM Patients1 WHERE csvid = 5001"));
        // Device: 5182's status, its order count and its detail count; then server: order count
        // and detail count. All five parts must read as expected.
        assertEquals("U 1 1 1 1", value(TestAgency.db(), "SELECT VisitStatus || ' ' || (SELECT COUNT(*) FROM NewOrders WHERE csvid = 5182) || ' ' || (SELECT COUNT(*) FROM NewOrderDetail WHERE csvid = 5182) FROM Patients1 WHERE csvid = 5182")
                + " " + value(_store.getDatabase(), "SELECT (SELECT COUNT(*) FROM NewOrders WHERE csvid = 5182) || ' ' || COUNT(*) FROM NewOrderDetail WHERE csvid = 5182"));
        // The device has no row for 5184 and none without a csvid; the server holds 5184's status.
        assertEquals("0 M", value(TestAgency.db(), "SELECT COUNT(*) FROM Patients1 WHERE csvid IS NULL OR csvid = 5184") + " " + value(_store.getDatabase(), "SELECT VisitStatus FROM Patients1 WHERE csvid = 5184"));
        // Resumes the paused hospice visit.
        day.visit(5182).click(PatientListActionPresenter.BUTTON_RESUME);
        assertEquals("VisitCommandCenter", day.screenType());
        // restarted from its menu, it stays listed through the next sync, accepted on the device and at the server
        day.menu(VisitCommandCenterPresenter.OPT_MENU_RESTART_VISIT).answer("Restart");
        assertTrue(finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
        // Status and order count for 5182 on the device, then on the server; both must show no
        // orders left.
        assertEquals("A 0 A 0", value(TestAgency.db(), "SELECT VisitStatus || ' ' || (SELECT COUNT(*) FROM NewOrders WHERE csvid = 5182) FROM Patients1 WHERE csvid = 5182")
                + " " + value(_store.getDatabase(), "SELECT VisitStatus || ' ' || (SELECT COUNT(*) FROM NewOrders WHERE csvid = 5182) FROM Patients1 WHERE csvid = 5182")); // its paused order gone
        // Resumes 5001 and saves its diagnosis list unchanged, so the episode's diagnoses are
        // written again.
        day.visit(5001).click(PatientListActionPresenter.BUTTON_RESUME).click(VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Diagnoses").click(DiagnosesListPresenter.DIAG_SAVE_BUTTON).back();
        // the calendar's visit added before the pause (at the server in its online backup), deleted after the resume, stays deleted once the visit is done
        day.click(VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Patient Calendar").back().tap(OrdersAndPlanOfCareTest.today(day))
                .menu(ClientCalendarDayPresenter.MENU_MUTLI_DELETE).row("SN Routine Visit", false).menu(Integer.MAX_VALUE - 1).menu(1);
        // Completes 5001 directly in the device database, episode 1001.
        VisitTools.setVisitStatus(TestAgency.db(), 1001, 5001, VisitStatus.Complete, null, null);
        // A new visit list on the same state, synced, sends the completed visit.
        assertTrue(finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, day.State), day.State).menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
        // Counts the episode's SN-RV calendar entries, the ones added before the pause and deleted
        // after the resume.
        String calendar = "SELECT COUNT(*) FROM PatientCalendar WHERE epiid = 1001 AND Codes = 'SN-RV'";
        // Zero on the device and zero on the server.
        assertEquals("0 0", value(TestAgency.db(), calendar) + " " + value(_store.getDatabase(), calendar));
        // Counted on both sides with the same query.
        String diagnoses = "SELECT COUNT(*) FROM PatientDiagnosis WHERE epiid = 1001"; // the episode's diagnoses saved anew after the resume, once each
        // Four on each side: the diagnoses were written again once, not added on top.
        assertEquals("4 4", value(TestAgency.db(), diagnoses) + " " + value(_store.getDatabase(), diagnoses));
    }

    /**
     * Yesterday's visit 5341, listed under Overdue, is documented: its Begin is on its date, its sign-out takes its in-home
     * time in the late-visit editor (the end proposed on its date), and it reaches the server complete and late at the sync.
     */
    @Test
    public void aLateVisitIsDocumentedOnItsDateAndSignedOutThroughTheLateVisitEditor() throws Exception
    {
        // Registers the worker.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        ClinicianDay day = new ClinicianDay();
        // The visit list's group 8, first child, holds overdue visit 5341.
        assertEquals(5341, (int) ((Patients1) day.List.getListItemData(PatientListPresenter.LISTVIEW_ID, 8, 0)).getcsvid()); // the Overdue group
        // Documenting a visit from a past day shows a message about in-home time.
        documentTheLateVisit(day);
        assertTrue(lastMessage(), lastMessage().contains("required to document actual in-home time"));
        // Yesterday, the date the late visit belongs to.
        HDateTime visitDay = new HDateTime().add(java.util.Calendar.DATE, -1);
        String date = HDateTime.DateFormat_MDY.format(visitDay);
        // The Begin event's time, in milliseconds, is turned to seconds and formatted as a local
        // date, so it can be compared with yesterday's date.
        assertEquals(date, value(TestAgency.db(), "SELECT strftime('%m/%d/%Y', EventTime / 1000, 'unixepoch', 'localtime') FROM VisitClock WHERE csvid = 5341 AND Event = 'B'"));
        // Signs out Complete and answers "Continue".
        day.click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete").click(SignoutPresenter.BUTTON_SAVE).answer("Continue");
        // First sign-out row: signature.
        day.tap(InVisit.row(day.Screen, SignoutCheckListPresenter.LIST, 0)).sign().click(SignatureBasePresenter.BUTTON_SAVE);
        // Second row: a text entry is typed and saved.
        day.tap(InVisit.row(day.Screen, SignoutCheckListPresenter.LIST, 1)).type(PCTextEntryPresenter.EDITTEXT, "Documented the day after.").click(PCTextEntryPresenter.SAVEBUTTON);
        // Third row opens the late-visit clock editor.
        day.tap(InVisit.row(day.Screen, SignoutCheckListPresenter.LIST, 2));
        assertEquals("VisitClockEditorLateVisit", day.screenType());
        // The drive button is not shown for this visit.
        assertFalse(day.Screen.findViewById(VisitClockEditorLateVisitPresenter.BUTTON_BEGIN_DRIVE).isShown()); // no drive times: no drive buttons
        // In-home begin at 15:00, then the end button opens its date picker first.
        day.click(VisitClockEditorLateVisitPresenter.BUTTON_BEGIN_INHOME).time(15, 0).click(VisitClockEditorLateVisitPresenter.BUTTON_END_INHOME);
        // The proposed end date is the visit's day of month, not today's.
        assertEquals(visitDay.getDayOfMonth(), ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getDayOfMonth());
        // Confirms the date, sets 15:45, saves and saves the sign-out list.
        day.answer("OK").time(15, 45).click(VisitClockEditorLateVisitPresenter.BUTTON_SAVE).menu(SignoutCheckListPresenter.MENU_SAVE);
        // Begin and sign-out events of 5341 in time order, each as code, date and time; both must
        // fall on yesterday's date.
        assertEquals("B " + date + " 15:00, S " + date + " 15:45", value(TestAgency.db(), "SELECT group_concat(Event || ' ' || strftime('%m/%d/%Y %H:%M', EventTime / 1000, "
                + "'unixepoch', 'localtime'), ', ') FROM (SELECT * FROM VisitClock WHERE csvid = 5341 AND Event IN ('B', 'S') ORDER BY EventTime)"));
        // Sends the late visit.
        assertTrue(finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
        // Status, latevisit flag and the visit date as a local date, joined with spaces.
        assertEquals("C Y " + date, value(_store.getDatabase(), "SELECT VisitStatus || ' ' || latevisit || ' ' || strftime('%m/%d/%Y', VisitDate / 1000, 'unixepoch', 'localtime') FROM Patients1 WHERE csvid = 5341"));
        // the in-home times taken for its date are at the server, once after a second sync
        assertTrue(finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
        // Only the in-home times on yesterday's date are kept; exactly two means they were sent
        // once across two syncs.
        assertEquals("15:00, 15:45", value(_store.getDatabase(), "SELECT group_concat(strftime('%H:%M', EventTime / 1000, 'unixepoch', 'localtime'), ', ') FROM (SELECT * FROM VisitClock "
                + "WHERE csvid = 5341 AND strftime('%m/%d/%Y', EventTime / 1000, 'unixepoch', 'localtime') = '" + date + "' ORDER BY EventTime)"));
    }

    /**
     * Yesterday's visit 5341, documented and paused with a blood pressure, keeps its episode's rows (1002) once
     * through two syncs, on the device and at the server, and each visit is listed once.
     */
    @Test
    public void aPausedLateVisitKeepsItsEpisodesRowsOnceThroughTwoSyncs() throws Exception
    {
        // Registers the worker.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        ClinicianDay day = new ClinicianDay();
        documentTheLateVisit(day);
        // Vital Signs, then Blood Pressure 128/82, right arm, sitting; saved with "Use Current
        // Time", then back twice to the command centre.
        day.click(VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Vital Signs").row(VitalSignTypesPresenter.VST_LIST, "Blood Pressure")
                .type(VitalSignBloodPressurePresenter.TEXT_SYSTOLIC, "128").type(VitalSignBloodPressurePresenter.TEXT_DIASTOLIC, "82")
                .choose(VitalSignBloodPressurePresenter.SPIN_LOCATION, "Right arm").choose(VitalSignBloodPressurePresenter.SPIN_POSITION, "Sitting").click(VitalSignBasePresenter.BTN_SAVE)
                .answer("Use Current Time").back().back();
        // Pauses the late visit.
        day.click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Pause").click(SignoutPresenter.BUTTON_SAVE);
        // Accepts 5003 so its PatientStatus row is sent alongside.
        day.visit(5003).click(PatientListActionPresenter.BUTTON_ACCEPT); // its acceptance in the same episode
        for (int sync = 0; sync < 2; sync++)
            assertTrue(finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
        // Four counts joined without separators: episode 1002's agent rows and funding rows,
        // 5341's systolic reading and 5003's status row.
        String rows = "SELECT (SELECT COUNT(*) FROM AgentsPatients WHERE epiid = 1002) || (SELECT COUNT(*) FROM FundingSource WHERE epiid = 1002) "
                + "|| (SELECT COUNT(*) FROM VitalSignReadings WHERE csvid = 5341 AND vitalsigncode = 'BPS') || (SELECT COUNT(*) FROM PatientStatus WHERE csvid = 5003)";
        // The same query on the device and on the server; each count must be exactly 1 on both.
        assertEquals("1111 1111", value(TestAgency.db(), rows) + " " + value(_store.getDatabase(), rows));
        // Counts every listed visit outside group 0.
        int listed = 0;
        for (int g = 1; g < day.List.getListItemCount(PatientListPresenter.LISTVIEW_ID); g++) // after the OASIS edits group
            listed += day.List.getListItemCount(PatientListPresenter.LISTVIEW_ID, g);
        // 13 visits listed: none dropped or doubled by the two syncs.
        assertEquals(13, listed);
    }

    /** The late visit's clock list (Begin, Incomplete, Resume, Complete), opened again from the sign-out list after the late-visit editor, is saved. */
    @Test
    public void aLateVisitsClockListIsSavedAfterTheLateVisitEditor() throws Exception
    {
        // Registers the worker.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        ClinicianDay day = new ClinicianDay();
        documentTheLateVisit(day);
        // Signs out Complete and answers "Continue".
        day.click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete").click(SignoutPresenter.BUTTON_SAVE).answer("Continue");
        day.tap(InVisit.row(day.Screen, SignoutCheckListPresenter.LIST, 0)).sign().click(SignatureBasePresenter.BUTTON_SAVE);
        day.tap(InVisit.row(day.Screen, SignoutCheckListPresenter.LIST, 1)).type(PCTextEntryPresenter.EDITTEXT, "Documented the day after.").click(PCTextEntryPresenter.SAVEBUTTON);
        // The third row opens the late-visit editor; in-home 15:00 to 15:45 saved.
        day.tap(InVisit.row(day.Screen, SignoutCheckListPresenter.LIST, 2)).click(VisitClockEditorLateVisitPresenter.BUTTON_BEGIN_INHOME).time(15, 0)
                .click(VisitClockEditorLateVisitPresenter.BUTTON_END_INHOME).answer("OK").time(15, 45).click(VisitClockEditorLateVisitPresenter.BUTTON_SAVE);
        // The same row, tapped again after the editor, opens the clock list instead.
        day.tap(InVisit.row(day.Screen, SignoutCheckListPresenter.LIST, 2));
        assertEquals("VisitClockList", day.screenType());
        // Saving the clock list must return to the sign-out list.
        day.click(VisitClockListPresenter.BUTTON_SAVE);
        // On failure the latest dialog's message is shown.
        assertEquals(lastMessage(), "SignoutCheckList", day.screenType());
    }

    /** A visit reassigned by the authorizer picked goes to the server reassigned at the sync. */
    @Test
    public void aReassignedVisitIsReassignedOnTheServerAtTheSync() throws Exception
    {
        // Registers the worker.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        // Clicking Reassign on 5001 asks who authorized it.
        ClinicianDay day = new ClinicianDay().visit(5001).click(PatientListActionPresenter.BUTTON_REASSIGN);
        // day.asked() gives the question followed by each choice in brackets.
        assertEquals("Who authorized the reassignment?:  [Clinical manager] [Scheduling coordinator]", day.asked());
        // The answer picked becomes the reason sent with the reassignment.
        day.answer("Scheduling coordinator");
        String status = finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync"));
        assertTrue(status, status.startsWith("Sync successful"));
        // Status and reason code as they reached the server.
        assertEquals("O 2", value(_store.getDatabase(), "SELECT VisitStatus || ' ' || ReasonCodeID FROM Patients1 WHERE csvid = 5001"));
    }

    /** A sync the server refuses (the password was changed at the agency) ends telling the user why. */
    @Test
    public void aSyncTheServerRefusesSaysWhy() throws Exception
    {
        // Registers the worker with the usual password.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        ClinicianDay day = new ClinicianDay();
        // Changed on the server after the device logged in, so the sync's credentials no longer
        // match.
        _store.setPassword(TestAgency.SERVER, TestAgency.USER, "Changed#2");
        String status = finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync"));
        // The server's refusal reaches the session's status text.
        assertTrue(status, status.startsWith("The user name or password is not valid"));
    }

    /** A sync with a server of a newer schema ends on its warning that the program must be updated before new visits come. */
    @Test
    public void aSyncWithAServerOfANewerSchemaSaysToUpdate() throws Exception
    {
        // The default server and store are replaced; the new ones are assigned to the fields so
        // stopServer shuts them down.
        _server.stop();
        _store.close();
        // A copy of the schema inside the test folder.
        File schema = _folder.newFile("newer.schema");
        // Only the version line changes, from 150 to 151; everything else stays as in the app's
        // asset.
        java.nio.file.Files.writeString(schema.toPath(), java.nio.file.Files.readString(new File("src/main/assets/pc.schema").toPath()).replace("\nversion 150\n", "\nversion 151\n"));
        // A separate database file, so the new schema is applied to a new store.
        _store = new ServerStore(new File(_folder.getRoot(), "newer.db3").getPath(), schema, new File("stubs/seed"));
        _store.issueSetupCode(TestAgency.SERVER, TestAgency.USER, TestAgency.AGENT, SETUP_CODE);
        // Registered at once, so the sync can log in and reach the version check.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        _server = new FalconServer(_store, 8019, _folder.getRoot());
        _server.trustServerCertificate();
        _server.start();
        // A device set up as usual syncs against the newer server.
        String status = finish(new ClinicianDay().menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync"));
        // Both parts of the warning are checked.
        assertTrue(status, status.startsWith("You are using an old version") && status.contains("before you can receive new visits, you must update"));
    }

    /** A sync on a device without a network says so in words (it showed the state's name, NO_CONNECTIONS_AVAILABLE). */
    @Test
    public void aSyncWithoutANetworkSaysSo() throws Exception
    {
        // The visit list is built before the network is taken away.
        ClinicianDay day = new ClinicianDay();
        ConnectivityManager connectivity = TestAgency.app().getSystemService(ConnectivityManager.class);
        // The active network is given empty capabilities, so the device finds no usable
        // connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync");
        // The message text as asked() reads it, starting with ": " and no title.
        assertEquals(": No network connection is available.", day.asked());
    }

    /** A saved IDG meeting is listed once after a sync, and the visits proposed for the next period are at the server. */
    @Test
    public void anIdgMeetingIsListedOnceAfterASyncWithItsProposedVisitsAtTheServer() throws Exception
    {
        // Registers the worker.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        // Opens menu item 18, the IDG list for the hospice client, then the meeting row and its
        // calendar button.
        ClinicianDay day = new ClinicianDay().menu(18).choose(IDGListPresenter.IDG_CLIENT_SPINNER, "Gale, Frank- Hospice")
                .row(IDGListPresenter.IDGMEETING_LIST_VIEW, "RECERT ORDER DUE").click(IDGDetailsPresenter.IDGMEETING_BUTTON_ADD_CALENDAR);
        // The screen's text line that starts "Latest episode: ".
        String next = InVisit.texts(day.Screen).stream().filter(t -> t.startsWith("Latest episode: ")).findFirst().get();
        // The two characters at offsets 19 and 20, three past the 16-character prefix, are parsed
        // and written again, which drops a leading zero ("07" becomes "7"). That text is pressed
        // as a day, and an HS-RV visit is added and confirmed with "Yes".
        day.press(String.valueOf(Integer.parseInt(next.substring(19, 21)))).click(ClientCalendarDayPresenter.ADD_BUTTON)
                .row(SearchServiceCodesPresenter.SSC_CODE_LIST_VIEW, "HS-RV").menu(1).answer("Yes");
        ((TextView) day.Screen.findViewById(IDGDetailsPresenter.IDGMEETING_EDIT_TEXT)).setText("Continue weekly nursing");
        // Saves the meeting and goes back to the visit list.
        day.click(IDGDetailsPresenter.IDGMEETING_BUTTON_SAVE).back();
        // Two syncs, so a meeting sent twice would show as two rows.
        for (int sync = 0; sync < 2; sync++)
            assertTrue(finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));

        // The note as the server stores it, in capitals, for meeting detail 801.
        assertEquals("CONTINUE WEEKLY NURSING", value(_store.getDatabase(), "SELECT group_concat(details) FROM PatientIDGMeetingDetails WHERE cimdid = 801"));
        // Service code id and picvid of each proposed visit; one pair means it was sent once.
        assertEquals("5 1", value(_store.getDatabase(), "SELECT group_concat(servicecodeid || ' ' || picvid) FROM ProposedIDGCalendarVisits WHERE idgmeetingdetailsid = 801"));
        // Reopens the IDG list for the same client.
        day.menu(18).choose(IDGListPresenter.IDG_CLIENT_SPINNER, "Gale, Frank- Hospice");
        // The meeting's row appears once.
        assertEquals(1, InVisit.texts(day.Screen).stream().filter(t -> t.startsWith("RECERT ORDER DUE")).count());
    }

    /** Frank Gale's RECERT ORDER DUE write-up signed and synced is a meeting of his IDG Notes report, with its reason and the worker's note. */
    @Test
    public void aSignedIdgMeetingSyncedIsInTheClientsIdgNotes() throws Exception
    {
        // Registers the worker.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        // Opens the meeting and types the note.
        ClinicianDay day = new ClinicianDay().menu(18).choose(IDGListPresenter.IDG_CLIENT_SPINNER, "Gale, Frank- Hospice")
                .row(IDGListPresenter.IDGMEETING_LIST_VIEW, "RECERT ORDER DUE").type(IDGDetailsPresenter.IDGMEETING_EDIT_TEXT, "Pain controlled, continue plan");
        // Menu item 3, confirmed "Yes", then "Sign IDG Details"; saved and back to the visit list.
        day.menu(3).answer("Yes").answer("Sign IDG Details").click(IDGDetailsPresenter.IDGMEETING_BUTTON_SAVE).back();
        // Sends the signed meeting.
        assertTrue(finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));

        // Client menu: the client, today's row in MM/DD/YY, then IDG Notes.
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_CLIENTMENU).row(ClientMenuClientsPresenter.LIST_VIEW, "Gale, Frank")
                .row(ClientMenuClientsPresenter.LIST_VIEW, HDateTime.DateFormat_MMDDYY.format(new HDateTime())).row(ClientMenuPresenter.LIST_VIEW, "IDG Notes");
        // The page's HTML must hold the meeting's title in bold and the signer, role and note in
        // the report's layout.
        assertTrue(day.page(), day.page().contains("<b>RECERT ORDER DUE</b>") && day.page().contains("<b>Rita Nolan</b></br><i>RN</i></br><pre>PAIN CONTROLLED, CONTINUE PLAN</pre>"));
    }

    /** The medication profile of a synced visit shows the server's meds, once after a second sync. */
    @Test
    public void theMedicationProfileShowsTheServersMedsOnceAfterTwoSyncs() throws Exception
    {
        // Registers the worker.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        ClinicianDay day = new ClinicianDay();
        // Two syncs, so meds brought down twice would show twice.
        for (int sync = 0; sync < 2; sync++)
            assertTrue(finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
        // The state is moved to visit 5001 before its command centre is built.
        day.State.refreshPatientEpisodeAndVisit(5001);
        // A new ClinicianDay starts at the command centre on that state and opens Medications from
        // Visit Items.
        day = new ClinicianDay(ViewTypes.VisitCommandCenter, new com.zenlano.pc.business.presenters.VisitCommandCenterPresenter(day.State), day.State)
                .click(com.zenlano.pc.business.presenters.VisitCommandCenterPresenter.VISIT_ITEMS).row(com.zenlano.pc.business.presenters.VisitActionsPresenter.LIST, "Medications");
        // Counts the lines reading exactly the medication's name.
        assertEquals(1, java.util.Collections.frequency(InVisit.texts(day.Screen), "Furosemide 20 mg tablet"));
    }

    @Test
    public void oasisEditsAreDeclinedWithAReasonOrAcceptedAndTheAnswersSynced() throws Exception
    {
        // Registers the worker.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        // The first sync brings the server's OASIS edits down.
        ClinicianDay day = new ClinicianDay().menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync");
        finish(day);
        // The first child of box 0 opens the OASIS edit screen.
        day.tap(day.childBox(0).getChildAt(0));
        assertEquals("OasisEdit", day.screenType());
        // the first row (M1311) declined with a reason and a description (its controls come first on the screen), the second accepted
        ViewGroup rows = (ViewGroup) day.Screen.findViewById(OasisEditsPresenter.TABLE);
        // The first row is declined with the reason "Other" and a comment.
        day.tap(rows.getChildAt(0).findViewById(OasisEditRowPresenter.RAD_DECLINE)).choose(OasisEditRowPresenter.DECLINED_REASON_SPINNER, "Other")
                .type(OasisEditRowPresenter.COMMENTS, "Wound note shows stage 1");
        // The second row is accepted.
        day.tap(rows.getChildAt(1).findViewById(OasisEditRowPresenter.RAD_ACCEPT));
        // Saving asks whether to sync the edits now.
        day.press("Save");
        assertTrue(day.asked(), day.asked().contains("OASIS edits to review"));
        // Answered "Sync", which sends the answers at once.
        day.answer("Sync");
        finish(day);

        // Declined flag, reason id and comment of edit 1, joined with spaces.
        assertEquals("1 2 Wound note shows stage 1", value(_store.getDatabase(), "SELECT IsDeclined || ' ' || oasiseditdeclinereasonid || ' ' || ClinicianComments FROM OasisEditResponses WHERE OasisEditID = 1"));
        // Edit 2 is stored as not declined.
        assertEquals("0", value(_store.getDatabase(), "SELECT IsDeclined FROM OasisEditResponses WHERE OasisEditID = 2"));
        // The device keeps no answered edits.
        assertEquals("0", value(TestAgency.db(), "SELECT COUNT(*) FROM OasisEdits")); // answered: the list offers no sync for them again
    }

    @Test
    public void thePasswordIsChangedAndResetOnTheServerAndTheDevice() throws Exception
    {
        // Registers through the add-account screen and returns on Login.
        ClinicianDay day = addAccount(newDevice(), TestAgency.USER, SETUP_CODE);
        // Login menu item 1.
        day.menu(1); // Change password
        assertEquals("LoginChangePassword", day.screenType());
        // Both new password boxes filled alike, then saved.
        day.type(ChangePasswordPresenter.OLD_PASSWORD_EDITTEXT, TestAgency.PASSWORD).type(ChangePasswordPresenter.NEW_PASSWORD1_EDITTEXT, "Changed#Pass1")
                .type(ChangePasswordPresenter.NEW_PASSWORD2_EDITTEXT, "Changed#Pass1").click(ChangePasswordPresenter.SAVE_BUTTON);
        // Back on Login once the change has been made.
        day.until(() -> "Login".equals(day.screenType()));
        // The server has the new password.
        assertTrue(serverPassword("Changed#Pass1"));
        // The device keys open with the new password.
        assertTrue(devicePassword("Changed#Pass1"));
        // And no longer with the old one.
        assertFalse(devicePassword(TestAgency.PASSWORD));

        // a forgotten password: the agency gives the worker a new setup code
        _store.issueSetupCode(TestAgency.SERVER, TestAgency.USER, TestAgency.AGENT, "771100");
        // Login menu item 2.
        day.menu(2); // Lost password
        assertEquals("ResetPassword", day.screenType());
        // A wrong code is tried first.
        day.type(ResetPasswordPresenter.REGISTRATION_CODE_EDIT, "000000").type(ResetPasswordPresenter.NEW_PASSWORD1_EDIT, "Reset#Pass22")
                .type(ResetPasswordPresenter.NEW_PASSWORD2_EDIT, "Reset#Pass22").click(ResetPasswordPresenter.CHANGEPW_BUTTON);
        // Waits for the rejection message.
        day.until(() -> lastMessage().contains("setup code is not valid"));
        // Only the code is retyped; the new password boxes keep their text.
        day.type(ResetPasswordPresenter.REGISTRATION_CODE_EDIT, "771100").click(ResetPasswordPresenter.CHANGEPW_BUTTON);
        // Back on Login after the reset.
        day.until(() -> "Login".equals(day.screenType()));
        // Both sides take the reset password.
        assertTrue(serverPassword("Reset#Pass22"));
        assertTrue(devicePassword("Reset#Pass22"));
    }

    /** A worker whose password holds an ampersand renews, the care plans' token asked with the password form-encoded. */
    @Test
    public void aPasswordWithAnAmpersandRenewsWithTheCarePlans() throws Exception
    {
        // Registers with a password holding an ampersand, typed twice.
        ClinicianDay day = newDevice().type(AddAccountPresenter.SERVER_EDITTEXT, TestAgency.SERVER).type(AddAccountPresenter.USERNAME_EDITTEXT, TestAgency.USER)
                .type(AddAccountPresenter.SETUP_CODE_EDITTEXT, SETUP_CODE).type(AddAccountPresenter.PASSWORD1_EDITTEXT, "Seed&Pass2024")
                .type(AddAccountPresenter.PASSWORD2_EDITTEXT, "Seed&Pass2024").click(AddAccountPresenter.VALIDATE_BUTTON);
        // Waits for Login, then logs in with that password.
        day.until(() -> "Login".equals(day.screenType())).type(LoginPresenter.LOGIN_PASSWORD, "Seed&Pass2024").click(LoginPresenter.LOGIN_BUTTON);
        // Waits for the maintenance screen's Renew row, taps it and confirms.
        day.until(() -> !"Login".equals(day.screenType()) && InVisit.texts(day.Screen).contains("Renew")).row("Renew", false).answer("Yes");
        String status = finish(day);
        // The renew, which includes the care plans, ends successfully.
        assertTrue(status, status.startsWith("Renew successful"));
    }

    /** Back on 101 after 102 logged in, 101's unsynced accept of 5003 is still there and goes up at the sync. */
    @Test
    public void accountsAreAddedSwitchedAndDeleted() throws Exception
    {
        // User 101 registered on the server.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        // A second user, 102, with agent id 102 and its own setup code.
        _store.issueSetupCode(TestAgency.SERVER, "102", 102, "102102");
        // The visit list for 101 accepts 5003 on the device only.
        new ClinicianDay().visit(5003).click(PatientListActionPresenter.BUTTON_ACCEPT); // 101 accepts 5003 and does not sync
        // Marks the database as a renew would.
        ICD.insertICDDatabaseCreationDate(); // the device as a renew leaves it
        // 101 logs in on a new login screen.
        newDevice().type(LoginPresenter.LOGIN_PASSWORD, TestAgency.PASSWORD).click(LoginPresenter.LOGIN_BUTTON);
        // Login menu item 3.
        ClinicianDay day = newDevice().menu(3); // Manage accounts
        assertEquals("LoginSwitchAccount", day.screenType());
        // the current account's row, marked in dark navy, reads in white (it was grey on navy)
        TextView current = (TextView) ((ViewGroup) ((ViewGroup) day.Screen.findViewById(ManageAccountsPresenter.LIST)).getChildAt(0)).getChildAt(0);
        // Row text and colour joined, so one assertion checks both.
        assertEquals("101 " + android.graphics.Color.WHITE, current.getText() + " " + current.getCurrentTextColor());
        // Opens add-account from the accounts screen.
        day.click(ManageAccountsPresenter.ADD_ACCOUNT);
        // Adds 102 and waits for Login.
        addAccount(day, "102", "102102").until(() -> "Login".equals(day.screenType()));
        // The current user is now 102.
        assertEquals("102", Settings.USERNAME.getValue());
        // One server code per account, separated by a semicolon.
        assertEquals("S1;S1", Settings.SERVER_CODE_ARRAY.getValue());
        // 102 logs in with the shared test password.
        ClinicianDay second = newDevice().type(LoginPresenter.LOGIN_PASSWORD, TestAgency.PASSWORD).click(LoginPresenter.LOGIN_BUTTON); // 101's database is put aside
        // Waits for 102's maintenance screen and for processing to end.
        second.until(() -> "MaintenanceDatabase".equals(second.screenType()) && !TestAgency.app().isProcessing());

        // Back in accounts, tapping 101's row switches to it.
        day.menu(3).until(() -> "LoginSwitchAccount".equals(day.screenType())).row(TestAgency.USER, false);
        assertEquals("Login", day.screenType());
        // The current user is 101 again.
        assertEquals(TestAgency.USER, Settings.USERNAME.getValue());
        // 101 logs in again on a new login screen.
        ClinicianDay back = newDevice().type(LoginPresenter.LOGIN_PASSWORD, TestAgency.PASSWORD).click(LoginPresenter.LOGIN_BUTTON);
        // Waits until the visit list opens.
        back.until(() -> "PatientList".equals(back.screenType()));
        // 101's unsynced acceptance is still on the device.
        assertEquals("A", value(TestAgency.db(), "SELECT VisitStatus FROM Patients1 WHERE csvid = 5003"));
        // The sync sends it.
        assertTrue(finish(back.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
        // And the server shows it.
        assertEquals("A", value(_store.getDatabase(), "SELECT VisitStatus FROM Patients1 WHERE csvid = 5003"));

        // The long form of the row tap offers Delete for 102.
        day.menu(3).until(() -> "LoginSwitchAccount".equals(day.screenType())).row("102", true).answer("Delete");
        // Only 101 remains in the user list.
        assertEquals(TestAgency.USER, Settings.USERNAME_ARRAY.getValue());
        // No key is left for agent 102.
        assertFalse(KeyStorageMulti.containsAnyKey(TestAgency.SERVER, 102));
    }

    @Test
    public void registerFromTheLoginMenuShowsItsFieldsAtOnceAndRegistersAnotherUser() throws Exception
    {
        // A second user's code is issued.
        _store.issueSetupCode(TestAgency.SERVER, "102", 102, "102102");
        // Registers 101 through add-account, then opens login menu item 4.
        ClinicianDay day = addAccount(newDevice(), TestAgency.USER, SETUP_CODE).menu(4); // Register
        assertEquals("Registration", day.screenType());
        // Registers 102 with the code and the password twice; waits for Login.
        day.type(RegistrationBasePresenter.USERNAME_EDITTEXT, "102").type(RegistrationBasePresenter.REGISTRATION_CODE_EDITTEXT, "102102")
                .type(RegistrationBasePresenter.PASSWORD1_EDITTEXT, TestAgency.PASSWORD).type(RegistrationBasePresenter.PASSWORD2_EDITTEXT, TestAgency.PASSWORD)
                .click(RegistrationBasePresenter.REGISTER_BUTTON).until(() -> "Login".equals(day.screenType()));
        // The device now holds keys for agent 102.
        assertTrue(KeyStorageMulti.containsAnyKey(TestAgency.SERVER, 102));
    }

    @Test
    public void afterTheTimeoutTheLockScreenTakesOnlyTheUsersPassword() throws Exception
    {
        // Logs in and sets up the device as a renew leaves it.
        TestAgency.logIn(); // the device as a renew leaves it
        ICD.insertICDDatabaseCreationDate();
        PCApplication app = TestAgency.app();
        // Logging in goes straight to the visit list.
        ClinicianDay day = newDevice().type(LoginPresenter.LOGIN_PASSWORD, TestAgency.PASSWORD).click(LoginPresenter.LOGIN_BUTTON);
        assertEquals("PatientList", day.screenType());
        // Clears the started screens, so the next one taken from the shadow is the lock screen.
        shadowOf(app).clearNextStartedActivities();

        // the visit list is touched after 10 minutes: 15 idle minutes from then the lock comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // A touch after 10 idle minutes resets the idle clock.
        day.Screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 14 minutes after the touch: not yet locked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertFalse(app.isLocked());
        // One more minute, 15 after the touch: locked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(app.isLocked());

        // The lock screen is the next screen started.
        Intent shown = shadowOf(app).getNextStartedActivity();
        // The intent's class is LockScreenActivity.
        assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());
        // Built and set up from that intent.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, shown).setup().get();
        // The form is the content view's first child; child 1 is the caption, 2 the field, 3 the
        // button.
        ViewGroup form = (ViewGroup) ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Password", ((TextView) form.getChildAt(1)).getText().toString()); // the field's caption
        ((EditText) form.getChildAt(2)).setText("wrong");
        // A wrong password shows the incorrect-password toast and leaves the app locked.
        form.getChildAt(3).performClick();
        assertEquals(ResourceString.PASSWORD_CURRENT_INCORRECT.toString(), ShadowToast.getTextOfLatestToast());
        assertTrue(app.isLocked());
        ((EditText) form.getChildAt(2)).setText(TestAgency.PASSWORD);
        // The right one unlocks and finishes the lock screen.
        form.getChildAt(3).performClick();
        assertFalse(app.isLocked());
        assertTrue(lock.isFinishing());

        // the list touched and locked again, five wrong passwords lock the user out (the agency's policy, seed): the right one then gets the lockout's words
        day.Screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 15 idle minutes lock the app again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertTrue(app.isLocked());
        // The next lock screen, from the next started activity.
        lock = Robolectric.buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        form = (ViewGroup) ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
        // Five wrong passwords, then the right one.
        for (String password : new String[] { "w1", "w2", "w3", "w4", "w5", TestAgency.PASSWORD })
        {
            ((EditText) form.getChildAt(2)).setText(password);
            form.getChildAt(3).performClick();
        }
        // After five failures even the right password gets the lockout text.
        assertEquals("The maximum number of failed attempts allowed has been reached. The application has been locked out for 15 minutes.", ShadowToast.getTextOfLatestToast());
        // The app is still locked.
        assertTrue(app.isLocked());
    }

    /** Once the agency wipes a locked-out user's data, the lock screen warns before the attempt that would wipe it, as the login does. */
    @Test
    public void theLockScreenWarnsBeforeTheLastAttemptWhenTheAgencyWipesData() throws Exception
    {
        // Registers the worker.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        // Turns on wiping data at lockout on the server.
        _store.getDatabase().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('USR_PWD_WIPE_DATA_ON_LOCKOUT', 'Y')");
        // A sync brings the setting down.
        assertTrue(finish(new ClinicianDay().menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
        // Marks the database as a renew would.
        ICD.insertICDDatabaseCreationDate();
        PCApplication app = TestAgency.app();
        // Logs in to the visit list.
        ClinicianDay day = newDevice().type(LoginPresenter.LOGIN_PASSWORD, TestAgency.PASSWORD).click(LoginPresenter.LOGIN_BUTTON);
        assertEquals("PatientList", day.screenType());
        // Clears started screens before idling.
        shadowOf(app).clearNextStartedActivities();
        // 15 idle minutes lock the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // The lock screen built from the next started intent.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
        // Four wrong passwords, one fewer than the five tried in the lockout test.
        for (String password : new String[] { "w1", "w2", "w3", "w4" })
        {
            ((EditText) form.getChildAt(2)).setText(password);
            form.getChildAt(3).performClick();
        }
        // The warning comes before the attempt that would wipe.
        assertEquals("One more failed password attempt will remove your data from this device.", ShadowToast.getTextOfLatestToast());
        // The keys are still there: nothing was wiped.
        assertTrue(KeyStorageMulti.containsAnyKey(TestAgency.SERVER, TestAgency.AGENT));
    }

    @Test
    public void valetFindsTheAgencyOnTheServerAndThisVersionUpToDate() throws Exception
    {
        // Maintenance, then Communications.
        ClinicianDay day = new ClinicianDay().menu(PatientListBasePresenter.OPT_MENU_ITEM_MAINTENANCE).row("Communications", false);
        // Taps the Valet row.
        day.row(MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Valet");
        assertEquals("Valet", day.screenType());
        // Asks the server for the version.
        day.click(PCValetPresenter.VALET_UPDATEBUTTON);
        // The server reports this version as current.
        assertEquals("PointCare is up to date.", lastMessage());
    }

    @Test
    public void onlineRestoreRenewsAndRestoresTheServersBackup() throws Exception
    {
        // Registers the worker.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        // A server-side change the restore must bring down.
        _store.getDatabase().execNonQueryRaw("UPDATE Patients1 SET VisitNumber = 10 WHERE csvid = 5003");
        ClinicianDay day = new ClinicianDay();
        // Maintenance, Online Restore, confirmed with "Restore".
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_MAINTENANCE).row("Online Restore", false).answer("Restore");
        assertEquals("OnlineRestore", day.screenType());
        String status = finish(day);
        // The restore ends successfully.
        assertTrue(status, status.startsWith("Online Restore successful"));
        // The server's value is now on the device.
        assertEquals("10", value(TestAgency.db(), "SELECT VisitNumber FROM Patients1 WHERE csvid = 5003"));
    }

    /** With no guides installed, the teaching guides open the agency's web page, which the server serves. */
    @Test
    public void teachingGuidesOpenTheAgencysWebPage() throws Exception
    {
        // Opens the teaching guides from the visit list's menu.
        ClinicianDay day = new ClinicianDay().menu(PatientListBasePresenter.OPT_MENU_ITEM_REFERENCE_TEACHINGGUIDES);
        // The URL last loaded by the web view.
        String url = shadowOf((android.webkit.WebView) day.Screen.findViewById(com.zenlano.business.WebBasePresenter.WEB_CONTENT)).getLastLoadedUrl();
        // It is the setting's web location.
        assertEquals(Settings.TEACHING_GUIDE_WEB_LOCATION.getValue(), url);
        // Opened over the network from the test server, closed by try-with-resources.
        try (java.io.InputStream page = new java.net.URL(url).openStream())
        {
            // The page must contain the guides' heading.
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<h1>Teaching Guides</h1>"));
        }
    }

    /** Runs the UI thread until from has started a screen for a result (its business thread then waits on that screen). */
    private static ShadowActivity.IntentForResult startedFrom(android.app.Activity from)
    {
        // Polls for up to 20 seconds: each pass runs the UI thread's queue and checks for a
        // started screen, yielding between passes.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.yield())
        {
            shadowOf(Looper.getMainLooper()).idle();
            // Returns the first screen started for a result from this activity.
            ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
            if (started != null)
                return started;
        }
        // No screen was started within 20 seconds.
        throw new AssertionError("nothing was started");
    }

    @Test
    public void selectiveRefreshReloadsThePickedTableFromTheServer() throws Exception
    {
        // Registers the worker.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, SETUP_CODE, TestAgency.PASSWORD);
        // A server change that only a refresh brings down.
        _store.getDatabase().execNonQueryRaw("UPDATE ServiceCodes SET Description = 'SN Routine Visit 30' WHERE SvcCodeID = 2");
        // Maintenance, then Communications.
        ClinicianDay day = new ClinicianDay().menu(PatientListBasePresenter.OPT_MENU_ITEM_MAINTENANCE).row("Communications", false);
        // The first view whose text starts "Selective Refresh".
        android.view.View row = find(day.Screen.getWindow().getDecorView(), "Selective Refresh");
        // Walks up to the first ancestor with a click listener, the row that handles the tap.
        while (!row.hasOnClickListeners())
            row = (android.view.View) row.getParent();
        row.performClick(); // the refresh screen asks for its tables at once: the menu's business thread does not go idle
        // The refresh screen started from the menu is built from its intent and becomes the
        // current screen.
        day.Screen = Robolectric.buildActivity(GenericActivity.class, startedFrom(day.Screen).intent).setup().get();
        // The refresh screen in turn starts the picker for a result.
        ShadowActivity.IntentForResult asked = startedFrom(day.Screen);
        // The picker built from that intent.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, asked.intent).setup().get();
        int position = Arrays.asList(asked.intent.getStringArrayExtra(PickerActivity.ITEMS_TAG)).indexOf("ServiceCodes") + 1; // after Select All
        ((android.widget.ListView) picker.findViewById(com.zenlano.android.ui.android.R.id.picker_list)).performItemClick(null, position, position);
        // Confirms the selection.
        picker.findViewById(com.zenlano.android.ui.android.R.id.picker_select).performClick();
        // The picker's result is handed back to the refresh screen.
        shadowOf(day.Screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Waits for the refresh session to end.
        String status = finish(day);
        assertTrue(status, status.startsWith("Selective Refresh successful"));
        // The refreshed description is on the device.
        assertEquals("SN Routine Visit 30", value(TestAgency.db(), "SELECT Description FROM ServiceCodes WHERE SvcCodeID = 2"));
    }

    @Test
    public void theSyncsDeviceCheckReadsACommandsLongErrorOutputAndItsOutput() throws Exception
    {
        // isRooted, which every sync runs, probes the device by shell commands; one that writes past the error pipe's buffer before its output must not hang the check
        java.util.concurrent.Future<com.zenlano.interfaces.CommandResult> run = java.util.concurrent.Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; })
            .submit(() -> new com.zenlano.android.core.android.ShellCommand().Shell.runWaitFor("head -c 200000 /dev/zero | tr '\\0' e >&2; echo out"));
        // Waits at most 60 seconds; a hang would raise a timeout instead of blocking the test run.
        com.zenlano.interfaces.CommandResult result = run.get(60, java.util.concurrent.TimeUnit.SECONDS);
        // Standard output read in full.
        assertEquals("out\n", result._stdout);
        // All 200000 characters of error output read.
        assertEquals(200000, result._stderr.length());
    }

    /**
     * Searches depth first, in child order, for the first TextView whose text starts with the
     * given text; returns null when none does.
     */
    private static android.view.View find(android.view.View view, String text)
    {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            android.view.View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }
}
