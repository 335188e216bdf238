/*
 * Maps PatientAllergies rows joined to their Allergies rows into PatientAllergiesJoinAllergies
 * objects, and writes those objects back to the PatientAllergies table only. Each load builds a
 * parameterized query from the shared SELECT text, runs it, and hands the cursor to
 * fillListFromCursor, which creates one object per row marked UNCHANGED. saveLW then chooses
 * insert, update or delete from each object's state and resets the state to UNCHANGED. A second
 * group of methods handles the AllergyID 0 rows of an epiid, voiding or replacing them depending
 * on whether their ProcessID is -1.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientAllergies;
import com.zenlano.pc.interfaces.lw.PatientAllergiesJoinAllergies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instance methods run their queries through _db, the handle given to the constructor. The fill
 * and save methods are static and take the cursor or database as arguments.
 */
public final class PatientAllergiesJoinAllergiesQuery extends BaseQuery
{
   /**
    * Both tables have ROWID and AllergyID columns, so those are aliased with a PA or A prefix to
    * keep them apart. fillFromCursor reads every column by these alias names, so renaming an alias
    * here means changing it there too. The inner join leaves out any PatientAllergies row whose
    * AllergyID has no matching Allergies row.
    */
   public final static String SelectPatientAllergiesJoinAllergies =
      "SELECT " +
         "PA.ROWID AS PAROWID,PA.AllergyID AS PAAllergyID,csvid AS csvid,epiid AS epiid,ProcessID AS ProcessID,transtype AS transtype,UnlistedAllergies AS UnlistedAllergies,VisitStatus AS VisitStatus,VoidDate AS VoidDate,A.ROWID AS AROWID,A.active AS Aactive,A.AllergyID AS AAllergyID,A.Description AS ADescription "+ 
      "FROM PatientAllergies as PA " +
      " inner join Allergies as A on  PA.AllergyID = A.AllergyID";
              
     /**
      * The parameter names must match the keys saveLW puts in its map. ROWID is not listed; the
      * NEW branch of saveLW stores the result of insertRow as the object's row id instead.
      */
     public final static String InsertPatientAllergiesJoinAllergies =
      " INSERT INTO PatientAllergies ( AllergyID,csvid,epiid,ProcessID,transtype,UnlistedAllergies,VisitStatus,VoidDate) VALUES (@PA_AllergyID,@csvid,@epiid,@ProcessID,@transtype,@UnlistedAllergies,@VisitStatus,@VoidDate)";
               

