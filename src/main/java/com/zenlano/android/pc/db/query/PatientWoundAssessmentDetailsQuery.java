/*
 * Maps rows of the PatientWoundAssessmentDetails table, which hold per-question answers for a
 * wound, to objects and saves them back according to each object's change state. It uses the same
 * fill, saveLW and saveLWList pattern as the other query classes. It also loads rows by csvid
 * alone, by csvid and woundid together, or by a list of row ids. It deletes by csvid and woundid,
 * or by a list of row ids.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientWoundAssessmentDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  Wrapper for PatientWoundAssessmentDetails
 *
 */

public class PatientWoundAssessmentDetailsQuery extends BaseQuery
{

    public PatientWoundAssessmentDetailsQuery(IDatabase db)
    {
        super(db);
    }


    public static PatientWoundAssessmentDetails fillFromCursor(IQueryResult src)
    {
        // Reads the current row by column name. originalinsertdate is selected without an alias
        // and is read by its plain column name. The object is marked UNCHANGED so that an
        // immediate saveLW writes nothing.
        PatientWoundAssessmentDetails lwObj = new PatientWoundAssessmentDetails(src.getIntAt("ROWID"),
            src.getStringAt("answer"), src.getIntAt("answertype"), src.getIntAt("csvid"),
            src.getIntAt("epiid"), src.getIntAt("Level"), src.getIntAt("ParentQuestionID"),
            src.getIntAt("questionid"), src.getIntAt("RootFormID"), src.getIntAt("seq"),
            src.getCharAt("VisitStatus"), src.getIntAt("woundid"), src.getDateTimeAt("originalinsertdate"));
        lwObj.setLWState(LWBase.LWStates.UNCHANGED);
        return lwObj;
    }

    /**
     * Builds one object per remaining row, then closes the cursor so it cannot be reused.
     */
    public static List<PatientWoundAssessmentDetails> fillListFromCursor(IQueryResult src)
    {
        List<PatientWoundAssessmentDetails> lwObjs = new ArrayList<PatientWoundAssessmentDetails>(src.getRowCount());
        while (src.moveNext())
        {
            lwObjs.add(fillFromCursor(src));
        }
        src.close();
        return lwObjs;
    }

    /**
     * Columns are aliased to their own names to match fillFromCursor. The trailing space lets the
     * load methods append a where clause.
     */
    public static final String SelectPatientWoundAssessmentDetails =
    "SELECT ROWID AS ROWID,answer AS answer,answertype AS answertype,csvid AS csvid,epiid AS epiid,Level AS Level,ParentQuestionID AS ParentQuestionID,questionid AS questionid,RootFormID AS RootFormID,seq AS seq,VisitStatus AS VisitStatus,woundid AS woundid , originalinsertdate FROM PatientWoundAssessmentDetails as PWAD ";

    /**
     * ROWID is left for the database to assign, and saveLW copies the returned id onto the object.
     */
    public static final String InsertPatientWoundAssessmentDetails = 
    " INSERT INTO PatientWoundAssessmentDetails ( answer,answertype,csvid,epiid,Level,ParentQuestionID,questionid,RootFormID,seq,VisitStatus,woundid, originalinsertdate) VALUES (@answer,@answertype,@csvid,@epiid,@Level,@ParentQuestionID,@questionid,@RootFormID,@seq,@VisitStatus,@woundid,@originalinsertdate)";

    /**
     * Every column, including originalinsertdate, is rewritten for the row with the object's
     * ROWID. The stored insert date therefore takes whatever value the object holds at update
     * time.
     */
    public static final String UpdatePatientWoundAssessmentDetails = 
    " UPDATE PatientWoundAssessmentDetails SET answer = @answer,answertype = @answertype,csvid = @csvid,epiid = @epiid,Level = @Level,ParentQuestionID = @ParentQuestionID,questionid = @questionid,RootFormID = @RootFormID,seq = @seq,VisitStatus = @VisitStatus,woundid = @woundid, originalinsertdate = @originalinsertdate WHERE ROWID = @ROWID";

