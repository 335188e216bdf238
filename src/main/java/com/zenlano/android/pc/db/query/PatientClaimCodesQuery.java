/*
 * Loads and saves a visit's claim codes, each joined to its ClaimCodes entry to get the code type.
 * loadByClaimCodeCsvid and deleteByCsvid pick rows by visit id and a comma-separated list of code
 * types. Loaded rows pass through fillListFromCursor to fillFromCursor, which builds each object
 * and marks it unchanged. saveLW and saveLWList write pending changes back according to each
 * object's state.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientClaimCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientClaimCodesQuery extends BaseQuery
{
/**
 * The inner join drops claim codes whose codeid has no ClaimCodes row. It also adds claimcodetype,
 * which neither the insert nor the update writes back.
 */
public static final String SelectClaimCode = "SELECT PCC.ROWID AS ROWID,PCC.codeid AS codeid,PCC.csvid AS csvid,PCC.duration AS duration,PCC.mdid1 AS mdid1,PCC.start AS start,PCC.visitStatus AS visitStatus, PCC.npwtOnly AS npwtOnly, CC.claimcodetype AS claimcodetype FROM PatientClaimCodes as PCC INNER JOIN ClaimCodes CC ON CC.codeid = PCC.codeid ";
public static final String InsertClaimCode = " INSERT INTO PatientClaimCodes ( codeid,csvid,duration,mdid1,start,visitStatus,npwtOnly) VALUES (@codeid,@csvid,@duration,@mdid1,@start,@visitStatus,@npwtOnly)";
public static final String UpdateClaimCode = " UPDATE PatientClaimCodes SET codeid = @codeid,csvid = @csvid,duration = @duration,mdid1 = @mdid1,start = @start,visitStatus = @visitStatus, npwtOnly = @npwtOnly WHERE ROWID = @ROWID";

   public PatientClaimCodesQuery(IDatabase db)
   {
      super(db);
   }

   /**
    * The arguments are positional, so their order must match the constructor; claimcodetype comes
    * from the joined ClaimCodes row.
    */
   public static PatientClaimCodes fillFromCursor(IQueryResult query)
   {
      PatientClaimCodes lw = 
            new PatientClaimCodes(
                query.getIntAt("ROWID"),
                query.getIntAt("codeid"), 
                query.getIntAt("csvid"),
                query.getIntAt("duration"),
                query.getIntAt("mdid1"),
                query.getDateTimeAt("start"),
                query.getCharAt("visitStatus"),
                query.getCharAt("npwtOnly"),
                query.getIntAt("claimcodetype")
            );
      
      
      lw.setLWState(LWBase.LWStates.UNCHANGED);
      return lw;
   }

   public static List<PatientClaimCodes> fillListFromCursor(IQueryResult curResult)
   {
      // The cursor is read to its end and then closed, so the caller must not read it again.
      List<PatientClaimCodes> resultList = new ArrayList<PatientClaimCodes>(curResult.getRowCount());
      while(curResult.moveNext())
         resultList.add(fillFromCursor(curResult));
      curResult.close();

      return resultList;
   }

   public List<PatientClaimCodes> loadByClaimCodeCsvid(int csvid,String typeIds)
   {
      IQuery query = _db.createQuery(SelectClaimCode + " where "+ "PCC.csvid = @csvid AND CC.claimcodetype IN (@typeids)");
      query.addParameter("@csvid",csvid);
      // The pattern splits on commas with any spaces around them, so "1, 2 ,3" becomes "1", "2",
      // "3". Spaces at the two ends of the whole string are kept. The resulting list is bound as
      // the single @typeids value of the IN clause.
      query.addParameter("@typeids", java.util.Arrays.asList(typeIds.split(" *, *")));
      IQueryResult result = _db.execQuery(query);
      
      return PatientClaimCodesQuery.fillListFromCursor(result);
   }

   /**
    * Delete all PatientClaimCodes for this visitId and with the given types
    * @param csvid
    * @param typeIds
    */
  public void deleteByCsvid(int csvid,String typeIds)
   {
      // Deletes at once rather than through LW state, so objects already loaded for this visit
      // keep their state. A later CHANGED save of one of them targets a row that no longer exists.
      IQuery query = _db.createQuery("DELETE FROM PatientClaimCodes where csvid = @csvid AND codeid IN (SELECT codeid FROM ClaimCodes CC WHERE CC.claimcodetype IN (@typeids))");
      query.addParameter("@csvid", csvid);
      query.addParameter("@typeids", java.util.Arrays.asList(typeIds.split(" *, *")));
      _db.execNonQuery(query);
   }

   //region Static Save Methods
   public static void saveLW(IDatabase db, PatientClaimCodes lw)
   {
      BaseQuery query = new BaseQuery(db);
      switch (lw.getLWState())
      {
         case NEW:
            HashMap<String,Object> newInsert = new HashMap<String,Object>();
                           newInsert.put("@codeid", lw.getcodeid());
               newInsert.put("@csvid", lw.getcsvid());
               newInsert.put("@duration", lw.getduration());
               newInsert.put("@mdid1", lw.getmdid1());
               newInsert.put("@start", lw.getstart());
               newInsert.put("@visitStatus", lw.getvisitStatus());
               // isNPWTOnlyVisit decides the value, which is stored as 'Y' or 'N'.
               newInsert.put("@npwtOnly", lw.isNPWTOnlyVisit() ? 'Y':'N');

            long rowid = query.insertRow(InsertClaimCode, newInsert);
            // The new row id is kept so later updates and deletes of this object reach the row
            // just inserted.
            lw.setROWID((int)rowid);
         break;
         case DELETED:
            query.deleteRow(lw.getROWID(), "PatientClaimCodes");
         break;
         case CHANGED:
            HashMap<String,Object> params = new HashMap<String,Object>();
                           params.put("@ROWID", lw.getROWID());
                        params.put("@codeid", lw.getcodeid());
               params.put("@csvid", lw.getcsvid());
               params.put("@duration", lw.getduration());
               params.put("@mdid1", lw.getmdid1());
               params.put("@start", lw.getstart());
               params.put("@visitStatus", lw.getvisitStatus());
               params.put("@npwtOnly", lw.isNPWTOnlyVisit() ? 'Y':'N');
            query.updateRow(UpdateClaimCode, params);
         break;
         default: break;
      }
      // This reset runs for every state, including after a delete.
      lw.setLWState(LWBase.LWStates.UNCHANGED);
   }
   
   public static void saveLWList(IDatabase db, List<PatientClaimCodes> list)
   {
      // Deleted items are collected before saveLW resets their state. They are removed from the
      // list only after the loop ends.
      List<PatientClaimCodes> deleteList = new ArrayList<PatientClaimCodes>();
      for (PatientClaimCodes o : list)
      {
         if (o.getLWState() == LWBase.LWStates.DELETED) {
            deleteList.add(o);
         }
         saveLW(db, o);
      }

      for (int i =0; i<deleteList.size();i++)
         list.remove(deleteList.get(i));
   }
   //endregion

}
