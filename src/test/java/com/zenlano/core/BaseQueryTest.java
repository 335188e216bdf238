/*
 * Exercises BaseQuery's instance and static insert, update and delete helpers against an in-memory
 * SQLite Items table under Robolectric. Parameters are passed as maps whose keys carry the same @
 * prefix as the placeholders in the SQL, and results are read back by ROWID through nameOf.
 */
package com.zenlano.core;

import com.zenlano.android.db.sqlite.Database;
import com.zenlano.interfaces.IQueryResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BaseQueryTest
{
    private static final String Insert = "INSERT INTO Items (name, qty) VALUES (@name, @qty)";
    private static final String Update = "UPDATE Items SET name = @name, qty = @qty WHERE ROWID = @ROWID";

    private Database _db;

    @Before
    public void setUp()
    {
        // An in-memory database starts empty for each test and is discarded when tearDown closes
        // it.
        _db = new Database(":memory:");
        _db.open();
        _db.execNonQueryRaw("CREATE TABLE Items (name TEXT, qty INTEGER)");
    }

    @After
    public void tearDown()
    {
        _db.close();
    }

    private static HashMap<String, Object> fields(String name, Integer qty)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("@name", name);
        map.put("@qty", qty);
        return map;
    }

    /**
     * Scans every row and returns the name whose ROWID matches, or null when no row has it; the
     * lookups by "rowid" and "NAME" are expected to find the ROWID and name columns regardless of
     * case.
     */
    private String nameOf(long rowid)
    {
        IQueryResult r = _db.execRawQuery("SELECT ROWID AS ROWID, name FROM Items ORDER BY ROWID");
        String name = null;
        while (r.moveNext())
        {
            if (r.getLongAt("rowid") == rowid)
            {
                name = r.getStringAt("NAME");
            }
        }
        r.close();
        return name;
    }

    @Test
    public void insertUpdateDeleteByRowid()
    {
        BaseQuery query = new BaseQuery(_db);
        long first = query.insertRow(Insert, fields("a", 1));
        long second = BaseQuery.insertRow(_db, Insert, fields("b", null));
        // insertRow returns the new row's ROWID; with no deletes in between, SQLite gives the next
        // insert the next id, so second is first plus one.
        assertEquals(first + 1, second);

        HashMap<String, Object> update = fields("c", 3);
        update.put("@ROWID", first);
        query.updateRow(Update, update);
        update = fields("d", 4);
        update.put("@ROWID", second);
        BaseQuery.updateRow(_db, Update, update);
        assertEquals("c", nameOf(first));
        assertEquals("d", nameOf(second));

        // The ROWID is accepted as an Integer here and as a Long below.
        query.deleteRow(Integer.valueOf((int) first), "Items");
        assertNull(nameOf(first));
        BaseQuery.deleteRow(_db, Long.valueOf(second), "Items");
        assertEquals(Integer.valueOf(0), _db.execIntScalar(_db.createQuery("SELECT COUNT(*) FROM Items")));
    }
}
