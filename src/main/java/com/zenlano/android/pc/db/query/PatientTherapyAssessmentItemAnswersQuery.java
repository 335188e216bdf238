package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientTherapyAssessmentItemAnswers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class contains various static helpers for executing 
 * queries related to the PatientTherapyAssessmentItemAnswers table 
 * 
 */
public final class PatientTherapyAssessmentItemAnswersQuery extends BaseQuery
{
    public PatientTherapyAssessmentItemAnswersQuery(IDatabase database)
    {
        super(database);
    }

    /**
     * Base select query for PatientTherapyAssessmentItemAnswers
     * Contains an alias 'PTAIA'
     */
    public static final String SelectPatientTherapyAssessmentItemAnswers = "SELECT ROWID AS ROWID,carryover AS carryover,comments AS comments,csvid AS csvid,epiid AS epiid,goalid AS goalid,goalspecified AS goalspecified,otherdescription AS otherdescription,statusid AS statusid,statusspecified AS statusspecified,taiid AS taiid,visitstatus AS visitstatus FROM PatientTherapyAssessmentItemAnswers as PTAIA ";

    /**
     * Update query for PatientTherapyAssessmentItemAnswers
     * Used with an LW object
     */
    public static final String UpdatePatientTherapyAssessmentItemAnswers = " UPDATE PatientTherapyAssessmentItemAnswers SET carryover = @carryover,comments = @comments,csvid = @csvid,epiid = @epiid,goalid = @goalid,goalspecified = @goalspecified,otherdescription = @otherdescription,statusid = @statusid,statusspecified = @statusspecified,taiid = @taiid,visitstatus = @visitstatus WHERE ROWID = @ROWID";
    /**
     * Insert query for PatientTherapyAssessmentItemAnswers
     * Used with an LW object
     */
    public static final String InsertPatientTherapyAssessmentItemAnswers = " INSERT INTO PatientTherapyAssessmentItemAnswers ( carryover,comments,csvid,epiid,goalid,goalspecified,otherdescription,statusid,statusspecified,taiid,visitstatus) VALUES (@carryover,@comments,@csvid,@epiid,@goalid,@goalspecified,@otherdescription,@statusid,@statusspecified,@taiid,@visitstatus)";
    

    /**
     * Fill a PatientTherapyAssessmentItemAnswers object from the current row in the IQueryResult
     */
    public static PatientTherapyAssessmentItemAnswers fillFromCursor(IQueryResult result)
    {
        // Columns are read by the alias names in SelectPatientTherapyAssessmentItemAnswers, so
        // this only fits rows produced by that select.
        PatientTherapyAssessmentItemAnswers row = new PatientTherapyAssessmentItemAnswers(result.getIntAt("ROWID"),result.getCharAt("carryover"),result.getStringAt("comments"),result.getIntAt("csvid"),result.getIntAt("epiid"),result.getIntAt("goalid"),result.getCharAt("goalspecified"),result.getStringAt("otherdescription"),result.getIntAt("statusid"),result.getCharAt("statusspecified"),result.getIntAt("taiid"),result.getCharAt("visitstatus"));
        // A freshly loaded row matches the database, so it starts UNCHANGED until something marks
        // it otherwise.
        row.setLWState(LWBase.LWStates.UNCHANGED);
        
        return row;
    }

    /**
     * Fill a list of PatientTherapyAssessmentItemAnswers objects from the current result cursor
     */
    public static List<PatientTherapyAssessmentItemAnswers> fillListFromCursor(IQueryResult result)
    {
        List<PatientTherapyAssessmentItemAnswers> rows = new ArrayList<PatientTherapyAssessmentItemAnswers>(result.getRowCount());
        while (result.moveNext())
            rows.add(fillFromCursor(result));
        result.close();
        return rows;
    }

