/*
 * Maps rows of the VisitRecommendation table to VisitRecommendation objects and writes them back.
 * Reads go through fillFromCursor, which for each row also runs a second query through
 * VisitRecommendationVisitsQuery to attach that recommendation's visit rows, matched by
 * VisitRecommendationId. Writes are driven by each object's LW state: saveLW picks insert, update
 * or delete and then marks the object UNCHANGED, and saveLWList does this for a whole list and
 * then drops the deleted entries from it. Single-row lookup and bulk delete are both keyed by
 * csvid.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VisitRecommendation;
import com.zenlano.pc.interfaces.lw.VisitRecommendationVisits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VisitRecommendationQuery extends BaseQuery
{
    /**
     * Every read selects these columns, and fillFromCursor reads them back by the same names, so
     * the two must change together.
     */
    private static final String SELECT_VISIT_RECOMMENDATION = 
        "SELECT ROWID, csvid, epiid, GuidanceLanguage, LegalDisclaimer, PatientId, RecommendationDisclaimer, RequestId, Status, StatusMessage, TotalVisitCount, TransType, VisitRecommendationId, VisitStatus FROM VisitRecommendation VR ";
    
    private static final String INSERT_VISIT_RECOMMENDATION = 
    	"INSERT INTO VisitRecommendation (csvid, epiid, GuidanceLanguage, LegalDisclaimer, PatientId, RecommendationDisclaimer, RequestId, Status, StatusMessage, TotalVisitCount, TransType, VisitRecommendationId, VisitStatus) VALUES (@csvid, @epiid, @GuidanceLanguage, @LegalDisclaimer, @PatientId, @RecommendationDisclaimer, @RequestId, @Status, @StatusMessage, @TotalVisitCount, @TransType, @VisitRecommendationId, @VisitStatus)";
    
    private static final String UPDATE_VISIT_RECOMMENDATION = 
    	"UPDATE VisitRecommendation SET csvid=@csvid, epiid=@epiid, GuidanceLanguage=@GuidanceLanguage, LegalDisclaimer=@LegalDisclaimer, PatientId=@PatientId, RecommendationDisclaimer=@RecommendationDisclaimer, RequestId=@RequestId, Status=@Status, StatusMessage=@StatusMessage, TotalVisitCount=@TotalVisitCount, TransType=@TransType, VisitRecommendationId=@VisitRecommendationId, VisitStatus=@VisitStatus WHERE ROWID=@ROWID";
    
    public VisitRecommendationQuery(final IDatabase db)
    {
       super(db);
    }

    /**
     * Builds one object from the cursor's current row. It needs db because it also loads the child
     * visits, so each row read costs one extra query.
     */
    public static VisitRecommendation fillFromCursor(final IDatabase db, final IQueryResult cursor)
    {
        final VisitRecommendation visitrecommendation = new VisitRecommendation(
               cursor.getLongAt("ROWID"),
               cursor.getIntAt("csvid"),
               cursor.getIntAt("epiid"),
               cursor.getStringAt("GuidanceLanguage"),
               cursor.getStringAt("LegalDisclaimer"),
               cursor.getIntAt("PatientId"),
               cursor.getStringAt("RecommendationDisclaimer"),
               cursor.getStringAt("RequestId"),
               cursor.getStringAt("Status"),
               cursor.getStringAt("StatusMessage"),
               cursor.getIntAt("TotalVisitCount"),
               cursor.getCharAt("TransType"),
               cursor.getStringAt("VisitRecommendationId"),
               cursor.getCharAt("VisitStatus") );

        // Marked UNCHANGED so that passing a freshly read object to saveLW writes nothing, since
        // the switch there has no UNCHANGED case.
        visitrecommendation.setLWState(LWBase.LWStates.UNCHANGED);
              // Children are matched on the VisitRecommendationId string, not on ROWID. A
              // recommendation with no visit rows gets an empty list.
              List<VisitRecommendationVisits> visitRecommendationVisits = new VisitRecommendationVisitsQuery(db).loadByVisitRecommendationVisitsByVisitRecommendationId(visitrecommendation.getVisitRecommendationId());
        visitrecommendation.setVisitRecommendationVisits(visitRecommendationVisits);

        return visitrecommendation;
    }
    
    /**
     * Maps every remaining row and closes the cursor in finally, even if one row fails to map, so
     * the caller cannot use the cursor afterwards. getRowCount only sets the list's starting
     * capacity.
     */
    protected static List<VisitRecommendation> fillListFromCursor(final IDatabase db, final IQueryResult cursor)
    {
        try
        {
            List<VisitRecommendation> list = new ArrayList<VisitRecommendation>(cursor.getRowCount());
            while(cursor.moveNext())
                list.add(fillFromCursor(db, cursor));
             return list;
        }
        finally
        {
            cursor.close();
        }
    }     

    /**
     * Builds the named parameters shared by insert and update. The TotalVisitCount column takes
     * its value from getTotalVisitsCount, and ROWID is left out because insert must not supply it.
     */
    private static Map<String, Object> getSchemaFieldsFromLW(final VisitRecommendation visitrecommendation)
    {
        Map<String, Object> map = new HashMap<String, Object>();
			map.put("@csvid", visitrecommendation.getCsvid());
			map.put("@epiid", visitrecommendation.getEpiid());
			map.put("@GuidanceLanguage", visitrecommendation.getGuidanceLanguage());
			map.put("@LegalDisclaimer", visitrecommendation.getLegalDisclaimer());
			map.put("@PatientId", visitrecommendation.getPatientId());
			map.put("@RecommendationDisclaimer", visitrecommendation.getRecommendationDisclaimer());
			map.put("@RequestId", visitrecommendation.getRequestId());
			map.put("@Status", visitrecommendation.getStatus());
			map.put("@StatusMessage", visitrecommendation.getStatusMessage());
			map.put("@TotalVisitCount", visitrecommendation.getTotalVisitsCount());
			map.put("@TransType", visitrecommendation.getTransType());
			map.put("@VisitRecommendationId", visitrecommendation.getVisitRecommendationId());
			map.put("@VisitStatus", visitrecommendation.getVisitStatus());
        return map;
    }

    /**
     * NEW rows are inserted and the returned row id is stored on the object, so a later CHANGED
     * save can find the row. CHANGED rows are updated by ROWID, DELETED rows are removed by ROWID,
     * and any other state writes nothing. The child visits attached by fillFromCursor are not
     * written by this method.
     */
    public static void saveLW(final IDatabase db, final VisitRecommendation visitrecommendation)
    {         
        switch(visitrecommendation.getLWState())
        {
            case NEW:
                long row_id = insertRow(db, INSERT_VISIT_RECOMMENDATION, getSchemaFieldsFromLW(visitrecommendation));
                visitrecommendation.setROWID(row_id);
                break;

            case CHANGED:
            {
                Map<String, Object> map = getSchemaFieldsFromLW(visitrecommendation);
                map.put("@ROWID", visitrecommendation.getROWID());
                updateRow(db, UPDATE_VISIT_RECOMMENDATION, map );
                break;
            }

            case DELETED:
                deleteRow(db, visitrecommendation.getROWID(), "VisitRecommendation");
                break;
        }

        // Reset in every case, including after a delete, so calling saveLW again on the same
        // object does not repeat the write.
        visitrecommendation.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(final IDatabase db, final List<VisitRecommendation> visitrecommendation)
    {
        // Handle the deletions outside of the iteration so we don't upset the list iterator it uses
        List<VisitRecommendation> itemsToRemove = new ArrayList<VisitRecommendation>();
        // The DELETED check must come before saveLW, because saveLW resets the state to UNCHANGED
        // and the item could not be recognised afterwards.
        for(VisitRecommendation vr : visitrecommendation)
        {
            if (vr.getLWState() == LWBase.LWStates.DELETED)
            {
                itemsToRemove.add(vr);
            }
            
            saveLW(db, vr);
        }

        // Deleted items leave the caller's list only after every item has been saved, so the list
        // passed in must support remove.
        for (VisitRecommendation vr : itemsToRemove)
        {
            visitrecommendation.remove(vr);
        }
    }

    
    /**
     * Returns the matching row with its visits attached, or null when the result has no rows.
     */
    public VisitRecommendation loadByVisitRecommendationCsvid(final int csvid)
    {
        IQueryResult cursor = null;
        try
        {
            IQuery query = _db.createQuery(SELECT_VISIT_RECOMMENDATION + " WHERE csvid=@csvid");
            query.addParameter("@csvid", csvid);
            cursor = _db.execSingleResult(query);

            if (cursor.hasRows())
                return fillFromCursor(_db, cursor);
        }
        finally
        {
            // cursor is still null if createQuery or execSingleResult throws, hence the check
            // before closing.
            if (cursor != null)
                cursor.close();
        }

        return null;
    }
    
    /**
     * Removes every VisitRecommendation row with this csvid. It does not touch the
     * VisitRecommendationVisits table, which has its own deleteByCsvId.
     */
    public void deleteByCsvId(final int csvid)
    {
        IQuery query = _db.createQuery("DELETE FROM VisitRecommendation WHERE csvid=@csvid");
        query.addParameter("@csvid", csvid);
        _db.execNonQuery(query);
    }
}
