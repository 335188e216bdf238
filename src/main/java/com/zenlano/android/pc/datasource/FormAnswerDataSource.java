package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.FormAnswersLocalQuery;
import com.zenlano.android.pc.db.query.FormAnswersQuery;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.IFormAnswers;

import java.util.List;

/**
 * Reads and changes completed answers and the temporary answers kept in FormAnswersLocal.
 */
public class FormAnswerDataSource extends BaseDataSource
{
    
	public FormAnswerDataSource(BaseDataSource dataSource)
	{
		super(dataSource);
	}
	
	/**
	 * Move physical assessment answers for given CSVID in the QID list to FormAnswersLocal
	 * @param csvid
	 * @param questionIDs	a List of question IDs	
	 */
	public void moveAnswersToFormAnswersLocal(int csvid, List<Integer> questionIDs)	{
		// Always physical assessment form type and the delete answer state, with null as the last
		// argument, whatever forms own these questions.
		FormAnswersQuery.moveAnswersToFormAnswersLocal(_db, csvid, questionIDs, FormType.PHYSICAL_ASSESSMENT.getFType(), AnsweredQuestion.AnswerState.DELETE.getCode(), null);
	}
	
	/**
	 * Get a List of all the FormIDs that 'own' a particular given Question ID
	 * @param csvid
	 * @param questionID
	 * @param formType
	 * @return List<Integer> formIDs
	 */
	public List<Integer> getParentFormsByQID(int csvid, int questionID, FormType formType)	{
		// Unlike the other lookups, this passes the form type's code taken from the FormType
		// value.
		return FormAnswersQuery.getParentFormsByQID(_db, csvid, questionID, formType.getFType());
	}

	
	/**
	 * Load Completed (Answers + ContentUploads) of the given FormType for a particular Question ID List.
	 * 
	 * 
	 * @param csvid
	 * @param formType
	 * @param questionIDs
	 * @param patientID
	 * @return List<IFormAnswers>
	 */
	public List<IFormAnswers> loadCompletedByCsvidAndFormTypeAndQuestionIDs(
			int csvid, char formType, List<Integer>questionIDs, String patientID)	{
		// This overload takes the patient ID as a String; the Integer overload below runs a
		// separate query method.
		FormAnswersQuery	formAnswersQuery = new FormAnswersQuery(_db);
		return formAnswersQuery.loadByCsvidAndFormTypeAndQuestionIDs(csvid, formType, questionIDs, patientID);
	}
	
	/**
	 * Load Completed (Answers + ContentUploads) of the given FormType for a list of particular Question IDs
	 * @param csvid
	 * @param formType
	 * @param questionIDs
	 * @param instanceid
	 * @return List<IFormAnswers> a List of Completed or uploadable Answers
	 */
	public List<IFormAnswers> loadCompletedByCsvidAndFormTypeAndQuestionIDsInstanceID(
			int csvid, char formType, List<Integer> questionIDs, Integer instanceid)	{

		// Filters by instance ID instead of patient ID.
		FormAnswersQuery formAnswersQuery = new FormAnswersQuery(_db);
		return formAnswersQuery.loadByCsvidAndFormTypeAndQuestionIDsInstanceID(csvid, formType, questionIDs, instanceid);

	}
	/**
	 * Load Completed (Answers + ContentUploads) of the given FormType for a list of particular Question IDs
	 * @param csvid
	 * @param formType
	 * @param questionIDs
	 * @param patientID
	 * @return List<IFormAnswers> a List of Completed or uploadable Answers
	 */
	public List<IFormAnswers> loadCompletedByCsvidAndFormTypeAndQuestionIDsPatientID(
			int csvid, char formType, List<Integer> questionIDs, Integer patientID)	{

		FormAnswersQuery formAnswersQuery = new FormAnswersQuery(_db);
		return formAnswersQuery.loadCompletedByCsvidAndFormTypeAndQuestionIDsPatientID(csvid, formType, questionIDs, patientID);
	}
	
	/**
	 * Load tempAnswers (prior to completion) from FormAnswersLocal for a given CSVID and list of Question IDs
	 * @param csvid
	 * @param formType
	 * @param questionIDs
	 * @return List<IFormAnswers>
	 */
	public List<IFormAnswers> loadTempByCsvidAndFormTypeAndQuestionIDs(
			int csvid, char formType, List<Integer> questionIDs)	{

		// Reads only FormAnswersLocal, so answers already completed are not included.
		FormAnswersLocalQuery formAnswersQuery = new FormAnswersLocalQuery(_db);
		return formAnswersQuery.loadByCsvidAndFormTypeAndQuestionIDs(csvid, formType,
				questionIDs);
	}
	
	/**
	 * Deletes the temp answers in FormAnswersLocal for a given QID
	 * @param csvid
	 * @param tempAnswerQuestionID
	 * @param formType
	 */
	public void deleteFromTempByCsvIDQID(int csvid, int tempAnswerQuestionID, char formType)	{
		// Deletes only from FormAnswersLocal; completed answers for the same question are kept.
		FormAnswersLocalQuery	formAnswersQuery = new FormAnswersLocalQuery(_db);
		formAnswersQuery.deleteByCSVIDQuestionID(csvid, tempAnswerQuestionID, formType);
	}

	/**
	 * Returns true if any question id requested has the csvid
	 * form in the upload table
	 * @param csvid
	 * @param questionIDs
	 */
	public boolean formsExistInUploadTable(int csvid, List<Integer> questionIDs)	{
		// Each method here builds a new query object, so nothing is shared or cached between
		// calls.
		FormAnswersQuery formAnswersQuery = new FormAnswersQuery(_db);
		return formAnswersQuery.formsExistInUploadTable(csvid, questionIDs);
	}

}
