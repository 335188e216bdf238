/*
 * Maps rows of the PatientICCWounds table to PatientICCWounds objects and back. Loads read every
 * column into a new object marked UNCHANGED. saveLW then chooses an INSERT, UPDATE or delete from
 * the object's state and resets it to UNCHANGED, so callers mark objects NEW, CHANGED or DELETED
 * before saving. The insert and update SQL share one parameter map from getSchemaFieldsFromLW,
 * whose keys must match the @ placeholders. deleteWound uses both directions: it loads one visit's
 * wounds, marks one deleted, closes the gap in wound numbers and saves the whole list.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatientICCWoundsQuery extends BaseQuery
{
    /**
     * Selects ROWID plus the 26 data columns, each under the exact name that fillFromCursor reads.
     */
    private static final String SelectPatientICCWounds =
          "SELECT ROWID,AnatomicalLocation,CareNotProvidedReasonID,CareNotProvidedReasonOther,CareProvidedTemplate,"
        + "CareProvidedText,csvid,DateAssessed,epiid,GroupID,NewOrderID,NoOrderChange,NotAssessedReasonID,"
        + "NotAssessedReasonOther,OnsetDate,OrderDescription,VisitStatus,watscore,WoundActive,WoundActiveOriginal,"
        + "WoundID,WoundLocationID,WoundNumber,WoundReasonID,WoundTypeID,WoundTypeIDOriginal,WoundTypeOther FROM PatientICCWounds PICCW ";

    /**
     * ROWID is left out so the database assigns it. Each @ name here needs a matching key in
     * getSchemaFieldsFromLW, or that column gets no value.
     */
    private static final String InsertPatientICCWounds =
          "INSERT INTO PatientICCWounds (AnatomicalLocation,CareNotProvidedReasonID,CareNotProvidedReasonOther,"
        + "CareProvidedTemplate,CareProvidedText,csvid,DateAssessed,epiid,GroupID,NewOrderID,NoOrderChange,"
        + "NotAssessedReasonID,NotAssessedReasonOther,OnsetDate,OrderDescription,VisitStatus,watscore,WoundActive,"
        + "WoundActiveOriginal,WoundID,WoundLocationID,WoundNumber,WoundReasonID,WoundTypeID,WoundTypeIDOriginal,"
        + "WoundTypeOther) VALUES (@AnatomicalLocation,@CareNotProvidedReasonID,@CareNotProvidedReasonOther,"
        + "@CareProvidedTemplate,@CareProvidedText,@csvid,@DateAssessed,@epiid,@GroupID,@NewOrderID,@NoOrderChange,"
        + "@NotAssessedReasonID,@NotAssessedReasonOther,@OnsetDate,@OrderDescription,@VisitStatus,@watscore,"
        + "@WoundActive,@WoundActiveOriginal,@WoundID,@WoundLocationID,@WoundNumber,@WoundReasonID,@WoundTypeID,"
        + "@WoundTypeIDOriginal,@WoundTypeOther) ";

    private static final String UpdatePatientICCWounds =
          "UPDATE PatientICCWounds SET AnatomicalLocation=@AnatomicalLocation,CareNotProvidedReasonID=@CareNotProvidedReasonID,"
        + "CareNotProvidedReasonOther=@CareNotProvidedReasonOther,CareProvidedTemplate=@CareProvidedTemplate,CareProvidedText=@CareProvidedText,"
        + "csvid=@csvid,DateAssessed=@DateAssessed,epiid=@epiid,GroupID=@GroupID,NewOrderID=@NewOrderID,NoOrderChange=@NoOrderChange,"
        + "NotAssessedReasonID=@NotAssessedReasonID,NotAssessedReasonOther=@NotAssessedReasonOther,OnsetDate=@OnsetDate,OrderDescription=@OrderDescription,"
        + "VisitStatus=@VisitStatus,watscore=@watscore,WoundActive=@WoundActive,WoundActiveOriginal=@WoundActiveOriginal,WoundID=@WoundID,"
        + "WoundLocationID=@WoundLocationID,WoundNumber=@WoundNumber,WoundReasonID=@WoundReasonID,WoundTypeID=@WoundTypeID,WoundTypeIDOriginal=@WoundTypeIDOriginal,"
        + "WoundTypeOther=@WoundTypeOther WHERE ROWID=@ROWID ";

    public PatientICCWoundsQuery(IDatabase db)
    {
        super(db);
    }
    
    /**
     * Reads the current row by column name, and the argument order must match the PatientICCWounds
     * constructor exactly. Marking the object UNCHANGED keeps a just-loaded wound from being
     * written back by saveLW unless its state is changed.
     */
    public static PatientICCWounds fillFromCursor(IQueryResult r) 
    {
    	PatientICCWounds patientICCWounds = new PatientICCWounds(
                r.getLongAt("ROWID"),
                r.getIntAt("AnatomicalLocation"),
                r.getIntAt("CareNotProvidedReasonID"),
                r.getStringAt("CareNotProvidedReasonOther"),
                r.getStringAt("CareProvidedTemplate"),
                r.getStringAt("CareProvidedText"),
                r.getIntAt("csvid"),
                r.getDateTimeAt("DateAssessed"),
                r.getIntAt("epiid"),
                r.getIntAt("GroupID"),
                r.getStringAt("NewOrderID"),
                r.getCharAt("NoOrderChange"),
                r.getIntAt("NotAssessedReasonID"),
                r.getStringAt("NotAssessedReasonOther"),
                r.getDateTimeAt("OnsetDate"),
                r.getStringAt("OrderDescription"),
                r.getCharAt("VisitStatus"),
                r.getIntAt("watscore"),
                r.getCharAt("WoundActive"),
                r.getCharAt("WoundActiveOriginal"),
                r.getIntAt("WoundID"),
                r.getStringAt("WoundLocationID"),
                r.getIntAt("WoundNumber"),
                r.getIntAt("WoundReasonID"),
                r.getIntAt("WoundTypeID"),
                r.getIntAt("WoundTypeIDOriginal"),
                r.getStringAt("WoundTypeOther")
            );
        patientICCWounds.setLWState(LWBase.LWStates.UNCHANGED);
        return patientICCWounds;
    }

    public static List<PatientICCWounds> fillListFromCursor(IQueryResult r) 
	{
	    // The row count only presizes the list. The loop drains the result from its current
	    // position and then closes it, so the result can't be read again afterwards.
	    List<PatientICCWounds> list = new ArrayList<PatientICCWounds>(r.getRowCount());
	    while( r.moveNext() )
	    {
	         list.add(fillFromCursor(r));
	    }
	    
	    r.close();
        return list;
	}
    /**
     * Fill a hashmap we can use to add or update a record in the database
     */
    private static HashMap<String, Object> getSchemaFieldsFromLW(PatientICCWounds lw)
    {
    	// ROWID is absent because the insert must not set it, and the update adds it separately.
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("@AnatomicalLocation",lw.getAnatomicalLocation());
    	map.put("@CareNotProvidedReasonID",lw.getCareNotProvidedReasonID());
    	map.put("@CareNotProvidedReasonOther",lw.getCareNotProvidedReasonOther());
    	map.put("@CareProvidedTemplate",lw.getCareProvidedTemplate());
    	map.put("@CareProvidedText",lw.getCareProvidedText());
    	map.put("@csvid",lw.getcsvid());
    	map.put("@DateAssessed",lw.getDateAssessed());
    	map.put("@epiid",lw.getepiid());
    	map.put("@GroupID",lw.getGroupID());
    	map.put("@NewOrderID",lw.getNewOrderID());
    	map.put("@NoOrderChange",lw.getNoOrderChange());
    	map.put("@NotAssessedReasonID",lw.getNotAssessedReasonID());
    	map.put("@NotAssessedReasonOther",lw.getNotAssessedReasonOther());
    	map.put("@OnsetDate",lw.getOnsetDate());
    	map.put("@OrderDescription",lw.getOrderDescription());
    	map.put("@VisitStatus",lw.getVisitStatus());
    	map.put("@watscore",lw.getwatscore());
    	map.put("@WoundActive",lw.getWoundActive());
    	map.put("@WoundActiveOriginal",lw.getWoundActiveOriginal());
    	map.put("@WoundID",lw.getWoundID());
    	map.put("@WoundLocationID",lw.getWoundLocationID());
    	map.put("@WoundNumber",lw.getWoundNumber());
    	map.put("@WoundReasonID",lw.getWoundReasonID());
    	map.put("@WoundTypeID",lw.getWoundTypeID());
    	map.put("@WoundTypeIDOriginal",lw.getWoundTypeIDOriginal());
    	map.put("@WoundTypeOther",lw.getWoundTypeOther());
        return map;
    }
    
    /**
     * Insert, update or delete the PatientICCWounds
     */
    public static void saveLW(IDatabase db, PatientICCWounds lw)
    {
        // States other than NEW, CHANGED and DELETED issue no SQL but still reach the reset below.
        switch(lw.getLWState())
        {
            case NEW:
                // The value returned by insertRow becomes the object's ROWID, so a later CHANGED
                // or DELETED save targets the new row.
                lw.setROWID(insertRow(db, InsertPatientICCWounds, getSchemaFieldsFromLW(lw)));
            	break;

            case CHANGED:
            	HashMap<String,Object> map = getSchemaFieldsFromLW(lw);
            	map.put("@ROWID", lw.getROWID());
                updateRow(db, UpdatePatientICCWounds, map);
            	break;
            	
            case DELETED:
                deleteRow(db, lw.getROWID(), "PatientICCWounds");
            	break;
        }
        
        // The reset runs after every branch, including DELETED, so saving the same object twice
        // writes nothing the second time.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }
    
    /**
     * Save a list of LW's
     */
    public static void saveLWList(IDatabase db, List<PatientICCWounds> lwList)
    {
        List<PatientICCWounds> deletedItems = new ArrayList<PatientICCWounds>();
        
        for(PatientICCWounds lw : lwList)
        {
            // This check must run before saveLW, because saveLW resets the state to UNCHANGED.
            if( lw.getLWState() == LWBase.LWStates.DELETED )
                deletedItems.add(lw);
            
            saveLW(db, lw);
        }
        
        // Removal waits until after the loop, because removing from lwList inside the for-each
        // would typically throw ConcurrentModificationException.
        for( int i=0; i<deletedItems.size(); ++i )
            lwList.remove(deletedItems.get(i));
    }
    
    public List<PatientICCWounds> loadByPatientICCWoundsCsvid(int csvid)
    {
        // A csvid of -1 returns an empty list without touching the database.
        if( csvid == -1 )
        {
		    return new ArrayList<PatientICCWounds>();
        }
        else
        {
		    // Results come back in ascending WoundNumber order.
		    IQuery statement = _db.createQuery(SelectPatientICCWounds + " where csvid = @csvid ORDER BY WoundNumber");
		    statement.addParameter("@csvid",csvid);
		    return fillListFromCursor(_db.execQuery(statement));
        }
    }

    public List<PatientICCWounds> loadByPatientICCWoundsEpiid(int epiid)
    {
        if( epiid == -1 )
        {
		    return new ArrayList<PatientICCWounds>();
        }
        else
        {
		    // Rows are ordered oldest DateAssessed first, and within one DateAssessed by
		    // WoundNumber from highest to lowest.
		    IQuery statement = _db.createQuery(SelectPatientICCWounds + " where epiid = @epiid ORDER BY DateAssessed, WoundNumber DESC");
		    statement.addParameter("@epiid",epiid);
		    return fillListFromCursor(_db.execQuery(statement));
        }
    }

    public Integer getNewWoundIDForEpiid(int epiid)
    {
	    // Only negative WoundIDs count, so this returns the most negative one for the episode:
	    // with WoundIDs 5, -1 and -3 it yields -3. When no negative ID exists, SQL MIN yields
	    // NULL.
	    IQuery statement = _db.createQuery("SELECT MIN(WoundID) FROM PatientICCWounds WHERE epiid = @epiid AND WoundID < 0");
	    statement.addParameter("@epiid",epiid);
    	return _db.execIntScalar(statement);
    }

    public Integer getHighestWoundNumberForEpiid(int epiid)
    {
	    // IFNULL turns an episode with no wounds into 0 instead of NULL. With wound numbers 1, 2
	    // and 4 the result is 4.
	    IQuery query = _db.createQuery("SELECT IFNULL(MAX(WoundNumber),0) FROM PatientICCWounds WHERE epiid = @epiid ");
	    query.addParameter("@epiid", epiid);
	    return _db.execIntScalar(query);
    }

    /**
     * Delete a wound and update all remaining wounds with updated wound numbers
     */
    public void deleteWound(int csvid, int woundID)
    {
        // A csvid of -1 gives an empty list here, which leads to the error branch below.
        List<PatientICCWounds> wounds = loadByPatientICCWoundsCsvid(csvid);
        PatientICCWounds woundToDelete = null;
        for( PatientICCWounds lw : wounds )
        {
            // Only the first wound with this WoundID is marked, because the loop stops there.
            if(lw.getWoundID() == woundID)
            {
                woundToDelete = lw;
                lw.setLWState(LWBase.LWStates.DELETED);
                break;
            }
        }

        if( woundToDelete != null )
        {
            int woundNumberDeleted = woundToDelete.getWoundNumber();

            // Shifts the numbers above the deleted wound down by one. With numbers 1,2,3,4 and
            // wound 2 deleted, 3 becomes 2 and 4 becomes 3, so the remaining wounds read 1,2,3.
            for( PatientICCWounds lw : wounds )
            {
                if(lw.getWoundNumber() > woundNumberDeleted )
                {
                    lw.setWoundNumber(lw.getWoundNumber() - 1);
                }
            }

            // Saves the whole list. The DELETED wound is removed from the table and dropped from
            // the list, and each other wound goes through saveLW according to its own state.
            PatientICCWoundsQuery.saveLWList(_db, wounds);
        }
        else
        {
            // Nothing is written when no wound with this WoundID is found.
            Logger.error(getClass().getSimpleName(), "Failed to find and delete wound " + woundID);
        }
    }
}
