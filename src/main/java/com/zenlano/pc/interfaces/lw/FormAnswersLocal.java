/*
 * Holds one saved answer to a form question, with the same fields and IFormAnswers methods as
 * FormAnswers but with the deleted flag supplied by the constructor. Values enter through the full
 * constructor or the setters. Every setter except setPatientID, setOriginalInsertdDate and
 * setepiid calls the inherited updateLWState after storing. The integer answer type backs both
 * getAnswerType and getQuestionType, and the validation type text backs getParentQuestionID.
 * isTypeUpload reports false for every instance, the opposite of FormAnswers.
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
public class FormAnswersLocal extends LWBase implements IFormAnswers
{
    private String _Answer;
    private Integer _AnswerType;
    private Integer _csvid;
    /**
     * Has no initial value, so it is null after the no-argument constructor until setDeleted runs;
     * FormAnswers starts its flag at 0 instead.
     */
    private Integer _Deleted;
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
    private HDateTime _Originalinsertdate;

    /**
     * Leaves every field null, including deleted; callers fill them through the setters.
     */
    public FormAnswersLocal() {
    	
    }
    
    /**
     * Copies every argument into its field, including deleted and the patient id, and does not
     * call updateLWState.
     */
    public FormAnswersLocal(final Integer rowid, final String answer, final Integer answerType, 
                       final Integer csvid, final Integer deleted, final Integer formId, 
                       final Character fType, final Integer instanceId, final Integer level, 
                       final Integer parentFormId, final Integer questionId, final Integer score, 
                       final Integer seqNo, final String validationType, final Character visitStatus, 
                       final String orderId, final String canProcess, final HDateTime oridate, final Integer patientid)
    {
        _ROWID = rowid;
        _Answer = answer;
        _AnswerType = answerType;
        _csvid = csvid;
        _Deleted = deleted;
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
        _Originalinsertdate = oridate;
        mPatientID = patientid;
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
        // Maps the stored integer code through FormRunnerQuestionType.getType; getAnswerType
        // returns the same code unconverted.
        return FormRunnerQuestionType.getType(_AnswerType);
    }
    @Override
    public void setQuestionType(final FormRunnerQuestionType value)
    {
    	// Stores the type's SavedAnswerTypeCode; a null type clears the code to null.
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
    	// Stores the value without calling updateLWState.
    	mPatientID = patientid;
    }
    
    /**
     * Keeps nothing: no field in this class receives the argument.
     */
    @Override
    public void setepiid(Integer epiid) {
    	
    }
    
    @Override
    public Integer getDeleted()
    {
        return _Deleted;
    }
    @Override
    public void setDeleted(final Integer value)
    {
    	// Unlike the FormAnswers version, this setter calls updateLWState, so a deleted change
    	// goes through the same call as changes to the other fields.
    	_Deleted = value;
		updateLWState();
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
    public List<Integer> getAnswers()
    {
        // Passes the answer text to Utilities.splitToIntegers to get the comma-delimited index
        // list as integers.
        return Utilities.splitToIntegers(getAnswer()); 
    }
    
    /**
     * ValidationType stores the parent question id for a lookup value
     */
    @Override
    public Integer getParentQuestionID()
    {
        // Reads the parent question id out of the validation type text with Utilities.parseInt, so
        // setValidationType and setParentQuestionID share this one field.
        return Utilities.parseInt(_ValidationType);
    }
    
    @Override
    public void setParentQuestionID(final Integer qid)
    {
        // Writes the id as decimal text, for example 17 as "17"; a null id becomes the text "null"
        // through String.valueOf.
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
    public HDateTime getOriginalInsertDate(){
    	return _Originalinsertdate;
    }
    @Override
    public void setOriginalInsertdDate(HDateTime inserdate){
    	// Stores the date without calling updateLWState.
    	_Originalinsertdate = inserdate;
    }
 
    /** 
     * Whether this answer is of the upload type.
     * */
    @Override
    public boolean isTypeUpload(){
    	// Returns false unconditionally, whatever answer type code is stored.
    	return false;
    }
}
