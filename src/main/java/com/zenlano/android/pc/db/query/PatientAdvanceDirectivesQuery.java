/*
 * Maps rows of PatientAdvanceDirectives, each joined with DNRTypes to pick up a type description,
 * into PatientAdvanceDirectives objects, and saves edits back to that one table. Load methods add
 * a WHERE clause to the shared SELECT and hand the cursor to fillListFromCursor. saveLW and
 * saveLWList choose INSERT, UPDATE or DELETE from each object's state and leave it UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientAdvanceDirectives;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientAdvanceDirectivesQuery extends BaseQuery
{
   /**
    * adt.dt_desc arrives as ADTypeDesc and the directive's row id as ROWID, and fillFromCursor
    * reads both by these aliases. The join is inner, so a directive whose ADType has no matching
    * dt_id is not returned. The trailing space lets load methods append their where clause
    * directly.
    */
   public static final String SelectPatientAdvanceDirectives = 
               "SELECT PAD.ROWID AS ROWID," + 
               "ADLocation AS ADLocation," + 
               "ADType AS ADType," + 
               "adt.dt_desc AS ADTypeDesc, " + 
               "contactname AS contactname," + 
               "contactphone AS contactphone," + 
               "contents AS contents," + 
               "csvid AS csvid," + 
               "epiid AS epiid," + 
               "leftwithcaregiver AS leftwithcaregiver," + 
               "ProcessID AS ProcessID," + 
               "transtype AS transtype," + 
               "VisitStatus AS VisitStatus " + 
               "FROM PatientAdvanceDirectives as PAD JOIN DNRTypes adt ON (PAD.ADType=adt.dt_id) ";

   /**
    * ADTypeDesc does not appear here: the description comes from the join on load and is never
    * stored.
    */
   public static final String InsertPatientAdvanceDirectives = 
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

   public static final String UpdatePatientAdvanceDirectives = 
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
               "WHERE ROWID = @ROWID";
    
    public PatientAdvanceDirectivesQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Reads the current row by column alias, in the order the constructor takes them. The result
     * is marked UNCHANGED so a save leaves it alone until its state is changed.
     */
    public static PatientAdvanceDirectives fillFromCursor(IQueryResult cursor)
    {
        PatientAdvanceDirectives lw = new PatientAdvanceDirectives(cursor.getIntAt("ROWID")
        	 , cursor.getStringAt("ADLocation")
        	 , cursor.getIntAt("ADType")
        	 , cursor.getStringAt("ADTypeDesc")
        	 , cursor.getStringAt("contactname")
        	 , cursor.getStringAt("contactphone")
        	 , cursor.getIntAt("contents")
        	 , cursor.getIntAt("csvid")
        	 , cursor.getIntAt("epiid")
        	 , cursor.getStringAt("leftwithcaregiver")
        	 , cursor.getIntAt("ProcessID")
        	 , cursor.getCharAt("transtype")
        	 , cursor.getCharAt("VisitStatus"));
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    public static List<PatientAdvanceDirectives> fillListFromCursor(IQueryResult cursor)
    {
        List<PatientAdvanceDirectives> list = new ArrayList<PatientAdvanceDirectives>(cursor.getRowCount());
        while(cursor.moveNext())
            list.add(fillFromCursor(cursor));
        
        // Once the list is returned, the caller's cursor is closed and cannot be read again.
        cursor.close();
        return list;
    } 
    
    /**
     * States other than CHANGED, NEW and DELETED run no SQL. Every path still resets the state to
     * UNCHANGED, so saveLWList can only spot deletions before calling this.
     */
    public static void saveLW(IDatabase db, PatientAdvanceDirectives lw)
    {
        BaseQuery bq = new BaseQuery(db);       
        switch(lw.getLWState())
        {
            case CHANGED:
            {
                HashMap<String,Object> parms = new HashMap<String,Object>();
                parms.put("@ROWID", lw.getROWID());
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
                bq.updateRow(UpdatePatientAdvanceDirectives, parms);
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
                // The generated row id is cast to int and stored on the object so later updates
                // and deletes find its row.
                long id = bq.insertRow(InsertPatientAdvanceDirectives, parms);
                lw.setROWID((int) id);
                break;
            }
            case DELETED:
            {
                bq.deleteRow(lw.getROWID(), "PatientAdvanceDirectives");
                break;
            }
        }
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Deleted items are gathered before saveLW clears their state, then removed from the caller's
     * list after the loop ends. Afterwards the list holds only objects whose rows are still in the
     * table.
     */
    public static void saveLWList(IDatabase db, List<PatientAdvanceDirectives> list)
    {
        List<PatientAdvanceDirectives> deleteList = new ArrayList<PatientAdvanceDirectives>();
        for(PatientAdvanceDirectives x: list)
        {
            if(x.getLWState() == LWBase.LWStates.DELETED)
                deleteList.add(x);
            saveLW(db, x);
        }

        for(int i = 0; i < deleteList.size(); i++)
            list.remove(deleteList.get(i));
    }

    public List<PatientAdvanceDirectives> loadByEpiid(int epiid)
    {
        StringBuilder sb = new StringBuilder(SelectPatientAdvanceDirectives);
        // No transtype condition is added, so every row of the episode is returned whatever its
        // transtype.
        sb.append(" where epiid = @epiid");
        IQuery query = _db.createQuery(sb.toString());
          query.addParameter("@epiid", epiid);
        return fillListFromCursor(_db.execQuery(query));
    }

    public List<PatientAdvanceDirectives> loadByCsvid(int csvid)
    {
        StringBuilder sb = new StringBuilder(SelectPatientAdvanceDirectives);
        // A csvid with no matching rows yields an empty list rather than null, because
        // fillListFromCursor always builds a list.
        sb.append(" where csvid = @csvid");
        IQuery query = _db.createQuery(sb.toString());
          query.addParameter("@csvid", csvid);
        return fillListFromCursor(_db.execQuery(query));
    }


}
