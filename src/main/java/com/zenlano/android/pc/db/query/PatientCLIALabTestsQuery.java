/*
 * Maps rows of the PatientCLIALabTests table to PatientCLIALabTests entities and writes them back.
 * fillFromCursor reads one row by column alias and marks the entity UNCHANGED, and
 * fillListFromCursor drains and closes a whole result. The three instance loaders add a WHERE
 * clause to the shared SelectPatientCLIALabTests text, bind named parameters and pass the result
 * to fillListFromCursor. For writes, saveLW chooses insert, update or delete from the entity's LW
 * state and then resets that state. saveLWList does this for a list and afterwards drops the
 * deleted entries from it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientCLIALabTests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientCLIALabTestsQuery extends BaseQuery
{
    // ---------------------------------------------------------------------------------
    // Class constants
    // ---------------------------------------------------------------------------------
    public static final String SelectPatientCLIALabTests = "SELECT ROWID AS ROWID,csvid AS csvid,dxcode AS dxcode,epiid AS epiid,quantity AS quantity,testdate AS testdate,testid AS testid,transtype AS transtype,VisitStatus AS VisitStatus, workerid as workerid FROM PatientCLIALabTests as PCLIALT ";
    public static final String InsertPatientCLIALabTests = " INSERT INTO PatientCLIALabTests ( csvid,dxcode,epiid,quantity,testdate,testid,transtype,VisitStatus,workerid) VALUES (@csvid,@dxcode,@epiid,@quantity,@testdate,@testid,@transtype,@VisitStatus,@workerid)";
    /**
     * The update is keyed on ROWID, so a CHANGED entity must already carry the id it got at insert
     * or load time.
     */
    public static final String UpdatePatientCLIALabTests = " UPDATE PatientCLIALabTests SET csvid = @csvid,dxcode = @dxcode,epiid = @epiid,quantity = @quantity,testdate = @testdate,testid = @testid,transtype = @transtype,VisitStatus = @VisitStatus, workerid = @workerid WHERE ROWID = @ROWID";

    public PatientCLIALabTestsQuery(IDatabase db)
    {
        super(db);
    }

    // ---------------------------------------------------------------------------------
    // Static Shared Methods
    // ---------------------------------------------------------------------------------
    public static PatientCLIALabTests fillFromCursor(IQueryResult cursor)
    {
        // Columns are read by alias, so these names must match the AS clauses in
        // SelectPatientCLIALabTests, and the cursor must already be positioned on a row.
        PatientCLIALabTests entity = new PatientCLIALabTests
            (
                cursor.getIntAt("ROWID"),
                cursor.getIntAt("csvid"),
                cursor.getIntAt("dxcode"),
                cursor.getIntAt("epiid"),
                cursor.getIntAt("quantity"),
                cursor.getDateTimeAt("testdate"),
                cursor.getIntAt("testid"),
                cursor.getCharAt("transtype"),
                cursor.getCharAt("VisitStatus"),
                cursor.getIntAt("workerid"));
        // Loaded entities start UNCHANGED, so calling saveLW on an untouched entity falls to the
        // default branch and writes nothing.
        entity.setLWState(LWBase.LWStates.UNCHANGED);
        return entity;
    }
    public static List<PatientCLIALabTests> fillListFromCursor(IQueryResult cursor)
    {
        // The row count only pre-sizes the list; the moveNext loop decides how many entities are
        // built, and an empty result returns an empty list.
        List<PatientCLIALabTests> list = new ArrayList<PatientCLIALabTests>(cursor.getRowCount());
        while(cursor.moveNext())
        {
            PatientCLIALabTests entity = fillFromCursor(cursor);
            list.add(entity);
        }
        // The cursor is closed here, so callers must not read from it after this returns.
        cursor.close();
        return list;
    }

    public static void saveLW(IDatabase database, PatientCLIALabTests patientclialabtest)
    {
        // A fresh BaseQuery on the given database runs the writes, which lets this static method
        // work without a query instance.
        BaseQuery base = new BaseQuery(database);
        switch(patientclialabtest.getLWState())
        {
            case NEW:
                HashMap<String,Object> insertParams = new HashMap<String,Object>();
                insertParams.put("@csvid",patientclialabtest.getcsvid());
                insertParams.put("@dxcode",patientclialabtest.getdxcode());
                insertParams.put("@epiid",patientclialabtest.getepiid());
                insertParams.put("@quantity",patientclialabtest.getquantity());
                insertParams.put("@testdate",patientclialabtest.gettestdate());
                insertParams.put("@testid",patientclialabtest.gettestid());
                insertParams.put("@transtype",patientclialabtest.gettranstype());
                insertParams.put("@VisitStatus",patientclialabtest.getVisitStatus());
                insertParams.put("@workerid",patientclialabtest.getworkerid());
                // insertRow's result is cast to int and becomes the entity's ROWID, which the
                // later UPDATE and delete rely on.
                patientclialabtest.setROWID((int)base.insertRow(InsertPatientCLIALabTests,insertParams));
                break;
            case CHANGED:
                HashMap<String,Object> updateParams = new HashMap<String,Object>();
                updateParams.put("@ROWID",patientclialabtest.getROWID());
                updateParams.put("@csvid",patientclialabtest.getcsvid());
                updateParams.put("@dxcode",patientclialabtest.getdxcode());
                updateParams.put("@epiid",patientclialabtest.getepiid());
                updateParams.put("@quantity",patientclialabtest.getquantity());
                updateParams.put("@testdate",patientclialabtest.gettestdate());
                updateParams.put("@testid",patientclialabtest.gettestid());
                updateParams.put("@transtype",patientclialabtest.gettranstype());
                updateParams.put("@VisitStatus",patientclialabtest.getVisitStatus());
                updateParams.put("@workerid",patientclialabtest.getworkerid());
                base.updateRow(UpdatePatientCLIALabTests,updateParams);
                break;
            case DELETED:
                // Deletion needs only the ROWID and the table name; the entity object itself is
                // removed from its list by saveLWList.
                base.deleteRow(patientclialabtest.getROWID(),"PatientCLIALabTests");
                break;
            default:
                break;
        }
        // This runs after every branch, DELETED included, so saving the same entity a second time
        // falls to the default branch and repeats no write.
        patientclialabtest.setLWState(LWBase.LWStates.UNCHANGED);
    }
    public static void saveLWList(IDatabase database, List<PatientCLIALabTests> items)
    {
        // Deleted entries are collected first and removed after the loop, because removing from
        // items during the for-each would break the iteration.
        List<PatientCLIALabTests> deletedList = new ArrayList<PatientCLIALabTests>();
        for(PatientCLIALabTests savedReview : items)
        {
            // The state is checked before saveLW runs, since saveLW resets it to UNCHANGED.
            if (savedReview.getLWState() == LWBase.LWStates.DELETED) deletedList.add(savedReview);
            saveLW(database, savedReview);
        }
        // remove(Object) drops the first equal element, so each deleted entity leaves the caller's
        // list, which is changed in place.
        for(int i = 0; i < deletedList.size(); i++) items.remove(deletedList.get(i));
    }

    // ---------------------------------------------------------------------------------
    // Custom Public Methods
    // ---------------------------------------------------------------------------------

     public List<PatientCLIALabTests> loadByPatientCLIALabTestsEpiid(int epiidArg)
     {
       String sql =  SelectPatientCLIALabTests + " where epiid = @epiid";
       IQuery query = _db.createQuery(sql);
       query.addParameter("@epiid",epiidArg);
       return fillListFromCursor(_db.execQuery(query));
     }
    
    public List<PatientCLIALabTests> loadByPatientCLIALabTestsCsvid(int csvid, int epiid) {
        // The visit's rows and the episode's rows kept outside a visit (csvid -1).
        String sql = SelectPatientCLIALabTests + " where csvid = @csvid OR (csvid = -1 AND epiid = @epiid)";
        // A csvid argument of -1 makes the first test match every visit-less row of any episode,
        // not only the rows of epiid.
        IQuery query = _db.createQuery(sql);
        query.addParameter("@csvid", csvid);
        query.addParameter("@epiid", epiid);
        return fillListFromCursor(_db.execQuery(query));
    }
    
  ///Find observations that aren't tied to a visit
  public List<PatientCLIALabTests> loadByPatientCLIALabTestsEpiidWhereNoCsvid(int epiidArg) 
  {
      // Matches only rows whose csvid is NULL, so a csvid of -1 does not match; results are sorted
      // oldest testdate first.
      String sql = SelectPatientCLIALabTests + " WHERE epiid = @epiid AND csvid IS NULL ORDER BY testdate ASC";
      IQuery query = _db.createQuery(sql);
      query.addParameter("@epiid", epiidArg);
      return fillListFromCursor(_db.execQuery(query));
  }



}