     public final static String UpdatePatientAllergiesJoinAllergies = 
        " UPDATE PatientAllergies SET AllergyID = @PA_AllergyID,csvid = @csvid,epiid = @epiid,ProcessID = @ProcessID,transtype = @transtype,UnlistedAllergies = @UnlistedAllergies,VisitStatus = @VisitStatus,VoidDate = @VoidDate WHERE ROWID = @PA_ROWID";           
     
             
    public PatientAllergiesJoinAllergiesQuery(IDatabase db)
    {
       super(db);
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first. The state is
     * set to UNCHANGED so that a later saveLW writes nothing until the object is edited.
     */
    public static PatientAllergiesJoinAllergies fillFromCursor(final IQueryResult cursor)
    {
      PatientAllergiesJoinAllergies lw = new PatientAllergiesJoinAllergies(cursor.getIntAt("PAROWID"),
                                                                           cursor.getIntAt("PAAllergyID"),
                                                                           cursor.getIntAt("csvid"),
                                                                           cursor.getIntAt("epiid"),
                                                                           cursor.getIntAt("ProcessID"),
                                                                           cursor.getCharAt("transtype"),
                                                                           cursor.getStringAt("UnlistedAllergies"),
                                                                           cursor.getCharAt("VisitStatus"),
                                                                           cursor.getDateTimeAt("VoidDate"),
                                                                           cursor.getIntAt("AROWID"),
                                                                           cursor.getCharAt("Aactive"),
                                                                           cursor.getIntAt("AAllergyID"),
                                                                           cursor.getStringAt("ADescription"));
      lw.setLWState(LWBase.LWStates.UNCHANGED);
      return lw;
    }
    
    /**
     * Walks the cursor from its current position to the end, then closes it, so the cursor cannot
     * be used after this call. An empty result gives an empty list. The list is presized with
     * getRowCount.
     */
    public static List<PatientAllergiesJoinAllergies> fillListFromCursor(final IQueryResult cursor)
    {
        List<PatientAllergiesJoinAllergies> lws = new ArrayList<PatientAllergiesJoinAllergies>(cursor.getRowCount());
        while(cursor.moveNext())
        { 
                PatientAllergiesJoinAllergies lw = fillFromCursor(cursor);
                lws.add(lw);
        }
        cursor.close();
        return lws;
    }
    
    /**
     * The object's state decides the SQL: NEW inserts a row, CHANGED updates by PA_ROWID, DELETED
     * removes the PatientAllergies row with that PA_ROWID, and UNCHANGED does nothing.
     */
    public static void saveLW(IDatabase db, PatientAllergiesJoinAllergies LW)
    {
      BaseQuery query = new BaseQuery(db);
      switch (LW.getLWState())
    {
         case NEW:
         {
            HashMap<String, Object> data = new HashMap<String,Object>();
                              data.put("@PA_AllergyID",LW.getPA_AllergyID());
                                 data.put("@csvid",LW.getcsvid());
                                 data.put("@epiid",LW.getepiid());
                                 data.put("@ProcessID",LW.getProcessID());
                                 data.put("@transtype",LW.gettranstype());
                                                        data.put("@UnlistedAllergies",LW.getUnlistedAllergies());
                                                        data.put("@VisitStatus",LW.getVisitStatus());
                             data.put("@VoidDate",LW.getVoidDate());
                                 // The value returned by insertRow is narrowed to int and stored
                                 // as PA_ROWID, so a later CHANGED or DELETED save targets this
                                 // new row.
                                 LW.setPA_ROWID((int)query.
                  insertRow(InsertPatientAllergiesJoinAllergies, data));
            break;
      }
         case CHANGED:
         {
            HashMap<String, Object> data = new HashMap<String,Object>();
            data.put("@PA_ROWID",LW.getPA_ROWID());
                                 data.put("@PA_AllergyID",LW.getPA_AllergyID());
                                 data.put("@csvid",LW.getcsvid());
                                 data.put("@epiid",LW.getepiid());
                                 data.put("@ProcessID",LW.getProcessID());
                                 data.put("@transtype",LW.gettranstype());
                                                        data.put("@UnlistedAllergies",LW.getUnlistedAllergies());
                                                        data.put("@VisitStatus",LW.getVisitStatus());
                             data.put("@VoidDate",LW.getVoidDate());
                                 query.updateRow(UpdatePatientAllergiesJoinAllergies, data);
                                 break;
      }
         case DELETED:
         {
                              query.deleteRow(LW.getPA_ROWID(), "PatientAllergies");
                              break;
       }
       case UNCHANGED:
       {
           break;   
       }   
       }
      // This runs for every state, DELETED included. A deleted object therefore reads as UNCHANGED
      // afterwards, and saving it again does nothing.
      LW.setLWState(LWBase.LWStates.UNCHANGED);
    }
    
    public static void saveLWList(IDatabase db, List<PatientAllergiesJoinAllergies> LWs)
    {
       List<PatientAllergiesJoinAllergies> listToRemove = new ArrayList<PatientAllergiesJoinAllergies>();
       for (PatientAllergiesJoinAllergies lw : LWs)
       {
          // The DELETED check must come before saveLW, because saveLW resets the state to
          // UNCHANGED.
          if (lw.getLWState() == LWBase.LWStates.DELETED)
                 listToRemove.add(lw);
           saveLW(db, lw);      
        }
        
       // Deleted objects are removed only after the loop. Removing from LWs inside the for-each
       // could throw ConcurrentModificationException for standard list types.
       for (int i = 0;i < listToRemove.size();i++)
       {
          LWs.remove(listToRemove.get(i));
       }
    }
    
                    public List<PatientAllergiesJoinAllergies> loadByEpiid(int epiid)
        {
              // Rows are ordered by their UnlistedAllergies text. loadByCsvid has no ORDER BY, so
              // its rows come in whatever order the database returns.
              String condition = SelectPatientAllergiesJoinAllergies + " where epiid = @epiid ORDER BY UnlistedAllergies";
              IQuery query = _db.createQuery(condition);
              query.addParameter("@epiid",epiid);
              IQueryResult cursor = _db.execQuery(query);
              return fillListFromCursor(cursor);
        }

        
                                public List<PatientAllergiesJoinAllergies> loadByCsvid(int csvid)
        {
              String condition = SelectPatientAllergiesJoinAllergies + " where csvid = @csvid";
              IQuery query = _db.createQuery(condition);
              query.addParameter("@csvid",csvid);
              IQueryResult cursor = _db.execQuery(query);
              return fillListFromCursor(cursor);
        }

                        
           public List<PatientAllergiesJoinAllergies> loadNoKnownAllergies(int epiid)
           {
              // AllergyID 0 selects these rows. Because of the inner join, a row is found only if
              // Allergies also holds an entry with AllergyID 0.
              String condition = SelectPatientAllergiesJoinAllergies + " WHERE (epiid = @epiid) AND (PAAllergyID = 0)";
              IQuery query = _db.createQuery(condition);
              query.addParameter("@epiid", epiid );
              return fillListFromCursor(_db.execQuery(query));
           }

           /**
            * Only the first joined AllergyID 0 row of the epiid decides the path, even if several
            * match. If its ProcessID is not -1, the rows are voided through
            * setVoidDateNoKnownAllergies with sign false, which writes voidDate and an Update
            * transtype. If its ProcessID is -1, or if no joined row is found, the AllergyID 0 rows
            * with ProcessID -1 are deleted instead.
            */
           public void eraseNoKnownAllergies(int epiid, int csvid, HDateTime voidDate, int encounterId, HDateTime dateEntered, int sourceId) {
               List<PatientAllergiesJoinAllergies> pajaList = loadNoKnownAllergies(epiid);

               PatientAllergiesJoinAllergies pajaRecord = null;
               if (pajaList != null && pajaList.size() > 0) {
                   pajaRecord = pajaList.get(0);
               }

               // NKA record with a ProcessID other than -1: void it instead of deleting
               if (pajaRecord != null && pajaRecord.getProcessID() != -1) {
                   setVoidDateNoKnownAllergies(false, epiid, csvid, voidDate, encounterId, dateEntered, sourceId);
               }
               // Otherwise delete all records for epiid & AllergyID = 0 & ProcessID = -1
               else {
                   // On this path only ProcessID -1 rows are deleted; AllergyID 0 rows with any
                   // other ProcessID stay in place.
                   String condition = "DELETE FROM PatientAllergies WHERE (epiid = @epiid) AND (AllergyID = 0) AND (ProcessID = -1)";
                   IQuery deleteQuery = _db.createQuery(condition);
                   deleteQuery.addParameter("@epiid", epiid);

                   _db.execNonQuery(deleteQuery);
               }
           }

           /**
            * Reads the AllergyID 0 row through PatientAllergiesQuery, without the Allergies join,
            * so a missing Allergies entry does not hide it. If the row's ProcessID is not -1,
            * setVoidDateNoKnownAllergies runs with sign true. If no row is found or its ProcessID
            * is -1, the ProcessID -1 row is deleted and inserted again with fresh values. The
            * method always returns true.
            */
           public boolean saveNoKnownAllergies(final int epiid, final int csvid, final HDateTime voidDate, final int encounterId, final HDateTime dateEntered, final int sourceId)
           {
               PatientAllergies nka = new PatientAllergiesQuery(_db).loadNoKnownAllergies(epiid);

               // NKA record with a ProcessID other than -1: clear its void date
               if (nka != null && nka.getProcessID() != -1)
               {
                   setVoidDateNoKnownAllergies(true, epiid, csvid, voidDate, encounterId, dateEntered, sourceId);
               }
               // Otherwise replace the row with epiid & AllergyID = 0 & ProcessID = -1
               else
               {
                   // retrieve csvid and visit status so we can use for insert
                   IQuery selectQuery =
                           _db.createQuery("SELECT csvid, visitstatus FROM PatientAllergies WHERE (epiid = @epiid) AND (AllergyID = 0) AND (ProcessID = -1)");
                   selectQuery.addParameter("@epiid", epiid);
                   // csvid and visit status are read before the delete so the reinserted row can
                   // keep them. With no matching row, both stay 0 and the fallbacks below apply.
                   IQueryResult result = _db.execQuery(selectQuery);

                   int existingCsvid = 0;
                   char existingVisitStatus = 0;

                   if (result.hasRows()) {
                       if (result.moveNext()) {
                           existingCsvid = result.getIntAt(0);
                           existingVisitStatus = result.getCharAt(1);
                       }
                   }

                   result.close();

                   // delete existing NKA record
                    String condition = "DELETE FROM PatientAllergies WHERE (epiid = @epiid) AND (AllergyID = 0) AND (ProcessID = -1)";
                   IQuery deleteQuery = _db.createQuery(condition);
                   deleteQuery.addParameter("@epiid", epiid);

                   _db.execNonQuery(deleteQuery);

                   // Example: an old row with csvid 7 keeps 7 even when the csvid argument is 42.
                   // With no old row, existingCsvid is 0 and 42 is used. A missing visit status
                   // becomes a space.
                   int useCsvid = useValidCsvid(existingCsvid, csvid);
                   char useVisStatus = useValidVisitStatus(existingVisitStatus);

                   // insert NKA record with current values
                   condition = "INSERT INTO PatientAllergies (epiid, csvid, VisitStatus, ProcessID, AllergyID," +
                           " transtype, encounterid, DateEntered, SourceID) VALUES (@epiid,@csvid,@VisitStatus," +
                           "@ProcessID,@AllergyID,@ttype,@encounterid,@dateEntered,@sourceID)";
                   IQuery insertQuery = _db.createQuery(condition);
                   insertQuery.addParameter("@epiid", epiid);
                   insertQuery.addParameter("@csvid", useCsvid);
                   insertQuery.addParameter("@VisitStatus", useVisStatus);
                   // The new row gets ProcessID -1 and AllergyID 0, so later calls of
                   // eraseNoKnownAllergies and saveNoKnownAllergies find it again with the same
                   // filters. Its transtype is the code of TransactionType.Add.
                   insertQuery.addParameter("@ProcessID", -1);
                   insertQuery.addParameter("@AllergyID", 0);
                   insertQuery.addParameter("@ttype", TransactionType.Add.Code);
                   insertQuery.addParameter("@encounterid", encounterId);
                   insertQuery.addParameter("@dateEntered", dateEntered);
                   insertQuery.addParameter("@sourceID", sourceId);

                   _db.execNonQuery(insertQuery);
               }

               return true;
           }

           /**
            * With sign true, the update writes the fixed date built from 1900, 0, 1 and
            * TransactionType.Unchanged. With sign false, it writes voidDate and
            * TransactionType.Update. Either way it updates every AllergyID 0 row of the epiid
            * whose ProcessID is not -1, setting csvid, encounterid, DateEntered and SourceID as
            * well.
            */
           public void setVoidDateNoKnownAllergies (final boolean sign, final int epiid, final int csvid, final HDateTime voidDate, final int encounterId, final HDateTime dateEntered, final int sourceId)
           {
               HDateTime date = voidDate;
               TransactionType ttype = TransactionType.Unchanged;
               if (sign)
               {
                   date = new HDateTime(1900, 0, 1);
               }
               else
               {
                   ttype = TransactionType.Update;
               }

               IQuery selectCsvidQuery = _db.createQuery("SELECT csvid FROM PatientAllergies WHERE (epiid = @epiid) AND (AllergyID = 0) AND (ProcessID != -1) ");
               selectCsvidQuery.addParameter("@epiid", epiid);
               // A null scalar is turned into 0, so useValidCsvid falls back to the csvid
               // argument.
               Integer existingCsvid = _db.execIntScalar(selectCsvidQuery);
               if (existingCsvid == null)
               {
                   existingCsvid = 0;
               }
               int useCsvid = useValidCsvid(existingCsvid, csvid);

               String condition = "UPDATE PatientAllergies SET csvid = @csvid, VoidDate=@vdate, transtype=@ttype, encounterid=@encounterid, DateEntered=@dateEntered, SourceID=@sourceID WHERE (epiid = @epiid) AND (AllergyID = 0) AND (ProcessID != -1) ";
               IQuery query = _db.createQuery(condition);
               query.addParameter("@epiid", epiid);
               query.addParameter("@csvid", useCsvid);
               query.addParameter("@vdate", date);
               query.addParameter("@ttype", ttype.Code);
               query.addParameter("@encounterid", encounterId);
               query.addParameter("@dateEntered", dateEntered);
               query.addParameter("@sourceID", sourceId);
               _db.execNonQuery(query);
           }

           public List<PatientAllergiesJoinAllergies> loadPatientUnlistedAllergiesEpiid(int epiid)
        {
              // These are the AllergyID -1 rows that PatientAllergiesQuery.hasUnlistedAllergy
              // matches by their UnlistedAllergies text. They are listed here for one epiid,
              // sorted by that text, and still need a matching Allergies entry with AllergyID -1
              // because of the join.
              String condition = SelectPatientAllergiesJoinAllergies + " where (epiid = @epiid AND PAAllergyID = -1) ORDER BY UnlistedAllergies";
              IQuery query = _db.createQuery(condition);
              query.addParameter("@epiid",epiid);
              IQueryResult cursor = _db.execQuery(query);
              return fillListFromCursor(cursor);
        }
           
           
        /**
         * Keeps the stored csvid unless it is 0, in which case the caller's csvid is used. A
         * stored 0 is therefore treated as no value.
         */
        private int useValidCsvid (final int existingCsvid, final int csvid)
        {
            int useCsvid = existingCsvid;
            if (existingCsvid == 0) {
                useCsvid = csvid;
            }
            return useCsvid;
        }

        /**
         * A 0 char, the value left when no row was read, becomes a space, so the insert never
         * writes a 0 character as the visit status.
         */
        private char useValidVisitStatus (final char existingVisitStatus)
        {
            char useVisitStatus = existingVisitStatus;
            if (existingVisitStatus == 0) {
                useVisitStatus = ' ';
            }
            return useVisitStatus;
        }
        
}
