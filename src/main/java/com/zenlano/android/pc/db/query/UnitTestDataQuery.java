/*
 * Saves one UnitTestData object according to its change state, and reads the table's test columns
 * back in rowNum order for upload. The shared Columns list feeds both the SELECT and the INSERT
 * column list, so the INSERT's values must stay in the same order as those names. A NEW object is
 * inserted and given the new ROWID, a CHANGED one is updated by its ROWID, and a DELETED one is
 * removed. Every save then marks the object UNCHANGED, whatever its state was.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.UnitTestData;

import java.util.HashMap;

/**
 * Writes and reads the UnitTestData table of the sync round-trip test.
 */
public final class UnitTestDataQuery extends BaseQuery
{
    /**
     * ROWID is not in this list, so the rows selectRowsForUpload returns carry no local key, only
     * the test values and rowNum.
     */
    public static final String Columns = "testDescription, intCol, floatCol, datetimeCol, dateCol, char1, char4, txt1, txt20, txtMax, rowNum";
    public static final String InsertUnitTestData = "INSERT INTO UnitTestData (" + Columns + ") VALUES "
            + "(@testDescription, @intCol, @floatCol, @datetimeCol, @dateCol, @char1, @char4, @txt1, @txt20, @txtMax, @rowNum)";
    public static final String UpdateUnitTestData = "UPDATE UnitTestData SET testDescription = @testDescription, intCol = @intCol, floatCol = @floatCol, "
            + "datetimeCol = @datetimeCol, dateCol = @dateCol, char1 = @char1, char4 = @char4, txt1 = @txt1, txt20 = @txt20, "
            + "txtMax = @txtMax, rowNum = @rowNum WHERE ROWID = @ROWID";

    public UnitTestDataQuery(IDatabase db)
    {
        super(db);
    }

    /** Every row, in rowNum order, with the test columns only. */
    public IQueryResult selectRowsForUpload()
    {
        // The result is returned open; closing it is left to the caller.
        return _db.execQuery(_db.createQuery("SELECT " + Columns + " FROM UnitTestData ORDER BY rowNum"));
    }

    public static void saveLW(IDatabase db, UnitTestData lw)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        switch (lw.getLWState())
        {
            // NEW and CHANGED fill the same eleven parameters; only the statement run afterwards
            // differs.
            case NEW:
            case CHANGED:
                params.put("@testDescription", lw.getTestDescription());
                params.put("@intCol", lw.getIntCol());
                params.put("@floatCol", lw.getFloatCol());
                params.put("@datetimeCol", lw.getDatetimeCol());
                params.put("@dateCol", lw.getDateCol());
                params.put("@char1", lw.getChar1());
                params.put("@char4", lw.getChar4());
                params.put("@txt1", lw.getTxt1());
                params.put("@txt20", lw.getTxt20());
                params.put("@txtMax", lw.getTxtMax());
                params.put("@rowNum", lw.getRowNum());
                if (lw.getLWState() == LWBase.LWStates.NEW)
                {
                    // insertRow's return is stored as the object's ROWID, so a later CHANGED save
                    // of the same object updates this row.
                    lw.setROWID(insertRow(db, InsertUnitTestData, params));
                }
                else
                {
                    // @ROWID is added for the update only, because the INSERT statement has no
                    // such parameter.
                    params.put("@ROWID", lw.getROWID());
                    updateRow(db, UpdateUnitTestData, params);
                }
                break;
            case DELETED:
                deleteRow(db, lw.getROWID(), "UnitTestData");
                break;
            default:
                break;
        }
        // This is reached for every state, UNCHANGED included through default, so a second save
        // with no change in between writes nothing.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }
}
