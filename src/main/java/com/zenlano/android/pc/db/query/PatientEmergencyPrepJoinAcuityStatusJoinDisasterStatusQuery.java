/*
 * Reads PatientEmergencyPrep rows joined to their AcuityStatus and DisasterStatus rows into single
 * combined objects, and writes only the emergency-prep part back. fillFromCursor and
 * fillListFromCursor build objects marked UNCHANGED from a cursor. saveLW and saveLWList insert,
 * update or delete the PatientEmergencyPrep row according to each object's state. The instance
 * methods use the IDatabase from the constructor to filter the joined select by epiid or csvid,
 * and return either a list or the first match.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatusQuery (PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus)
 */
public final class PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatusQuery extends BaseQuery
{

    /**
     * Default constructor
     * @param db
     */
    public PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatusQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * All three tables have a ROWID and two have an active column, so these are aliased with PEP,
     * AS and DS prefixes to keep them apart in the cursor. The inner joins drop any emergency-prep
     * row whose Acuity has no matching as_id or whose Disaster has no matching ds_id.
     */
    public static final String SelectPatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus =
        "SELECT PEP.ROWID AS PEPROWID,Acuity AS Acuity,csvid AS csvid,Disaster AS Disaster,epiid AS epiid,evacuationlocation AS evacuationlocation,VisitStatus AS VisitStatus,ACS.ROWID AS ASROWID,ACS.active AS ASactive,as_desc AS as_desc,as_id AS as_id,DS.ROWID AS DSROWID,DS.active AS DSactive,ds_desc AS ds_desc,ds_id AS ds_id FROM PatientEmergencyPrep as PEP  inner join AcuityStatus as ACS on ACS.as_id = PEP.Acuity inner join DisasterStatus as DS on DS.ds_id = PEP.Disaster "
    ;

    /**
     * Fill a memory representation of the PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus object from the cursor
     * @param c
     * @return
     */
    public static PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus fillFromCursor(IQueryResult c)
    {
        // Values go in constructor order: seven emergency-prep columns, then four acuity columns,
        // then four disaster columns. Both active flags are read as characters.
        PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus item = new PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus
        (
         c.getIntAt("PEPROWID"),
         c.getIntAt("Acuity"),
         c.getIntAt("csvid"),
         c.getIntAt("Disaster"),
         c.getIntAt("epiid"),
         c.getStringAt("evacuationlocation"),
         c.getCharAt("VisitStatus"),
         c.getIntAt("ASROWID"),
         c.getCharAt("ASactive"),
         c.getStringAt("as_desc"),
         c.getIntAt("as_id"),
         c.getIntAt("DSROWID"),
         c.getCharAt("DSactive"),
         c.getStringAt("ds_desc"),
         c.getIntAt("ds_id")
        );
        // Starts UNCHANGED because it mirrors the stored row, so saveLW writes nothing until the
        // state changes.
        item.setLWState(LWBase.LWStates.UNCHANGED);

        return item;
    }

    public static List<PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus> fillListFromCursor(IQueryResult c)
    {
        // One item is added per row until moveNext fails, and the cursor is closed before
        // returning. An empty result yields an empty list.
        List<PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus> list = new ArrayList<>(c.getRowCount());
        while (c.moveNext())
        {
            list.add(fillFromCursor(c));
        }
        c.close();
        
        return list;
    }

