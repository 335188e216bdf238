/*
 * Maps PatientEmergencyPrep table rows to PatientEmergencyPrep objects and saves them back.
 * fillFromCursor builds one UNCHANGED object from the current cursor row, and fillListFromCursor
 * walks and closes the cursor. saveLW and saveLWList turn each object's state into an insert,
 * update or delete. The two query methods run the shared select with an epiid or csvid filter
 * through the IDatabase given to the constructor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientEmergencyPrep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** PatientEmergencyPrepQuery (PatientEmergencyPrep)
 */
public final class PatientEmergencyPrepQuery extends BaseQuery
{

    /**
     * Default constructor
     * @param db
     */
    public PatientEmergencyPrepQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Each column is aliased to its own name for fillFromCursor. The trailing space lets the query
     * methods append a where clause.
     */
    public static final String SelectPatientEmergencyPrep =
        "SELECT ROWID AS ROWID,Acuity AS Acuity,csvid AS csvid,Disaster AS Disaster,epiid AS epiid,evacuationlocation AS evacuationlocation,VisitStatus AS VisitStatus FROM PatientEmergencyPrep as PEP "
    ;

    /**
     * Fill a memory representation of the PatientEmergencyPrep object from the cursor
     * @param c
     * @return
     */
    public static PatientEmergencyPrep fillFromCursor(IQueryResult c)
    {
        PatientEmergencyPrep item = new PatientEmergencyPrep
        (
         c.getIntAt("ROWID"),
         c.getIntAt("Acuity"),
         c.getIntAt("csvid"),
         c.getIntAt("Disaster"),
         c.getIntAt("epiid"),
         c.getStringAt("evacuationlocation"),
         c.getCharAt("VisitStatus")
        );
        // Marked UNCHANGED so saveLW skips it until something changes its state.
        item.setLWState(LWBase.LWStates.UNCHANGED);

        return item;
    }

    public static List<PatientEmergencyPrep> fillListFromCursor(IQueryResult c)
    {
        // The row count only presizes the list. The cursor is closed before returning, so it
        // cannot be read again.
        List<PatientEmergencyPrep> list = new ArrayList<>(c.getRowCount());
        while (c.moveNext())
        {
            list.add(fillFromCursor(c));
        }
        c.close();
        
        return list;
    }

    public static void saveLW(IDatabase db, PatientEmergencyPrep pep)
    {
        BaseQuery bq = new BaseQuery(db);
        // NEW inserts and stores the new ROWID, CHANGED updates by ROWID, and DELETED deletes by
        // ROWID. Any other state writes nothing, and every path ends with the state reset to
        // UNCHANGED.
        switch(pep.getLWState())
        {
            case NEW:
                Map<String,Object> args = new HashMap<>();
args.put("@Acuity",
                                 pep.getAcuity());  
args.put("@csvid",
                                 pep.getcsvid());  
args.put("@Disaster",
                                 pep.getDisaster());  
args.put("@epiid",
                                 pep.getepiid());  
args.put("@evacuationlocation",
                                 pep.getevacuationlocation());  
args.put("@VisitStatus",
                                 pep.getVisitStatus());
                        
                // insertRow's result is cast to int and kept as ROWID so the object can later be
                // updated or deleted.
                pep.setROWID((int)bq.insertRow(InsertPatientEmergencyPrep, args));
                break;
                
            case CHANGED:
                Map<String,Object> args2 = new HashMap<>();
                // Unlike the insert, the update binds @ROWID for its WHERE clause.
                args2.put("@ROWID",
                                 pep.getROWID());                          
args2.put("@Acuity",
                                 pep.getAcuity());  
args2.put("@csvid",
                                 pep.getcsvid());  
args2.put("@Disaster",
                                 pep.getDisaster());  
args2.put("@epiid",
                                 pep.getepiid());  
args2.put("@evacuationlocation",
                                 pep.getevacuationlocation());  
args2.put("@VisitStatus",
                                 pep.getVisitStatus());
                        
                bq.updateRow(UpdatePatientEmergencyPrep,args2);
                break;
                
            case DELETED:
                bq.deleteRow(pep.getROWID(), "PatientEmergencyPrep");
                break;
                
            default:
                break;
        }
        //Make sure the object in memory is marked as unchanged
        pep.setLWState(LWBase.LWStates.UNCHANGED);        
    }

    public static void saveLWList(IDatabase db, List<PatientEmergencyPrep> pepList)
    {
        //Since you can't remove an item inside a 'for each' loop (fail fast)
        //we'll run through the list and mark all the items to be deleted
        List<PatientEmergencyPrep> list = new ArrayList<>();
        // Items are saved in list order. DELETED ones are noted first because saveLW resets their
        // state, and they are removed from pepList after the loop.
        for(PatientEmergencyPrep pep: pepList)
        {
            if (pep.getLWState() == LWBase.LWStates.DELETED)
                list.add(pep);
            saveLW(db,pep);
        }
        
        for (int i = 0; i < list.size(); i++)
            pepList.remove(list.get(i));
    }

    public static final String InsertPatientEmergencyPrep = 
                      " INSERT INTO PatientEmergencyPrep ( Acuity,csvid,Disaster,epiid,evacuationlocation,VisitStatus) VALUES (@Acuity,@csvid,@Disaster,@epiid,@evacuationlocation,@VisitStatus)";

    public static final String UpdatePatientEmergencyPrep = 
                      " UPDATE PatientEmergencyPrep SET Acuity = @Acuity,csvid = @csvid,Disaster = @Disaster,epiid = @epiid,evacuationlocation = @evacuationlocation,VisitStatus = @VisitStatus WHERE ROWID = @ROWID";


    //Query Methods:

    public List<PatientEmergencyPrep> loadByEpiid(int epiid)
    {
        // Returns every row for the epiid, or an empty list when none match.
        IQuery query = _db.createQuery(SelectPatientEmergencyPrep +
                                       " where epiid = @epiid");

        query.addParameter("@epiid", epiid);
        
        IQueryResult result = _db.execQuery(query);
        return fillListFromCursor(result);
    }
        

    public List<PatientEmergencyPrep> loadByCsvid(int csvid)
    {
        // Runs the same select filtered by csvid instead of epiid.
        IQuery query = _db.createQuery(SelectPatientEmergencyPrep +
                                       " where csvid = @csvid");

        query.addParameter("@csvid", csvid);
        
        IQueryResult result = _db.execQuery(query);
        return fillListFromCursor(result);
    }
        

}
