/*
 * Builds a schema database in a temporary folder for each test and seeds one medication row.
 * model() creates a new MedUnderstandingDataModel over that database for a given current time, so
 * every new model rereads what has been saved. assess() repeats the list screen's save steps on
 * the single medication. The tests vary the entry date to tell a new history row apart from an
 * in-place update, and they read back through fresh models.
 */
package com.zenlano.pc.business.patientmedsunderstanding;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.business.SchemaTestDatabase;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinPatientMedUnderstanding;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Medication understanding on the schema's tables: answers saved and read back, a later day's
 * assessment kept as a new history row, a same-day edit updating in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MedUnderstandingDataModelTest
{
    /**
     * Each test gets its own folder, so the database file does not outlive the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private IDatabase _db;

    @Before
    public void setUp() throws Exception
    {
        _db = new SchemaTestDatabase(tmp.getRoot()).db();
        // The only medication, so each list the model returns has it as element 0.
        _db.execNonQueryRaw("INSERT INTO PatientMeds (epiid, PatientID, MedID, medidsource, medidstatus, ProcessID, medname, Converted, orderapproved) "
                + "VALUES (5, 9, 100, 1, 'A', 7, 'Aspirin', 'N', 'Y')");
    }

    private MedUnderstandingDataModel model(HDateTime now)
    {
        // The 5 passed here is the same number as the seeded row's epiid.
        return new MedUnderstandingDataModel(new PatientMedUnderstandingBaseDataSource(new BaseDataSource(_db, null) { }, 5), now);
    }

    /** Answers one assessment on the list's working copy and saves it as the list screen does. */
    private PatientMedsJoinPatientMedUnderstanding assess(MedUnderstandingDataModel model, char purpose, HDateTime entered)
    {
        // The change is made on the working copy and pushed back through
        // updateMedUnderstandingCache before asking which rows to save.
        List<PatientMedsJoinPatientMedUnderstanding> temp = model.getTempMostRecentMedUnderstanding();
        temp.get(0).setpurpose(purpose);
        temp.get(0).setaction('Y');
        temp.get(0).setsideeffect('N');
        model.updateMedUnderstandingCache(temp);
        List<PatientMedsJoinPatientMedUnderstanding> toSave = model.getMedUnderstandingToSaveForSavedMeds();
        // One medication means exactly one row to save.
        assertEquals(1, toSave.size());
        PatientMedsJoinPatientMedUnderstanding row = toSave.get(0);
        // The PMU_ key fields are copied from the medication's own columns, and epiid is set to
        // the seeded 5.
        row.setPMU_MedID(row.getMedicationID());
        row.setPMU_medidsource(row.getMedIDSource());
        row.setPMU_medidstatus(row.getMedIDStatus());
        row.setPMU_ProcessID(row.getProcessID());
        row.setPMU_epiid(5);
        // The entry date is what the tests below change to get either a new history row or an
        // update.
        row.setPMU_DateEntered(entered);
        model.saveMedUnderstanding(toSave);
        return row;
    }

    @Test
    public void answersAreSavedAndReadBack()
    {
        HDateTime now = new HDateTime();
        MedUnderstandingDataModel first = model(now);
        // Nothing has been stored yet, so the joined row has no understanding ROWID.
        assertNull(first.getMostRecentMedUnderstanding().get(0).getPMU_ROWID());
        // After saving, the returned row is back in the UNCHANGED state.
        assertEquals(LWBase.LWStates.UNCHANGED, assess(first, 'Y', now).getLWState());

        // A new model reads from the database, so these checks see stored values and not the first
        // model's copy.
        PatientMedsJoinPatientMedUnderstanding read = model(now).getMostRecentMedUnderstanding().get(0);
        assertNotNull(read.getPMU_ROWID());
        assertEquals(Character.valueOf('Y'), read.getpurpose());
        assertEquals(Character.valueOf('Y'), read.getaction());
        assertEquals(Character.valueOf('N'), read.getsideeffect());
    }

    @Test
    public void laterDayAddsHistoryRowSameDayUpdates()
    {
        HDateTime now = new HDateTime();
        HDateTime yesterday = new HDateTime().add(Calendar.DATE, -1);
        // Yesterday's assessment has purpose 'N', and today's has 'Y'.
        assess(model(now), 'N', yesterday);

        MedUnderstandingDataModel today = model(now);
        assess(today, 'Y', now);
        PatientMedsJoinPatientMedUnderstanding latest = model(now).getMostRecentMedUnderstanding().get(0);
        assertEquals(Character.valueOf('Y'), latest.getpurpose());
        // History is listed newest first: today's 'Y', then yesterday's 'N'.
        List<PatientMedsJoinPatientMedUnderstanding> history = today.loadMedUnderstandingHistory(latest, false);
        assertEquals(2, history.size());
        assertEquals(Character.valueOf('Y'), history.get(0).getpurpose());
        assertEquals(Character.valueOf('N'), history.get(1).getpurpose());

        // A second edit the same day changes today's row rather than adding one.
        MedUnderstandingDataModel again = model(now);
        assess(again, 'N', now);
        // Still two rows after the second same-day save, and the latest purpose is now 'N'.
        assertEquals(2, again.loadMedUnderstandingHistory(latest, false).size());
        assertEquals(Character.valueOf('N'), model(now).getMostRecentMedUnderstanding().get(0).getpurpose());
    }
}
