/*
 * Reads, writes, deletes and relocates rows of the FormAnswers table, keyed by csvid, form type,
 * question and an optional order. Loaded rows become FormAnswers objects through fillFromCursor,
 * which marks them unchanged. Callers edit those objects and hand them back to saveLW or
 * saveLWList, which choose an insert, update or delete from each object's state and then reset it.
 * Most lookups scope by order the same way: an empty order ID matches only rows whose orderid is
 * NULL, and any other value must match exactly. Static helpers take the database directly, while
 * instance methods use the one given to the constructor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.FormAnswers;
import com.zenlano.pc.interfaces.lw.IFormAnswers;
import com.zenlano.pc.interfaces.lw.PatientPathways;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FormAnswersQuery extends com.zenlano.core.BaseQuery
{
	/**
	 * Answer IDs compared against the Answer column; the YES value is what
	 * hasAtLeastOneInterventionThatWasProvided looks for.
	 */
	public static final int GLOBAL_ANSWERID_NO = 1;
	public static final int GLOBAL_ANSWERID_YES = 2;
	
	/**
	 * Every column is aliased to the exact name fillFromCursor reads, so any query built by
	 * appending a WHERE or ORDER BY clause to this string can be fed to the fill helpers; clauses
	 * may also use the table alias FA.
	 */
	public final static String SelectFormAnswers = "SELECT ROWID AS ROWID,Answer AS Answer,AnswerType AS AnswerType,csvid AS csvid,FormID AS FormID,FType AS FType,InstanceID AS InstanceID,Level AS Level,ParentFormID AS ParentFormID,QuestionID AS QuestionID,score AS score,SeqNo AS SeqNo,ValidationType AS ValidationType,VisitStatus AS VisitStatus, OrderID AS OrderID, CanProcess, Originalinsertdate, PatientID FROM FormAnswers as FA ";
    
	public final static String InsertFormAnswers = " INSERT INTO FormAnswers ( Answer,AnswerType,csvid,FormID,FType,InstanceID,Level,ParentFormID,QuestionID,score,SeqNo,ValidationType,VisitStatus,OrderID, CanProcess, Originalinsertdate, PatientID) VALUES (@Answer,@AnswerType,@csvid,@FormID,@FType,@InstanceID,@Level,@ParentFormID,@QuestionID,@score,@SeqNo,@ValidationType,@VisitStatus,@OrderID,@CanProcess,@Originalinsertdate, @PatientID)";

	public final static String UpdateFormAnswers = " UPDATE FormAnswers SET Answer = @Answer,AnswerType = @AnswerType,csvid = @csvid,FormID = @FormID,FType = @FType,InstanceID = @InstanceID,Level = @Level,ParentFormID = @ParentFormID,QuestionID = @QuestionID,score = @score,SeqNo = @SeqNo,ValidationType = @ValidationType,VisitStatus = @VisitStatus, OrderID = @OrderID, CanProcess = @CanProcess, Originalinsertdate = @Originalinsertdate, PatientID = @PatientID WHERE ROWID = @ROWID";
		
	/**
	 * Instance methods run their queries against the database passed here, reached through the
	 * inherited _db.
	 */
	public FormAnswersQuery(com.zenlano.interfaces.IDatabase db)
	{
		super(db);
	}
	
	/**
	 * Builds one FormAnswers from the cursor's current row, so the caller must already have
	 * positioned it with moveNext or a single-result query; the cursor is neither advanced nor
	 * closed here.
	 */
	public static FormAnswers fillFromCursor(com.zenlano.interfaces.IQueryResult cursor)
	{
        FormAnswers ret = new FormAnswers(cursor.getIntAt("ROWID"),  cursor.getStringAt("Answer"), cursor.getIntAt("AnswerType"), cursor.getIntAt("csvid"), cursor.getIntAt("FormID"),  cursor.getCharAt("FType"), cursor.getIntAt("InstanceID"), cursor.getIntAt("Level"), cursor.getIntAt("ParentFormID"), cursor.getIntAt("QuestionID"), cursor.getIntAt("score"), cursor.getIntAt("SeqNo"), cursor.getStringAt("ValidationType"),  cursor.getCharAt("VisitStatus"),  cursor.getStringAt("OrderID"),  cursor.getStringAt("CanProcess"),cursor.getDateTimeAt("Originalinsertdate"),cursor.getIntAt("PatientID"));
        // Marking the fresh object UNCHANGED makes saveLW treat it as already stored and write
        // nothing until its state changes.
        ret.setLWState(LWBase.LWStates.UNCHANGED);
        return ret;
	}

	/**
	 * NEW inserts and stores the generated row ID on the object, CHANGED rewrites the row by
	 * ROWID, DELETED removes it by ROWID, and UNCHANGED does nothing. Whichever branch runs, the
	 * state then ends as UNCHANGED, so a second call writes nothing; if the database call throws,
	 * the reset is skipped and the state stays as it was.
	 */
	public static void saveLW(com.zenlano.interfaces.IDatabase db, FormAnswers obj)
	{
		BaseQuery q = new BaseQuery(db);
		switch (obj.getLWState())
		{
			case NEW:
			{
				java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
				params.put("@Answer", obj.getAnswer()); 
				params.put("@AnswerType", obj.getAnswerType()); 
				params.put("@csvid", obj.getcsvid()); 
				params.put("@FormID", obj.getFormID()); 
				params.put("@FType", obj.getFType()); 
				params.put("@InstanceID", obj.getInstanceID()); 
				params.put("@Level", obj.getLevel()); 
				params.put("@ParentFormID", obj.getParentFormID()); 
				params.put("@QuestionID", obj.getQuestionID()); 
				params.put("@score", obj.getscore()); 
				params.put("@SeqNo", obj.getSeqNo()); 
				params.put("@ValidationType", obj.getValidationType()); 
				params.put("@VisitStatus", obj.getVisitStatus());
				params.put("@OrderID", obj.getOrderId());
				params.put("@CanProcess", obj.getCanProcess());
				params.put("@Originalinsertdate", obj.getOriginalInsertDate());
				params.put("@PatientID", obj.getPatientID());
				
				//we want to update the ROWID in the object with what the new row id is in this case.
				int id = (int)q.insertRow(InsertFormAnswers, params);
				obj.setROWID(id);
				
				
				break;
			}
			case CHANGED:
			{
				java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
				// @ROWID is added only for updates, since it is the WHERE key of UpdateFormAnswers
				// and the insert has no such placeholder.
				params.put("@ROWID", obj.getROWID());
				params.put("@Answer", obj.getAnswer()); 
				params.put("@AnswerType", obj.getAnswerType()); 
				params.put("@csvid", obj.getcsvid()); 
				params.put("@FormID", obj.getFormID()); 
				params.put("@FType", obj.getFType()); 
				params.put("@InstanceID", obj.getInstanceID()); 
				params.put("@Level", obj.getLevel()); 
				params.put("@ParentFormID", obj.getParentFormID()); 
				params.put("@QuestionID", obj.getQuestionID()); 
				params.put("@score", obj.getscore()); 
				params.put("@SeqNo", obj.getSeqNo()); 
				params.put("@ValidationType", obj.getValidationType()); 
				params.put("@VisitStatus", obj.getVisitStatus());
				params.put("@OrderID", obj.getOrderId());
				params.put("@CanProcess", obj.getCanProcess());
				params.put("@Originalinsertdate", obj.getOriginalInsertDate());
				params.put("@PatientID", obj.getPatientID());
				q.updateRow(UpdateFormAnswers,params);
				
				break;
			}
			case DELETED:
			{
				// Only the ROWID matters here; afterwards the object reads as UNCHANGED even
				// though its row is gone, which is why saveLWList also drops it from the caller's
				// list.
				q.deleteRow(obj.getROWID(), "FormAnswers");
				break;
			}
			case UNCHANGED:
			{
				break;
			}
		}

		obj.setLWState(LWBase.LWStates.UNCHANGED);
	}

	/**
	 * Saves each element that is a FormAnswers, skipping other IFormAnswers implementations
	 * entirely, then removes the deleted ones from the passed list, which must therefore be
	 * modifiable.
	 */
	public static void saveLWList(com.zenlano.interfaces.IDatabase db, List<IFormAnswers> objs)
	{
		List<FormAnswers> deleted = new ArrayList<FormAnswers>();
		for(IFormAnswers obj : objs)
		{
			if (obj instanceof FormAnswers)
			{
				final FormAnswers fObj = (FormAnswers)obj;
				// The DELETED check has to come before saveLW, because saveLW resets the state to
				// UNCHANGED and the object could no longer be recognised afterwards.
				if (fObj.getLWState() == LWBase.LWStates.DELETED)
					deleted.add(fObj);

				FormAnswersQuery.saveLW(db, fObj);
			}
		}
		// Removal waits for a second loop because removing from objs inside the for-each would
		// change the list while it is being iterated; remove matches by equals and takes out the
		// first matching element.
		for(int i = 0; i < deleted.size(); ++i)
		{
			objs.remove(deleted.get(i));
		}
	}

	/**
	 * Reads every remaining row into FormAnswers objects and closes the result, so callers must
	 * not use it afterwards; the row count only presizes the list. An empty result gives an empty
	 * list, never null.
	 */
	public static List<FormAnswers> fillListFromCursor(com.zenlano.interfaces.IQueryResult result)
	{
		List<FormAnswers> ret = new ArrayList<FormAnswers>(result.getRowCount());
		while (result.moveNext())
		{
			ret.add(FormAnswersQuery.fillFromCursor(result));
		}
		result.close();
		return ret;
	}

	/**
	 * Same loop as fillListFromCursor, but typed as the interface list that most loaders here
	 * return.
	 */
	public static List<IFormAnswers> fillIListFromCursor(com.zenlano.interfaces.IQueryResult result)
	{
		List<IFormAnswers> ret = new ArrayList<IFormAnswers>(result.getRowCount());
		while (result.moveNext())
		{
			ret.add(FormAnswersQuery.fillFromCursor(result));
		}
		result.close();
		return ret;
	}

	/// <summary>
	/// Load by csvid; a csvid of -1 with an order ID loads by patient ID instead.
	/// </summary>
	public List<IFormAnswers> loadByCsvid(int csvid, String orderId, int candidateId)
	{	
		com.zenlano.interfaces.IQuery query = null;
		// With no order ID, only rows whose orderid is NULL match; otherwise csvid -1 matches
		// candidateId against patientid and ignores the order, and any other csvid needs the exact
		// order. candidateId is read only in that middle case.
		if (Utilities.isNullOrEmpty(orderId)) {
			query = _db.createQuery(SelectFormAnswers + " where csvid = @csvid AND (orderid IS NULL)");
			query.addParameter("@csvid", csvid);
		} else if (csvid == -1){
			query = _db.createQuery(SelectFormAnswers + " where csvid = @csvid AND (patientid = @patientid)");
			query.addParameter("@csvid", csvid);
			query.addParameter("@patientid", candidateId);
		} else {
			query = _db.createQuery(SelectFormAnswers + " where csvid = @csvid AND (orderid = @orderid)");
			query.addParameter("@csvid", csvid);
			query.addParameter("@orderid", orderId);
		}
		
		return fillIListFromCursor(_db.execQuery(query));
		
	}	
	
	/// <summary>
	/// Load by csvid and specific question ID
	/// </summary>
	public List<FormAnswers> loadByCsvidAndQuestionID(int csvid, Integer questionID)
	{	
		// Only rows with InstanceID 0 qualify, there is no order filter, and the method returns
		// null rather than an empty list when nothing matches, so callers must null-check.
		String sql = SelectFormAnswers + " WHERE (csvid = @csvid) AND (QuestionID = @questionID) AND InstanceID = 0";
		
		com.zenlano.interfaces.IQuery query = _db.createQuery(sql);
		query.addParameter("@csvid", csvid);
		query.addParameter("@questionID", questionID);
		com.zenlano.interfaces.IQueryResult result = _db.execQuery(query);
		List<FormAnswers> ret = null;
		
		if (result.hasRows())
		{
			ret = fillListFromCursor(result);
		}
		result.close();
		
		return ret;
	}
	/// <summary>
	/// Grab all the formanswers ordered by SeqNo, for testing.
	/// </summary>
	public List<IFormAnswers> loadOrderedForTesting()
	{
		// No filter at all: every row in the table, sorted by SeqNo.
		String sql = SelectFormAnswers + " ORDER BY SeqNo";
		com.zenlano.interfaces.IQuery query = _db.createQuery(sql);
		return fillIListFromCursor(_db.execQuery(query));
	}

	/// <summary>
	/// load the form answers for the specified csvid and form type
	/// </summary>
	public List<IFormAnswers> loadByCsvidAndFormType(int csvid, char fType, String orderId)
	{
		com.zenlano.interfaces.IQuery query = null;
		if (Utilities.isNullOrEmpty(orderId)) {
			query = _db.createQuery(SelectFormAnswers + " WHERE (csvid = @csvid) AND (FType = @formType) AND (orderid IS NULL)");
			query.addParameter("@csvid", csvid);
			query.addParameter("@formType", fType);
		} else {
			query = _db.createQuery(SelectFormAnswers + " WHERE (csvid = @csvid) AND (FType = @formType) AND (orderid = @orderid)");
			query.addParameter("@csvid", csvid);
			query.addParameter("@formType", fType);
			query.addParameter("@orderid", orderId);
		}
		
		return fillIListFromCursor(_db.execQuery(query));
	}
	
	/** 
	 * Load the form answers for the specified InstanceID parent form ID, form ID and question ID list
	 * @param csvid
	 * @param fType
	 * @param questionID
	 * @param instanceID
	 */
	public List<IFormAnswers> loadByCsvidAndFormTypeAndQuestionIDsInstanceID(int csvid, char fType, List<Integer> questionID, Integer instanceID)
	{
		// The whole question ID list is bound to the single @questionIDList placeholder inside IN;
		// unlike most loaders here, this one filters by instanceID and not by order.
		String sql = SelectFormAnswers + " WHERE (csvid = @csvid) AND (FType = @formType) AND QuestionID IN (@questionIDList) AND (InstanceID = @instanceID)";
		com.zenlano.interfaces.IQuery query = _db.createQuery(sql);
		query.addParameter("@csvid", csvid);
		query.addParameter("@formType", fType);
		query.addParameter("@questionIDList", questionID);
		query.addParameter("@instanceID", instanceID);
		return fillIListFromCursor(_db.execQuery(query));
	}
	
	/** 
	 * Load the completed form answers for the specified patient ID, form type and question ID list
	 * @param csvid
	 * @param fType
	 * @param questionID
	 * @param patientID
	 */
	public List<IFormAnswers> loadCompletedByCsvidAndFormTypeAndQuestionIDsPatientID(int csvid, char fType, List<Integer> questionID, Integer patientID)
	{
		// Rows are picked by patientID instead of order, and only InstanceID 0 rows qualify.
		String sql = SelectFormAnswers + " WHERE (csvid = @csvid) AND (FType = @formType) AND QuestionID IN (@questionIDList) AND (patientID = @patientID) AND (InstanceID = 0)";
		com.zenlano.interfaces.IQuery query = _db.createQuery(sql);
		query.addParameter("@csvid", csvid);
		query.addParameter("@formType", fType);
		query.addParameter("@questionIDList", questionID);
		query.addParameter("@patientID", patientID);
		return fillIListFromCursor(_db.execQuery(query));
	}
	
	/** 
	 * load the form answers for the specified form type and question ID list
	 * @param csvid
	 * @param fType
	 * @param questionID
	 * @param orderId
	 */
	public List<IFormAnswers> loadByCsvidAndFormTypeAndQuestionIDs(int csvid, char fType, List<Integer> questionID, 
			String orderId)
	{
		// With a null or empty orderId only rows without an order are searched, so
		// getParentFormsByQID, which passes null, never sees order-scoped answers.
		com.zenlano.interfaces.IQuery query = null;;
		if (Utilities.isNullOrEmpty(orderId)) {
			query = _db.createQuery(SelectFormAnswers + " WHERE (csvid = @csvid) AND (FType = @formType) AND QuestionID IN (@questionIDList) AND (orderid IS NULL)");
			query.addParameter("@csvid", csvid);
			query.addParameter("@formType", fType);
			query.addParameter("@questionIDList", questionID);
		} else {
			query = _db.createQuery(SelectFormAnswers + " WHERE (csvid = @csvid) AND (FType = @formType) AND QuestionID IN (@questionIDList) AND (orderid = @orderid)");
			query.addParameter("@csvid", csvid);
			query.addParameter("@formType", fType);
			query.addParameter("@questionIDList", questionID);
			query.addParameter("@orderid", orderId);
		}
		
		return fillIListFromCursor(_db.execQuery(query));		
	}

	
	

	/// <summary>
	/// load the form answer for the specified form type and question ID
	/// </summary>
	public FormAnswers loadByCsvidAndFormTypeAndQuestionID(
			int csvid, char fType, Integer questionID, String orderId)
	{	
		com.zenlano.interfaces.IQuery query = null;;
		if (Utilities.isNullOrEmpty(orderId)) {	
			query = _db.createQuery(SelectFormAnswers + " WHERE (csvid = @csvid) AND (FType = @formType) AND (QuestionID = @questionID) AND InstanceID = 0 AND (orderid IS NULL)");
			query.addParameter("@csvid", csvid);
			query.addParameter("@formType", fType);
			query.addParameter("@questionID", questionID);
		} else {
			query = _db.createQuery(SelectFormAnswers + " WHERE (csvid = @csvid) AND (FType = @formType) AND (QuestionID = @questionID) AND InstanceID = 0 AND (orderid = @orderid)");
			query.addParameter("@csvid", csvid);
			query.addParameter("@formType", fType);
			query.addParameter("@questionID", questionID);
			query.addParameter("@orderid", orderId);
		}		
		// execSingleResult is used, so only the first matching row is read; when none matches,
		// null is returned.
		com.zenlano.interfaces.IQueryResult result = _db.execSingleResult(query);
		FormAnswers ret = null;
		
		if (result.hasRows())
		{
			ret = fillFromCursor(result);
		}
		result.close();
		
		return ret;
	}

	/**
	 * Load by csvid and questionID, without worrying about which formType this belongs to.
	 */
	public FormAnswers loadByCsvidAndQuestionID(
			int csvid, Integer questionID, String orderId)
	{	
		// The form type filter is dropped, so if several form types answer the same question the
		// row returned is whichever the database yields first.
		com.zenlano.interfaces.IQuery query = null;;
		if (Utilities.isNullOrEmpty(orderId)){
			query = _db.createQuery(SelectFormAnswers + " WHERE (csvid = @csvid) AND (QuestionID = @questionID) AND InstanceID = 0 AND (orderid IS NULL)");
			query.addParameter("@csvid", csvid);
			query.addParameter("@questionID", questionID);
		} else {
			query = _db.createQuery(SelectFormAnswers + " WHERE (csvid = @csvid) AND (QuestionID = @questionID) AND InstanceID = 0 AND (orderid = @orderid)");
			query.addParameter("@csvid", csvid);
			query.addParameter("@questionID", questionID);
			query.addParameter("@orderid", orderId);
		}
		
		com.zenlano.interfaces.IQueryResult result = _db.execSingleResult(query);
		FormAnswers ret = null;
		
		if (result.hasRows())
		{
			ret = fillFromCursor(result);
		}
		result.close();
		
		return ret;
	}
	

	/// <summary>
	/// load the form answer for the specified question ID and answer ID
	/// </summary>
	public FormAnswers loadByCsvidAndQuestionIDAndAnswerID(int csvid, Integer questionID, Integer answerID)
	{	
		// Not scoped by order or form type; the stored Answer must equal answerID as a whole
		// value, and only the first match, or null, comes back.
		com.zenlano.interfaces.IQuery query = _db.createQuery(SelectFormAnswers + " WHERE (csvid = @csvid) AND (QuestionID = @questionID) AND (Answer = @answerID) AND InstanceID = 0");
		query.addParameter("@csvid", csvid);
		query.addParameter("@questionID", questionID);
		query.addParameter("@answerID", answerID);
		com.zenlano.interfaces.IQueryResult result = _db.execSingleResult(query);
		FormAnswers ret = null;
		
		if (result.hasRows())
		{
			ret = fillFromCursor(result);
		}
		result.close();
		
		return ret;
	}

	/**
	 * Load by internal db row ID.
	 */
	public List<IFormAnswers> loadByRowID(List<Integer> rowIDs)
	{
		// An empty list returns at once, so no query with an empty IN list is ever built.
		if (rowIDs.isEmpty())
		{
			return new ArrayList<IFormAnswers>();
		}
		
		com.zenlano.interfaces.IQuery query = _db.createQuery(SelectFormAnswers + " where ROWID IN ("
				+ Utilities.join(rowIDs) + ")"
				);
		return fillIListFromCursor(_db.execQuery(query));
	}
	
	public List<Integer> loadAnsweredFormIDs(int csvid, String orderId)
	{
		com.zenlano.interfaces.IQuery query =  null;;
		if ( Utilities.isNullOrEmpty(orderId)) {
			// Only rows whose ParentFormID equals their own FormID are counted, and DISTINCT lists
			// each such form once.
			query = _db.createQuery("SELECT DISTINCT FormID FROM FormAnswers WHERE csvid = @csvid AND (ParentFormID = FormID)  AND (orderid IS NULL)");
			query.addParameter("@csvid", csvid);	
		} else {		
			query = _db.createQuery("SELECT DISTINCT FormID FROM FormAnswers WHERE csvid = @csvid AND (ParentFormID = FormID)  AND (orderid = @orderid)");
			query.addParameter("@csvid", csvid);		
			query.addParameter("@orderid", orderId);
		}
		
		com.zenlano.interfaces.IQueryResult result = _db.execQuery(query);
		
		List<Integer> ret = new ArrayList<Integer>(result.getRowCount());
		while (result.moveNext())
		{
			// Column 0 is FormID; NULL values are skipped rather than added.
			Integer i = result.getIntAt(0);
			if (i != null)
			{
				ret.add(i);
			}
		}
		result.close();
		
		return ret;		
	}

	public void deleteSpecifiedRowIDs(List<Integer> rowIDs)
	{
		// A null or empty list does nothing, so no empty IN list reaches the database.
		if (rowIDs != null && !rowIDs.isEmpty())
		{
			com.zenlano.interfaces.IQuery query = _db.createQuery("Delete from FormAnswers where rowid in (" + Utilities.join(rowIDs) + ")");
			_db.execNonQuery(query);
		}
	}
	
	/**
	 * This loads FormAnswers identified by their parent FormIDs (as passed 
	 * by the parentFormIDs parameter), and moves them (insert into FormAnswersLocal
	 * then delete from FormAnswers) from the FormAnswers table to the 
	 * FormAnswersLocal table.
	 * 
	 * @param visitRefID
	 * @param parentFormIDs
	 */
	public static boolean moveAnswersToFormAnswersLocal(
	                    com.zenlano.interfaces.IDatabase db, 
	                    int csvid,
	                    List<Integer> parentFormIDs,
	                    char fType,
	                    int visitRefID,
	                    String orderId)
	{
		com.zenlano.interfaces.IQuery query = null;
		// A null parentFormIDs selects every row for the csvid, form type and order scope; an
		// empty but non-null list returns false before anything is queried or moved.
		if (parentFormIDs == null)
		{
			if (Utilities.isNullOrEmpty(orderId)){
				query = db.createQuery(SelectFormAnswers + " WHERE csvid=@csvid AND ftype=@ftype AND orderid IS NULL");
				query.addParameter("@csvid", csvid);
				query.addParameter("@ftype", fType);		
			} else {
				query = db.createQuery(SelectFormAnswers + " WHERE csvid=@csvid AND ftype=@ftype AND orderid = @orderid");
				query.addParameter("@csvid", csvid);
				query.addParameter("@ftype", fType);
				query.addParameter("@orderid", orderId);
			}
		}
		else
		{
			if (parentFormIDs.isEmpty())
			{
				return false;
			}
			if (Utilities.isNullOrEmpty(orderId)){
				query = db.createQuery(SelectFormAnswers + " WHERE ParentFormID IN (@parentForms) AND csvid=@csvid AND ftype=@ftype AND orderid IS NULL");
				query.addParameter("@parentForms", parentFormIDs);
				query.addParameter("@csvid", csvid);
				query.addParameter("@ftype", fType);
			} else {
				query = db.createQuery(SelectFormAnswers + " WHERE ParentFormID IN (@parentForms) AND csvid=@csvid AND ftype=@ftype AND orderid = @orderid");
				query.addParameter("@parentForms", parentFormIDs);
				query.addParameter("@csvid", csvid);
				query.addParameter("@ftype", fType);
				query.addParameter("@orderid", orderId);
			}
		}
		
		// Rows are loaded whole only to collect their ROWIDs; the copy and delete happen inside
		// FormAnswersLocalQuery.moveRowIDsToFormAnswersLocal, which is called even when the list
		// is empty.
		List<IFormAnswers> rowsToMove = fillIListFromCursor(db.execQuery(query));
		List<Integer> rowIDsToMove = new ArrayList<Integer>();
		for(IFormAnswers answer : rowsToMove)
		{
			rowIDsToMove.add(answer.getROWID());
		}
		// The count is logged before the move call, so it records how many rows were selected for
		// moving.
		Logger.info(FormAnswersQuery.class.getSimpleName(), "Moved " + rowIDsToMove.size() 
		        + " rows from FormAnswers");
		
		FormAnswersLocalQuery.moveRowIDsToFormAnswersLocal(db, rowIDsToMove, visitRefID);
		
		// True means at least one row was selected and passed on; a null parentFormIDs with no
		// matching rows also gives false.
		return !rowIDsToMove.isEmpty();
	}

	/**
	 * Sums the M0Mapping scores of this visit's answers whose mappings are in effect on the
	 * visit's day, or returns -1 when none match.
	 */
	public int getTotalFunctionalScore(int csvid, HDateTime time, String orderId)
	{
	    // Clearing the time part tests the effective range at the start of the visit's day, so a
	    // mapping that begins later that same day does not apply.
	    final HDateTime t = time.setTimePartZero();
	    com.zenlano.interfaces.IQuery query =  null;
	    if (Utilities.isNullOrEmpty(orderId)){
		    // Only the first 20 characters of Answer are compared with AnswerID, and a missing
		    // EffectiveFrom or EffectiveTo is replaced by a fixed distant bound, so an open-ended
		    // mapping always passes that side of the test.
		    final String sql = "SELECT DISTINCT M0Mapping.Score AS Score, M0Mapping.Grouping " +
		                        "FROM FormAnswers, M0Mapping " +
		                        "WHERE (FormAnswers.csvid = @csvid) AND (M0Mapping.QuestionID = FormAnswers.QuestionID) AND (M0Mapping.AnswerID = SUBSTR(FormAnswers.Answer, 1, 20)) AND " +
		                        "(COALESCE(M0Mapping.EffectiveFrom, '2000-01-01 00:00:00') <= @visitdate) AND (COALESCE(M0Mapping.EffectiveTo, '2050-01-01 23:59:59') >= @visitdate) AND (orderid IS NULL)";
			query = _db.createQuery(sql);
			query.addParameter("@csvid", csvid);
			query.addParameter("@visitdate", t.getTime());
	    } else {		
		    final String sql = "SELECT DISTINCT M0Mapping.Score AS Score, M0Mapping.Grouping " +
	                  "FROM FormAnswers, M0Mapping " +
	                  "WHERE (FormAnswers.csvid = @csvid) AND (M0Mapping.QuestionID = FormAnswers.QuestionID) AND (M0Mapping.AnswerID = SUBSTR(FormAnswers.Answer, 1, 20)) AND " +
	                  "(COALESCE(M0Mapping.EffectiveFrom, '2000-01-01 00:00:00') <= @visitdate) AND (COALESCE(M0Mapping.EffectiveTo, '2050-01-01 23:59:59') >= @visitdate) AND (orderid = @orderid)";
			query = _db.createQuery(sql);
			query.addParameter("@csvid", csvid);
			query.addParameter("@visitdate", t.getTime());
			query.addParameter("@orderid", orderId);
	    }
	    
	    // -1 means no matching scores were found
	    int ret = -1;
	    
	    com.zenlano.interfaces.IQueryResult result = _db.execQuery(query);
	    
	    // DISTINCT works on Score and Grouping together, so duplicate pairs count once: rows (3,
	    // A), (3, A), (5, B) give 3 + 5 = 8. ret jumps from -1 to 0 on the first row, so matched
	    // scores that sum to 0 return 0, which stays distinct from no match.
	    while (result.moveNext())
	    {
	        if (ret < 0) ret = 0;
	        ret += result.getIntAt(0);
	    }
	    result.close();
	    return ret;
	}
	

	/**
	 * Collects the distinct ParentFormIDs of answers to one question, each once and in first-seen
	 * order. A throwaway instance is built because the loader it needs is an instance method, and
	 * the null orderId limits the search to rows without an order.
	 */
	public static List<Integer> getParentFormsByQID(com.zenlano.interfaces.IDatabase database, int csvid, int qid, char ftype)
	{
		FormAnswersQuery query = new FormAnswersQuery(database);
		
		List<Integer> ret = new ArrayList<Integer>();
		
		List<Integer> qids = new ArrayList<Integer>();
		qids.add(qid);
		
		for(IFormAnswers fa : query.loadByCsvidAndFormTypeAndQuestionIDs(csvid, ftype, qids, null))
		{
			int parentFormID = fa.getParentFormID();

			if (!ret.contains(parentFormID))
				ret.add(parentFormID);
		}
			
		
		return ret;
		
	}
	
	/**
	 * Returns the stored answer ID for a list-type question, or 0 when no row matches.
	 */
	public int getAnswerIDForQuestion(int csvid, int questionID, String orderId)
	{
		com.zenlano.interfaces.IQuery query = null;;
		if (Utilities.isNullOrEmpty(orderId)) {
			query = _db.createQuery(SelectFormAnswers + " WHERE csvid = @csvid AND questionid = @questionid AND orderid IS NULL");
			query.addParameter("@csvid", csvid);
			query.addParameter("@questionid", questionID);
		} else {
			query = _db.createQuery(SelectFormAnswers + " WHERE csvid = @csvid AND questionid = @questionid AND orderid = @orderid");
			query.addParameter("@csvid", csvid);
			query.addParameter("@questionid", questionID);
			query.addParameter("@orderid", orderId);
		}
		 
		
		// Only the first matching row is considered, even if the question was answered more than
		// once in this scope.
		com.zenlano.interfaces.IQueryResult result = _db.execSingleResult(query);
		
		if (result.hasRows())
		{
			FormAnswers answer = fillFromCursor(result);
			// The result is closed before the type check, so it is released even when the method
			// throws below.
			result.close();
			
			// Any answer type other than single or multiple list throws a RuntimeException instead
			// of returning a value.
			if (!answer.getAnswerType().equals(FormRunnerQuestionType.SINGLE_LIST.SavedAnswerTypeCode) &&
					!answer.getAnswerType().equals(FormRunnerQuestionType.MULTIPLE_LIST.SavedAnswerTypeCode))
				throw new RuntimeException("This method should be used only for list " +
						"answer type questions.");
			
			// Integer.valueOf parses the whole Answer string, so a value that is not a plain
			// integer throws NumberFormatException.
			Integer aIDValue = Integer.valueOf(answer.getAnswer());
			Integer aID = aIDValue != null ? aIDValue.intValue() : 0;
			Logger.verbose("FormAnswersLookup", "Found: qid - " + questionID + " aid - " + aID);
			return aID;
		}
		
		result.close();
		// A missing row is logged as a warning and reported as 0, the same value a stored answer
		// of 0 would give.
		Logger.warning("FormAnswersLookup", "Not Found: qid - " + questionID);
		
		return 0;
	}

	/**
	 * Deletes every row for the csvid and form type within the order scope; objects already loaded
	 * for those rows are not touched and keep their ROWIDs.
	 */
	public void deleteBy(int csvid, String orderId, char fType)
	{
		com.zenlano.interfaces.IQuery query = null;;
		if (Utilities.isNullOrEmpty(orderId)){
			query = _db.createQuery("DELETE FROM FormAnswers WHERE csvid = @csvid AND ftype = @ftype AND orderid IS NULL");
			query.addParameter("@csvid", csvid);
			query.addParameter("@ftype", fType);
		} else {
			query = _db.createQuery("DELETE FROM FormAnswers WHERE csvid = @csvid AND ftype = @ftype AND orderid = @orderid");
			query.addParameter("@csvid", csvid);
			query.addParameter("@ftype", fType);
			query.addParameter("@orderid", orderId);
		}		
		_db.execNonQuery(query);
	}

	public boolean existCompletedOrderNDPForm(int csvid, String orderId)
	{
		// The order ID is bound as given, with no special case for empty, and FType is matched
		// against the literal 'N'; a null count is read as zero, and any count above zero gives
		// true.
		com.zenlano.interfaces.IQuery query = _db.createQuery("SELECT count(*) FROM FormAnswers WHERE csvid = @csvid AND orderid = @orderid AND ftype = 'N'");
		query.addParameter("@csvid", csvid);
		query.addParameter("@orderid", orderId);
		
		Integer result = _db.execIntScalar(query);
		
		return Utilities.isNullReturnZero(result) > 0;
	}
	
    /**
     * Starts from the client's current NDP pathway form and collects the historical answers for it
     * and for every form its answers lead to, all tagged with the given csvid, order and
     * timestamp. The walk begins at level 0, with the pathway form as both parent and current
     * form.
     */
    public List<IFormAnswers> loadHistoricalNDPs(int epiID, int csvid, String clientID, String orderID, HDateTime timeStamp)
    {
        final PatientPathwaysQuery pathwaysQuery = new PatientPathwaysQuery(_db);
        final PatientPathways          pathways = pathwaysQuery.getCurrentNDPForClient(epiID,clientID);
        List<IFormAnswers> ret = new ArrayList<IFormAnswers>(0);
        loadHistoricalNDPs(ret,0,pathways.getFormID(),null,null,pathways.getFormID(),epiID,csvid,orderID,timeStamp);
        return ret;
    }
	
    /**
     * Loads one form's history rows for the episode, turns each into an unsaved FormAnswers,
     * appends them, then recurses into each form an answer leads to. The new objects have null
     * ROWID, InstanceID and PatientID, CanProcess "Y", the root form as ParentFormID at every
     * depth, and the triggering question ID stored as text in ValidationType.
     */
    private void loadHistoricalNDPs(List<IFormAnswers> existingAnswers, int level, Integer parent, Integer parentID,Integer qid, Integer formID, int epiID, int csvid, String orderId, HDateTime timeStamp)
    {
        // The joins keep only history rows whose question exists in FormQuestions and whose answer
        // exists in PossibleAnswers for that form; a history answer that lacks either match is
        // dropped.
        final String sql = "SELECT pa.NextFormID AS NextFormID, fah.qid AS QuestionID, fah.answer AS AnswerID,fq.AnswerType AS AnswerType, fq.seq AS Seq, pa.score AS Score " + 
                " FROM FormAnswerHistory fah " +
                " JOIN FormQuestions fq ON fq.FormID = fah.FormID AND fq.QuestionID = fah.qid" + 
                " JOIN PossibleAnswers pa ON pa.FormID = fah.FormID AND pa.QuestionID = fah.qid AND pa.AnswerID = fah.Answer " +
                " WHERE " +
                " fah.epiid = @epiid AND fah.FormID = @formid AND fah.ftype = 'N'";
        
        final com.zenlano.interfaces.IQuery query = _db.createQuery(sql);
        
        query.addParameter("@epiid", epiID);
        query.addParameter("@formid", formID);
        
        final com.zenlano.interfaces.IQueryResult result = _db.execQuery(query);
        
        final List<IFormAnswers>         newAnswers = new ArrayList<IFormAnswers>(result.getRowCount());
        final Map<IFormAnswers,Integer>      nextIDs = new HashMap<IFormAnswers,Integer>(0);
        
        while(result.moveNext())
        {
            final FormRunnerQuestionType answerFRQT = FormRunnerQuestionType.getType(result.getStringAt("AnswerType"));
            final IFormAnswers answer = new FormAnswers(null, result.getStringAt("AnswerID"),
                    answerFRQT.SavedAnswerTypeCode, csvid, formID, 
                    FormType.NDP.getFType(),null,level,parent,
                    result.getIntAt("QuestionID"),result.getIntAt("Score"),
                    result.getIntAt("Seq"),qid==null?null:qid.toString(),null,
                    orderId,"Y",timeStamp,null);
            newAnswers.add(answer);
            // Only a NextFormID above zero opens a branch; null or 0 marks a leaf.
            if (Utilities.isNullReturnZero(result.getIntAt("NextFormID")) > 0)
            {
                nextIDs.put(answer, result.getIntAt("NextFormID"));
            }
        }
        result.close();
        // A form with no history rows ends its branch, and this is the recursion's only stopping
        // case.
        if (newAnswers.size() == 0)
        {
            return;
        }
        
        // Answers are appended before descending, so each form's answers come before those of the
        // forms they lead to.
        existingAnswers.addAll(newAnswers); //add all of these answers to the list of existing.
        
        // Example: root form 10 at level 0 has question 5, whose answer points to form 20; the
        // call for form 20 runs at level 1 with qid 5, so its answers carry ValidationType "5".
        // Sibling branches run in HashMap order, so their relative order in the list is not fixed.
        for(Map.Entry<IFormAnswers,Integer> next : nextIDs.entrySet())
        {
            loadHistoricalNDPs(existingAnswers, level + 1, parent, next.getKey().getFormID(), next.getKey().getQuestionID(), next.getValue(),epiID,csvid,orderId,timeStamp);
        }
    }


	/**
	 * Every row for the csvid and form type in the order scope, with no question or instance
	 * filter.
	 */
	public List<IFormAnswers> loadBy(int csvid, char fType, String orderId)
	{
		com.zenlano.interfaces.IQuery query = null;
		if (Utilities.isNullOrEmpty(orderId)) {
			String sql = SelectFormAnswers + " WHERE (csvid = @csvid) AND (FType = @formType)" +
			  " AND (orderid IS NULL)";
			query = _db.createQuery(sql);
			query.addParameter("@csvid", csvid);
			query.addParameter("@formType", fType);
		} else {
			String sql = SelectFormAnswers + " WHERE (csvid = @csvid) AND (FType = @formType)" +
		  " AND (orderid = @orderid)";
			query = _db.createQuery(sql);
			query.addParameter("@csvid", csvid);
			query.addParameter("@formType", fType);
			query.addParameter("@orderid", orderId);
		}
		
		return fillIListFromCursor(_db.execQuery(query));
	}

    /**
     * Returns whether at least one intervention was answered as provided.
     * @param csvid
     */
    public boolean hasAtLeastOneInterventionThatWasProvided(int csvid)
    {
        // Looks across all orders and instances; any interventions row whose Answer equals the YES
        // ID (2) makes the result true.
        String sql = SelectFormAnswers + " WHERE (csvid = @csvid) AND (FType = @formType)" +
            " AND (Answer = @Answer)";
        com.zenlano.interfaces.IQuery query = _db.createQuery(sql);
        query.addParameter("@csvid", csvid);
        query.addParameter("@formType", FormType.INTERVENTIONS.getFType());
        query.addParameter("@Answer", GLOBAL_ANSWERID_YES);

        boolean result = false;
        
        com.zenlano.interfaces.IQueryResult cur = _db.execQuery(query);
        result = cur.hasRows();
        cur.close();
        
        return result;
    }
    
    public void markAsCanProcess(int csvid, FormType fType, boolean canProcess)
    {
        // Sets the flag on every row for the csvid and form type regardless of order;
        // Utilities.boolean2DBFlag turns the boolean into the stored flag value.
        String sql = "UPDATE FormAnswers SET CanProcess = @canProcess WHERE (csvid = @csvid) AND (FType = @formType)";
        com.zenlano.interfaces.IQuery query = _db.createQuery(sql);
        query.addParameter("@csvid", csvid);
        query.addParameter("@formType", fType.getFType());
        query.addParameter("@canProcess", Utilities.boolean2DBFlag(canProcess));                

        _db.execNonQuery(query);
    }
    
    /*
     * This checks whether the question answer exists associated with the particular 
     * CSVID.
     */
    public boolean doesQuestionAnswerExistForCsvid(int csvid, Integer questionID,
			Integer answerID, Character fType)
	{
		// Only InstanceID 0 rows are checked, across all orders.
		com.zenlano.interfaces.IQuery query = _db.createQuery(SelectFormAnswers + " WHERE (csvid = @csvid) AND (QuestionID = @questionID) AND (FType = @fType) AND InstanceID = 0");
		query.addParameter("@csvid", csvid);
		query.addParameter("@questionID", questionID);
		query.addParameter("@fType", fType);
		
		com.zenlano.interfaces.IQueryResult result = _db.execQuery(query);

		List<FormAnswers> ret = null;
		
		if (result.hasRows())
		{
			ret = fillListFromCursor(result);
		}
		result.close();

		// Each row's answer IDs are read back through getAnswers; the first one equal to answerID
		// returns true, and rows with no answer IDs are skipped.
		if (ret != null && ret.size() > 0)
			for(FormAnswers answer : ret)
			{
				List<Integer> answers = answer.getAnswers();

				if (answers != null && answers.size() > 0)
				{
					for (Integer value : answers)
					{
						if (value.intValue() == answerID.intValue())
							return true;
					}
				}

			}

		
		return false;
	}

	public boolean formsExistInUploadTable(int csvid, List<Integer> formIDs)
    {
		// LIMIT 1 stops at the first match because only existence matters; the check spans all
		// orders.
		com.zenlano.interfaces.IQuery query = _db.createQuery("SELECT 1 FROM FormAnswers WHERE FormID IN (@formIDs)"
			    + " AND csvid = @csvid LIMIT 1");
		query.addParameter("@formIDs", formIDs);
		query.addParameter("@csvid", csvid);
		com.zenlano.interfaces.IQueryResult result = _db.execSingleResult(query);
		
		// The finally block closes the result even if hasRows throws.
		try
		{
			return result.hasRows();
		}
		finally
		{
			result.close();
		}
	}

}
