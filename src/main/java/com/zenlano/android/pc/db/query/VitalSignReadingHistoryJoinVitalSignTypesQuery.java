/*
 * Loads the vital sign reading history for one episode, pairing each reading with the
 * VitalSignTypes row whose code matches and keeping only one service line type. The loader appends
 * its filter to the shared join SELECT and binds the epiid and the service line type.
 * fillListFromCursor then maps each row through fillFromCursor and closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VitalSignReadingHistoryJoinVitalSignTypes;

import java.util.ArrayList;
import java.util.List;

public final class VitalSignReadingHistoryJoinVitalSignTypesQuery extends BaseQuery
{

    public VitalSignReadingHistoryJoinVitalSignTypesQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Columns that both tables share get a table prefix in their alias (VSRHROWID, VSTROWID,
     * VSRHvitalsigncode, VSTVitalSignCode), so fillFromCursor can read each one by a distinct
     * name. The inner join drops any history reading whose code has no VitalSignTypes row.
     */
    public static final String SelectVitalSignReadingHistoryJoinVitalSignTypes =
        "SELECT " + 
        "VSRH.ROWID AS VSRHROWID," +
        "epiid AS epiid," +
        "reading AS reading," +
        "timeofreading AS timeofreading," +
        "VSRH.vitalsigncode AS VSRHvitalsigncode," +
        "VST.ROWID AS VSTROWID," +
        "DisplayName AS DisplayName," +
        "FieldRequired AS FieldRequired," +
        "IsPediatric AS IsPediatric," +
        "IsRoot AS IsRoot," +
        "MaxReading AS MaxReading," +
        "MinReading AS MinReading," +
        "ReadingPrecision AS ReadingPrecision," +
        "ServiceLineType AS ServiceLineType," +
        "VST.VitalSignCode AS VSTVitalSignCode," +
        "VitalSignTypeId AS VitalSignTypeId " +
        "FROM " +
        "VitalSignReadingHistory as VSRH " +
        " inner join VitalSignTypes as VST on " +
        " VSRH.[vitalsigncode] = VST.[VitalSignCode]";

    /**
     * Reads the current row into one combined object that holds the reading and its type
     * definition, marked UNCHANGED.
     */
    public static VitalSignReadingHistoryJoinVitalSignTypes fillFromCursor(IQueryResult cursor)
    {
        VitalSignReadingHistoryJoinVitalSignTypes vitalsignreadinghistoryjoinvitalsigntypes =
            new VitalSignReadingHistoryJoinVitalSignTypes(
                cursor.getIntAt("VSRHROWID"),
                cursor.getIntAt("epiid"),
                cursor.getDoubleAt("reading"),
                cursor.getDateTimeAt("timeofreading"),
                cursor.getStringAt("VSRHvitalsigncode"),
                cursor.getIntAt("VSTROWID"),
                cursor.getStringAt("DisplayName"),
                cursor.getCharAt("FieldRequired"),
                cursor.getCharAt("IsPediatric"),
                cursor.getCharAt("IsRoot"),
                cursor.getDoubleAt("MaxReading"),
                cursor.getDoubleAt("MinReading"),
                cursor.getIntAt("ReadingPrecision"),
                cursor.getIntAt("ServiceLineType"),
                cursor.getStringAt("VSTVitalSignCode"),
                cursor.getIntAt("VitalSignTypeId")
                );
        vitalsignreadinghistoryjoinvitalsigntypes.setLWState(LWBase.LWStates.UNCHANGED);
        return vitalsignreadinghistoryjoinvitalsigntypes;
    }

    /**
     * An empty result gives an empty list, and the cursor is closed after the last row.
     */
    public static List<VitalSignReadingHistoryJoinVitalSignTypes> fillListFromCursor(IQueryResult cursor)
    {
        List<VitalSignReadingHistoryJoinVitalSignTypes> list = new ArrayList<VitalSignReadingHistoryJoinVitalSignTypes>(cursor.getRowCount());
        while(cursor.moveNext())
        {
            list.add(fillFromCursor(cursor));
        }

        cursor.close();
        return list;
    }

    /**
     * An epiid with no readings, or with readings only under other service line types, gives an
     * empty list. The WHERE clause uses the unqualified names epiid and ServiceLineType, so each
     * name must exist in only one of the two joined tables or the query becomes ambiguous.
     */
    public List<VitalSignReadingHistoryJoinVitalSignTypes> loadByVitalSignReadingHistoryJoinVitalSignTypesEpiid(int epiid, int serviceLineType)
    {
        final String SQL = SelectVitalSignReadingHistoryJoinVitalSignTypes + " where epiid = @epiid and ServiceLineType = @serviceLineType";
        IQuery iq = this._db.createQuery(SQL);
        iq.addParameter("@epiid",epiid);
        iq.addParameter("@serviceLineType",serviceLineType);
        return this.fillListFromCursor(_db.execQuery(iq));
    }
}
