/*
 * Tests the SQLite Database wrapper through its query and result interfaces. The tests cover
 * binding named parameters and reading typed values back, scalar and raw queries, transactions,
 * schema checks, and attaching a second database file. setUp opens a database under SQLite's
 * in-memory name and seeds one Visits row with id 1, and tearDown closes it. Every test therefore
 * starts from that single row.
 */
package com.zenlano.android.db.sqlite;

import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest
{
    private Database _db;

    @Before
    public void setUp()
    {
        _db = new Database(":memory:");
        _db.open();
        // The note 'a;b' puts a semicolon inside a string literal, and queriesAndScalars later
        // matches that exact text, so the multi-statement run must keep the literal whole. The row
        // sets only id, note and flag 'N', which leaves seen, day and miles NULL for the second
        // half of the first test.
        _db.execRawMultiple("CREATE TABLE Visits (id INTEGER, note TEXT, flag CHAR(1), seen DATETIME, day DATE, miles REAL);\n"
                + "INSERT INTO Visits (id, note, flag) VALUES (1, 'a;b', 'N');");
    }

    @After
    public void tearDown()
    {
        _db.close();
    }

    /**
     * Counts the Visits rows through execIntScalar; the Integer result is unboxed into the int
     * return.
     */
    private int count()
    {
        return _db.execIntScalar(_db.createQuery("SELECT COUNT(*) FROM Visits"));
    }

    @Test
    public void gettersReadBackWhatQueryBinds()
    {
        // The time has hours and minutes set, so the equality check further down also covers the
        // time part surviving the DATETIME column.
        HDateTime seen = new HDateTime(2020, 2, 7).setHours(13).setMinutes(45);
        HDate day = HDate.valueOf(2020, 2, 7);
        IQuery insert = _db.createQuery("INSERT INTO Visits (id, note, flag, seen, day, miles) VALUES (@id, @note, @flag, @seen, @day, @miles)");
        insert.addParameter("@id", 2);
        insert.addParameter("@note", "x");
        insert.addParameter("@flag", 'Y');
        insert.addParameter("@seen", seen);
        insert.addParameter("@day", day);
        insert.addParameter("@miles", 1.5);
        _db.execNonQuery(insert);

        // The aliases use other capitals (ID, Note, DAY) than the getters ask for ("id", "NOTE",
        // "DAY"), so name lookup is expected to ignore case. getDoubleAt(5) reads by zero-based
        // position, and miles is the sixth column.
        IQuery select = _db.createQuery("SELECT id AS ID, note AS Note, flag AS Flag, seen AS Seen, day AS Day, miles AS Miles FROM Visits WHERE id = @id");
        select.addParameter("@id", 2);
        IQueryResult r = _db.execSingleResult(select);
        assertTrue(r.hasRows());
        assertEquals(Integer.valueOf(2), r.getIntAt("id"));
        assertEquals("x", r.getStringAt("NOTE"));
        assertEquals(Character.valueOf('Y'), r.getCharAt("flag"));
        // 'Y' reads as true here, and row 1's 'N' reads as false further down.
        assertTrue(r.getCharAsBooleanAt("flag"));
        assertEquals(seen, r.getDateTimeAt("seen"));
        assertEquals(day, r.getDateAt("DAY"));
        assertEquals(Double.valueOf(1.5), r.getDoubleAt(5));
        r.close();

        // clearParameters lets the same query object run again with a new @id.
        select.clearParameters();
        select.addParameter("@id", 1);
        r = _db.execSingleResult(select);
        assertFalse(r.getCharAsBooleanAt("flag"));
        // Row 1 never set these columns, so each getter returns null for NULL rather than 0 or
        // throwing; that includes getLongAt on the REAL column.
        assertNull(r.getDateTimeAt("seen"));
        assertNull(r.getDateAt("day"));
        assertNull(r.getDoubleAt("miles"));
        assertNull(r.getLongAt("miles"));
        r.close();
    }

    @Test
    public void queriesAndScalars()
    {
        IQuery none = _db.createQuery("SELECT id FROM Visits WHERE id = @id");
        none.addParameter("@id", 99);
        // No row matches id 99, so the int scalar comes back as null, not 0.
        assertNull(_db.execIntScalar(none));

        IQuery in = _db.createQuery("SELECT note FROM Visits WHERE id IN (@ids) AND note = @note");
        // A list bound to @ids is expanded into the IN list. Of ids 1 and 5, only row 1 exists,
        // and its note also matches, so the scalar is 'a;b'.
        in.addParameter("@ids", Arrays.asList(1, 5));
        in.addParameter("@note", "a;b");
        assertEquals("a;b", _db.execStringScalar(in));

        // getRowCount is read before any move. The cursor starts before the first row, so moveNext
        // is true once and then false.
        IQueryResult r = _db.execRawQuery("SELECT id FROM Visits");
        assertEquals(1, r.getRowCount());
        assertTrue(r.moveNext());
        assertEquals(Integer.valueOf(1), r.getIntAt(0));
        assertFalse(r.moveNext());
        r.close();
        // A missing table makes the call throw a RuntimeException. fail() throws an
        // AssertionError, which is not a RuntimeException, so the empty catch cannot swallow it.
        try
        {
            _db.execIntScalar(_db.createQuery("SELECT 1 FROM Missing"));
            fail();
        }
        catch (RuntimeException e)
        {
        }
    }

    @Test
    public void transactionsCommitOrRollBack()
    {
        // After rollback the inserted row is gone and the count stays 1. With the no-argument
        // overload and commit, the row stays and the count becomes 2.
        _db.beginTransaction(false);
        assertTrue(_db.inTransaction());
        _db.execNonQueryRaw("INSERT INTO Visits (id) VALUES (2)");
        _db.rollbackTransaction();
        assertFalse(_db.inTransaction());
        assertEquals(1, count());

        _db.beginTransaction();
        _db.execNonQueryRaw("INSERT INTO Visits (id) VALUES (2)");
        _db.commitTransaction();
        assertEquals(2, count());
    }

    @Test
    public void schemaChecksAndAttach() throws Exception
    {
        // Table and column lookups ignore case: "VISITS" and "Miles" match the lower-case schema
        // names.
        assertTrue(_db.tableExists("VISITS"));
        assertFalse(_db.tableExists("Other"));
        assertTrue(_db.columnExists("Visits", "Miles"));
        assertFalse(_db.columnExists("Visits", "km"));
        assertTrue(_db.isValid());
        assertTrue(_db.runDBIntegrityCheck());

        // A real temporary file gives the second database a path that attachDatabase can use; the
        // file is removed when the JVM exits.
        File file = File.createTempFile("icd", ".db3");
        file.deleteOnExit();
        IDatabase icd = new Database(file.getPath());
        icd.open("unused");
        icd.execRawMultiple("CREATE TABLE Codes (code TEXT); INSERT INTO Codes VALUES ('A1')");
        // Once attached under ICD, the other file's tables are named ICD.Codes. After detach, the
        // same query object fails, so the query is resolved again on each run.
        _db.attachDatabase(icd, "ICD", "unused");
        IQuery codes = _db.createQuery("SELECT code FROM ICD.Codes");
        assertEquals("A1", _db.execStringScalar(codes));
        _db.detachDatabase("ICD");
        try
        {
            _db.execStringScalar(codes);
            fail();
        }
        catch (RuntimeException e)
        {
        }
        icd.close();
        assertFalse(icd.isOpen());
    }
}
