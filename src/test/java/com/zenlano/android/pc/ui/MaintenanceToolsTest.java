package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.business.presenters.SQLRunnerPresenter;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCDatabaseFunctions;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.constants.ViewTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device tools on the seed agency's database: the SQL runner of a visit's menu, backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceToolsTest
{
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
        GenericActivity center = TestAgency.open(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state));
        shadowOf(center).clickMenuItem(VisitCommandCenterPresenter.OPT_MENU_SQL_RUNNER);
        TestAgency.settle();
        GenericActivity runner = InVisit.next(center);

        String rows = run(runner, "SELECT lastName FROM Demographics WHERE epiid IN (1001, 1004) ORDER BY epiid");
        assertTrue(rows, rows.matches("(?s).*lastName.*Baker.*Gale.*2 row\\(s\\)"));
        String error = run(runner, "SELECT nosuchcolumn FROM Demographics");
        assertTrue(error, error.contains("no such column: nosuchcolumn"));
    }

    @Test
    public void backupThenRestoreBringsTheDataBack() throws Exception
    {
        TestAgency.logIn();
        IDatabase db = TestAgency.db();
        PCDatabaseFunctions functions = new PCDatabaseFunctions(null, db, TestAgency.app().getSystem(), TestAgency.app().getSettings());
        Integer notes = db.execIntScalar(db.createQuery("SELECT COUNT(*) FROM Notes"));
        assertTrue(functions.performBackupDB());
        db.execNonQueryRaw("DELETE FROM Notes");
        assertTrue(functions.performRestoreDB());
        db.open(TestAgency.app().getDBPassword());
        assertEquals(notes, db.execIntScalar(db.createQuery("SELECT COUNT(*) FROM Notes")));
    }
}
