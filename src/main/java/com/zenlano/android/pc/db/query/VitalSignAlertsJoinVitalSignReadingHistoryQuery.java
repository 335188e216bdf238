/*
 * Loads a patient's vital sign alert history by joining alerts to their reading history rows and
 * to Patients1, which links an alert's epiid to a patientid. loadVitalSignAlertsHistory adds a
 * patient and date filter to the shared SELECT and binds both values. It then passes the cursor to
 * fillListFromCursor, which maps each row through fillFromCursor and closes the cursor at the end.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VitalSignAlertsJoinVitalSignReadingHistory;

import java.util.ArrayList;
import java.util.List;

public final class VitalSignAlertsJoinVitalSignReadingHistoryQuery extends BaseQuery
{

    public VitalSignAlertsJoinVitalSignReadingHistoryQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Both tables have a ROWID, so each one gets its own alias, VSAROWID or VSRHROWID, and
     * fillFromCursor can tell them apart by name. The other columns keep their bare names. If
     * Patients1 holds several rows for one epiid, the join repeats identical rows, and DISTINCT
     * collapses them into one.
     */
    private static final String SelectVitalSignAlertsJoinVitalSignReadingHistory =
        "SELECT DISTINCT " +
        "VSA.ROWID VSAROWID," +
        "VSA.csvid," +
        "VSA.encounterid," +
        "VSA.id," +
        "VSA.physcomments," +
        "VSA.physnotified," +
        "VSA.transtype," +
        "VSA.visitstatus," +
        "VSRH.ROWID VSRHROWID," +
        "VSRH.alertid," +
        "VSRH.epiid," +
        "VSRH.patientid," +
        "VSRH.reading," +
        "VSRH.vspmin," +
        "VSRH.vspmax," +
        "VSRH.timeofreading," +
        "VSRH.typeid," +
        "VSRH.vitalsigncode," +
        "VSRH.visitdate " + 
        "FROM "  + "VitalSignAlerts VSA JOIN VitalSignReadingHistory VSRH ON VSA.id = VSRH.alertid JOIN Patients1 P1 ON P1.epiid = VSA.epiid";

    /**
     * Reads the cursor's current row into one joined object that holds the alert fields and the
     * reading fields side by side, then marks it UNCHANGED.
     */
    public static VitalSignAlertsJoinVitalSignReadingHistory fillFromCursor(IQueryResult cursor)
    {
        VitalSignAlertsJoinVitalSignReadingHistory vitalsignalertsjoinvitalsignreadinghistory =
            new VitalSignAlertsJoinVitalSignReadingHistory(
                cursor.getLongAt("VSAROWID"),
                cursor.getIntAt("csvid"),
                cursor.getIntAt("encounterid"),
                cursor.getIntAt("id"),
                cursor.getStringAt("physcomments"),
                cursor.getCharAt("physnotified"),
                cursor.getCharAt("transtype"),
                cursor.getCharAt("visitstatus"),
                cursor.getLongAt("VSRHROWID"),
                cursor.getIntAt("alertid"),
                cursor.getIntAt("epiid"),
                cursor.getIntAt("patientid"),
                cursor.getDoubleAt("reading"),
                cursor.getDoubleAt("vspmin"),
                cursor.getDoubleAt("vspmax"),
                cursor.getDateTimeAt("timeofreading"),
                cursor.getIntAt("typeid"),
                cursor.getStringAt("vitalsigncode"),
                cursor.getDateTimeAt("visitdate")
                );
        vitalsignalertsjoinvitalsignreadinghistory.setLWState(LWBase.LWStates.UNCHANGED);
        return vitalsignalertsjoinvitalsignreadinghistory;
    }

    /**
     * An empty result gives an empty list, and the cursor is closed only after the last row has
     * been read.
     */
    protected static List<VitalSignAlertsJoinVitalSignReadingHistory> fillListFromCursor(IQueryResult cursor)
    {
        List<VitalSignAlertsJoinVitalSignReadingHistory> list = new ArrayList<VitalSignAlertsJoinVitalSignReadingHistory>(cursor.getRowCount());
        while(cursor.moveNext())
            list.add(fillFromCursor(cursor));

        cursor.close();
        return list;
    }

    /**
     * asOfDate is an inclusive lower bound, so a reading whose visitdate equals it is returned.
     * Rows come newest visit first because of the descending ORDER BY.
     */
    public static List<VitalSignAlertsJoinVitalSignReadingHistory> loadVitalSignAlertsHistory(IDatabase db, int patientId, HDateTime asOfDate)
    {
        final String SQL = SelectVitalSignAlertsJoinVitalSignReadingHistory + 
        " WHERE P1.patientid=@patientID AND VSRH.visitdate >= @minDate ORDER BY VSRH.visitdate desc";
        
        IQuery iq = db.createQuery(SQL);
        iq.addParameter("@patientID",patientId);
        iq.addParameter("@minDate",asOfDate);
        return VitalSignAlertsJoinVitalSignReadingHistoryQuery.fillListFromCursor(db.execQuery(iq));
    }
}