    public static void saveLW(IDatabase db, PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus pepjasjds)
    {
        BaseQuery bq = new BaseQuery(db);
        switch(pepjasjds.getLWState())
        {
            case NEW:
                // Only PatientEmergencyPrep columns are bound. The joined status descriptions,
                // flags and ids are never written, so changing them on the object does not reach
                // the database.
                Map<String,Object> args = new HashMap<>();
args.put("@Acuity",
                                 pepjasjds.getAcuity());  
args.put("@csvid",
                                 pepjasjds.getcsvid());  
args.put("@Disaster",
                                 pepjasjds.getDisaster());  
args.put("@epiid",
                                 pepjasjds.getepiid());  
args.put("@evacuationlocation",
                                 pepjasjds.getevacuationlocation());  
args.put("@VisitStatus",
                                 pepjasjds.getVisitStatus());
                        
                // The new row's id, narrowed to int, is stored as PEP_ROWID so later updates and
                // deletes find the row.
                pepjasjds.setPEP_ROWID((int)bq.insertRow(InsertPatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus, args));
                break;
                
            case CHANGED:
                Map<String,Object> args2 = new HashMap<>();
                // @PEP_ROWID matches the WHERE ROWID = @PEP_ROWID clause of the update text.
                args2.put("@PEP_ROWID",
                                 pepjasjds.getPEP_ROWID());                          
args2.put("@Acuity",
                                 pepjasjds.getAcuity());  
args2.put("@csvid",
                                 pepjasjds.getcsvid());  
args2.put("@Disaster",
                                 pepjasjds.getDisaster());  
args2.put("@epiid",
                                 pepjasjds.getepiid());  
args2.put("@evacuationlocation",
                                 pepjasjds.getevacuationlocation());  
args2.put("@VisitStatus",
                                 pepjasjds.getVisitStatus());
                        
                bq.updateRow(UpdatePatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus,args2);
                break;
                
            case DELETED:
                // Deletes from PatientEmergencyPrep only; the AcuityStatus and DisasterStatus rows
                // stay.
                bq.deleteRow(pepjasjds.getPEP_ROWID(), "PatientEmergencyPrep");
                break;
                
            default:
                break;
        }
        //Make sure the object in memory is marked as unchanged
        pepjasjds.setLWState(LWBase.LWStates.UNCHANGED);        
    }

    public static void saveLWList(IDatabase db, List<PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus> pepjasjdsList)
    {
        //Since you can't remove an item inside a 'for each' loop (fail fast)
        //we'll run through the list and mark all the items to be deleted
        List<PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus> list = new ArrayList<>();
        // Example: with one DELETED item and one CHANGED item, the first row is deleted and the
        // second updated, and only the first leaves pepjasjdsList after the loop.
        for(PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus pepjasjds: pepjasjdsList)
        {
            if (pepjasjds.getLWState() == LWBase.LWStates.DELETED)
                list.add(pepjasjds);
            saveLW(db,pepjasjds);
        }
        
        for (int i = 0; i < list.size(); i++)
            pepjasjdsList.remove(list.get(i));
    }

    /**
     * The insert and update target the same table and columns as the plain emergency-prep
     * statements, because the join exists only on the read side.
     */
    public static final String InsertPatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus = 
                      " INSERT INTO PatientEmergencyPrep ( Acuity,csvid,Disaster,epiid,evacuationlocation,VisitStatus) VALUES (@Acuity,@csvid,@Disaster,@epiid,@evacuationlocation,@VisitStatus)";

    public static final String UpdatePatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus = 
                      " UPDATE PatientEmergencyPrep SET Acuity = @Acuity,csvid = @csvid,Disaster = @Disaster,epiid = @epiid,evacuationlocation = @evacuationlocation,VisitStatus = @VisitStatus WHERE ROWID = @PEP_ROWID";


    //Query Methods:

    public List<PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus> loadByPatientEmergencyPrepJoinAcuityStatusJoinDisasterStatusEpiid(int epiid)
    {
        IQuery query = _db.createQuery(SelectPatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus +
                                       " where epiid = @epiid");

        query.addParameter("@epiid", epiid);
        
        IQueryResult result = _db.execQuery(query);
        return fillListFromCursor(result);
    }
        

    public List<PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus> loadByPatientEmergencyPrepJoinAcuityStatusJoinDisasterStatusCsvid(int csvid)
    {
        IQuery query = _db.createQuery(SelectPatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus +
                                       " where csvid = @csvid");

        query.addParameter("@csvid", csvid);
        
        IQueryResult result = _db.execQuery(query);
        return fillListFromCursor(result);
    }
        

    /**
     * Uses the same filter as the epiid list method but returns only the row the cursor is on when
     * hasRows is true, or null when there is none. The cursor is closed either way.
     */
    public PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus loadByEpiid(int epiid)
    {
        IQuery query = _db.createQuery(SelectPatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus +
                                       " where epiid = @epiid");
        
        query.addParameter("@epiid", epiid);
        
        IQueryResult result = _db.execSingleResult(query);
        PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus item = result.hasRows() ? fillFromCursor(result) : null;
        result.close();
        return item;
    }

}
