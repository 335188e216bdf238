/*
 * Maps rows of the VisitRecommendationVisits table to VisitRecommendationVisits objects and writes
 * them back. These are the child rows of a visit recommendation, each holding a
 * DisciplineTypeDescription and a NumberOfVisits, and each tied to its parent by the
 * VisitRecommendationId string. VisitRecommendationQuery.fillFromCursor calls
 * loadByVisitRecommendationVisitsByVisitRecommendationId to attach them to each parent it reads.
 * Writes follow the same LW-state scheme as the parent: saveLW inserts, updates or deletes and
 * then marks the object UNCHANGED, and saveLWList does this for a list and removes the deleted
 * entries from it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VisitRecommendationVisits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VisitRecommendationVisitsQuery extends BaseQuery
{
    /**
     * fillFromCursor reads these column names, so the two must change together. The
     * VisitRecommendationId column links each row to its parent.
     */
    private static final String SELECT_VISIT_RECOMMENDATION_VISITS = 
        "SELECT ROWID, csvid, DisciplineTypeDescription, epiid, NumberOfVisits, PatientId, TransType, VisitRecommendationId, VisitRecommendationVisitsId, VisitStatus FROM VisitRecommendationVisits VRV ";
    
    private static final String INSERT_VISIT_RECOMMENDATION_VISITS = 
    	"INSERT INTO VisitRecommendationVisits (csvid, DisciplineTypeDescription, epiid, NumberOfVisits, PatientId, TransType, VisitRecommendationId, VisitRecommendationVisitsId, VisitStatus) VALUES (@csvid, @DisciplineTypeDescription, @epiid, @NumberOfVisits, @PatientId, @TransType, @VisitRecommendationId, @VisitRecommendationVisitsId, @VisitStatus)";
    
    private static final String UPDATE_VISIT_RECOMMENDATION_VISITS = 
    	"UPDATE VisitRecommendationVisits SET csvid=@csvid, DisciplineTypeDescription=@DisciplineTypeDescription, epiid=@epiid, NumberOfVisits=@NumberOfVisits, PatientId=@PatientId, TransType=@TransType, VisitRecommendationId=@VisitRecommendationId, VisitRecommendationVisitsId=@VisitRecommendationVisitsId, VisitStatus=@VisitStatus WHERE ROWID=@ROWID";
    
    public VisitRecommendationVisitsQuery(final IDatabase db)
    {
       super(db);
    }

    /**
     * Unlike the parent's fillFromCursor, this needs no database, since these rows have no
     * children to load. The state is set to UNCHANGED so that saving an unedited object writes
     * nothing.
     */
    public static VisitRecommendationVisits fillFromCursor(final IQueryResult cursor)
    {
        final VisitRecommendationVisits visitrecommendationvisits = new VisitRecommendationVisits(
               cursor.getLongAt("ROWID"),
               cursor.getIntAt("csvid"),
               cursor.getStringAt("DisciplineTypeDescription"),
               cursor.getIntAt("epiid"),
               cursor.getIntAt("NumberOfVisits"),
               cursor.getIntAt("PatientId"),
               cursor.getCharAt("TransType"),
               cursor.getStringAt("VisitRecommendationId"),
               cursor.getStringAt("VisitRecommendationVisitsId"),
               cursor.getCharAt("VisitStatus") );

        visitrecommendationvisits.setLWState(LWBase.LWStates.UNCHANGED);

        return visitrecommendationvisits;
    }
    
    /**
     * Maps every remaining row and closes the cursor in finally, whether or not mapping succeeds.
     * When there are no rows the result is an empty list.
     */
    protected static List<VisitRecommendationVisits> fillListFromCursor(final IQueryResult cursor)
    {
        try
        {
            List<VisitRecommendationVisits> list = new ArrayList<VisitRecommendationVisits>(cursor.getRowCount());
            while(cursor.moveNext())
                list.add(fillFromCursor(cursor));
             return list;
        }
        finally
        {
            cursor.close();
        }
    }     

    /**
     * The VisitRecommendationId value written here is what ties the row to its parent when the
     * parent is later loaded.
     */
    private static Map<String, Object> getSchemaFieldsFromLW(final VisitRecommendationVisits visitrecommendationvisits)
    {
        Map<String, Object> map = new HashMap<String, Object>();
			map.put("@csvid", visitrecommendationvisits.getCsvid());
			map.put("@DisciplineTypeDescription", visitrecommendationvisits.getDisciplineTypeDescription());
			map.put("@epiid", visitrecommendationvisits.getEpiid());
			map.put("@NumberOfVisits", visitrecommendationvisits.getNumberOfVisits());
			map.put("@PatientId", visitrecommendationvisits.getPatientId());
			map.put("@TransType", visitrecommendationvisits.getTransType());
			map.put("@VisitRecommendationId", visitrecommendationvisits.getVisitRecommendationId());
			map.put("@VisitRecommendationVisitsId", visitrecommendationvisits.getVisitRecommendationVisitsId());
			map.put("@VisitStatus", visitrecommendationvisits.getVisitStatus());
        return map;
    }

    /**
     * Chooses an insert, an update by ROWID, or a delete by ROWID from the LW state; any other
     * state writes nothing. The new row id from insertRow is stored back on the object so that a
     * later CHANGED save can find the row.
     */
    public static void saveLW(final IDatabase db, final VisitRecommendationVisits visitrecommendationvisits)
    {         
        switch(visitrecommendationvisits.getLWState())
        {
            case NEW:
                long row_id = insertRow(db, INSERT_VISIT_RECOMMENDATION_VISITS, getSchemaFieldsFromLW(visitrecommendationvisits));
                visitrecommendationvisits.setROWID(row_id);
                break;

            case CHANGED:
            {
                Map<String, Object> map = getSchemaFieldsFromLW(visitrecommendationvisits);
                map.put("@ROWID", visitrecommendationvisits.getROWID());
                updateRow(db, UPDATE_VISIT_RECOMMENDATION_VISITS, map );
                break;
            }

            case DELETED:
                deleteRow(db, visitrecommendationvisits.getROWID(), "VisitRecommendationVisits");
                break;
        }

        // Reset even after a delete, so the object no longer reports DELETED and a repeated save
        // does nothing.
        visitrecommendationvisits.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(final IDatabase db, final List<VisitRecommendationVisits> visitrecommendationvisits)
    {
        // Handle the deletions outside of the iteration so we don't upset the list iterator it uses
        List<VisitRecommendationVisits> itemsToRemove = new ArrayList<VisitRecommendationVisits>();
        for(VisitRecommendationVisits vr : visitrecommendationvisits)
        {
            // Checked before saveLW, which would reset the state to UNCHANGED and hide the
            // deletion.
            if (vr.getLWState() == LWBase.LWStates.DELETED)
            {
                itemsToRemove.add(vr);
            }
            
            saveLW(db, vr);
        }

        // Removal runs only after every item has been saved, and it changes the caller's list, so
        // that list must allow remove.
        for (VisitRecommendationVisits vr : itemsToRemove)
        {
            visitrecommendationvisits.remove(vr);
        }
    }

    
    /**
     * Returns every child row whose VisitRecommendationId equals the argument, or an empty list
     * when none match. There is no ORDER BY, so the order is whatever the database returns.
     * fillListFromCursor closes the cursor.
     */
    public List<VisitRecommendationVisits> loadByVisitRecommendationVisitsByVisitRecommendationId(final String visitRecommendationId)
    {
        IQuery query = _db.createQuery(SELECT_VISIT_RECOMMENDATION_VISITS + " WHERE VisitRecommendationId=@visitRecommendationId");
        query.addParameter("@visitRecommendationId", visitRecommendationId);

        IQueryResult cursor = _db.execQuery(query);
        return fillListFromCursor(cursor);
    }
    
    /**
     * Deletes every child row with this csvid, whatever its VisitRecommendationId.
     */
    public void deleteByCsvId(final int csvid)
    {
        IQuery query = _db.createQuery("DELETE FROM VisitRecommendationVisits WHERE csvid=@csvid");
        query.addParameter("@csvid", csvid);
        _db.execNonQuery(query);
    }
}
