/*
 * Maps rows of the FormAnswersLocal table to FormAnswersLocal objects and writes them back. Reads
 * append a WHERE or ORDER BY clause to SelectFormAnswersLocal and run it on the database held by
 * the instance. fillIListFromCursor or fillListFromCursor then walk the cursor, building each
 * object with fillFromCursor, and close it. Writes go through saveLW, which picks INSERT, UPDATE
 * or delete from the object's state and then resets that state to UNCHANGED. The remaining methods
 * run direct SQL: bulk deletes, setting the Deleted code, and copying rows from the FormAnswers
 * table into this one.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.FormAnswersLocal;
import com.zenlano.pc.interfaces.lw.IFormAnswers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @see FormAnswersLocal
 *
 */
public final class FormAnswersLocalQuery extends BaseQuery {
    /**
     * Each column is aliased to the exact name fillFromCursor reads; CanProcess,
     * Originalinsertdate and PatientID keep their own names. ROWID is selected explicitly because
     * fillFromCursor stores it, and saveLW needs it for updates and deletes.
     */
    public static final String SelectFormAnswersLocal =
            "SELECT ROWID AS ROWID,Answer AS Answer,AnswerType AS AnswerType,csvid AS csvid,Deleted AS Deleted,FormID AS FormID,FType AS FType,InstanceID AS InstanceID,Level AS Level,ParentFormID AS ParentFormID,QuestionID AS QuestionID,score AS score,SeqNo AS SeqNo,ValidationType AS ValidationType,VisitStatus AS VisitStatus, OrderID AS OrderID , CanProcess , Originalinsertdate, PatientID FROM FormAnswersLocal as FAL ";
    public static final String InsertFormAnswersLocal =
            " INSERT INTO FormAnswersLocal " +
                    "( Answer,AnswerType,csvid,Deleted,FormID,FType,InstanceID,Level,ParentFormID,QuestionID,score,SeqNo,ValidationType,VisitStatus,OrderID, CanProcess, Originalinsertdate, PatientID) "+
                    "VALUES " +
                    "(@Answer,@AnswerType,@csvid,@Deleted,@FormID,@FType,@InstanceID,@Level,@ParentFormID,@QuestionID,@score,@SeqNo,@ValidationType,@VisitStatus, @OrderID, @CanProcess, @Originalinsertdate, @PatientID)";
      
    public static final String UpdateFormAnswersLocal =
            " UPDATE FormAnswersLocal SET Answer = @Answer,AnswerType = @AnswerType,csvid = @csvid,Deleted = @Deleted,FormID = @FormID,FType = @FType,InstanceID = @InstanceID,Level = @Level,ParentFormID = @ParentFormID,QuestionID = @QuestionID,score = @score,SeqNo = @SeqNo,ValidationType = @ValidationType,VisitStatus = @VisitStatus, OrderID = @OrderID, CanProcess = @CanProcess, Originalinsertdate = @Originalinsertdate, PatientID = @PatientID WHERE ROWID = @ROWID";

    public FormAnswersLocalQuery(IDatabase db) {
        super(db);
    }

