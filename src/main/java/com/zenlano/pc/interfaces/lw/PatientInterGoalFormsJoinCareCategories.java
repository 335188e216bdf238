/*
 * Holds one row of twelve nullable fields on top of LWBase, filled either by the full constructor
 * or field by field through setters. Each setter stores its argument and then calls the inherited
 * updateLWState; the constructors do not make that call. Every field has both a getter and a
 * setter, so the object stays fully mutable after construction.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class PatientInterGoalFormsJoinCareCategories extends LWBase
{
    private Integer _PIGF_ROWID;
    private Integer _CCID;
    private Integer _csvid;
    private Integer _GoalFormID;
    private Integer _InterFormID;
    private Integer _UseGoal;
    private Character _VisitStatus;
    private Integer _CC_ROWID;
    private Character _active;
    private Integer _CareID;
    private String _Description;
    private Integer _Seq;

    /**
     * Leaves all twelve fields null, so later values arrive only through setters, and each setter
     * calls updateLWState.
     */
    public PatientInterGoalFormsJoinCareCategories ()
    {
    }

    /**
     * Each value lands in the field at the same position in the declaration list, and no
     * updateLWState call is made. Several Integer ids sit next to each other, so an argument list
     * in the wrong order still compiles and puts ids in the wrong fields.
     */
    public PatientInterGoalFormsJoinCareCategories (Integer pigfRowId,
                                                    Integer ccid,
                                                    Integer csvid,
                                                    Integer goalFormId,
                                                    Integer interFormId,
                                                    Integer useGoal,
                                                    Character visitStatus,
                                                    Integer ccRowId,
                                                    Character active,
                                                    Integer careId,
                                                    String description,
                                                    Integer seq)
    {
        this._PIGF_ROWID = pigfRowId;
        this._CCID = ccid;
        this._csvid = csvid;
        this._GoalFormID = goalFormId;
        this._InterFormID = interFormId;
        // UseGoal is stored as an Integer rather than a Boolean, so any integer value, or null, is
        // kept exactly as given.
        this._UseGoal = useGoal;
        this._VisitStatus = visitStatus;
        this._CC_ROWID = ccRowId;
        this._active = active;
        this._CareID = careId;
        this._Description = description;
        this._Seq = seq;
    }

    public Integer getPIGF_ROWID()
    {
        return this._PIGF_ROWID;
    }
    
    /**
     * Assigning first and calling updateLWState second means the inherited method runs with the
     * new value already in place.
     */
    public void setPIGF_ROWID(Integer pigfRowId)
    {
        this._PIGF_ROWID = pigfRowId;
        this.updateLWState();
    }
    public Integer getCCID()
    {
        return this._CCID;
    }
    
    public void setCCID(Integer ccid)
    {
        this._CCID = ccid;
        this.updateLWState();
    }
    public Integer getcsvid()
    {
        return this._csvid;
    }
    
    public void setcsvid(Integer csvid)
    {
        this._csvid = csvid;
        this.updateLWState();
    }
    public Integer getGoalFormID()
    {
        return this._GoalFormID;
    }
    
    public void setGoalFormID(Integer goalFormId)
    {
        this._GoalFormID = goalFormId;
        this.updateLWState();
    }
    public Integer getInterFormID()
    {
        return this._InterFormID;
    }
    
    public void setInterFormID(Integer interFormId)
    {
        this._InterFormID = interFormId;
        this.updateLWState();
    }
    public Integer getUseGoal()
    {
        return this._UseGoal;
    }
    
    public void setUseGoal(Integer useGoal)
    {
        this._UseGoal = useGoal;
        this.updateLWState();
    }
    public Character getVisitStatus()
    {
        return this._VisitStatus;
    }
    
    /**
     * VisitStatus and active are single Character codes. Their setters store any character, or
     * null, without checking it.
     */
    public void setVisitStatus(Character visitStatus)
    {
        this._VisitStatus = visitStatus;
        this.updateLWState();
    }
    public Integer getCC_ROWID()
    {
        return this._CC_ROWID;
    }
    
    public void setCC_ROWID(Integer ccRowId)
    {
        this._CC_ROWID = ccRowId;
        this.updateLWState();
    }
    public Character getactive()
    {
        return this._active;
    }
    
    public void setactive(Character active)
    {
        this._active = active;
        this.updateLWState();
    }
    public Integer getCareID()
    {
        return this._CareID;
    }
    
    public void setCareID(Integer careId)
    {
        this._CareID = careId;
        this.updateLWState();
    }
    public String getDescription()
    {
        return this._Description;
    }
    
    public void setDescription(String description)
    {
        this._Description = description;
        this.updateLWState();
    }
    public Integer getSeq()
    {
        return this._Seq;
    }
    
    /**
     * Seq is stored as given, including null or negative values; nothing in this class keeps it
     * unique across rows.
     */
    public void setSeq(Integer seq)
    {
        this._Seq = seq;
        this.updateLWState();
    }
}
