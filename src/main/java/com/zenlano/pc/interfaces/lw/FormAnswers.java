/*
 * Holds one saved answer to a form question in mutable fields, with the answer value kept as text
 * and its type kept as an integer code. Most setters store the value and then call the inherited
 * updateLWState. The exceptions are setDeleted, setPatientID, setOriginalInsertdDate and setepiid.
 * The integer answer type and the FormRunnerQuestionType from getQuestionType are two views of one
 * field. The validation type text and the parent question id are also two views of one field.
 * isTypeUpload reports true for every instance, which is where this class differs from
 * FormAnswersLocal, whose version reports false.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;

import java.util.List;

/**
 * An answer for a question in a form. Answer is stored as a string.
 * For multi-select questions, the answer is a comma-delimited 
 * list of indexes.
 */
public class FormAnswers extends LWBase implements IFormAnswers
{
    private String _Answer;
    private Integer _AnswerType;
    private Integer _csvid;
    /**
     * Starts at 0, so an answer built by either constructor reports 0 from getDeleted until
     * setDeleted is called; the full constructor has no parameter for it.
     */
    private Integer _deleted = 0;
    private Integer _FormID;
    private Character _FType;
    private Integer _InstanceID;
    private Integer _Level;
    private Integer _ParentFormID;
    private Integer _QuestionID;
    private Integer _ROWID;
    private Integer _score;
    private Integer _SeqNo;
    private String _ValidationType;
    private Character _VisitStatus;
    private String _OrderID;
    private String _canProcess;
    private HDateTime _originalinsertdate; 
    
    /** 
     * Whether this answer is of the upload type.
     * */
    @Override
    public boolean isTypeUpload(){
    	// Returns true unconditionally, whatever answer type code is stored.
    	return true;
    }

    /**
     * Leaves every field null except the deleted flag, which keeps its initial 0; callers fill the
     * rest through the setters.
     */
    public FormAnswers() {
    	
    }

    /**
     * Copies every argument into its field, including the patient id into mPatientID, and does not
     * call updateLWState; deleted is not a parameter, so it stays 0.
     */
    public FormAnswers(final Integer rowid, final String answer, final Integer answerType, 
                       final Integer csvid, final Integer formId, final Character fType, 
                       final Integer instanceId, final Integer level,
                       final Integer parentFormId, final Integer questionId, final Integer score, 
                       final Integer seqNo, final String validationType, final Character visitStatus, 
                       final String orderId, final String canProcess, final HDateTime oridate, final Integer patientid)
    {
        _ROWID = rowid;
        _Answer = answer;
        _AnswerType = answerType;
        _csvid = csvid;
        _FormID = formId;
        _FType = fType;
        _InstanceID = instanceId;
        _Level = level;
        _ParentFormID = parentFormId;
        _QuestionID = questionId;
        _score = score;
        _SeqNo = seqNo;
        _ValidationType = validationType;
        _VisitStatus = visitStatus;
        _OrderID = orderId;
        _canProcess = canProcess;
        _originalinsertdate = oridate;
        mPatientID = patientid;
	}

	/**
	 * Sets only the answer text, form id, FType and question id; all other fields stay null and
	 * deleted stays 0.
	 */
	public FormAnswers(final String answer, final Integer formId, final Character fType, 
                       final Integer questionId)
    { 
		_Answer = answer;
		_FormID = formId;
		_FType = fType;
		_QuestionID = questionId;
    }
    
    @Override
    public Integer getROWID()
    {
        return _ROWID;
    }
    @Override
    public void setROWID(final Integer value)
    {
    	_ROWID = value;
		updateLWState();
    }
    
    @Override
    public String getAnswer()
    {
        return _Answer;
    }
    @Override
    public void setAnswer(final String value)
    {
    	_Answer = value;
		updateLWState();
    }
    
    public Integer getAnswerType()
    {
        return _AnswerType;
    }
    public void setAnswerType(final Integer value)
    {
    	_AnswerType = value;
		updateLWState();
    }
    
    @Override
    public FormRunnerQuestionType getQuestionType()
    {
        // Maps the stored integer code through FormRunnerQuestionType.getType, so this reads the
        // same field that getAnswerType returns raw.
        return FormRunnerQuestionType.getType(_AnswerType);
    }
    @Override
    public void setQuestionType(final FormRunnerQuestionType value)
    {
    	// Stores the type's SavedAnswerTypeCode into the answer type field; a null type clears the
    	// code to null instead of throwing.
    	_AnswerType = (value != null) ? value.SavedAnswerTypeCode : null;
    	updateLWState();
    }
    
