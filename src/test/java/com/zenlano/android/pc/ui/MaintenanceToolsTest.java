/*
 * Robolectric tests that drive the maintenance, reference and SQL-runner screens against the seed
 * agency's database, checking both what the screens show and what the database holds afterwards.
 * Each test logs in through TestAgency, opens a screen with a presenter and acts through menu
 * items or list-row clicks. It then calls TestAgency.settle and takes the started activity with
 * InVisit.next. Rows are found by their joined text: texts flattens a view tree into bar-separated
 * strings, and row searches it depth-first for a tagged, clickable view whose text starts with the
 * wanted label. count reads a single integer from the same database the screens use, so the
 * assertions see what the screens wrote.
 */
package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.business.WebBasePresenter;
import com.zenlano.business.presenters.SQLRunnerPresenter;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IApplicationAPI;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.PCFalconSession;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.AboutApplicationPresenter;
import com.zenlano.pc.business.formrunner.FormRunnerTestScreenPresenter;
import com.zenlano.pc.business.presenters.ClearSingleVisitPresenter;
import com.zenlano.pc.business.presenters.CopyPresenter;
import com.zenlano.pc.business.presenters.FormRunnerScriptTesterPresenter;
import com.zenlano.pc.business.presenters.MaintenanceMenuPresenter;
import com.zenlano.pc.business.presenters.PatientListBasePresenter;
import com.zenlano.pc.business.presenters.PatientListPresenter;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.presenters.PhysicianSearchPresenter;
import com.zenlano.pc.business.presenters.ServiceTestHarnessPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.ui.R;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.stubs.server.FalconServer;
import com.zenlano.stubs.server.ServerStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Reference look-ups and device tools on the seed agency's database, from the patient list's menu (maintenance, reference) and a visit's menu (SQL runner). */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceToolsTest
{
    /**
     * Types the SQL into the runner's edit box, presses Run and returns whatever the result view
     * holds afterwards, so one call serves both result rows and error messages.
     */
    private static String run(GenericActivity runner, String sql)
    {
        ((EditText) runner.findViewById(SQLRunnerPresenter.SQL_EDITTEXT)).setText(sql);
        InVisit.click(runner, SQLRunnerPresenter.RUN_BUTTON);
        return ((TextView) runner.findViewById(SQLRunnerPresenter.RESULT_TEXT)).getText().toString();
    }

    @Test
    public void sqlRunnerShowsRowsAndTheErrorOfBadSql() throws Exception
    {
        PCState state = TestAgency.logIn();
        state.refreshPatientEpisodeAndVisit(5001);
        // The command center opens on a state whose current visit was set to 5001 just above, so
        // the SQL runner is reached from within that visit.
        GenericActivity center = TestAgency.open(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state));
        shadowOf(center).clickMenuItem(VisitCommandCenterPresenter.OPT_MENU_SQL_RUNNER);
        // settle comes before InVisit.next so that the activity started by the menu item is there
        // to be taken.
        TestAgency.settle();
        GenericActivity runner = InVisit.next(center);

        String rows = run(runner, "SELECT lastName FROM Demographics WHERE epiid IN (1001, 1004) ORDER BY epiid");
        // The (?s) flag lets the dot match newlines, so the pattern spans a multi-line result. It
        // requires the header first, then Baker before Gale (ORDER BY epiid over 1001 and 1004),
        // and the whole text ending in 2 row(s), since matches must cover the entire string.
        assertTrue(rows, rows.matches("(?s).*lastName.*Baker.*Gale.*2 row\\(s\\)"));
        String error = run(runner, "SELECT nosuchcolumn FROM Demographics");
        // A bad column does not throw out of the test; the SQLite error text shows in the same
        // result view.
        assertTrue(error, error.contains("no such column: nosuchcolumn"));
    }

    /** The maintenance menu as the patient list's menu opens it. */
    private static GenericActivity maintenanceMenu(PCState state)
    {
        // The maintenance screen is the activity started by the list's options menu item;
        // PatientListPresenter gets null as its first argument.
        GenericActivity list = TestAgency.open(ViewTypes.PatientList, new PatientListPresenter(null, state));
        shadowOf(list).clickMenuItem(PatientListBasePresenter.OPT_MENU_ITEM_MAINTENANCE);
        TestAgency.settle();
        return InVisit.next(list);
    }

    /** Taps the row of the list whose text starts with text; a row asking for confirmation is answered with its first button. */
    private static void tap(GenericActivity screen, int listId, String text, boolean confirm)
    {
        // The search starts at the list view, so only rows inside that list can match.
        View row = row(screen.findViewById(listId), text);
        // On a miss the failure carries every text on the screen, showing which labels were there
        // instead.
        if (row == null)
            throw new AssertionError("no row " + text + ": " + InVisit.texts(screen));
        row.performClick();
        // confirm must match whether the row opens a dialog: Backup, Restore, Compact, Rebuild
        // Indexes, Clear Client Data and Delete Database are tapped with true, the other rows with
        // false.
        if (confirm)
            InVisit.answer(null);
        // settle comes after the answer, so the confirmed action's work is done before the caller
        // asserts on it.
        TestAgency.settle();
    }

    private static View row(View view, String text)
    {
        // A row is a view with a tag and a click listener. Because each text is prefixed with a
        // bar, prefixing the label with a bar anchors the match to the row's first text. Example:
        // a row whose texts are Frank Gale and HS-RV flattens to |Frank Gale|HS-RV, which starts
        // with |Frank Gale|HS-RV.
        if (view.getTag() != null && view.hasOnClickListeners() && texts(view).startsWith("|" + text))
            return view;
        // The loop condition doubles as the type check: for a view that is not a ViewGroup it
        // stops at once, so a leaf that failed the test above falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            // The search is depth-first with children in order, and the first hit wins, so an
            // outer matching view is returned before any inner one.
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The art shown beside the text of the maintenance list's row that starts with text (0: none). */
    private static int mark(GenericActivity screen, String text)
    {
        // Takes the row's first child as a TextView and reads its left compound drawable (index 0
        // of left, top, right, bottom). If no row starts with text, row returns null and this line
        // throws.
        android.graphics.drawable.Drawable art = ((TextView) ((ViewGroup) row(screen.findViewById(MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW), text)).getChildAt(0)).getCompoundDrawables()[0];
        // Robolectric records the resource a drawable was created from, so it can be compared with
        // R.drawable ids.
        return art == null ? 0 : shadowOf(art).getCreatedFromResId();
    }

    /** Every text under the view, shown or not, each after a bar. */
    private static String texts(View view)
    {
        // A TextView adds a bar and its own text, then each child's texts follow in order, so a
        // row reads like |first|second; other views add nothing of their own.
        StringBuilder all = new StringBuilder(view instanceof TextView ? "|" + ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** The message of the last dialog shown, which is then closed. */
    private static int count(String sql) throws Exception
    {
        // Runs the query on the test agency's database and unboxes its single integer result; a
        // null result would throw here.
        return TestAgency.db().execIntScalar(TestAgency.db().createQuery(sql));
    }

    /** The rule: a backup taken from the maintenance menu is restored from it, bringing deleted rows back. */
    @Test
    public void backupThenRestoreBringsTheDataBack() throws Exception
    {
        GenericActivity menu = maintenanceMenu(TestAgency.logIn());
        // The count is taken before the backup so the restored table can be compared with it.
        int notes = count("SELECT COUNT(*) FROM Notes");
        tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Backup Database", true);
        // The delete goes straight to the database, not through a screen, so only the restore can
        // bring the rows back.
        TestAgency.db().execNonQueryRaw("DELETE FROM Notes");
        tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Restore Database", true);
        assertEquals(notes, count("SELECT COUNT(*) FROM Notes"));
    }

    /** Font size, compact, rebuild indexes, clear client data and delete run from the maintenance menu; the memory test opens; a setting shows whether it is on. */
    @Test
    public void maintenanceMenuItemsRun() throws Exception
    {
        GenericActivity menu = maintenanceMenu(TestAgency.logIn());
        // Calendar validations start on in the seed, shown with the checked art; one tap with no
        // confirmation turns them off.
        assertEquals(R.drawable.list_check_checked, mark(menu, "Enable Calendar Validations"));
        tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Enable Calendar Validations", false);
        assertEquals(R.drawable.list_check_notchecked, mark(menu, "Enable Calendar Validations"));
        tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Font size", false);
        // Font size shows an info message and then starts the system display settings activity.
        assertEquals(ResourceString.SCREENDENSITY_INFO_CHANGE_FONT.toString(), InVisit.message());
        assertEquals(android.provider.Settings.ACTION_DISPLAY_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());
        tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Compact Database", true);
        String compacted = InVisit.message();
        // Only the prefix is checked; the size figure after it is not fixed by the test.
        assertTrue(compacted, compacted.startsWith("Database size reduced by"));
        tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Rebuild Indexes", true);
        assertEquals(ResourceString.MX_IndexingSuccess.toString(), InVisit.message());
        tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Memory Test", false);
        // Memory Test starts a screen whose view type extra is MemTest.
        assertEquals("MemTest", InVisit.next(menu).getIntent().getStringExtra(com.zenlano.android.pc.framework.ViewFactory.VIEW_TYPE_TAG));

        // Clear Client Data runs before Delete Database, because the delete removes the very
        // tables these counts read.
        tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Clear Client Data", true);
        assertEquals(0, count("SELECT COUNT(*) FROM Patients1"));
        assertEquals(0, count("SELECT COUNT(*) FROM Notes"));
        tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Delete Database", true);
        assertEquals("Database deleted.", InVisit.message());
        // After the delete, Notes is gone altogether, not just emptied.
        assertTrue(!TestAgency.db().tableExists("Notes"));
    }

    /** The log file goes from the maintenance menu to the agency's server (the stand-in on this machine) with the worker's comment. */
    @Test
    public void logFileIsUploadedToTheServer() throws Exception
    {
        // A new temporary folder holds the server's database and files, so the store is built from
        // the schema and seed on every run.
        File folder = Files.createTempDirectory("falcon").toFile();
        ServerStore store = new ServerStore(new File(folder, "server.db3").getPath(), new File("src/main/assets/pc.schema"), new File("stubs/seed"));
        // The setup code has to be issued before the device registers with it below.
        store.issueSetupCode(TestAgency.SERVER, TestAgency.USER, TestAgency.AGENT, "SETUP-1");
        FalconServer server = new FalconServer(store, 8019, folder);
        server.trustServerCertificate();
        server.start();
        try
        {
            // Spends the setup code issued above, registering the test user and device with the
            // server.
            new PCFalconSession(null, null, null, TestAgency.SERVER).registerDeviceAndUser(TestAgency.USER, "SETUP-1", TestAgency.PASSWORD);
            TestAgency.online();
            GenericActivity menu = maintenanceMenu(TestAgency.logIn());
            tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Upload Log File", false);
            GenericActivity upload = InVisit.next(menu);
            ((EditText) upload.findViewById(PCTextEntryPresenter.EDITTEXT)).setText("Sync stops halfway");
            InVisit.click(upload, PCTextEntryPresenter.SAVEBUTTON);
            // The entry screen finishing shows that the save went through.
            assertTrue(upload.isFinishing());
            // Reads the server's own database: exactly one log file must be recorded for worker
            // 101.
            assertEquals(Integer.valueOf(1), store.getDatabase().execIntScalar(store.getDatabase().createQuery("SELECT COUNT(*) FROM FalconFiles WHERE agentId = 101 AND kind = 'log'")));
        }
        finally
        {
            // The server stops and the store closes even when an assertion fails, which frees port
            // 8019 for the next test that binds it.
            server.stop();
            store.close();
        }
    }

    /** In a development zone (ZONE of pc.config, as ApplicationAPI reads it) the developer tools open from the maintenance menu and run. */
    @Test
    public void developerToolsRunInADevelopmentZone() throws Exception
    {
        File folder = Files.createTempDirectory("falcon").toFile();
        ServerStore store = new ServerStore(new File(folder, "server.db3").getPath(), new File("src/main/assets/pc.schema"), new File("stubs/seed"));
        store.issueSetupCode(TestAgency.SERVER, TestAgency.USER, TestAgency.AGENT, "SETUP-1");
        FalconServer server = new FalconServer(store, 8019, folder);
        server.trustServerCertificate();
        server.start();
        try
        {
            new PCFalconSession(null, null, null, TestAgency.SERVER).registerDeviceAndUser(TestAgency.USER, "SETUP-1", TestAgency.PASSWORD);
            PCState state = TestAgency.logIn();
            state.refreshPatientEpisodeAndVisit(5001); // the visit the form tester runs its forms in
            IApplicationAPI api = TestAgency.app().getSystem().Application();
            // The config is read first and the zone field is set after it, so DEV is the value in
            // place when the maintenance menu is built.
            api.getApplicationConfig();
            ReflectionHelpers.setField(api, "_environmentZone", "DEV");
            // The menu opens only after the zone is set, because the developer rows are looked for
            // in it.
            GenericActivity menu = maintenanceMenu(state);

            tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "SQL Runner", false);
            assertTrue(run(InVisit.next(menu), "SELECT lastName FROM Demographics WHERE epiid = 1004").contains("Gale"));

            tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Copy Database", false);
            // Pressing Copy writes the unencrypted database, which the next line opens through the
            // app.
            InVisit.click(InVisit.next(menu), CopyPresenter.COPY_BUTTON);
            IDatabase copy = TestAgency.app().getUnecryptedDatabase();
            // The copy must hold as many Patients1 rows as the working database.
            assertEquals(Integer.valueOf(count("SELECT COUNT(*) FROM Patients1")), copy.execIntScalar(copy.createQuery("SELECT COUNT(*) FROM Patients1")));

            tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Script Tester", false);
            GenericActivity script = InVisit.next(menu);
            ((EditText) script.findViewById(FormRunnerScriptTesterPresenter.SCRIPT)).setText("setNumericAnswer(getFormScore() + 5)");
            // The script runs from the options menu; settle lets the output be written before it
            // is read.
            shadowOf(script).clickMenuItem(FormRunnerScriptTesterPresenter.MENU_RUN);
            TestAgency.settle();
            assertEquals("OK", ((TextView) script.findViewById(FormRunnerScriptTesterPresenter.OUTPUT)).getText().toString());
            // The answer set is the form score plus 5 and reads back as 5.0, so the score in this
            // run is 0.
            assertEquals("5.0", ((TextView) script.findViewById(FormRunnerScriptTesterPresenter.QUESTION_ANSWER)).getText().toString());

            tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Form Tester", false);
            GenericActivity forms = InVisit.next(menu);
            ((Spinner) forms.findViewById(FormRunnerTestScreenPresenter.FORM_TYPE_SPINNER)).setSelection(FormType.PHYSICAL_ASSESSMENT.ordinal() + 1); // 0 is the placeholder
            TestAgency.settle();
            ((EditText) forms.findViewById(FormRunnerTestScreenPresenter.FORMS_TO_LOAD_LIST)).setText("100");
            InVisit.click(forms, FormRunnerTestScreenPresenter.START_BUTTON);
            // The started form is checked by a question text it shows.
            ClinicianDay.assertShows(InVisit.next(forms), "Lung sounds");

            tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Visit Recommendation Test Harness", false);
            GenericActivity harness = InVisit.next(menu);
            // The response must carry the patient key TEST123456.
            InVisit.click(harness, ServiceTestHarnessPresenter.SEND_BUTTON);
            String response = ((TextView) harness.findViewById(ServiceTestHarnessPresenter.RESPONSE_DATA)).getText().toString();
            assertTrue(response, response.contains("\"patientKey\":\"TEST123456\""));
        }
        finally
        {
            // As above, cleanup runs even on failure so that the port is released.
            server.stop();
            store.close();
        }
    }

    /** Restart on the Restart/Delete Visits screen says a visit still pending (not accepted) cannot be restarted, as it is. */
    @Test
    public void restartSaysAPendingVisitCannotBeRestarted() throws Exception
    {
        GenericActivity menu = maintenanceMenu(TestAgency.logIn());
        tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Restart/Delete Visits", false);
        GenericActivity visits = InVisit.next(menu);
        // Once Restart is pressed, each visit row in the list says whether that visit can be
        // restarted.
        InVisit.click(visits, ClearSingleVisitPresenter.RESTART_BUTTON);
        String rows = texts(visits.findViewById(ClearSingleVisitPresenter.LISTVIEW_ID));
        // The expected date is tomorrow formatted with DateFormat_MD and is computed at run time,
        // so the check does not depend on the day the test runs.
        assertTrue(rows, rows.contains("|Carl Diaz|SN-RC|" + HDateTime.DateFormat_MD.format(new HDateTime().add(java.util.Calendar.DATE, 1)) + "|A pending visit cannot be restarted."));
    }

    /** The rule: deleting a visit on the Restart/Delete Visits screen removes its rows from the visit's tables, and only its rows. */
    @Test
    public void clearingAVisitRemovesItsRows() throws Exception
    {
        PCState state = TestAgency.logIn();
        IDatabase db = TestAgency.db();
        int notes = count("SELECT COUNT(*) FROM Notes");
        // Extra rows for visit 5005 go into tables the delete must reach; if they vanish, the
        // delete covered those tables.
        db.execNonQueryRaw("INSERT INTO VitalSignReadings (csvid, vitalsigncode, reading, timeofreading, visitstatus) VALUES (5005, 'PUL', '<reading><value>88</value></reading>', 1000, 'A')");
        // This note belongs to visit 5005, so after the delete the Notes total should equal the
        // count taken before the insert.
        db.execNonQueryRaw("INSERT INTO Notes (epiid, csvid, AgentID, NoteType, NoteText, VisitStatus) VALUES (1004, 5005, 101, 1, 'Visit note', 'A')");
        GenericActivity menu = maintenanceMenu(state);
        tap(menu, MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW, "Restart/Delete Visits", false);
        GenericActivity visits = InVisit.next(menu);
        // Delete mode is chosen before the row is picked, and the row is matched by its first two
        // texts.
        InVisit.click(visits, ClearSingleVisitPresenter.DELETE_BUTTON);
        tap(visits, ClearSingleVisitPresenter.LISTVIEW_ID, "Frank Gale|HS-RV", false);
        shadowOf(visits).clickMenuItem(Integer.MAX_VALUE - 1); // the multi-select's action
        // The confirmation is answered with the button labelled ACTION_DELETE.
        InVisit.answer(ResourceString.ACTION_DELETE.toString());
        TestAgency.settle();

        for (String table : new String[] { "Patients1", "VitalSignReadings", "Notes" })
            assertEquals(table, 0, count("SELECT COUNT(*) FROM " + table + " WHERE csvid = 5005"));
        // Visit 5006 is still there, so the delete touched only 5005.
        assertEquals(1, count("SELECT COUNT(*) FROM Patients1 WHERE csvid = 5006"));
        // Matching the earlier count means the added note is gone and no other note went with it.
        assertEquals(notes, count("SELECT COUNT(*) FROM Notes"));
    }

    /** The rule: the physician search (reference menu) finds a physician by name, and only that one. */
    @Test
    public void physicianSearchFindsByName() throws Exception
    {
        ClinicianDay day = new ClinicianDay();
        new PhysicianQuery(TestAgency.db()).performPostDownloadProcessing(); // what a renew does once the Physician table is downloaded
        day.menu(PatientListBasePresenter.OPT_MENU_ITEM_REFERENCE_PHYSICIANS);
        ((EditText) day.Screen.findViewById(PhysicianSearchPresenter.SEARCH_TEXT)).setText("reyes");
        day.click(PhysicianSearchPresenter.SEARCH_ACTION);
        String found = texts(day.Screen.findViewById(PhysicianSearchPresenter.LISTVIEW_ID));
        assertTrue(found, found.contains("|Reyes, Omar"));
        // No other physician and no Loading row may be left among the results.
        assertTrue(found, !found.contains("Moore") && !found.contains("Loading"));
    }

    /** Service codes, visit formats, about and licences, facilities and the installed teaching guides from the patient list's reference menu. */
    @Test
    public void referenceLookupsShowTheAgencysData() throws Exception
    {
        ClinicianDay day = new ClinicianDay();
        GenericActivity list = day.Screen;
        assertTrue(page(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_REFERENCE_SERVICECODES).Screen).contains("SN-SOC - SN Start of Care"));
        // day.menu moves day.Screen to the screen it opened, so it is set back to the patient list
        // before each next menu.
        day.Screen = list;
        assertTrue(page(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_REFERENCE_VISITFORMATS).Screen).contains("SOC - Start of Care"));
        day.Screen = list;
        ClinicianDay.assertShows(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_REFERENCE_ABOUT_APP).Screen, "S1 (worker 101 - Rita Nolan)");
        ClinicianDay.assertShows(day.Screen, "3.2.0  (schema 150)");
        ClinicianDay.assertShows(day.click(AboutApplicationPresenter.LICENSE_BUTTON).Screen, "Apache License 2.0");
        day.Screen = list;
        ClinicianDay.assertShows(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_REFERENCE_FACILITIES).Screen, "Oak Manor SNF");

        // the guides as a download installs them in the help folder
        File index = new File(TestAgency.app().getHelpFilesDirectory(), "idxlist.htm");
        // The index is written before the menu opens so the teaching guides screen has a file to
        // load.
        Files.write(index.toPath(), "<html>Heart failure</html>".getBytes("UTF-8"));
        day.Screen = list;
        WebView guide = (WebView) day.menu(PatientListBasePresenter.OPT_MENU_ITEM_REFERENCE_TEACHINGGUIDES).Screen.findViewById(WebBasePresenter.WEB_CONTENT);
        // The guide screen loads the index from the help folder through a file URL.
        assertEquals("file://" + index.getPath(), shadowOf(guide).getLastLoadedUrl());
    }

    private static String page(GenericActivity report)
    {
        // Tags become spaces and runs of whitespace one space, so SN-SOC - SN Start of Care
        // matches even when the code and the name sit in separate cells.
        return ClientChartTest.page(report).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
    }

    /** While another connection holds the database busy, a completed visit not yet synced still stops Delete Database with the unsynced-visits warning. */
    @Test
    public void deletingABusyDatabaseWarnsOfUnsyncedVisits() throws Exception
    {
        GenericActivity menu = maintenanceMenu(TestAgency.logIn());
        // Marking visit 5001 completed gives the warning an unsynced visit to find.
        TestAgency.db().execNonQueryRaw("UPDATE Patients1 SET VisitStatus = 'C' WHERE csvid = 5001");
        // a device waits some two minutes for the lock before the query fails; the test waits less
        TestAgency.db().execSingleResultRaw("PRAGMA busy_timeout = 20").close();
        // A second connection to the same file, opened apart from the app's database wrapper.
        android.database.sqlite.SQLiteDatabase other = android.database.sqlite.SQLiteDatabase.openDatabase(TestAgency.db().getDatabasePath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        // On Android, beginTransaction starts an exclusive transaction, so this connection holds
        // the file busy while the menu runs.
        other.beginTransaction();
        try
        {
            // The row is clicked without tap's settle, and the dialog is read right after the
            // click.
            row(menu.findViewById(MaintenanceMenuPresenter.MAINTENANCE_LISTVIEW), "Delete Database").performClick();
            assertEquals(ResourceString.MX_UnsyncedVisitsWarning.toString(), String.valueOf(shadowOf((android.app.AlertDialog) InVisit.dialog(null)).getMessage()));
            InVisit.answer(ResourceString.ACTION_CANCEL.toString());
        }
        finally
        {
            // The transaction ends and the connection closes even when an assertion fails,
            // releasing the lock on the file.
            other.endTransaction();
            other.close();
        }
    }
}
