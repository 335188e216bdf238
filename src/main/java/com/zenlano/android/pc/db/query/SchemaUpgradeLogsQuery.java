/*
 * Reads and writes rows of the SchemaUpgradeLogs table, which records migration files by name.
 * load reads every row through fillListFromCursor, and fillFromCursor turns each row into an
 * UNCHANGED object. saveLW looks at an object's LW state to choose an insert, an update or a
 * delete. After any of these it resets the object to UNCHANGED. Save builds a log entry from an
 * ISchemaMigrationFile's name and hands it to saveLW.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.ISchemaMigrationFile;
import com.zenlano.pc.interfaces.lw.SchemaUpgradeLogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SchemaUpgradeLogsQuery extends BaseQuery
{

    public SchemaUpgradeLogsQuery(IDatabase db)
    {
        super(db);
    }
    //#region Raw SQL
    public static final String SelectSchemaUpgradeLogs =
          "SELECT "
        + "ROWID AS ROWID,"
        + "sul.FileName,"
        + "sul.DateExecuted,"
        + "sul.sequence"
        + " FROM SchemaUpgradeLogs as sul ";

    /**
     * The @-prefixed placeholders must match the keys that saveLW puts in its parameter maps.
     */
    public static final String InsertSchemaUpgradeLogs = " INSERT INTO SchemaUpgradeLogs ( FileName, DateExecuted, Sequence) VALUES (@filename,@executeddate,@sequence)";

    public static final String UpdateSchemaUpgradeLogs = " UPDATE SchemaUpgradeLogs SET FileName = @filename, DateExecuted = @executeddate, Sequence = @sequence WHERE ROWID = @ROWID";
    //#endregion

    //#region From Cursor
    public static SchemaUpgradeLogs fillFromCursor(IQueryResult reader)
    {
        SchemaUpgradeLogs lw = new SchemaUpgradeLogs(reader.getIntAt("ROWID"),
                                                    reader.getStringAt("FileName"),
                                                    reader.getDateTimeAt("DateExecuted"),
                                                    reader.getDateTimeAt("sequence"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    public static List<SchemaUpgradeLogs> fillListFromCursor(IQueryResult reader)
    {
        List<SchemaUpgradeLogs> list = new ArrayList<SchemaUpgradeLogs>(reader.getRowCount());
        while (reader.moveNext())
        {
            list.add(fillFromCursor(reader));
        }
        reader.close();
        return list;
    }
    //#endregion

    //#region From LW
    public void saveLW(SchemaUpgradeLogs lw)
    {
        BaseQuery queryObj = new BaseQuery(_db);

        // An object in any state other than NEW, CHANGED or DELETED matches no case and writes
        // nothing, but it is still set to UNCHANGED below.
        switch (lw.getLWState())
        {
            case NEW:
                HashMap<String, Object> insertParams = new HashMap<String, Object>();
                insertParams.put("@filename", lw.getFileName());
                insertParams.put("@executeddate", lw.getExecutedDate());
                insertParams.put("@sequence", lw.getSequence());
                // insertRow returns a long row id, which is narrowed to int here for the object's
                // ROWID.
                lw.setROWID((int)queryObj.insertRow(InsertSchemaUpgradeLogs, insertParams));
                break;
            case CHANGED:
                HashMap<String, Object> updateParams = new HashMap<String,Object>();
                updateParams.put("@ROWID", lw.getROWID());
                updateParams.put("@filename", lw.getFileName());
                updateParams.put("@executeddate", lw.getExecutedDate());
                updateParams.put("@sequence", lw.getSequence());
                queryObj.updateRow(UpdateSchemaUpgradeLogs, updateParams);
                break;
            case DELETED:
                queryObj.deleteRow(lw.getROWID(), "SchemaUpgradeLogs");
                break;
        }
        // Resetting the state after the write means a second saveLW call on the same object does
        // not repeat the insert, update or delete.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }
    //#endregion

    public List<SchemaUpgradeLogs> load()
    {
        IQuery query = _db.createQuery(SelectSchemaUpgradeLogs);
        return fillListFromCursor(_db.execQuery(query));
    }

    /**
     * Both time-related fields get a fresh HDateTime. A row is written only if the new object's
     * state is one that saveLW handles.
     */
    public void Save(ISchemaMigrationFile fileToSave)
    {
        SchemaUpgradeLogs upgradeLog = new SchemaUpgradeLogs(fileToSave.getName(), new HDateTime(), new HDateTime());
        saveLW(upgradeLog);
    }
}
