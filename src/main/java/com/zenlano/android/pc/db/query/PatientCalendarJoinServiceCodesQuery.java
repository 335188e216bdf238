/*
 * Reads and writes patient calendar visits together with the service code that each visit's Codes
 * value names. Each load method appends a WHERE clause to the shared join SELECT and binds its
 * parameters. It then hands the cursor to fillListFromCursor, which builds one object per row
 * through fillFromCursor. saveLW picks an insert, delete or update from the object's state and
 * then marks it unchanged, and saveLWList applies this to a whole list. Only PatientCalendar
 * columns are ever written; the service code fields are read-only here.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.PatientCalendarJoinServiceCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientCalendarJoinServiceCodesQuery extends BaseQuery
{
/**
 * Both tables have ROWID and Discipline, so these get PC and SC aliases, and fillFromCursor reads
 * them by those aliases. Billable takes the visit's own value and falls back to the service code's
 * value when the visit's is NULL. The inner join drops visits whose Codes matches no SvcCode.
 */
public static final String SelectPatientCalendarJoinServiceCodes = "SELECT PC.ROWID AS PCROWID,Codes AS Codes,csvid AS csvid,PC.Discipline AS PCDiscipline,epiid AS epiid,orderid AS orderid,ProcessID AS ProcessID,TimeStamp AS TimeStamp,transtype AS transtype,VisitStatus AS VisitStatus,SC.ROWID AS SCROWID,active AS active,COALESCE(PC.Billable,SC.Billable) AS Billable,DCSCID AS DCSCID,DeathSCID AS DeathSCID,Description AS Description,SC.Discipline AS SCDiscipline,MinExpectedInHomeInMinutes AS MinExpectedInHomeInMinutes,payable AS payable,PHESCID AS PHESCID,PointCareFormat AS PointCareFormat,productivitypoints AS productivitypoints,SCICSCID AS SCICSCID,sctid AS sctid,SvcCode AS SvcCode,SvcCodeID AS SvcCodeID,TransferSCID AS TransferSCID,VisitType AS VisitType FROM PatientCalendar as PC  inner join ServiceCodes as SC on  Codes = SvcCode";
public static final String InsertPatientCalendarJoinServiceCodes = " INSERT INTO PatientCalendar ( Codes,csvid,Discipline,epiid,orderid,ProcessID,TimeStamp,transtype,VisitStatus) VALUES (@Codes,@csvid,@PC_Discipline,@epiid,@orderid,@ProcessID,@TimeStamp,@transtype,@VisitStatus)";
/**
 * Keyed by the calendar row's id, not the service code's.
 */
