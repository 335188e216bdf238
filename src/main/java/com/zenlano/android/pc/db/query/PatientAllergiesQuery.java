/*
 * Maps PatientAllergies rows, including SourceID, DateEntered and encounterid, to PatientAllergies
 * objects and saves them back according to their state. It also offers lookups and a bulk delete;
 * loadNoKnownAllergies is also called by PatientAllergiesJoinAllergiesQuery.saveNoKnownAllergies.
 * Loads run a parameterized SELECT built from the shared column list and pass the cursor to
 * fillListFromCursor or fillFromCursor, which mark each object UNCHANGED. saveLW inserts, updates
 * or deletes by that state and resets it to UNCHANGED, and saveLWList also drops deleted objects
 * from the caller's list.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientAllergies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientAllergiesQuery extends BaseQuery
{
   /**
    * Each column is aliased to its own name so fillFromCursor can read it by name. There is no
    * join here, so rows are returned whatever their AllergyID.
    */
   public final static String SelectPatientAllergies =
      "SELECT " +
         "ROWID AS ROWID,AllergyID AS AllergyID,csvid AS csvid,epiid AS epiid,ProcessID AS ProcessID,transtype AS transtype,UnlistedAllergies AS UnlistedAllergies,VisitStatus AS VisitStatus,VoidDate AS VoidDate,SourceID AS SourceID,DateEntered AS DateEntered,encounterid AS encounterid "+ 
      "FROM PatientAllergies as PA ";
              
     /**
      * The parameter names match the keys built in saveLW. ROWID is not listed; saveLW takes the
      * row id from the return value of insertRow.
      */
     public final static String InsertPatientAllergies =
      " INSERT INTO PatientAllergies ( AllergyID,csvid,epiid,ProcessID,transtype,UnlistedAllergies,VisitStatus,VoidDate,SourceID,DateEntered,encounterid) VALUES (@AllergyID,@csvid,@epiid,@ProcessID,@transtype,@UnlistedAllergies,@VisitStatus,@VoidDate,@SourceID,@DateEntered,@encounterid)";
               

     public final static String UpdatePatientAllergies = 
        " UPDATE PatientAllergies SET AllergyID = @AllergyID,csvid = @csvid,epiid = @epiid,ProcessID = @ProcessID," +
           "transtype = @transtype,UnlistedAllergies = @UnlistedAllergies,VisitStatus = @VisitStatus,VoidDate = @VoidDate," +
           "SourceID = @SourceID,DateEntered = @DateEntered,encounterid = @encounterid WHERE ROWID = @ROWID";
             
    public PatientAllergiesQuery(IDatabase db)
    {
       super(db);
    }

    /**
     * Reads the cursor's current row by column alias. The object starts UNCHANGED, so saving it
     * straight away writes nothing.
     */
    public static PatientAllergies fillFromCursor(final IQueryResult cursor)
    {
      PatientAllergies lw = new PatientAllergies(cursor.getIntAt("ROWID"),
                                                 cursor.getIntAt("AllergyID"),
                                                 cursor.getIntAt("csvid"),
                                                 cursor.getIntAt("epiid"),
                                                 cursor.getIntAt("ProcessID"),
                                                 cursor.getCharAt("transtype"),
                                                 cursor.getStringAt("UnlistedAllergies"),
                                                 cursor.getCharAt("VisitStatus"),
                                                 cursor.getDateTimeAt("VoidDate"),
                                                 cursor.getIntAt("SourceID"),
                                                 cursor.getDateTimeAt("DateEntered"),
                                                 cursor.getIntAt("encounterid"));
      lw.setLWState(LWBase.LWStates.UNCHANGED);
      return lw;
    }
    
    /**
     * Consumes the cursor to its end and then closes it. An empty result yields an empty list.
     */
    public static List<PatientAllergies> fillListFromCursor(final IQueryResult cursor)
    {
        List<PatientAllergies> lws = new ArrayList<PatientAllergies>(cursor.getRowCount());
        while(cursor.moveNext())
        { 
                PatientAllergies lw = fillFromCursor(cursor);
                lws.add(lw);
        }
        cursor.close();
        return lws;
    }
    
    /**
     * NEW inserts and stores the returned id, narrowed to int, as ROWID. CHANGED updates by ROWID,
     * and DELETED deletes the PatientAllergies row with that ROWID. The state is then set to
     * UNCHANGED in every case.
     */
    public static void saveLW(IDatabase db, PatientAllergies LW)
    {
      BaseQuery query = new BaseQuery(db);
      switch (LW.getLWState())
    {
         case NEW:
         {
            HashMap<String, Object> data = new HashMap<String,Object>();
                              data.put("@AllergyID",LW.getAllergyID());
                                 data.put("@csvid",LW.getcsvid());
                                 data.put("@epiid",LW.getepiid());
                                 data.put("@ProcessID",LW.getProcessID());
                                 data.put("@transtype",LW.gettranstype());
                                                        data.put("@UnlistedAllergies",LW.getUnlistedAllergies());
                                                        data.put("@VisitStatus",LW.getVisitStatus());
                             data.put("@VoidDate",LW.getVoidDate());
                                 data.put("@SourceID",LW.getSourceID());
                             data.put("@DateEntered",LW.getDateEntered());
                                 data.put("@encounterid",LW.getencounterid());
                                 LW.setROWID((int)query.
                  insertRow(InsertPatientAllergies, data));
            break;
      }
         case CHANGED:
         {
            HashMap<String, Object> data = new HashMap<String,Object>();
            data.put("@ROWID",LW.getROWID());
                                 data.put("@AllergyID",LW.getAllergyID());
                                 data.put("@csvid",LW.getcsvid());
                                 data.put("@epiid",LW.getepiid());
                                 data.put("@ProcessID",LW.getProcessID());
                                 data.put("@transtype",LW.gettranstype());
                                                        data.put("@UnlistedAllergies",LW.getUnlistedAllergies());
                                                        data.put("@VisitStatus",LW.getVisitStatus());
                             data.put("@VoidDate",LW.getVoidDate());
                                 data.put("@SourceID",LW.getSourceID());
                             data.put("@DateEntered",LW.getDateEntered());
                                 data.put("@encounterid",LW.getencounterid());
                                 query.updateRow(UpdatePatientAllergies, data);
                                 break;
      }
         case DELETED:
         {
                              query.deleteRow(LW.getROWID(), "PatientAllergies");
                              break;
       }
       case UNCHANGED:
       {
           break;   
       }   
       }
      LW.setLWState(LWBase.LWStates.UNCHANGED);
    }
    
    public static void saveLWList(IDatabase db, List<PatientAllergies> LWs)
    {
       List<PatientAllergies> listToRemove = new ArrayList<PatientAllergies>();
       for (PatientAllergies lw : LWs)
       {
          // Deleted objects are collected before saveLW runs, because saveLW resets the state.
          // They are removed only after the loop, so the list is not changed while the for-each
          // walks it.
          if (lw.getLWState() == LWBase.LWStates.DELETED)
                 listToRemove.add(lw);
           saveLW(db, lw);      
        }
        
       for (int i = 0;i < listToRemove.size();i++)
       {
          LWs.remove(listToRemove.get(i));
       }
    }
    
                    public List<PatientAllergies> loadByPatientAllergiesEpiid (int epiid)
        {
              // Neither this load nor loadByPatientAllergiesCsvid orders its rows.
              String condition = SelectPatientAllergies + " where epiid = @epiid";
              IQuery query = _db.createQuery(condition);
              query.addParameter("@epiid",epiid);
              IQueryResult cursor = _db.execQuery(query);
              return fillListFromCursor(cursor);
        }

        
                                public List<PatientAllergies> loadByPatientAllergiesCsvid (int csvid)
        {
              String condition = SelectPatientAllergies + " where csvid = @csvid";
              IQuery query = _db.createQuery(condition);
              query.addParameter("@csvid",csvid);
              IQueryResult cursor = _db.execQuery(query);
              return fillListFromCursor(cursor);
        }

        
           /**
            * Uses execSingleResult and reads the row without calling moveNext. If several
            * AllergyID 0 rows match, only the one in the single result is returned. Returns null
            * when there is none, which sends saveNoKnownAllergies down its delete-and-insert path.
            */
           public PatientAllergies loadNoKnownAllergies(int epiid)
           {
               String condition = SelectPatientAllergies + " WHERE (epiid = @epiid) AND (AllergyID = 0)";
               IQuery query = _db.createQuery(condition);
               query.addParameter("@epiid", epiid );
               IQueryResult cursor = _db.execSingleResult(query);
               PatientAllergies lw = null;
               if(cursor.hasRows())
                   lw = fillFromCursor(cursor);
               cursor.close();
               return lw;
           }
           
           /**
            * Static, so it takes the database directly. It deletes only rows of the epiid whose
            * transtype equals the code of TransactionType.Add; rows with other transtypes stay.
            */
           public static void removeAllByEpiid (IDatabase db , int epiid)
        	{
        		String condition = "DELETE FROM PatientAllergies WHERE (epiid = @epiid) AND (transtype = @tt)";
        		IQuery query = db.createQuery(condition);
        		query.addParameter("@epiid", epiid);
        		query.addParameter("@tt",TransactionType.Add.Code);
        		db.execNonQuery(query);
        	}

    /**
     * A non-null scalar from SELECT 1 means at least one AllergyID -1 row of the epiid has
     * UnlistedAllergies equal to allergyName under the SQL = comparison.
     */
    public boolean hasUnlistedAllergy(int epiid, String allergyName) {
        String condition = "SELECT 1 FROM PatientAllergies WHERE epiid=@epiid AND AllergyID=-1 AND UnlistedAllergies=@allergyName";

        IQuery query = _db.createQuery(condition);
        query.addParameter("@epiid", epiid);
        query.addParameter("@allergyName", allergyName);

        return (_db.execIntScalar(query) != null) ? true : false;
    }

    // function used to check if any allergy record exists for a specific encounter id
    public boolean doesAllergyExistByEncounterID(int encounterId) {
        // Full rows are selected, but only hasRows is checked. The cursor is closed before the
        // result is returned.
        String condition = SelectPatientAllergies + " WHERE encounterid = @encounterid";

        IQuery query = _db.createQuery(condition);
        query.addParameter("@encounterid", encounterId);

        IQueryResult cursor = _db.execSingleResult(query);
        boolean result = cursor.hasRows();
        cursor.close();

        return result;
    }
}
