/*
 * Maps rows of PatientAdvanceDirectives, each joined with its DNRTypes row, into
 * PatientAdvanceDirectivesJoinDNRTypes objects, and writes changes back to
 * PatientAdvanceDirectives only. Load methods add a WHERE clause to the shared SELECT and run it
 * through the inherited _db. They pass the cursor to fillListFromCursor, which builds each object
 * with fillFromCursor and marks it UNCHANGED. Callers then set each object's state and pass it to
 * saveLW or saveLWList, which pick INSERT, UPDATE or DELETE from that state and reset it to
 * UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientAdvanceDirectivesJoinDNRTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientAdvanceDirectivesJoinDNRTypesQuery extends BaseQuery
{
   /**
    * Both tables have a ROWID, so each is given an alias (PADROWID, DNRTROWID) to keep them apart,
    * and fillFromCursor reads them by those aliases. The other columns are unqualified, so each
    * name must exist in only one of the two tables. The inner join drops any directive whose
    * ADType matches no dt_id.
    */
   public static final String SelectPatientAdvanceDirectivesJoinDNRTypes = 
               "SELECT " + 
               "PAD.ROWID AS PADROWID," +
               "ADLocation AS ADLocation," + 
               "ADType AS ADType," + 
               "contactname AS contactname," + 
               "contactphone AS contactphone," + 
               "contents AS contents," + 
               "csvid AS csvid," + 
               "epiid AS epiid," + 
               "leftwithcaregiver AS leftwithcaregiver," + 
               "ProcessID AS ProcessID," + 
               "transtype AS transtype," + 
               "VisitStatus AS VisitStatus," + 
               "DNRT.ROWID AS DNRTROWID," +
               "active AS active," + 
               "dt_desc AS dt_desc," + 
               "dt_id AS dt_id " + 
               "FROM PatientAdvanceDirectives as PAD " + 
               " inner join " +
               "DNRTypes as DNRT on " + 
               " ADType = dt_id";

   /**
    * Only PatientAdvanceDirectives columns are listed, so the DNRTypes fields carried by the
    * object are read here but never written back; ROWID is left for the database to assign.
    */
   public static final String InsertPatientAdvanceDirectivesJoinDNRTypes = 
               " INSERT INTO PatientAdvanceDirectives " + 
               "( ADLocation," + 
               "ADType," + 
               "contactname," + 
               "contactphone," + 
               "contents," + 
               "csvid," + 
               "epiid," + 
               "leftwithcaregiver," + 
               "ProcessID," + 
               "transtype," + 
               "VisitStatus) " + 
               "VALUES " + 
               "(@ADLocation," + 
               "@ADType," + 
               "@contactname," + 
               "@contactphone," + 
               "@contents," + 
               "@csvid," + 
               "@epiid," + 
               "@leftwithcaregiver," + 
               "@ProcessID," + 
               "@transtype," + 
               "@VisitStatus)";

   public static final String UpdatePatientAdvanceDirectivesJoinDNRTypes = 
               " UPDATE PatientAdvanceDirectives SET " + 
               "ADLocation = @ADLocation," + 
               "ADType = @ADType," + 
               "contactname = @contactname," + 
               "contactphone = @contactphone," + 
               "contents = @contents," + 
               "csvid = @csvid," + 
               "epiid = @epiid," + 
               "leftwithcaregiver = @leftwithcaregiver," + 
               "ProcessID = @ProcessID," + 
               "transtype = @transtype," + 
               "VisitStatus = @VisitStatus " + 
               "WHERE ROWID = @PAD_ROWID";
    
    public PatientAdvanceDirectivesJoinDNRTypesQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * The cursor must sit on a row of the join SELECT, since columns are read by its aliases, and
     * the arguments must follow the constructor's order. Marking the object UNCHANGED means a save
     * does nothing until a caller changes its state.
     */
    public static PatientAdvanceDirectivesJoinDNRTypes fillFromCursor(IQueryResult cursor)
    {
        PatientAdvanceDirectivesJoinDNRTypes lw = new PatientAdvanceDirectivesJoinDNRTypes(cursor.getIntAt("PADROWID")
        	 , cursor.getStringAt("ADLocation")
        	 , cursor.getIntAt("ADType")
        	 , cursor.getStringAt("contactname")
        	 , cursor.getStringAt("contactphone")
        	 , cursor.getIntAt("contents")
        	 , cursor.getIntAt("csvid")
        	 , cursor.getIntAt("epiid")
        	 , cursor.getStringAt("leftwithcaregiver")
        	 , cursor.getIntAt("ProcessID")
        	 , cursor.getCharAt("transtype")
        	 , cursor.getCharAt("VisitStatus")
             , cursor.getIntAt("DNRTROWID")
             , cursor.getCharAt("active")
             , cursor.getStringAt("dt_desc")
             , cursor.getIntAt("dt_id"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    public static List<PatientAdvanceDirectivesJoinDNRTypes> fillListFromCursor(IQueryResult cursor)
    {
        // The list is presized to the row count, and moveNext is called before each read, so the
        // first call moves onto the first row.
        List<PatientAdvanceDirectivesJoinDNRTypes> list = new ArrayList<PatientAdvanceDirectivesJoinDNRTypes>(cursor.getRowCount());
        while(cursor.moveNext())
            list.add(fillFromCursor(cursor));
        
        // The cursor is closed here, so callers must not read from it after this returns.
        cursor.close();
        return list;
    } 
    
    /**
     * Only CHANGED, NEW and DELETED run SQL; any other state skips the switch, and every path ends
     * with the object marked UNCHANGED.
     */
    public static void saveLW(IDatabase db, PatientAdvanceDirectivesJoinDNRTypes lw)
    {
        BaseQuery bq = new BaseQuery(db);       
        switch(lw.getLWState())
        {
            case CHANGED:
            {
                HashMap<String,Object> parms = new HashMap<String,Object>();
                parms.put("@PAD_ROWID", lw.getPAD_ROWID());
                parms.put("@ADLocation", lw.getADLocation());
                parms.put("@ADType", lw.getADType());
                parms.put("@contactname", lw.getcontactname());
                parms.put("@contactphone", lw.getcontactphone());
                parms.put("@contents", lw.getcontents());
                parms.put("@csvid", lw.getcsvid());
                parms.put("@epiid", lw.getepiid());
                parms.put("@leftwithcaregiver", lw.getleftwithcaregiver());
                parms.put("@ProcessID", lw.getProcessID());
                parms.put("@transtype", lw.gettranstype());
                parms.put("@VisitStatus", lw.getVisitStatus());
                bq.updateRow(UpdatePatientAdvanceDirectivesJoinDNRTypes, parms);
                break;
            }
            case NEW:
            {
                HashMap<String,Object> parms = new HashMap<String,Object>();
                parms.put("@ADLocation", lw.getADLocation());
                parms.put("@ADType", lw.getADType());
                parms.put("@contactname", lw.getcontactname());
                parms.put("@contactphone", lw.getcontactphone());
                parms.put("@contents", lw.getcontents());
                parms.put("@csvid", lw.getcsvid());
                parms.put("@epiid", lw.getepiid());
                parms.put("@leftwithcaregiver", lw.getleftwithcaregiver());
                parms.put("@ProcessID", lw.getProcessID());
                parms.put("@transtype", lw.gettranstype());
                parms.put("@VisitStatus", lw.getVisitStatus());
                // The returned row id is narrowed to int and stored, so a later CHANGED or DELETED
                // save targets this new row.
                long id = bq.insertRow(InsertPatientAdvanceDirectivesJoinDNRTypes, parms);
                lw.setPAD_ROWID((int) id);
                break;
            }
            case DELETED:
            {
                // Only the PatientAdvanceDirectives row is deleted; the joined DNRTypes row stays.
                bq.deleteRow(lw.getPAD_ROWID(), "PatientAdvanceDirectives");
                break;
            }
        }
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Items are saved in list order, and deleted ones are then taken out of the caller's list. For
     * [A NEW, B DELETED, C CHANGED], A is inserted, B deleted and C updated, and the list ends as
     * [A, C], all UNCHANGED.
     */
    public static void saveLWList(IDatabase db, List<PatientAdvanceDirectivesJoinDNRTypes> list)
    {
        List<PatientAdvanceDirectivesJoinDNRTypes> deleteList = new ArrayList<PatientAdvanceDirectivesJoinDNRTypes>();
        for(PatientAdvanceDirectivesJoinDNRTypes x: list)
        {
            // Deleted items must be recorded before saveLW runs, because saveLW resets the state
            // to UNCHANGED and this check would then miss them. Removal waits until after the
            // loop, since removing inside a for-each can throw ConcurrentModificationException.
            if(x.getLWState() == LWBase.LWStates.DELETED)
                deleteList.add(x);
            saveLW(db, x);
        }

        for(int i = 0; i < deleteList.size(); i++)
            list.remove(deleteList.get(i));
    }

    public List<PatientAdvanceDirectivesJoinDNRTypes> loadByEpiid(int epiid)
    {
        StringBuilder sb = new StringBuilder(SelectPatientAdvanceDirectivesJoinDNRTypes);
        // Rows whose transtype equals the Delete transaction code are left out of an episode's
        // list.
        sb.append(" where (epiid = @epiid) AND (transtype <> @transtype)");
        IQuery query = _db.createQuery(sb.toString());
          query.addParameter("@epiid", epiid);
          query.addParameter("@transtype", TransactionType.Delete.Code);
        return fillListFromCursor(_db.execQuery(query));
    }
    public List<PatientAdvanceDirectivesJoinDNRTypes> loadByCsvid(int csvid)
    {
        StringBuilder sb = new StringBuilder(SelectPatientAdvanceDirectivesJoinDNRTypes);
        // No transtype condition is added here, so rows carrying the Delete code are returned as
        // well.
        sb.append(" where csvid = @csvid");
        IQuery query = _db.createQuery(sb.toString());
          query.addParameter("@csvid", csvid);
        return fillListFromCursor(_db.execQuery(query));
    }
    
    /**
     * Looks up one description in AdvanceDirectiveContents by id; if the scalar comes back null,
     * an empty string is returned instead, so callers never receive null.
     */
    public String lookupContentsString(int contents) {

    	IQuery q = this._db.createQuery("SELECT description FROM AdvanceDirectiveContents WHERE (id=@id)");
    	q.addParameter("@id", contents);

    	String ssid = this._db.execStringScalar(q);

    	return ssid != null ? ssid : "";

    }	
    
}