    @Override
    public Integer getcsvid()
    {
        return _csvid;
    }
    @Override
    public void setcsvid(final Integer value)
    {
    	_csvid = value;
		updateLWState();
    }
    
    /**
     * Set by the full constructor or by setPatientID.
     */
    private Integer mPatientID; 
    @Override
    public Integer getPatientID() {
    	return mPatientID;
    }
    @Override
    public void setPatientID(Integer patientid) {
    	// Stores the value without calling updateLWState, unlike most setters in this class.
    	mPatientID = patientid;
    }
    
    /**
     * Keeps nothing: no field in this class receives the argument.
     */
    @Override
    public void setepiid(Integer epiid) {
    	
    }
    
    @Override
    public Integer getFormID()
    {
        return _FormID;
    }
    @Override
    public void setFormID(final Integer value)
    {
    	_FormID = value;
		updateLWState();
    }
    
    @Override
    public Character getFType()
    {
        return _FType;
    }
    @Override
    public void setFType(final Character value)
    {
    	_FType = value;
		updateLWState();
    }
    
    @Override
    public Integer getInstanceID()
    {
        return _InstanceID;
    }
    @Override
    public void setInstanceID(final Integer value)
    {
    	_InstanceID = value;
		updateLWState();
    }
    
    @Override
    public Integer getLevel()
    {
        return _Level;
    }
    @Override
    public void setLevel(final Integer value)
    {
    	_Level = value;
		updateLWState();
    }
    
    @Override
    public Integer getParentFormID()
    {
        return _ParentFormID;
    }
    @Override
    public void setParentFormID(final Integer value)
    {
    	_ParentFormID = value;
		updateLWState();
    }
    
    @Override
    public Integer getQuestionID()
    {
        return _QuestionID;
    }
    @Override
    public void setQuestionID(final Integer value)
    {
    	_QuestionID = value;
		updateLWState();
    }
    
    @Override
    public Integer getscore()
    {
        return _score;
    }
    @Override
    public void setscore(final Integer value)
    {
    	_score = value;
		updateLWState();
    }
    
    @Override
    public Integer getSeqNo()
    {
        return _SeqNo;
    }
    @Override
    public void setSeqNo(final Integer value)
    {
    	_SeqNo = value;
		updateLWState();
    }
    
    public String getValidationType()
    {
        return _ValidationType;
    }
    public void setValidationType(final String value)
    {
    	_ValidationType = value;
		updateLWState();
    }
    
    @Override
    public Character getVisitStatus()
    {
        return _VisitStatus;
    }
    @Override
    public void setVisitStatus(final Character value)
    {
    	_VisitStatus = value;
		updateLWState();
    }
    
    @Override
    public String getOrderId()
    {
        return _OrderID;
    }
    @Override
    public void setOrderId(final String value)
    {
    	_OrderID = value;
		updateLWState();
    }
    
    @Override
    public Integer getDeleted()
    {
        return _deleted;
    }
    @Override
    public void setDeleted(final Integer value)
    {
    	// Stores the flag without calling updateLWState, in contrast with setDeleted in
    	// FormAnswersLocal, which does call it.
    	_deleted = value;
    }
    
    @Override
    public List<Integer> getAnswers()
    {
        // Reads through getAnswer and hands the text to Utilities.splitToIntegers, which turns the
        // comma-delimited index list of a multi-select answer into integers.
        return Utilities.splitToIntegers(getAnswer()); 
    }
    
    /**
     * ValidationType stores the parent question id for a lookup value
     */
    @Override
    public Integer getParentQuestionID()
    {
        // Parses the shared validation type text with Utilities.parseInt, so setValidationType and
        // setParentQuestionID overwrite each other.
        return Utilities.parseInt(_ValidationType);
    }
    
    @Override
    public void setParentQuestionID(final Integer qid)
    {
        // Writes the id as decimal text, so 42 is stored as "42" and read back by
        // getParentQuestionID; a null id becomes the text "null" through String.valueOf.
        _ValidationType = String.valueOf(qid);
        updateLWState();
    }
    
    @Override
    public String getCanProcess()
    {
        return _canProcess;
    }
    @Override
    public void setCanProcess(final String value)
    {
    	_canProcess = value;
		updateLWState();
    }
    
    @Override
    public void setOriginalInsertdDate(HDateTime inserdate){
    	// Stores the date without calling updateLWState.
    	_originalinsertdate = inserdate;
    }
    @Override
    public HDateTime getOriginalInsertDate(){
    	return _originalinsertdate;
    }
}
