/*
 * Holds one wound assessment answer row and exposes it through IFormAnswers, so form runner code
 * can read and write it like any other form answer. The interface's form ID maps onto RootFormID,
 * its instance ID onto woundid, and its question type onto the stored answertype code. The first
 * group of fields comes from the thirteen-argument constructor, and their setters call
 * updateLWState after writing. The second group, from _isTypeUpload on, is set only through plain
 * setters that skip that call. getAnswers turns the answer string into integers through Utilities.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;

import java.util.List;

/**
 * Maps to the PatientWoundAssessmentDetails table: a wound assessment answer. As an IFormAnswers
 * it takes the form runner's answer fields; those without a column here are kept in memory only.
 */
public class PatientWoundAssessmentDetails extends LWBase implements IFormAnswers
{
    private Integer _ROWID;
    private String _answer;
    private Integer _answertype;
    private Integer _csvid;
    private Integer _epiid;
    private Integer _Level;
    private Integer _ParentQuestionID;
    private Integer _questionid;
    private Integer _RootFormID;
    private Integer _seq;
    private Character _VisitStatus;
    private Integer _woundid;
    private HDateTime _originalinsertdate;

    /**
     * Neither constructor takes these eight fields, and their setters assign without calling
     * updateLWState.
     */
    private boolean _isTypeUpload;
    private Integer _patientID;
    private Character _FType;
    private Integer _ParentFormID;
    private Integer _score;
    private String _OrderID;
    private Integer _Deleted;
    private String _canProcess;

    /**
     * Leaves every field null and isTypeUpload false, for callers that fill the answer through the
     * IFormAnswers setters.
     */
    public PatientWoundAssessmentDetails()
    {
    }

    public PatientWoundAssessmentDetails(Integer ROWID, String answer, Integer answertype, Integer csvid, Integer epiid, Integer Level,
                                         Integer ParentQuestionID, Integer questionid, Integer RootFormID, Integer seq,
                                         Character VisitStatus, Integer woundid, HDateTime originalinsertdate)
    {
        _ROWID = ROWID;
        _answer = answer;
        _answertype = answertype;
        _csvid = csvid;
        _epiid = epiid;
        _Level = Level;
        _ParentQuestionID = ParentQuestionID;
        _questionid = questionid;
        _RootFormID = RootFormID;
        _seq = seq;
        _VisitStatus = VisitStatus;
        _woundid = woundid;
        _originalinsertdate = originalinsertdate;
    }

    @Override
    public boolean isTypeUpload(){ return _isTypeUpload; }
    public void setIsTypeUpload(boolean isTypeUpload){ _isTypeUpload = isTypeUpload; }

    @Override
    public Integer getROWID(){ return _ROWID; }
    @Override
    public void setROWID(Integer ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    /**
     * getanswer and getAnswer both return _answer, so either name reads the same value.
     */
    public String getanswer(){ return _answer; }
    @Override
    public String getAnswer(){ return _answer; }
    @Override
    public void setAnswer(String answer)
    {
        _answer = answer;
        updateLWState();
    }
    public Integer getAnswerType(){ return _answertype; }
    /**
     * Converts the stored code through FormRunnerQuestionType.getType; what a null or unknown code
     * yields is decided by getType.
     */
    @Override
    public FormRunnerQuestionType getQuestionType(){ return FormRunnerQuestionType.getType(_answertype); }
    @Override
    public void setQuestionType(FormRunnerQuestionType value)
    {
        // A null type stores a null code instead of being dereferenced. Otherwise the type's
        // SavedAnswerTypeCode is saved, and getQuestionType later maps that code back through
        // getType.
        _answertype = value != null ? value.SavedAnswerTypeCode : null;
        updateLWState();
    }
    @Override
    public Integer getcsvid(){ return _csvid; }
    @Override
    public void setcsvid(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
    public Integer getepiid(){ return _epiid; }
    @Override
    public void setepiid(Integer epiid)
    {
        _epiid = epiid;
        updateLWState();
    }
    @Override
    public Integer getLevel(){ return _Level; }
    @Override
    public void setLevel(Integer Level)
    {
        _Level = Level;
        updateLWState();
    }
    @Override
    public Integer getParentQuestionID(){ return _ParentQuestionID; }
    @Override
    public void setParentQuestionID(Integer ParentQuestionID)
    {
        _ParentQuestionID = ParentQuestionID;
        updateLWState();
    }
    @Override
    public Integer getQuestionID(){ return _questionid; }
    @Override
    public void setQuestionID(Integer questionid)
    {
        _questionid = questionid;
        updateLWState();
    }
    public Integer getRootFormID(){ return _RootFormID; }
    /** The form runner's form is the wound assessment's root form. */
    @Override
    public Integer getFormID(){ return _RootFormID; }
    /**
     * Writes RootFormID, so getRootFormID and getFormID both return the new form.
     */
    @Override
    public void setFormID(Integer formID)
    {
        _RootFormID = formID;
        updateLWState();
    }
    @Override
    public Integer getSeqNo(){ return _seq; }
    @Override
    public void setSeqNo(Integer seq)
    {
        _seq = seq;
        updateLWState();
    }
    @Override
    public Character getVisitStatus(){ return _VisitStatus; }
    @Override
    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus;
        updateLWState();
    }
    public Integer getwoundid(){ return _woundid; }
    public void setwoundid(Integer woundid)
    {
        _woundid = woundid;
        updateLWState();
    }
    @Override
    public HDateTime getOriginalInsertDate(){ return _originalinsertdate; }
    /**
     * Implements the interface's setOriginalInsertdDate as spelled; it pairs with
     * getOriginalInsertDate and calls updateLWState like the other column setters.
     */
    @Override
    public void setOriginalInsertdDate(HDateTime originalinsertdate)
    {
        _originalinsertdate = originalinsertdate;
        updateLWState();
    }

    /**
     * The constructors never set the patient ID, so it stays null until setPatientID is called.
     */
    @Override
    public Integer getPatientID(){ return _patientID; }
    @Override
    public void setPatientID(Integer patientID){ _patientID = patientID; }
    @Override
    public Character getFType(){ return _FType; }
    @Override
    public void setFType(Character FType){ _FType = FType; }
    /** The form instance of a wound assessment is its wound. */
    @Override
    public Integer getInstanceID(){ return _woundid; }
    /**
     * Goes through setwoundid rather than assigning the field, so unlike the neighbouring
     * interface-only setters this one also calls updateLWState.
     */
    @Override
    public void setInstanceID(Integer InstanceID){ setwoundid(InstanceID); }
    @Override
    public Integer getParentFormID(){ return _ParentFormID; }
    @Override
    public void setParentFormID(Integer ParentFormID){ _ParentFormID = ParentFormID; }
    @Override
    public Integer getscore(){ return _score; }
    @Override
    public void setscore(Integer score){ _score = score; }
    @Override
    public String getOrderId(){ return _OrderID; }
    @Override
    public void setOrderId(String OrderID){ _OrderID = OrderID; }
    @Override
    public Integer getDeleted(){ return _Deleted; }
    @Override
    public void setDeleted(Integer Deleted){ _Deleted = Deleted; }
    @Override
    public String getCanProcess(){ return _canProcess; }
    @Override
    public void setCanProcess(String canProcess){ _canProcess = canProcess; }
    /**
     * Splits the raw answer string into integers with Utilities.splitToIntegers; that method
     * decides the separator and how a null or non-numeric answer is handled.
     */
    @Override
    public List<Integer> getAnswers(){ return Utilities.splitToIntegers(_answer); }
}
