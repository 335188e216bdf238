/*
 * Reads a patient's attachment records from the Attachments table into Attachments objects. The
 * static lookup takes the database as an argument rather than using the instance's. It adds its
 * filter to the shared SELECT and passes the result to fillListFromCursor. That method converts
 * each row via fillFromCursor and closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Attachments;

import java.util.ArrayList;
import java.util.List;

public final class AttachmentsQuery extends BaseQuery {

    public static final String SelectAttachments = 
            "SELECT ROWID AS ROWID,bpid AS bpid,bytesize AS bytesize,comments AS comments,DocID AS DocID,doctypeid AS doctypeid,insertdate AS insertdate,mimetype AS mimetype,name AS name,PatientID AS PatientID,visitdate AS visitdate, woundnumber AS woundnumber, woundlocation AS woundlocation, woundtype AS woundtype" +
                    " FROM Attachments as A "; //SPACE at end!!!

    public AttachmentsQuery(IDatabase db) {
        super(db);
    }

    /**
     * insertdate and visitdate are read as date-time values. The object is marked UNCHANGED and
     * the result is left at the same row.
     */
    static public Attachments fillFromCursor(IQueryResult cur) {
        Attachments obj = new Attachments( 
                cur.getIntAt("ROWID"),
                cur.getIntAt("bpid"),
                cur.getIntAt("bytesize"),
                cur.getStringAt("comments"),
                cur.getStringAt("DocID"),
                cur.getIntAt("doctypeid"),
                cur.getDateTimeAt("insertdate"),
                cur.getStringAt("mimetype"),
                cur.getStringAt("name"),
                cur.getIntAt("PatientID"),
                cur.getDateTimeAt("visitdate"),
                cur.getIntAt("woundnumber"),
                cur.getStringAt("woundlocation"),
                cur.getStringAt("woundtype")
          );
        obj.setLWState(LWBase.LWStates.UNCHANGED);
        return obj;
    }

    /**
     * Closes the result after the last row, so callers get a detached list that may be empty.
     */
    static public List<Attachments> fillListFromCursor(IQueryResult cur) {
        List<Attachments> list = new ArrayList<Attachments>(cur.getRowCount());
        while (cur.moveNext()) {
            list.add(fillFromCursor(cur));
        }
        cur.close();
        return list;
    }

    // Return all attachments for a specific patient id, except those of the given doc type
    static public List<Attachments> getAttachmentsForPatient(IDatabase db, int patientid, int doctypeID) {
        // A row whose doctypeid is NULL also fails "!=" in SQL, so it is left out along with rows
        // of the excluded type.
        final IQuery query = db.createQuery( 
                SelectAttachments + 
                " WHERE PatientID = @PatientID" +
                " AND doctypeid != @excludeDoctypeID");

        query.addParameter("@PatientID", patientid);
        query.addParameter("@excludeDoctypeID", doctypeID);

        IQueryResult cur = db.execQuery(query);
        return fillListFromCursor(cur);
    }

}
