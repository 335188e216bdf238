/*
 * Mutable holder for six values: an Integer row ID, csvid and question ID, plus value,
 * variable-name and visit-status strings. Each setter assigns its argument and then calls
 * updateLWState inherited from LWBase. The constructors assign the fields without that call.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class VisitTrigger extends LWBase 
{
    private Integer       _ROWID;
    private Integer       _csvid;
    private Integer       _QuestionID;
    /**
     * Kept as text, so callers must parse or compare it themselves.
     */
    private String        _value;
    private String        _variablename;
    /**
     * Visit status is a String here, whereas VitalSignAlerts and VisitRecommendation keep it as a
     * Character.
     */
    private String        _VisitStatus;
    
    /**
     * Leaves all fields null.
     */
    public VisitTrigger()
    {
    }
    
    public VisitTrigger(Integer ROWID, Integer csvid, Integer QuestionID, String value, String variablename, String VisitStatus)
    {
        this._ROWID = ROWID;
        this._csvid = csvid;
        this._QuestionID = QuestionID;
        this._value = value;
        this._variablename = variablename;
        this._VisitStatus = VisitStatus;
    }

    public Integer getROWID()
    { 
        return _ROWID;
    }

    public void setROWID(Integer value)
    {
        _ROWID = value;
        updateLWState();
    }
    public Integer getcsvid()
    { 
        return _csvid;
    }

    public void setcsvid(Integer value)
    {
        _csvid = value;
        updateLWState();
    }
    public Integer getQuestionID()
    { 
        return _QuestionID;
    }

    public void setQuestionID(Integer value)
    {
        _QuestionID = value;
        updateLWState();
    }
    public String getvalue()
    { 
        return _value;
    }

    public void setvalue(String value)
    {
        _value = value;
        updateLWState();
    }
    public String getvariablename()
    { 
        return _variablename;
    }

    public void setvariablename(String value)
    {
        _variablename = value;
        updateLWState();
    }
    public String getVisitStatus()
    { 
        return _VisitStatus;
    }

    public void setVisitStatus(String value)
    {
        _VisitStatus = value;
        updateLWState();
    }
}