    /**
     * Save the LW object based on its state value
     * @param db
     * @param obj
     */
    public static void saveLW(IDatabase db,PatientTherapyAssessmentItemAnswers obj)
    {
        BaseQuery tq = new BaseQuery(db);
        
        // NEW inserts, CHANGED updates by ROWID and DELETED deletes by ROWID. Any other state
        // writes nothing.
        switch (obj.getLWState())
        {
            case NEW:
                // Keys must match the @ placeholders in InsertPatientTherapyAssessmentItemAnswers.
                // ROWID is left out because the database assigns it.
                HashMap<String, Object> insertParams = new HashMap<String, Object>();
                insertParams.put("@carryover",obj.getcarryover());
                insertParams.put("@comments",obj.getcomments());
                insertParams.put("@csvid",obj.getcsvid());
                insertParams.put("@epiid",obj.getepiid());
                insertParams.put("@goalid",obj.getgoalid());
                insertParams.put("@goalspecified",obj.getgoalspecified());
                insertParams.put("@otherdescription",obj.getotherdescription());
                insertParams.put("@statusid",obj.getstatusid());
                insertParams.put("@statusspecified",obj.getstatusspecified());
                insertParams.put("@taiid",obj.gettaiid());
                insertParams.put("@visitstatus",obj.getvisitstatus());
                // The new id comes back as a long and is narrowed to int, keeping only its low 32
                // bits. It is stored on the object so that a later CHANGED or DELETED save targets
                // the inserted row.
                int insertedRow = (int)tq.insertRow(PatientTherapyAssessmentItemAnswersQuery.InsertPatientTherapyAssessmentItemAnswers,insertParams);
                obj.setROWID(insertedRow);
                break;
            case CHANGED:
                HashMap<String, Object> updateParams = new HashMap<String, Object>();
                // ROWID is used only in the WHERE clause, so the update never changes it.
                updateParams.put("@ROWID",obj.getROWID());
                updateParams.put("@carryover",obj.getcarryover());
                updateParams.put("@comments",obj.getcomments());
                updateParams.put("@csvid",obj.getcsvid());
                updateParams.put("@epiid",obj.getepiid());
                updateParams.put("@goalid",obj.getgoalid());
                updateParams.put("@goalspecified",obj.getgoalspecified());
                updateParams.put("@otherdescription",obj.getotherdescription());
                updateParams.put("@statusid",obj.getstatusid());
                updateParams.put("@statusspecified",obj.getstatusspecified());
                updateParams.put("@taiid",obj.gettaiid());
                updateParams.put("@visitstatus",obj.getvisitstatus());
                tq.updateRow(PatientTherapyAssessmentItemAnswersQuery.UpdatePatientTherapyAssessmentItemAnswers,updateParams);
                break;
            case DELETED:
                tq.deleteRow(obj.getROWID(),"PatientTherapyAssessmentItemAnswers");
                break;
            default:
                break;
        }
        // This runs for every state, including DELETED. A deleted object stays in memory as
        // UNCHANGED, and saving it again writes nothing.
        obj.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Save all the LW objects based on their respective state values
     * @param db
     * @param rows
     */
    public static void saveLWList(IDatabase db, List<PatientTherapyAssessmentItemAnswers> rows)
    {
        // saving resets the state, so deleted rows are collected before they are saved
        // and removed from the list only after the loop, since removing while
        // iterating would break the iteration.
        List<PatientTherapyAssessmentItemAnswers> deletedRows = new ArrayList<PatientTherapyAssessmentItemAnswers>();
        
        for(PatientTherapyAssessmentItemAnswers obj : rows)
        {
            if( obj.getLWState() == LWBase.LWStates.DELETED)
                deletedRows.add(obj);
            // Every row is passed to saveLW, including unchanged ones, which cause no database
            // write.
            PatientTherapyAssessmentItemAnswersQuery.saveLW(db, obj);
        }
        
        for(int i = 0; i < deletedRows.size(); i++)
        {
            // remove(Object) drops the first element equal to the deleted row. The caller's list
            // is changed in place.
            rows.remove(deletedRows.get(i));
        }
    }
    

    /**
     * Load a list of PatientTherapyAssessmentItemAnswers based on the foreign key epiid
     * @param epiid
     */
    public List<PatientTherapyAssessmentItemAnswers> loadByPatientTherapyAssessmentItemAnswersEpiid(int epiid)
    {
        // build the SQL statement to select certain records based on some criteria
        IQuery query = _db.createQuery(PatientTherapyAssessmentItemAnswersQuery.SelectPatientTherapyAssessmentItemAnswers + " where epiid = @epiid");
        query.addParameter("@epiid", epiid);            
        return PatientTherapyAssessmentItemAnswersQuery.fillListFromCursor(_db.execQuery(query));
    }
    
    /**
     * Load a list of PatientTherapyAssessmentItemAnswers based on the foreign key csvid
     * @param csvid
     */
    public List<PatientTherapyAssessmentItemAnswers> loadByPatientTherapyAssessmentItemAnswersCsvid(int csvid)
    {
        // build the SQL statement to select certain records based on some criteria
        IQuery query = _db.createQuery(PatientTherapyAssessmentItemAnswersQuery.SelectPatientTherapyAssessmentItemAnswers + " where csvid = @csvid");
        query.addParameter("@csvid", csvid);            
        return PatientTherapyAssessmentItemAnswersQuery.fillListFromCursor(_db.execQuery(query));
    }
    

    /**
     * Load a PatientTherapyAssessmentItemAnswers object based on the taiid id
     * @param taiid
     * @return the matching object, or null if there is none
     */

    public static PatientTherapyAssessmentItemAnswers loadByTaiid(IDatabase db, int taiid)
    {
    	// This method is static and takes its own db, so it can run without a query instance.
    	IQuery query = db.createQuery(PatientTherapyAssessmentItemAnswersQuery.SelectPatientTherapyAssessmentItemAnswers + " where taiid = @taiid");
        query.addParameter("@taiid", taiid);
		IQueryResult cursor = db.execSingleResult(query);
        // When no row matches taiid, null is returned instead of an object.
        PatientTherapyAssessmentItemAnswers patitem = cursor.hasRows() ? PatientTherapyAssessmentItemAnswersQuery.fillFromCursor(cursor) : null;
        
        // The cursor is closed on both the null path and the found path.
        cursor.close();
        
		return patitem;
    } 
}
