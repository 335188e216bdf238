/*
 * Gives each test a fresh in-memory SQLite database holding only the PatientMedUnderstanding
 * table. PCJSONParserThread is built on it, receives a JSON request, and writes rows that the test
 * reads back ordered by MedID. waitForCompletion sits between queuing the request and querying, so
 * the writes are finished before they are read. A second test shows that a data type without a
 * parser is refused by addRequest itself.
 */
package com.zenlano.pc.business.json;

import com.zenlano.android.communications.json.JSONDataType;
import com.zenlano.android.communications.json.JSONParserRequest;
import com.zenlano.android.db.sqlite.Database;
import com.zenlano.interfaces.IQueryResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * JSON payloads handed to the parser thread land in their tables.
 */
@RunWith(RobolectricTestRunner.class)
public class PCJSONParserThreadTest
{
    private Database _db;

    @Before
    public void setUp()
    {
        // ":memory:" gives every test its own empty database; it is opened before the table is
        // created.
        _db = new Database(":memory:");
        _db.open();
        // The table is created by hand with the columns the parser writes, since no schema is
        // loaded here.
        _db.execNonQueryRaw("CREATE TABLE PatientMedUnderstanding (action CHAR(1), csvid INT, epiid INT, PatientID INT, MedID INT, "
                + "medidsource INT, medidstatus CHAR(1), orderid VARCHAR(255), PatientOrderMedID INT, ProcessID INT, purpose CHAR(1), "
                + "sideeffect CHAR(1), transtype CHAR(1), VisitStatus CHAR(1), understandingnotes VARCHAR(255), servicecodeid INT, "
                + "ordertypeid INT, visitdate DATETIME, orderdate DATETIME, dateentered DATETIME, enteredby VARCHAR(255), "
                + "PatientMedID INT, ExternalMedID INT)");
    }

    @After
    public void tearDown()
    {
        _db.close();
    }

    @Test
    public void medicationUnderstandingPayloadIsSaved() throws Exception
    {
        PCJSONParserThread parser = new PCJSONParserThread(_db);
        // The first record is full; the second has only the patient, med, source and pomId, with
        // no pmId.
        parser.addRequest(new JSONParserRequest(JSONDataType.MedsUnderstanding,
                "[{\"patientId\":5,\"medId\":77,\"medSourceId\":2,\"pmId\":900,\"pomId\":12,\"action\":true,\"purpose\":false,"
                + "\"sideEffect\":true,\"understandingNotes\":\"knows dose\",\"serviceCodeId\":4,\"insertedByWkrName\":\"Nurse\"},"
                + "{\"patientId\":5,\"medId\":78,\"medSourceId\":2,\"pomId\":13}]"));
        // The query below runs only after this returns, so the parser thread's inserts are already
        // there.
        parser.waitForCompletion();

        // Sorting by MedID puts med 77 first and med 78 second.
        IQueryResult rows = _db.execRawQuery("SELECT PatientID, MedID, ProcessID, PatientOrderMedID, action, purpose, understandingnotes, "
                + "transtype FROM PatientMedUnderstanding ORDER BY MedID");
        assertTrue(rows.moveNext());
        assertEquals(Integer.valueOf(5), rows.getIntAt("PatientID"));
        // pmId 900 is stored as ProcessID.
        assertEquals(Integer.valueOf(900), rows.getIntAt("ProcessID"));
        // The first record also had pomId 12, yet PatientOrderMedID stays empty; the second
        // record, which has no pmId, keeps pomId 13.
        assertEquals(null, rows.getIntAt("PatientOrderMedID"));
        // JSON true becomes 'Y' and false becomes 'N'.
        assertEquals(Character.valueOf('Y'), rows.getCharAt("action"));
        assertEquals(Character.valueOf('N'), rows.getCharAt("purpose"));
        assertEquals("knows dose", rows.getStringAt("understandingnotes"));
        assertEquals(Character.valueOf('S'), rows.getCharAt("transtype"));
        assertTrue(rows.moveNext());
        assertEquals(Integer.valueOf(13), rows.getIntAt("PatientOrderMedID"));
        // Exactly two rows, one for each record.
        assertFalse(rows.moveNext());
        rows.close();
    }

    @Test(expected = IllegalArgumentException.class)
    public void typeWithoutParserIsRefused()
    {
        // The exception comes from addRequest itself, since nothing waits for the thread here.
        new PCJSONParserThread(_db).addRequest(new JSONParserRequest(JSONDataType.CarePlanGoals, "[]"));
    }
}
