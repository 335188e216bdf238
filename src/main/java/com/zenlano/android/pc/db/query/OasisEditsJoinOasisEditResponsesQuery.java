/*
 * Reads OasisEdits left-joined to OasisEditResponses, so each edit appears whether or not it has a
 * response row. getAllDistinctOasisEdits returns one summary row per patient visit along with a
 * completed flag. loadByEpiid returns full edit-plus-response objects for one episode through
 * fillListFromCursor and fillFromCursor. deleteSoftDeleted purges response rows that are flagged
 * deleted and whose edit is gone. Both reads filter on ifnull(deleted,0) = 0, which keeps edits
 * that have no response, because the join leaves their deleted column null.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.OasisEditsJoinOasisEditResponses;

import java.util.ArrayList;
import java.util.List;

public final class OasisEditsJoinOasisEditResponsesQuery extends BaseQuery
{
    /**************  Begin List of Query Strings *************/
                

    public static final String SelectDistinctOasisEditsJoinOasisEditResponses = 
            " SELECT Distinct "
          + " patientfname, patientlname, servicecode,  visitdate,  epiid, "
          + " ifnull(completed,0) as completed "
          + " FROM OasisEdits as OE "
          + " left join OasisEditResponses as OER"
          + " on OER.[OasisEditID] = OE.[OasisEditID]";  

    /**
     * Callers append their own WHERE and ORDER BY clauses to this text, as loadByEpiid does, and
     * fillFromCursor reads the OE and OER prefixed aliases it defines.
     */
    public final static String SelectOasisEditsJoinOasisEditResponses =
            "SELECT "
            + "epiid, "
            + " OE.ROWID AS OEROWID,"
            + " whoedited, comments, currentanswer,"
            + " OE.OasisEditID AS OEOasisEditID,"
            + " originalanswer,"
            + " patientfname, patientlname,"
            + " question, servicecode,"
            + " visitdate,"
            + " OER.ROWID AS OERROWID,"
            + " dateentered, cliniciancomments, deleted, isdeclined,"
            + " OER.OasisEditID AS OEROasisEditID,"
            + " completed,"
            + " oasiseditdeclinereasonid "
            + " FROM OasisEdits as OE "
            + " \tleft join OasisEditResponses as OER"
            + " on  OER.[OasisEditID] = OE.[OasisEditID]";  
            
    
    
    /**
     * Both conditions must hold: a response with deleted = 0 stays even if its edit is gone, and a
     * deleted response whose edit still exists also stays.
     */
    public static final String DeleteMissingOasisEditResponseJoinOasisEdit = 
              "  delete  FROM OasisEditResponses "
            + " where OasisEditResponses.OasisEditID not in (select OasisEdits.OasisEditID from OasisEdits) "
            + " and deleted = 1 ";
    
            
            
    /**************  End List of Query Strings ***************/

    // Fill an OasisEditsJoinOasisEditResponses from IQueryResult.
    public static OasisEditsJoinOasisEditResponses fillFromCursor(IQueryResult result)
    {
        // Columns present in both tables are disambiguated with the table alias prefix (OE / OER).
        OasisEditsJoinOasisEditResponses l = new OasisEditsJoinOasisEditResponses(
            result.getIntAt("OEROWID"),
            result.getStringAt("whoedited"),
            result.getStringAt("comments"),
            result.getStringAt("currentanswer"),
            result.getIntAt("OEOasisEditID"),
            result.getStringAt("originalanswer"),
            result.getStringAt("patientfname"),
            result.getStringAt("patientlname"),
            result.getStringAt("question"),
            result.getStringAt("servicecode"),
            result.getDateTimeAt("visitdate"),
            result.getIntAt("OERROWID"), 
            result.getDateTimeAt("dateentered"),
            result.getStringAt("cliniciancomments"),            
            result.getIntAt("deleted"),
            result.getIntAt("isdeclined"),
            result.getIntAt("OEROasisEditID"),
            result.getIntAt("epiid"),
            result.getIntAt("completed"),
            result.getIntAt("oasiseditdeclinereasonid")
        );   

        // A loaded object mirrors its stored row, so it starts UNCHANGED.
        l.setLWState(LWBase.LWStates.UNCHANGED);

        return l;
    }

    // Fill a List of OasisEditsJoinOasisEditResponses from IQueryResult.
    public static List<OasisEditsJoinOasisEditResponses> fillListFromCursor(IQueryResult result)
    {
        // The list is presized with the row count and filled one row at a time.
        List<OasisEditsJoinOasisEditResponses> list = new ArrayList<OasisEditsJoinOasisEditResponses>(result.getRowCount());

        while (result.moveNext())
        {
            OasisEditsJoinOasisEditResponses l = fillFromCursor(result);
            list.add(l);
        }
        // Closes the cursor, so the caller cannot read a result passed in here again.
        result.close();

        return list;
    }

    public OasisEditsJoinOasisEditResponsesQuery(IDatabase database)
    {
        super(database);
    }
   
    /**
     * Load all OASISEdits whose deleted flag is unmarked, including completed ones.
     */    
    public List<OasisEditsJoinOasisEditResponses> getAllDistinctOasisEdits()
    {
        // Because of the left join, an edit with no response has null deleted and completed;
        // ifnull turns both to 0, so the edit is listed as not completed. DISTINCT collapses edits
        // to one row per patient, service code, visit date, episode and completed value. For
        // example, an episode with three edits, two completed and one not, yields two rows. Rows
        // are ordered by visit date, earliest first.
        IQuery distinctOasisEdits = _db.createQuery(SelectDistinctOasisEditsJoinOasisEditResponses + " where ifnull(deleted,0) = 0 order by visitdate ASC");
              
        IQueryResult result = _db.execQuery(distinctOasisEdits);
        
        List<OasisEditsJoinOasisEditResponses> oeList = new ArrayList<OasisEditsJoinOasisEditResponses>(result.getRowCount());
        
        while(result.moveNext())
        {
            // Only six columns are selected, so the object is filled by setters instead of
            // fillFromCursor, and its other fields keep their defaults.
            OasisEditsJoinOasisEditResponses oe = new OasisEditsJoinOasisEditResponses();
            oe.setPatientFName(result.getStringAt("patientfname"));
            oe.setPatientLName(result.getStringAt("patientlname"));
            oe.setVisitDate(result.getDateTimeAt("visitdate"));
            oe.setServiceCode(result.getStringAt("servicecode"));
            oe.setEpiid(result.getIntAt("epiid"));
            
            oe.setCompleted(result.getIntAt("completed"));
            
            oeList.add(oe);            
        }
        result.close();
        
        return oeList;
    }  
     
    /**
     * Removes responses marked deleted whose OasisEdit no longer exists.
     */
    public void deleteSoftDeleted()
    {          
        // Runs as raw SQL with no parameters and returns nothing about the rows removed.
        _db.execNonQueryRaw(DeleteMissingOasisEditResponseJoinOasisEdit);   
    }
    
    public List<OasisEditsJoinOasisEditResponses> loadByEpiid(int epiid)
    {
        // The deleted filter applies to the response side, so edits with no response still load;
        // rows are ordered by question.
        IQuery oeList = _db.createQuery(SelectOasisEditsJoinOasisEditResponses + " where epiid = @epiid and ifnull(deleted,0) = 0 order by question" );
        oeList.addParameter("@epiid", epiid);
                    
        // fillListFromCursor closes the result, so nothing is left open here.
        return OasisEditsJoinOasisEditResponsesQuery.fillListFromCursor(_db.execQuery(oeList));                       

    }     
}
