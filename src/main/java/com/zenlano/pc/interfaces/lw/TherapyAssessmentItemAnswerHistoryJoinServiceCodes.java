/*
 * Holds one flat record of values in two groups. Fields from _TAIAH_ROWID through _visitdate come
 * first, and fields from _SC_ROWID through _VisitType follow, in the same order in the field list,
 * the full constructor and the accessors. Callers either build a complete instance with the
 * 34-argument constructor, or start from the empty constructor and fill it through setters. Every
 * setter stores its value and then calls the inherited updateLWState(), while neither constructor
 * calls it, so only changes made after construction pass through that call.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;

public class TherapyAssessmentItemAnswerHistoryJoinServiceCodes extends LWBase {

    /**
     * Wrapper types such as Integer and Character are used instead of primitives, so an absent
     * value is kept as null rather than forced to 0 or a default character; a caller unboxing a
     * getter result into int or char gets a NullPointerException when it is null.
     */
    private Integer     _TAIAH_ROWID;
    private Integer     _agid;
    private Character   _carryover;
    private Integer     _cevid;
    private String      _comments;
    private String      _ltgcomments;
    private Integer     _epiid;
    private Integer     _goalid;
    private Integer     _ltgoalid;
    /**
     * _stgdate and _ltgdate are held as HDate while _visitdate uses HDateTime, so the setters for
     * them are not interchangeable and each needs a value of its own type.
     */
    private HDate       _stgdate;
    private HDate       _ltgdate;
    private Integer     _scid;
    private Integer     _statusid;
    private Integer     _taiid;
    private Character   _takenbyassistant;
    private HDateTime   _visitdate;
    /**
     * The second group starts here with its own row key, separate from _TAIAH_ROWID above; nothing
     * in this class checks any value in one group against the other.
     */
    private Integer     _SC_ROWID;
    private Character   _active;
    private Character   _Billable;
    private Integer     _DCSCID;
    private Integer     _DeathSCID;
    private String      _Description;
    private String      _Discipline;
    private Integer     _MinExpectedInHomeInMinutes;
    private Character   _payable;
    private Integer     _PHESCID;
    private String      _PointCareFormat;
    /**
     * _productivitypoints is the one floating-point field and can hold fractional values such as
     * 1.5; every other numeric field is an Integer.
     */
    private Double      _productivitypoints;
    private Integer     _SCICSCID;
    private Integer     _sctid;
    private String      _SvcCode;
    private Integer     _SvcCodeID;
    private Integer     _TransferSCID;
    private String      _VisitType;

    /**
     * Leaves every field null and does not call updateLWState(); fields are then filled one by one
     * through the setters, each of which does call it.
     */
    public TherapyAssessmentItemAnswerHistoryJoinServiceCodes ()
    { }

    /**
     * Copies the 34 arguments straight into the fields, with no validation or null checks, in the
     * same order as the field declarations. Many neighbours share a type: epiid, goalid and
     * ltgoalid, for example, are three Integers in a row, so passing them in the wrong order still
     * compiles and stores each value in the wrong field.
     */
    public TherapyAssessmentItemAnswerHistoryJoinServiceCodes (Integer TAIAH_ROWID,Integer agid,Character carryover,Integer cevid,String comments,String ltgcomments,Integer epiid,Integer goalid,Integer ltgoalid,HDate stgdate,HDate ltgdate,Integer scid,Integer statusid,Integer taiid,Character takenbyassistant,HDateTime visitdate,Integer SC_ROWID,Character active,Character Billable,Integer DCSCID,Integer DeathSCID,String Description,String Discipline,Integer MinExpectedInHomeInMinutes,Character payable,Integer PHESCID,String PointCareFormat,Double productivitypoints,Integer SCICSCID,Integer sctid,String SvcCode,Integer SvcCodeID,Integer TransferSCID,String VisitType) {
        _TAIAH_ROWID = TAIAH_ROWID;
        _agid = agid;
        _carryover = carryover;
        _cevid = cevid;
        _comments = comments;
        _ltgcomments = ltgcomments;
        _epiid = epiid;
        _goalid = goalid;
        _ltgoalid = ltgoalid;
        _stgdate = stgdate;
        _ltgdate = ltgdate;
        _scid = scid;
        _statusid = statusid;
        _taiid = taiid;
        _takenbyassistant = takenbyassistant;
        _visitdate = visitdate;
        _SC_ROWID = SC_ROWID;
        _active = active;
        _Billable = Billable;
        _DCSCID = DCSCID;
        _DeathSCID = DeathSCID;
        _Description = Description;
        _Discipline = Discipline;
        _MinExpectedInHomeInMinutes = MinExpectedInHomeInMinutes;
        _payable = payable;
        _PHESCID = PHESCID;
        _PointCareFormat = PointCareFormat;
        _productivitypoints = productivitypoints;
        _SCICSCID = SCICSCID;
        _sctid = sctid;
        _SvcCode = SvcCode;
        _SvcCodeID = SvcCodeID;
        _TransferSCID = TransferSCID;
        _VisitType = VisitType;
    }


    /**
     * Each getter returns the field directly and never calls updateLWState(), so reading a value
     * does not touch the inherited state.
     */
    public Integer getTAIAH_ROWID ( ) {
        return _TAIAH_ROWID;
    }

    /**
     * Each setter follows the same two steps: it assigns the field first and then calls
     * updateLWState(), so the inherited method runs after the new value is in place. Null is
     * accepted and stored like any other value.
     */
    public void setTAIAH_ROWID (Integer value) {
        _TAIAH_ROWID = value; updateLWState(); 
    }

    public Integer getagid ( ) {
        return _agid;
    }

    public void setagid (Integer value) {
        _agid = value; updateLWState(); 
    }

    public Character getcarryover ( ) {
        return _carryover;
    }

    public void setcarryover (Character value) {
        _carryover = value; updateLWState(); 
    }

    public Integer getcevid ( ) {
        return _cevid;
    }

    public void setcevid (Integer value) {
        _cevid = value; updateLWState(); 
    }

    public String getcomments ( ) {
        return _comments;
    }

    public void setcomments (String value) {
        _comments = value; updateLWState(); 
    }

    public String getltgcomments ( ) {
        return _ltgcomments;
    }

    public void setltgcomments (String value) {
        _ltgcomments = value; updateLWState(); 
    }

    public Integer getepiid ( ) {
        return _epiid;
    }

    public void setepiid (Integer value) {
        _epiid = value; updateLWState(); 
    }

    public Integer getgoalid ( ) {
        return _goalid;
    }

    public void setgoalid (Integer value) {
        _goalid = value; updateLWState(); 
    }

    public Integer getltgoalid ( ) {
        return _ltgoalid;
    }

    public void setltgoalid (Integer value) {
        _ltgoalid = value; updateLWState(); 
    }

    /**
     * Returns the same HDate object the instance holds, not a copy, so whether a caller can alter
     * it depends on HDate itself.
     */
    public HDate getstgdate ( ) {
        return _stgdate;
    }

    public void setstgdate (HDate value) {
        _stgdate = value; updateLWState(); 
    }

    public HDate getltgdate ( ) {
        return _ltgdate;
    }

    public void setltgdate (HDate value) {
        _ltgdate = value; updateLWState(); 
    }

    public Integer getscid ( ) {
        return _scid;
    }

    public void setscid (Integer value) {
        _scid = value; updateLWState(); 
    }

    public Integer getstatusid ( ) {
        return _statusid;
    }

    public void setstatusid (Integer value) {
        _statusid = value; updateLWState(); 
    }

    public Integer gettaiid ( ) {
        return _taiid;
    }

    public void settaiid (Integer value) {
        _taiid = value; updateLWState(); 
    }

    public Character gettakenbyassistant ( ) {
        return _takenbyassistant;
    }

    public void settakenbyassistant (Character value) {
        _takenbyassistant = value; updateLWState(); 
    }

    public HDateTime getvisitdate ( ) {
        return _visitdate;
    }

    public void setvisitdate (HDateTime value) {
        _visitdate = value; updateLWState(); 
    }

    public Integer getSC_ROWID ( ) {
        return _SC_ROWID;
    }

    public void setSC_ROWID (Integer value) {
        _SC_ROWID = value; updateLWState(); 
    }

    public Character getactive ( ) {
        return _active;
    }

    public void setactive (Character value) {
        _active = value; updateLWState(); 
    }

    public Character getBillable ( ) {
        return _Billable;
    }

    public void setBillable (Character value) {
        _Billable = value; updateLWState(); 
    }

    public Integer getDCSCID ( ) {
        return _DCSCID;
    }

    public void setDCSCID (Integer value) {
        _DCSCID = value; updateLWState(); 
    }

    public Integer getDeathSCID ( ) {
        return _DeathSCID;
    }

    public void setDeathSCID (Integer value) {
        _DeathSCID = value; updateLWState(); 
    }

    public String getDescription ( ) {
        return _Description;
    }

    public void setDescription (String value) {
        _Description = value; updateLWState(); 
    }

    public String getDiscipline ( ) {
        return _Discipline;
    }

    public void setDiscipline (String value) {
        _Discipline = value; updateLWState(); 
    }

    public Integer getMinExpectedInHomeInMinutes ( ) {
        return _MinExpectedInHomeInMinutes;
    }

    public void setMinExpectedInHomeInMinutes (Integer value) {
        _MinExpectedInHomeInMinutes = value; updateLWState(); 
    }

    public Character getpayable ( ) {
        return _payable;
    }

    public void setpayable (Character value) {
        _payable = value; updateLWState(); 
    }

    public Integer getPHESCID ( ) {
        return _PHESCID;
    }

    public void setPHESCID (Integer value) {
        _PHESCID = value; updateLWState(); 
    }

    public String getPointCareFormat ( ) {
        return _PointCareFormat;
    }

    public void setPointCareFormat (String value) {
        _PointCareFormat = value; updateLWState(); 
    }

    public Double getproductivitypoints ( ) {
        return _productivitypoints;
    }

    /**
     * Stores the Double as given with no rounding, so a value such as 0.1 keeps its usual binary
     * floating-point representation.
     */
    public void setproductivitypoints (Double value) {
        _productivitypoints = value; updateLWState(); 
    }

    public Integer getSCICSCID ( ) {
        return _SCICSCID;
    }

    public void setSCICSCID (Integer value) {
        _SCICSCID = value; updateLWState(); 
    }

    public Integer getsctid ( ) {
        return _sctid;
    }

    public void setsctid (Integer value) {
        _sctid = value; updateLWState(); 
    }

    public String getSvcCode ( ) {
        return _SvcCode;
    }

    public void setSvcCode (String value) {
        _SvcCode = value; updateLWState(); 
    }

    public Integer getSvcCodeID ( ) {
        return _SvcCodeID;
    }

    public void setSvcCodeID (Integer value) {
        _SvcCodeID = value; updateLWState(); 
    }

    public Integer getTransferSCID ( ) {
        return _TransferSCID;
    }

    public void setTransferSCID (Integer value) {
        _TransferSCID = value; updateLWState(); 
    }

    public String getVisitType ( ) {
        return _VisitType;
    }

    /**
     * Last setter of the pattern. A new field added here needs a matching constructor parameter in
     * the same position and a setter that likewise calls updateLWState(), or it will bypass that
     * call.
     */
    public void setVisitType (String value) {
        _VisitType = value; updateLWState(); 
    }
}