    /**
     * Save the FormAnswersLocal back to the database
     * @param db
     * @param formAnswers
     */
    public static void saveLW(IDatabase db, FormAnswersLocal formAnswers) {
      // saveLW is static, so it builds its own BaseQuery over the given database instead of using
      // an instance.
      BaseQuery q = new BaseQuery(db);
      
      // There is no default branch: any other state, UNCHANGED included, writes nothing but still
      // ends with the state reset below.
      switch(formAnswers.getLWState()) {
          case NEW: 
            {
              HashMap<String,Object> params = new HashMap<String, Object>();
              params.put("@Answer",formAnswers.getAnswer());
              params.put("@AnswerType",formAnswers.getAnswerType());     
              params.put("@csvid",formAnswers.getcsvid());
              params.put("@Deleted",formAnswers.getDeleted());
              params.put("@FormID",formAnswers.getFormID());
              params.put("@FType",formAnswers.getFType());
              params.put("@InstanceID",formAnswers.getInstanceID());
              params.put("@Level",formAnswers.getLevel());
              params.put("@ParentFormID",formAnswers.getParentFormID());
              params.put("@QuestionID",formAnswers.getQuestionID());
              params.put("@score",formAnswers.getscore());
              params.put("@SeqNo",formAnswers.getSeqNo());
              params.put("@ValidationType",formAnswers.getValidationType());
              params.put("@VisitStatus",formAnswers.getVisitStatus());
              params.put("@OrderID",formAnswers.getOrderId());
              params.put("@CanProcess", formAnswers.getCanProcess());
              params.put("@Originalinsertdate", formAnswers.getOriginalInsertDate());
              params.put("@PatientID", formAnswers.getPatientID());
              
              // The new row id returned by insertRow is kept on the object, so a later CHANGED or
              // DELETED save targets this row.
              formAnswers.setROWID((int) q.insertRow(InsertFormAnswersLocal, params));
            }
            break;
              
          case CHANGED:
            {
              HashMap<String,Object> params = new HashMap<String, Object>();
              // Same values as the insert plus @ROWID, which selects the row for the WHERE clause.
              params.put("@ROWID",formAnswers.getROWID());
              params.put("@Answer",formAnswers.getAnswer());
              params.put("@AnswerType",formAnswers.getAnswerType());     
              params.put("@csvid",formAnswers.getcsvid());
              params.put("@Deleted",formAnswers.getDeleted());
              params.put("@FormID",formAnswers.getFormID());
              params.put("@FType",formAnswers.getFType());
              params.put("@InstanceID",formAnswers.getInstanceID());
              params.put("@Level",formAnswers.getLevel());
              params.put("@ParentFormID",formAnswers.getParentFormID());
              params.put("@QuestionID",formAnswers.getQuestionID());
              params.put("@score",formAnswers.getscore());
              params.put("@SeqNo",formAnswers.getSeqNo());
              params.put("@ValidationType",formAnswers.getValidationType());
              params.put("@VisitStatus",formAnswers.getVisitStatus());
              params.put("@OrderID",formAnswers.getOrderId());
              params.put("@CanProcess", formAnswers.getCanProcess());
              params.put("@Originalinsertdate", formAnswers.getOriginalInsertDate());
              params.put("@PatientID", formAnswers.getPatientID());
              
              q.updateRow(UpdateFormAnswersLocal,params);
            }
            break;
                            
          case DELETED:
              // Only the ROWID and the table name are used; the object's other fields are ignored.
              q.deleteRow(formAnswers.getROWID(), "FormAnswersLocal");
              break;
      }

      // After every branch, including DELETED, the object is marked UNCHANGED, so calling saveLW
      // again writes nothing until its state is changed.
      formAnswers.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Convert a position on a cursor to the the specialized container for this
     * class.
     * 
     * @param cursor
     */
    public static FormAnswersLocal fillFromCursor(IQueryResult cursor) {
        // Reads the row the cursor currently points at without moving it. Arguments must follow
        // the FormAnswersLocal constructor order. FType and VisitStatus are read as chars and
        // Originalinsertdate as a date-time.
        FormAnswersLocal retValue = new FormAnswersLocal(
            cursor.getIntAt("ROWID"),
            cursor.getStringAt("Answer"),
            cursor.getIntAt("AnswerType"),
            cursor.getIntAt("csvid"),
            cursor.getIntAt("Deleted"),
            cursor.getIntAt("FormID"),
            cursor.getCharAt("FType"),
            cursor.getIntAt("InstanceID"),
            cursor.getIntAt("Level"),
            cursor.getIntAt("ParentFormID"),
            cursor.getIntAt("QuestionID"),
            cursor.getIntAt("score"),
            cursor.getIntAt("SeqNo"),
            cursor.getStringAt("ValidationType"),
            cursor.getCharAt("VisitStatus"),
            cursor.getStringAt("OrderID"),
            cursor.getStringAt("CanProcess"),
            cursor.getDateTimeAt("Originalinsertdate"),
            cursor.getIntAt("PatientID"));
            // Loaded objects start as UNCHANGED, so saveLW skips them until they are modified.
            retValue.setLWState(LWBase.LWStates.UNCHANGED);
            return retValue;
    }

    public static List<FormAnswersLocal> fillListFromCursor(
            IQueryResult cursor) {
        // The list is presized from getRowCount. Each moveNext call positions on the next row and
        // the loop ends when it returns false. The cursor is closed before returning, so callers
        // must not reuse it.
        List<FormAnswersLocal> formAnswersList = new ArrayList<FormAnswersLocal>(
                cursor.getRowCount());

        while (cursor.moveNext()) {
            formAnswersList.add(fillFromCursor(cursor));
        }

        cursor.close();
        return formAnswersList;
    }
    /**
     * Return the rows of the cursor as a list of IFormAnswers and close the cursor
     */
    public static List<IFormAnswers> fillIListFromCursor(IQueryResult cursor) {
        // Same walk as fillListFromCursor, but typed as IFormAnswers for callers that use the
        // interface.
        List<IFormAnswers> formAnswersList = new ArrayList<IFormAnswers>(cursor.getRowCount());

        while (cursor.moveNext()) {
            formAnswersList.add(fillFromCursor(cursor));               
        }

        cursor.close();

        return formAnswersList;
    }
    
    /**
     * One of three filters is chosen. A null or empty OrderID matches rows with a NULL orderid; it
     * is checked first, so PatientId is then ignored even when csvId is -1. With an OrderID and
     * csvId -1, rows are matched by patientid instead of orderid; otherwise csvid and orderid must
     * both match.
     */
    public List<IFormAnswers> loadByCsvid(final int csvId, final String OrderID, final int PatientId) {
        IQuery q = null;
        if (Utilities.isNullOrEmpty(OrderID)) {
            q = _db.createQuery(SelectFormAnswersLocal + " where csvid = @csvid AND (orderid IS NULL)");
            q.addParameter("@csvid", csvId);
        } else if(csvId == -1) {
            q = _db.createQuery(SelectFormAnswersLocal + " where csvid = @csvid AND (patientid = @patientid)");
            q.addParameter("@csvid", csvId);
            q.addParameter("@patientid", PatientId);
        } else {
            q = _db.createQuery(SelectFormAnswersLocal + " where csvid = @csvid AND (orderid = @orderid)");
            q.addParameter("@csvid", csvId);
            q.addParameter("@orderid", OrderID);
        }
        
        // fillIListFromCursor closes the cursor.
        IQueryResult cursor = _db.execQuery(q);
        return fillIListFromCursor(cursor);
    }
    
    public List<IFormAnswers> loadByCsvidAndFormTypeAndQuestionIDs(final int csvid, 
            final char ftype, final List<Integer> questionIDList) {
        
        // SelectFormAnswersLocal ends with a space, so the appended WHERE joins correctly. The
        // whole question id list is bound as one parameter inside IN (...), as in
        // markDeletedState.
        final String SQL = SelectFormAnswersLocal +
                "WHERE (csvid = @csvid) AND (FType = @formType) AND QuestionID IN (@questionIDList) ";
        IQuery q = _db.createQuery(SQL);
        q.addParameter("@csvid",csvid);
        q.addParameter("@formType",ftype);
        q.addParameter("@questionIDList", questionIDList);
        IQueryResult result = _db.execQuery(q);
        return fillIListFromCursor(result);
    }
      
    /**
     * Returns all the rows with the given questionID 
     * for the C_SVID
     * @param CSVID
     * @param QuestionID
     */
    public List<FormAnswersLocal> loadByCsvidAndQuestionID(final int CSVID, final Integer QuestionID) {
        // Only rows with InstanceID 0 are returned.
        final String SQL = SelectFormAnswersLocal + " WHERE (csvid = @csvid) AND (QuestionID = @questionID) AND InstanceID = 0";
        IQuery q = _db.createQuery(SQL);
        q.addParameter("@csvid", CSVID);
        q.addParameter("@questionID", QuestionID);
        // When the cursor has rows, fillListFromCursor reads and closes it. When it has none, null
        // is returned instead of an empty list, and the close below is the one that releases the
        // cursor.
        IQueryResult cursor = _db.execSingleResult(q);
        List<FormAnswersLocal> answerList = cursor.hasRows() ? FormAnswersLocalQuery.fillListFromCursor(cursor) : null;
        cursor.close();
        return answerList;
    }
    
    public List<IFormAnswers> loadOrderedForTesting() {
        // No filter is applied; every row is returned, ordered by SeqNo.
        IQuery query = _db.createQuery(SelectFormAnswersLocal + " ORDER BY SeqNo");
        IQueryResult cursor = _db.execQuery(query);
        return fillIListFromCursor(cursor);
    }
    
    /**
     * Loads the FormAnswers with the given RowIDs
     */
    public List<IFormAnswers> loadByRowID(List<Integer> rowIDList) {
        // An empty list returns a new empty list without querying the database.
        if(rowIDList.isEmpty())
            return new ArrayList<IFormAnswers>();
        // The ids are joined into the SQL text rather than bound as parameters.
        IQuery query = _db.createQuery(SelectFormAnswersLocal + " where ROWID IN ("+ Utilities.join(rowIDList) + ")");
        IQueryResult cursor = _db.execQuery(query);
        return fillIListFromCursor(cursor);
    }
    
    /**
     * Returns true if any FormAnswersLocal exists for the specified
     * csvid and type.
     */
    public boolean doAnyLocalAnswersOfTypeExist(int csvId, FormType formType) {
        // SELECT 1 reads no columns; only whether a row exists matters. The FType column is
        // compared with the char code from formType.getFType().
        final String sql = "SELECT 1 FROM FormAnswersLocal " +
                "WHERE csvid = @csvid AND FType = @ftype";
        IQuery q = _db.createQuery(sql);
        q.addParameter("@csvid", csvId);
        q.addParameter("@ftype", formType.getFType());
        IQueryResult result = _db.execSingleResult(q);
        // The finally block closes the cursor even if hasRows throws.
        try {
            return result.hasRows();
        } finally {
            result.close();
        }
    }
     
    /**
     * Mark the deleted status of the answers specified by rowID 
     */
    public void markDeletedState(List<Integer> rowIDs, int deletedCode) {
        // Every listed row gets the same Deleted code; the list is bound as one parameter, as in
        // loadByCsvidAndFormTypeAndQuestionIDs.
        IQuery q = _db.createQuery("UPDATE FormAnswersLocal SET Deleted = @deletedCode WHERE ROWID IN (@rowids)");
        q.addParameter("@rowids",rowIDs);
        q.addParameter("@deletedCode",deletedCode);
        _db.execNonQuery(q);
    }
    
    
    /**
     * delete the answers specified by rowID
     * 
     * @param rowIDList
     */
    public void deletePermanentlyByRowID(List<Integer> rowIDList) {
        // A null or empty list returns without touching the database.
        if (rowIDList == null || rowIDList.isEmpty())
        	return;
        
        IQuery query = _db.createQuery("Delete from FormAnswersLocal where rowid in (@deleteList)");
		query.addParameter("@deleteList", rowIDList);
		_db.execNonQuery(query);
	}
      
    /**
     * Copy the given row ID from the FormAnswers table to the
     * FormAnswersLocal table.  
     * 
     * @param rowID
     * @param deleteCode
     * @return the ROWID of the inserted row
     */
    public int moveRowIDsToFormAnswersLocal(int rowID, int deleteCode) {
        // Copies one FormAnswers row with a single INSERT ... SELECT. Deleted comes from
        // deleteCode rather than the source row. OrderID and PatientID are not in the column list,
        // so they are not copied. Unlike the static overload, this one leaves the source row in
        // FormAnswers.
        final String sql = "Insert into FormAnswersLocal(csvid,VisitStatus,FormID,InstanceID,Level,ParentFormID,QuestionID,Answer,ValidationType,AnswerType,SeqNo,FType,score,CanProcess,Originalinsertdate,Deleted) " +
                "select csvid,VisitStatus,FormID,InstanceID,Level,ParentFormID,QuestionID,Answer,ValidationType,AnswerType,SeqNo,FType,score,CanProcess,Originalinsertdate,@deleted from FormAnswers where rowid = @rowid";
        IQuery q = _db.createQuery(sql);
        q.addParameter("@deleted",deleteCode);
        q.addParameter("@rowid", rowID);
        
        // The id from execInsert is returned as an int.
        return (int) _db.execInsert(q);
    }
    
    /** Move the given rowid's to the FormAnwersLocal table 
     *   where deleted = deleteCode
     *   
     * @param db IDatabase to work with
     * @param rowIDList List of ROWIDs to move
     * @param deleteCode Code to assign to as Deleted
     */
    public static void moveRowIDsToFormAnswersLocal(final IDatabase db,final List<Integer> rowIDList, int deleteCode) {
        // A null or empty list returns before any SQL runs.
        if (rowIDList == null || rowIDList.size() == 0)
            return;
        
        // Same copy as the single-row overload, for every listed id; the ids are joined into the
        // SQL text.
        final String SQL = "Insert into FormAnswersLocal(csvid,VisitStatus,FormID,InstanceID,Level,ParentFormID,QuestionID,Answer,ValidationType,AnswerType,SeqNo,FType,score,CanProcess,Originalinsertdate,Deleted) " +
                "select csvid,VisitStatus,FormID,InstanceID,Level,ParentFormID,QuestionID,Answer,ValidationType,AnswerType,SeqNo,FType,score,CanProcess,Originalinsertdate,@deleted from FormAnswers where rowid in (" +
                Utilities.join(rowIDList) + ")";
        
        IQuery q = db.createQuery(SQL);
        q.addParameter("@deleted", deleteCode);
        db.execNonQuery(q);
        // The copy must run first: once the source rows are deleted, the INSERT ... SELECT would
        // find nothing. Together the two statements move the rows.
        db.execNonQuery(db.createQuery("delete from FormAnswers where rowid in ("+Utilities.join(rowIDList)+")"));
    }   
    
    /**
     * Delete the answers that match the given c_svid and formtype
     * 
     * @param csvid
     * @param FType
     * @param OrderID
     */
    public void deleteBy(int csvid, String OrderID, char FType) {
        // A null or empty OrderID deletes only rows whose orderid IS NULL, so rows holding an
        // empty-string orderid are not matched. Otherwise only rows with that orderid are deleted.
        IQuery q = null;
        if (Utilities.isNullOrEmpty(OrderID)) {
            q = _db.createQuery("DELETE FROM FormAnswersLocal WHERE csvid = @csvid AND (ftype = @ftype) AND (orderid IS NULL)");
            q.addParameter("@csvid",csvid);
            q.addParameter("@ftype",FType);
        } else {
            q = _db.createQuery("DELETE FROM FormAnswersLocal WHERE csvid = @csvid AND (ftype = @ftype) AND (orderid = @orderid)");
            q.addParameter("@csvid",csvid);
            q.addParameter("@ftype",FType);
            q.addParameter("@orderid",OrderID);
        }
        _db.execNonQuery(q);
        
    }

    /**
     * Delete the entry by CSVID, QuestionID and form type
     * 
     * @param csvid
     * @param quesid
     * @param type
     */
    public void deleteByCSVIDQuestionID(int csvid, int quesid, char type) {
        // Deletes every matching row regardless of InstanceID or OrderID.
        IQuery q = _db.createQuery("DELETE FROM FormAnswersLocal WHERE questionid = @qid  AND csvid=@csvid AND ftype=@ftype");
        q.addParameter("@qid",quesid);
        q.addParameter("@csvid",csvid);
        q.addParameter("@ftype",type);
        _db.execNonQuery(q);
    }
    
    /**
     * Loads the InstanceID 0 rows for this csvid, question and form type, then returns true as
     * soon as any row's getAnswers() contains the given answer. Example: if a row's answers are
     * [3, 7] and answer is 7, the result is true. answer is unboxed for the comparison, so it must
     * not be null when a row has answers.
     */
    public boolean doesQuestionAnswerExistForCsvid(int cSVID, Integer questionID, Integer answer, Character fType) {
        List<FormAnswersLocal> forms = null;
        boolean result = false;

        //Get the FormAnswersLocal rows with this csvid and questionid
        IQuery q = _db.createQuery(SelectFormAnswersLocal +
            " WHERE (csvid = @csvid) AND (QuestionID = @questionID) AND (FType = @fType) AND InstanceID = 0");
        q.addParameter("@csvid", cSVID);
        q.addParameter("@questionID", questionID);
        q.addParameter("@fType",fType);
        
        IQueryResult cursor = _db.execQuery(q);
        // No rows gives null, which the check below skips.
        forms = cursor.hasRows() ? FormAnswersLocalQuery.fillListFromCursor(cursor) : null;
        cursor.close();
        
        if(forms != null && forms.size() > 0){
            for(FormAnswersLocal lw: forms){
                //Check LW Answer with Patient Answer.
                List<Integer> lwAnswerList =lw.getAnswers();
                if (lwAnswerList != null && lwAnswerList.size()>0) {
                    for(int lwAnswer:lwAnswerList){
                        if(lwAnswer == answer)
                            return true;
                    }
                }
            }
        }
        
        // result is never set, so reaching this line always returns false; only the early return
        // yields true.
        return result; 
    }
    
}