    /**
     * NEW inserts, CHANGED updates and DELETED removes the row. Other states fall through without
     * writing, and the state is reset to UNCHANGED at the end.
     */
    public static void saveLW(IDatabase db, PatientWoundAssessmentDetails lwObj)
    {
        BaseQuery bsvc = new BaseQuery(db);


        switch(lwObj.getLWState())
        {
            case NEW:
            {

                HashMap<String,Object> params = new HashMap<String,Object>();
                params.put("@answer",lwObj.getanswer());
                // Several getters are named differently from their columns, for example
                // getAnswerType for answertype and getSeqNo for seq. The parameter keys are what
                // tie each value to the SQL placeholders.
                params.put("@answertype",lwObj.getAnswerType());
                params.put("@csvid",lwObj.getcsvid());
                params.put("@epiid",lwObj.getepiid());
                params.put("@Level",lwObj.getLevel());
                params.put("@ParentQuestionID",lwObj.getParentQuestionID());
                params.put("@questionid",lwObj.getQuestionID());
                params.put("@RootFormID",lwObj.getRootFormID());
                params.put("@seq",lwObj.getSeqNo());
                params.put("@VisitStatus",lwObj.getVisitStatus());
                params.put("@woundid",lwObj.getwoundid());
                params.put("@originalinsertdate",lwObj.getOriginalInsertDate());
                
                long rowID =  bsvc.insertRow(InsertPatientWoundAssessmentDetails, params);
                // The long id from insertRow is narrowed to int to fit the object's ROWID.
                lwObj.setROWID((int)rowID);
                break;
            }
            case CHANGED:
            {

                HashMap<String,Object> params = new HashMap<String,Object>();
                params.put("@ROWID",lwObj.getROWID());
                params.put("@answer",lwObj.getanswer());
                params.put("@answertype",lwObj.getAnswerType());
                params.put("@csvid",lwObj.getcsvid());
                params.put("@epiid",lwObj.getepiid());
                params.put("@Level",lwObj.getLevel());
                params.put("@ParentQuestionID",lwObj.getParentQuestionID());
                params.put("@questionid",lwObj.getQuestionID());
                params.put("@RootFormID",lwObj.getRootFormID());
                params.put("@seq",lwObj.getSeqNo());
                params.put("@VisitStatus",lwObj.getVisitStatus());
                params.put("@woundid",lwObj.getwoundid());
                params.put("@originalinsertdate",lwObj.getOriginalInsertDate());
                bsvc.updateRow(UpdatePatientWoundAssessmentDetails, params);
                break;
            }
            case DELETED:
                // Deletes only the database row; saveLWList removes the object from the list.
                bsvc.deleteRow(lwObj.getROWID(), "PatientWoundAssessmentDetails");
                break;
            default:
        }

        lwObj.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(IDatabase db, List<PatientWoundAssessmentDetails> lwObjs)
    {
        List<PatientWoundAssessmentDetails> DeletedItems = new ArrayList<PatientWoundAssessmentDetails>();

        for (PatientWoundAssessmentDetails lwObj : lwObjs)
        {
            // Checked before saveLW, which would otherwise have reset the state to UNCHANGED.
            if (lwObj.getLWState() == LWBase.LWStates.DELETED)
            {
                DeletedItems.add(lwObj);
            }
            saveLW(db, lwObj);
        }

        //Now we can safely remove the items that have been deleted from the list
        for (int ii=0; ii< DeletedItems.size(); ii++)
        {
            // Removal is deferred until after the loop, since changing the list inside the
            // for-each would throw ConcurrentModificationException.
            lwObjs.remove(DeletedItems.get(ii));
        }
    }

/**
 * Returns the answers recorded for one wound at the given csvid. Both filters are bound as
 * parameters.
 */
public List<PatientWoundAssessmentDetails> loadByCsvid(int csvid, int woundid)
        {
        String sql = SelectPatientWoundAssessmentDetails + " where csvid = @csvid AND woundid = @woundid";
        IQuery query = _db.createQuery(sql);
        query.addParameter("@csvid",csvid);
        query.addParameter("@woundid",woundid);

        return fillListFromCursor(_db.execQuery(query));
        }


/**
 * Returns the answers for every wound at the given csvid.
 */
public List<PatientWoundAssessmentDetails> loadByCsvid(int csvid)
        {
        String sql = SelectPatientWoundAssessmentDetails + " where csvid = @csvid";
        IQuery query = _db.createQuery(sql);
        query.addParameter("@csvid",csvid);

        return fillListFromCursor(_db.execQuery(query));
        }

/**
 * An empty list returns a new empty list without querying, so no IN () clause is ever built. A
 * null list throws a NullPointerException at isEmpty. The ids are written into the SQL text by
 * Utilities.join rather than bound as parameters.
 */
public List<PatientWoundAssessmentDetails> loadByRowID(List<Integer> rowids)
        {
            if (rowids.isEmpty())
                return new ArrayList<PatientWoundAssessmentDetails>();
        
            String sql = SelectPatientWoundAssessmentDetails + " where ROWID IN (" + Utilities.join(rowids) + ")";
            IQuery query = _db.createQuery(sql);
            return fillListFromCursor(_db.execQuery(query));
        }

/**
 * A null or empty list does nothing, unlike loadByRowID, which needs a non-null list. Otherwise,
 * rows whose rowid is in the joined list are removed in a single statement.
 */
public void deleteSpecifiedRowIDs(List<Integer> rowids)
        {
            if(rowids != null && !rowids.isEmpty())
            {
                String sql = "Delete from PatientWoundAssessmentDetails where rowid in (" + Utilities.join(rowids) + ")";
                IQuery query = _db.createQuery(sql);
                _db.execNonQuery(query);  
        }
        }

/**
 * Deletes every answer row for the csvid and woundid pair, which is the same set that the
 * two-argument loadByCsvid returns.
 */
public void deleteByCsvid(int csvid, int woundid)
        {
            String sql = "DELETE FROM PatientWoundAssessmentDetails where csvid = @csvid AND woundid = @woundid";
            IQuery query = _db.createQuery(sql);
            query.addParameter("@csvid",csvid);
            query.addParameter("@woundid",woundid);
            _db.execNonQuery(query);     
        }

}
