/*
 * Loads therapy assessment answer history rows together with their service code, giving one
 * combined record per joined row. The inner join on SC.SvcCodeID = TAIAH.scid drops history rows
 * whose scid matches no service code. loadByEpiid and loadByTaiid append a WHERE clause to the
 * shared select, bind the ids and pass the cursor to fillListFromCursor, which maps each row with
 * fillFromCursor and closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.TherapyAssessmentItemAnswerHistoryJoinServiceCodes;

import java.util.ArrayList;
import java.util.List;

public final class TherapyAssessmentItemAnswerHistoryJoinServiceCodesQuery extends BaseQuery
{
    /**
     * Both tables have a ROWID, so they are aliased TAIAHROWID and SCROWID to keep them apart.
     * Every alias here must match a name that fillFromCursor reads.
     */
    public static final String SelectTherapyAssessmentItemAnswerHistoryJoinServiceCodes = "SELECT TAIAH.ROWID AS TAIAHROWID,agid AS agid,carryover AS carryover,cevid AS cevid,comments AS comments,ltgcomments AS ltgcomments,epiid AS epiid,goalid AS goalid,ltgoalid AS ltgoalid,stgdate AS stgdate,ltgdate AS ltgdate,scid AS scid,statusid AS statusid,taiid AS taiid,takenbyassistant AS takenbyassistant,visitdate AS visitdate,SC.ROWID AS SCROWID,active AS active,Billable AS Billable,DCSCID AS DCSCID,DeathSCID AS DeathSCID,Description AS Description,Discipline AS Discipline,MinExpectedInHomeInMinutes AS MinExpectedInHomeInMinutes,payable AS payable,PHESCID AS PHESCID,PointCareFormat AS PointCareFormat,productivitypoints AS productivitypoints,SCICSCID AS SCICSCID,sctid AS sctid,SvcCode AS SvcCode,SvcCodeID AS SvcCodeID,TransferSCID AS TransferSCID,VisitType AS VisitType FROM TherapyAssessmentItemAnswerHistory as TAIAH  inner join ServiceCodes as SC on  SC.[SvcCodeID] = TAIAH.[scid]";

    public TherapyAssessmentItemAnswerHistoryJoinServiceCodesQuery(final IDatabase readableDatabase)
    {
        super(readableDatabase);
    }

    public static TherapyAssessmentItemAnswerHistoryJoinServiceCodes fillFromCursor(final IQueryResult cursor)
    {
        // Arguments follow the constructor's order, with history columns first and service code
        // columns after. stgdate and ltgdate are read as dates, visitdate as a date-time and
        // productivitypoints as a double.
        final TherapyAssessmentItemAnswerHistoryJoinServiceCodes record = new TherapyAssessmentItemAnswerHistoryJoinServiceCodes(cursor.getIntAt("TAIAHROWID"),
            cursor.getIntAt("agid"),
            cursor.getCharAt("carryover"),
            cursor.getIntAt("cevid"),
            cursor.getStringAt("comments"),
            cursor.getStringAt("ltgcomments"),
            cursor.getIntAt("epiid"),
            cursor.getIntAt("goalid"),
            cursor.getIntAt("ltgoalid"),
            cursor.getDateAt("stgdate"),
            cursor.getDateAt("ltgdate"),
            cursor.getIntAt("scid"),
            cursor.getIntAt("statusid"),
            cursor.getIntAt("taiid"),
            cursor.getCharAt("takenbyassistant"),
            cursor.getDateTimeAt("visitdate"),
            cursor.getIntAt("SCROWID"),
            cursor.getCharAt("active"),
            cursor.getCharAt("Billable"),
            cursor.getIntAt("DCSCID"),
            cursor.getIntAt("DeathSCID"),
            cursor.getStringAt("Description"),
            cursor.getStringAt("Discipline"),
            cursor.getIntAt("MinExpectedInHomeInMinutes"),
            cursor.getCharAt("payable"),
            cursor.getIntAt("PHESCID"),
            cursor.getStringAt("PointCareFormat"),
            cursor.getDoubleAt("productivitypoints"),
            cursor.getIntAt("SCICSCID"),
            cursor.getIntAt("sctid"),
            cursor.getStringAt("SvcCode"),
            cursor.getIntAt("SvcCodeID"),
            cursor.getIntAt("TransferSCID"),
            cursor.getStringAt("VisitType"));
        // Marks the record UNCHANGED because it comes straight from the database.
        record.setLWState(LWBase.LWStates.UNCHANGED);
        return record;
    }

    public static List<TherapyAssessmentItemAnswerHistoryJoinServiceCodes> fillListFromCursor(IQueryResult cursor)
    {
        List<TherapyAssessmentItemAnswerHistoryJoinServiceCodes> list = new ArrayList<TherapyAssessmentItemAnswerHistoryJoinServiceCodes>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            list.add(fillFromCursor(cursor));
        }
        cursor.close();

        return list;
    }
	
    /**
     * Returns every history row of one episode with no ordering. An episode with no rows gives an
     * empty list.
     */
    public List<TherapyAssessmentItemAnswerHistoryJoinServiceCodes> loadByEpiid(final int epiid)
    {
    	final IQuery query = _db.createQuery(
    			SelectTherapyAssessmentItemAnswerHistoryJoinServiceCodes + " where epiid = @epiid");
    

        query.addParameter("@epiid", epiid);

        return fillListFromCursor(_db.execQuery(query));
    }
    
    /**
     * The method is static and takes the database as a parameter, so it works without an instance.
     * It narrows the rows to one assessment item within an episode and sorts them by visitdate, so
     * the list reads as a timeline of answers for that item.
     */
    public static List<TherapyAssessmentItemAnswerHistoryJoinServiceCodes> loadByTaiid(final IDatabase db, final int epiid, final int taiid){

		final IQuery query = db.createQuery(SelectTherapyAssessmentItemAnswerHistoryJoinServiceCodes +" where (epiid = @epiid AND taiid = @taiid) order by visitdate");
		query.addParameter("@taiid", taiid);
		query.addParameter("@epiid", epiid);

		return fillListFromCursor(db.execQuery(query));

	}

}
