/*
 * Mutable row holder for an assessment category. It can be built empty, with every field null, and
 * filled through setters, or built in one step through the twelve-argument constructor. Each
 * setter stores its value and then calls updateLWState. The three text setters first pass the
 * field name, a column limit and the new length to checkLength, and they skip that call when the
 * value is null.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the AssessCategories table.
 *
 */
public class AssessCategories extends LWBase
{
    private Integer _ROWID;
    private Integer _aicid;
    private Integer _AssessID;
    private String _Description;
    private HDateTime _EffectiveFrom;
    private HDateTime _EffectiveTo;
    private Integer _FormID;
    private Character _Integumentary;
    private String _Location;
    private Character _newintegumentary;
    private Integer _Seq;
    private String _ServiceCode;

    /**
     * All fields start null; callers fill them through the setters, each of which calls
     * updateLWState.
     */
    public AssessCategories()
    {
    }

    /**
     * Assigns the fields directly, so neither checkLength nor updateLWState runs for values passed
     * in here.
     */
    public AssessCategories( Integer ROWID, Integer aicid, Integer AssessID, String Description, HDateTime EffectiveFrom,
                 HDateTime EffectiveTo, Integer FormID, Character Integumentary, String Location,
                 Character newintegumentary, Integer Seq, String ServiceCode )
    {
        _ROWID = ROWID;
        _aicid = aicid;
        _AssessID = AssessID;
        _Description = Description;
        _EffectiveFrom = EffectiveFrom;
        _EffectiveTo = EffectiveTo;
        _FormID = FormID;
        _Integumentary = Integumentary;
        _Location = Location;
        _newintegumentary = newintegumentary;
        _Seq = Seq;
        _ServiceCode = ServiceCode;
    }

    public Integer getROWID(){ return _ROWID; }
    public void setROWID(Integer value){ _ROWID = value; updateLWState(); }
    public Integer getaicid(){ return _aicid; }
    public void setaicid(Integer value){ _aicid = value; updateLWState(); }
    public Integer getAssessID(){ return _AssessID; }
    public void setAssessID(Integer value){ _AssessID = value; updateLWState(); }
    public String getDescription(){ return _Description; }
    /**
     * The length check runs before the assignment and only for a non-null value. A 120-character
     * description triggers checkLength("Description",100,120), while null is stored without any
     * check.
     */
    public void setDescription(String value){ if(value!=null){checkLength("Description",100,value.length());} _Description = value; updateLWState(); }
    public HDateTime getEffectiveFrom(){ return _EffectiveFrom; }
    public void setEffectiveFrom(HDateTime value){ _EffectiveFrom = value; updateLWState(); }
    public HDateTime getEffectiveTo(){ return _EffectiveTo; }
    public void setEffectiveTo(HDateTime value){ _EffectiveTo = value; updateLWState(); }
    public Integer getFormID(){ return _FormID; }
    public void setFormID(Integer value){ _FormID = value; updateLWState(); }
    public Character getIntegumentary(){ return _Integumentary; }
    public void setIntegumentary(Character value){ _Integumentary = value; updateLWState(); }
    public String getLocation(){ return _Location; }
    /**
     * Follows the same pattern with a limit of 50: a 60-character location is passed as
     * checkLength("Location",50,60) before it is stored.
     */
    public void setLocation(String value){ if(value!=null){checkLength("Location",50,value.length());} _Location = value; updateLWState(); }
    public Character getnewintegumentary(){ return _newintegumentary; }
    public void setnewintegumentary(Character value){ _newintegumentary = value; updateLWState(); }
    public Integer getSeq(){ return _Seq; }
    public void setSeq(Integer value){ _Seq = value; updateLWState(); }
    public String getServiceCode(){ return _ServiceCode; }
    /**
     * ServiceCode uses a limit of 10, so a 12-character code is passed as
     * checkLength("ServiceCode",10,12) before it is stored.
     */
    public void setServiceCode(String value){ if(value!=null){checkLength("ServiceCode",10,value.length());} _ServiceCode = value; updateLWState(); }
}
