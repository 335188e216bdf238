/*
 * Loads and saves PatientIDGMeetingDetails rows, each read together with its meeting-status
 * description from IDGMeetingStatuses. As in PatientICCWoundsQuery, loaded objects start
 * UNCHANGED, and saveLW chooses an insert, update or delete from the object's state before
 * resetting it. Only the details table is written; the status columns come from the join and are
 * read-only here. getIDGStatusDescription looks up a status text by id on its own.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientIDGMeetingDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientIDGMeetingDetailsQuery extends BaseQuery
{
    /**
     * Both tables have a ROWID, so they are aliased PIDGMDROWID and IDGMSROWID to tell them apart
     * in fillFromCursor. The inner join drops any details row whose statusid has no matching
     * imsid.
     */
    public static final String SelectPatientIDGMeetingDetails =
            "SELECT PIDGMD.ROWID AS PIDGMDROWID,cimdid AS cimdid,cimid AS cimid,details AS details," +
                    "epiid AS epiid,idgreason AS idgreason,idgrole AS idgrole,scheduledstartdate AS scheduledstartdate," +
                    "signeddate AS signeddate,startedby AS startedby,starteddate AS starteddate," +
                    "statusid AS statusid,transtype AS transtype,IDGMS.ROWID AS IDGMSROWID,Description AS Description," +
                    "imsid AS imsid, canrequestfrequency, ciminsertdate " +
                    "FROM PatientIDGMeetingDetails as PIDGMD " +
                    " inner join IDGMeetingStatuses as IDGMS on  IDGMS.[imsid] = PIDGMD.[statusid]";

    /**
     * ROWID and the joined status columns are not inserted, and the database assigns the ROWID.
     */
    public static final String InsertPatientIDGMeetingDetails =
            " INSERT INTO PatientIDGMeetingDetails ( " +
                    "cimdid," +
                    "cimid," +
                    "details," +
                    "epiid," +
                    "idgreason," +
                    "idgrole," +
                    "scheduledstartdate," +
                    "signeddate," +
                    "startedby," +
                    "starteddate," +
                    "statusid," +
                    "transtype) VALUES (" +
                    "@cimdid," +
                    "@cimid," +
                    "@details," +
                    "@epiid," +
                    "@idgreason," +
                    "@idgrole," +
                    "@scheduledstartdate," +
                    "@signeddate," +
                    "@startedby," +
                    "@starteddate," +
                    "@statusid," +
                    "@transtype)";

    public static final String UpdatePatientIDGMeetingDetails =
            " UPDATE PatientIDGMeetingDetails SET " +
                    "cimdid = @cimdid," +
                    "cimid = @cimid," +
                    "details = @details," +
                    "epiid = @epiid," +
                    "idgreason = @idgreason," +
                    "idgrole = @idgrole," +
                    "scheduledstartdate = @scheduledstartdate," +
                    "signeddate = @signeddate," +
                    "startedby = @startedby," +
                    "starteddate = @starteddate," +
                    "statusid = @statusid," +
                    "transtype = @transtype " +
                    "WHERE ROWID = @PIDGMD_ROWID";

    public PatientIDGMeetingDetailsQuery(IDatabase db)
    {
        super(db);
    }

    public static PatientIDGMeetingDetails fillFromCursor(IQueryResult r)
    {
        // Columns are read by the aliases from the select, and the argument order must match the
        // constructor. canrequestfrequency is stored as a character and read as a boolean.
        PatientIDGMeetingDetails patientIDGMeetingDetails = new PatientIDGMeetingDetails(
                r.getIntAt("PIDGMDROWID"),
                r.getIntAt("cimdid"),
                r.getIntAt("cimid"),
                r.getStringAt("details"),
                r.getIntAt("epiid"),
                r.getStringAt("idgreason"),
                r.getStringAt("idgrole"),
                r.getDateTimeAt("scheduledstartdate"),
                r.getDateTimeAt("signeddate"),
                r.getStringAt("startedby"),
                r.getDateTimeAt("starteddate"),
                r.getIntAt("statusid"),
                r.getCharAt("transtype"),
                r.getIntAt("IDGMSROWID"),
                r.getStringAt("Description"),
                r.getIntAt("imsid"),
                r.getCharAsBooleanAt("canrequestfrequency"),
                r.getDateTimeAt("ciminsertdate")
        );
        // UNCHANGED keeps a freshly loaded record from being rewritten by saveLW unless its state
        // is changed.
        patientIDGMeetingDetails.setLWState(LWBase.LWStates.UNCHANGED);
        return patientIDGMeetingDetails;
    }

    public static List<PatientIDGMeetingDetails> fillListFromCursor(IQueryResult r)
    {
        List<PatientIDGMeetingDetails> list = new ArrayList<PatientIDGMeetingDetails>(r.getRowCount());
        // Consumes the remaining rows, then closes the result, so it can't be reused.
        while (r.moveNext())
        {
            list.add(fillFromCursor(r));
        }

        r.close();
        return list;
    }

    public static void saveLW(IDatabase db, PatientIDGMeetingDetails lw)
    {
        String sql = null;
        HashMap<String, Object> fields = new HashMap<String, Object>();
        // A BaseQuery instance is built for this one save because the method is static and has no
        // _db of its own.
        BaseQuery query = new BaseQuery(db);

        switch (lw.getLWState())
        {
            case NEW:
                sql = InsertPatientIDGMeetingDetails;
                fields.put("@cimdid",lw.getcimdid());
                fields.put("@cimid",lw.getcimid());
                fields.put("@details",lw.getdetails());
                fields.put("@epiid",lw.getepiid());
                fields.put("@idgreason",lw.getidgreason());
                fields.put("@idgrole",lw.getidgrole());
                fields.put("@scheduledstartdate",lw.getscheduledstartdate());
                fields.put("@signeddate",lw.getsigneddate());
                fields.put("@startedby",lw.getstartedby());
                fields.put("@starteddate",lw.getstarteddate());
                fields.put("@statusid",lw.getstatusid());
                fields.put("@transtype",lw.gettranstype());
                // The id returned by insertRow is narrowed to int to fit the object's row id,
                // which later updates and deletes rely on.
                lw.setPIDGMD_ROWID((int)query.insertRow(sql, fields));
                break;

            case CHANGED:
                sql = UpdatePatientIDGMeetingDetails;
                fields.put("@PIDGMD_ROWID",lw.getPIDGMD_ROWID());
                fields.put("@cimdid",lw.getcimdid());
                fields.put("@cimid",lw.getcimid());
                fields.put("@details",lw.getdetails());
                fields.put("@epiid",lw.getepiid());
                fields.put("@idgreason",lw.getidgreason());
                fields.put("@idgrole",lw.getidgrole());
                fields.put("@scheduledstartdate",lw.getscheduledstartdate());
                fields.put("@signeddate",lw.getsigneddate());
                fields.put("@startedby",lw.getstartedby());
                fields.put("@starteddate",lw.getstarteddate());
                fields.put("@statusid",lw.getstatusid());
                fields.put("@transtype",lw.gettranstype());
                query.updateRow(sql, fields);
                break;

            // Only the details row is deleted; the joined status row is left untouched.
            case DELETED:
                query.deleteRow(lw.getPIDGMD_ROWID(), "PatientIDGMeetingDetails");
                break;
        }

        // The reset runs for every state, including DELETED and states that issue no SQL.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(IDatabase db, List<PatientIDGMeetingDetails> lwList)
    {
        List<PatientIDGMeetingDetails> deletedItems = new ArrayList<PatientIDGMeetingDetails>();

        for (PatientIDGMeetingDetails lw : lwList)
        {
            // This check must run before saveLW, which clears the DELETED state.
            if (lw.getLWState() == LWBase.LWStates.DELETED)
                deletedItems.add(lw);

            saveLW(db, lw);
        }

        // Removal happens after iterating so that lwList isn't changed during the for-each.
        for( int i=0; i<deletedItems.size(); ++i )
            lwList.remove(deletedItems.get(i));
    }

    public List<PatientIDGMeetingDetails> loadByPatientIDGMeetingDetailsEpiid(int epiid)
    {
        // Unlike the wound loaders, this has no -1 check and no ORDER BY, so the row order is
        // whatever the database returns.
        IQuery statement = _db.createQuery(SelectPatientIDGMeetingDetails + " where epiid = @epiid");
        statement.addParameter("@epiid",epiid);
        return fillListFromCursor(_db.execQuery(statement));
    }

    public List<PatientIDGMeetingDetails> loadByCIMDId(int cimdId)
    {
        // Returns every details row for one cimdid that has a matching status, in no specified
        // order.
        IQuery query = _db.createQuery(SelectPatientIDGMeetingDetails + "WHERE cimdid = @cimdid");
        query.addParameter("@cimdid", cimdId);
        return fillListFromCursor(_db.execQuery(query));
    }

    public String getIDGStatusDescription(int iMeetingStatusID)
    {
        IQuery query = _db.createQuery("SELECT description FROM IDGMeetingStatuses WHERE imsid = @statusID");
        query.addParameter("@statusID", iMeetingStatusID);
        IQueryResult r = _db.execSingleResult(query);
        // The method returns an empty string, not null, when no status has this id. Column 0 is
        // the description.
        String ret = "";
        if(r.hasRows())
            ret = r.getStringAt(0);
        // The result is closed whether or not a row was found.
        r.close();
        return ret;
    }
}