public static final String UpdatePatientCalendarJoinServiceCodes = " UPDATE PatientCalendar SET Codes = @Codes,csvid = @csvid,Discipline = @PC_Discipline,epiid = @epiid,orderid = @orderid,ProcessID = @ProcessID,TimeStamp = @TimeStamp,transtype = @transtype,VisitStatus = @VisitStatus WHERE ROWID = @PC_ROWID";

   public PatientCalendarJoinServiceCodesQuery(IDatabase db)
   {
      super(db);
   }

   public static List<PatientCalendarJoinServiceCodes> fillListFromCursor(IQueryResult curResult)
   {
      // The capacity comes from the row count, and rows are read until moveNext reports none left.
      // The cursor is closed before returning, so the caller cannot read it again.
      List<PatientCalendarJoinServiceCodes> resultList = new ArrayList<PatientCalendarJoinServiceCodes>(curResult.getRowCount());
      while(curResult.moveNext())
         resultList.add(fillFromCursor(curResult));
      curResult.close();
      return resultList;
   }

   public static PatientCalendarJoinServiceCodes fillFromCursor(IQueryResult query)
   {
      // The arguments are positional, so their order must match the constructor: visit columns
      // first, then service code columns.
      PatientCalendarJoinServiceCodes lw = 
            new PatientCalendarJoinServiceCodes(
                query.getIntAt("PCROWID"),
                query.getStringAt("Codes"), 
                query.getIntAt("csvid"),
                query.getStringAt("PCDiscipline"),
                query.getIntAt("epiid"),
                query.getStringAt("orderid"),
                query.getIntAt("ProcessID"),
                query.getDateTimeAt("TimeStamp"),
                query.getCharAt("transtype"),
                query.getCharAt("VisitStatus"),

                query.getIntAt("SCROWID"),
                query.getCharAt("active"),
                query.getCharAt("Billable"),
                query.getIntAt("DCSCID"),
                query.getIntAt("DeathSCID"),
                query.getStringAt("Description"),
                query.getStringAt("SCDiscipline"),
                query.getIntAt("MinExpectedInHomeInMinutes"),
                query.getCharAt("payable"),
                query.getIntAt("PHESCID"),
                query.getStringAt("PointCareFormat"),
                query.getDoubleAt("productivitypoints"),
                query.getIntAt("SCICSCID"),
                query.getIntAt("sctid"),
                query.getStringAt("SvcCode"),
                query.getIntAt("SvcCodeID"),
                query.getIntAt("TransferSCID"),
                query.getStringAt("VisitType")
            );
      
      // A freshly loaded object matches the database, so saveLW leaves it alone until its state
      // changes.
      lw.setLWState(LWBase.LWStates.UNCHANGED);
      return lw;
   }

   public List<PatientCalendarJoinServiceCodes> loadByPatientCalendarJoinServiceCodesEpiid(int epiid)
   {
      IQuery query = _db.createQuery(SelectPatientCalendarJoinServiceCodes + " where epiid = @epiid");
      query.addParameter("@epiid",epiid);
      IQueryResult result = _db.execQuery(query);

      return PatientCalendarJoinServiceCodesQuery.fillListFromCursor(result);
   };

   public List<PatientCalendarJoinServiceCodes> loadByPatientCalendarJoinServiceCodesCsvid(int csvid)
   {
      IQuery query = _db.createQuery(SelectPatientCalendarJoinServiceCodes + " where csvid = @csvid");
      query.addParameter("@csvid",csvid);
      IQueryResult result = _db.execQuery(query);

      return PatientCalendarJoinServiceCodesQuery.fillListFromCursor(result);
   };

   public List<PatientCalendarJoinServiceCodes> loadByVisitDateAndFormat(int episodeId, VisitFormat format, HDateTime date, boolean onlyWoundVisit)
   {
      StringBuilder sql = new StringBuilder();
      sql.append(SelectPatientCalendarJoinServiceCodes);
      sql.append(" where epiid=@epiid AND PointCareFormat = @visitFormat");

      IQuery query = _db.createQuery(sql.toString());
      query.addParameter("@epiid", episodeId);
      query.addParameter("@visitFormat", format.Code);
      IQueryResult result = _db.execQuery(query);

      return PatientCalendarJoinServiceCodesQuery.fillListFromCursor(result);
   };

   public int countVisitsByDiscipline(int episodeId, String discipline, HDateTime soeDate)
   {
       // Counts PatientCalendar rows alone, without the service code join, so visits whose code
       // has no ServiceCodes row are still counted. Rows whose transtype equals the Delete
       // transaction code are excluded, as are rows dated before soeDate.
       IQuery query = _db.createQuery("SELECT COUNT(*) FROM PatientCalendar WHERE (epiid = @epiid) AND (Discipline=@discipline) AND (transtype != @transtype) AND (TimeStamp >= @soedate)");
       query.addParameter("@epiid", episodeId);
       query.addParameter("@discipline", discipline);
       query.addParameter("@transtype", TransactionType.Delete.Code);
       // soeDate is dereferenced here, so a null date throws.
       query.addParameter("@soedate", soeDate.getTime());
       return _db.execIntScalar(query);
   }

   //region Static Save Methods
   public static void saveLW(IDatabase db, PatientCalendarJoinServiceCodes lw)
   {
      BaseQuery query = new BaseQuery(db);
      // UNCHANGED and any other unlisted state fall to default and send nothing. Every state then
      // gets reset to UNCHANGED below.
      switch (lw.getLWState())
      {
         case NEW:
            HashMap<String,Object> newInsert = new HashMap<String,Object>();
                           newInsert.put("@Codes", lw.getCodes());
               newInsert.put("@csvid", lw.getcsvid());
               newInsert.put("@PC_Discipline", lw.getPC_Discipline());
               newInsert.put("@epiid", lw.getepiid());
               newInsert.put("@orderid", lw.getorderid());
               newInsert.put("@ProcessID", lw.getProcessID());
               newInsert.put("@TimeStamp", lw.getTimeStamp());
               newInsert.put("@transtype", lw.gettranstype());
               newInsert.put("@VisitStatus", lw.getVisitStatus());

            // The generated row id is narrowed to int and stored, so a later CHANGED or DELETED
            // save targets this row.
            long rowid = query.insertRow(InsertPatientCalendarJoinServiceCodes, newInsert);
            lw.setPC_ROWID((int)rowid);
         break;
         case DELETED:
            // Only the calendar row is removed; the joined ServiceCodes row is left as it is.
            query.deleteRow(lw.getPC_ROWID(), "PatientCalendar");
         break;
         case CHANGED:
            HashMap<String,Object> params = new HashMap<String,Object>();
                           params.put("@PC_ROWID", lw.getPC_ROWID());
                        params.put("@Codes", lw.getCodes());
               params.put("@csvid", lw.getcsvid());
               params.put("@PC_Discipline", lw.getPC_Discipline());
               params.put("@epiid", lw.getepiid());
               params.put("@orderid", lw.getorderid());
               params.put("@ProcessID", lw.getProcessID());
               params.put("@TimeStamp", lw.getTimeStamp());
               params.put("@transtype", lw.gettranstype());
               params.put("@VisitStatus", lw.getVisitStatus());
            query.updateRow(UpdatePatientCalendarJoinServiceCodes, params);
         break;
         default: break;
      }
      lw.setLWState(LWBase.LWStates.UNCHANGED);
   }
   
   public static void saveLWList(IDatabase db, List<PatientCalendarJoinServiceCodes> list)
   {
      // Deleted items must be collected before saveLW runs, because saveLW resets their state to
      // UNCHANGED and they could no longer be told apart.
      List<PatientCalendarJoinServiceCodes> deleteList = new ArrayList<PatientCalendarJoinServiceCodes>();
      for (PatientCalendarJoinServiceCodes o : list)
      {
         if (o.getLWState() == LWBase.LWStates.DELETED) {
            deleteList.add(o);
         }
         saveLW(db, o);
      }

      // Removal waits until after the for-each loop, so the list is not changed while it is being
      // iterated. Each call drops the first element equal to the collected item.
      for (int i =0; i<deleteList.size();i++)
         list.remove(deleteList.get(i));
   }
   //endregion

}
