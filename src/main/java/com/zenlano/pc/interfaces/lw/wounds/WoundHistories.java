/*
 * Holds one wound history row: the assessment date, score, reasons and care text recorded against
 * a WoundID and epiid, with its own WoundHistoryID. There is no no-argument constructor, so every
 * instance starts from the full constructor, which assigns without calling updateLWState. Each
 * setter calls updateLWState after its assignment. ROWID, cevid, paid, watscore and WoundHistoryID
 * have getters only and stay as constructed.
 */
package com.zenlano.pc.interfaces.lw.wounds;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the WoundHistories table.
 */
public class WoundHistories extends LWBase
{
    /**
     * ROWID is an Integer here, while PatientICCWounds and PatientICCWoundImages keep theirs as
     * Long, so values do not pass between them without conversion.
     */
    private Integer _ROWID;
    private Integer _CareNotProvidedReasonID;
    private String _CareProvidedText;
    private Integer _cevid;
    private HDateTime _DateAssessed;
    private Integer _epiid;
    private Integer _paid;
    private Integer _NotAssessedReasonID;
    private Integer _watscore;
    private Integer _WoundHistoryID;
    private Integer _WoundID;
    private Integer _WoundReasonID;
    private Integer _GroupID;
    private Integer _WoundTypeID;
    private String _WoundTypeOther;

    /**
     * Callers must pass the fifteen values in declaration order. Neighbouring arguments such as
     * WoundID, WoundReasonID, GroupID and WoundTypeID are all Integer, so a swap between them
     * compiles without complaint.
     */
    public WoundHistories(Integer ROWID, Integer CareNotProvidedReasonID, String CareProvidedText, Integer cevid, HDateTime DateAssessed, Integer epiid, Integer paid, Integer NotAssessedReasonID, Integer watscore, Integer WoundHistoryID, Integer WoundID, Integer WoundReasonID, Integer GroupID, Integer WoundTypeID, String WoundTypeOther)
    {
        _ROWID = ROWID;
        _CareNotProvidedReasonID = CareNotProvidedReasonID;
        _CareProvidedText = CareProvidedText;
        _cevid = cevid;
        _DateAssessed = DateAssessed;
        _epiid = epiid;
        _paid = paid;
        _NotAssessedReasonID = NotAssessedReasonID;
        _watscore = watscore;
        _WoundHistoryID = WoundHistoryID;
        _WoundID = WoundID;
        _WoundReasonID = WoundReasonID;
        _GroupID = GroupID;
        _WoundTypeID = WoundTypeID;
        _WoundTypeOther = WoundTypeOther;
    }

    public Integer getROWID(){ return _ROWID; }
    public Integer getCareNotProvidedReasonID(){ return _CareNotProvidedReasonID; }
    public void setCareNotProvidedReasonID(Integer CareNotProvidedReasonID)
    {
        _CareNotProvidedReasonID = CareNotProvidedReasonID;
        updateLWState();
    }
    public String getCareProvidedText(){ return _CareProvidedText; }
    public void setCareProvidedText(String CareProvidedText)
    {
        _CareProvidedText = CareProvidedText;
        updateLWState();
    }
    public Integer getcevid(){ return _cevid; }
    public HDateTime getDateAssessed(){ return _DateAssessed; }
    public void setDateAssessed(HDateTime DateAssessed)
    {
        _DateAssessed = DateAssessed;
        updateLWState();
    }
    /**
     * getEpiID and setepiid read and write the same _epiid despite the different capitalisation,
     * and Wounds uses the getEpiID spelling too.
     */
    public Integer getEpiID(){ return _epiid; }
    public void setepiid(Integer epiid)
    {
        _epiid = epiid;
        updateLWState();
    }
    public Integer getPaid(){ return _paid; }
    public Integer getNotAssessedReasonID(){ return _NotAssessedReasonID; }
    public void setNotAssessedReasonID(Integer NotAssessedReasonID)
    {
        _NotAssessedReasonID = NotAssessedReasonID;
        updateLWState();
    }
    /**
     * Like ROWID, watscore has no setter, so a different score means building a new instance.
     */
    public Integer getwatscore(){ return _watscore; }
    public Integer getWoundHistoryID(){ return _WoundHistoryID; }
    public Integer getWoundID(){ return _WoundID; }
    public void setWoundID(Integer WoundID)
    {
        _WoundID = WoundID;
        updateLWState();
    }
    public Integer getWoundReasonID(){ return _WoundReasonID; }
    public void setWoundReasonID(Integer WoundReasonID)
    {
        _WoundReasonID = WoundReasonID;
        updateLWState();
    }
    public Integer getGroupID(){ return _GroupID; }
    public void setGroupID(Integer GroupID)
    {
        _GroupID = GroupID;
        updateLWState();
    }
    public Integer getWoundTypeID(){ return _WoundTypeID; }
    public void setWoundTypeID(Integer WoundTypeID)
    {
        _WoundTypeID = WoundTypeID;
        updateLWState();
    }
    public String getWoundTypeOther(){ return _WoundTypeOther; }
    public void setWoundTypeOther(String WoundTypeOther)
    {
        _WoundTypeOther = WoundTypeOther;
        updateLWState();
    }
}
