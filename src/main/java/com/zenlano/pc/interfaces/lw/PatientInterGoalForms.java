/*
 * Holds one row with a PIGFROWID key, a CCID, a csvid, goal and inter form IDs, a UseGoal value, a
 * description, a sequence number and a CareID. Only csvid can change after construction, through
 * setcsvid, which then calls updateLWState on the LWBase parent.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the PatientInterGoalForms table.
 */
public class PatientInterGoalForms extends LWBase
{
    private Integer _PIGFROWID;
    private Integer _CCID;
    private Integer _csvid;
    private Integer _GoalFormID;
    private Integer _InterFormID;
    /**
     * Held as an Integer, and this class does not interpret its value.
     */
    private Integer _UseGoal;
    private String _Description;
    private Integer _Seq;
    private Integer _CareID;

    public PatientInterGoalForms(Integer PIGFROWID, Integer CCID, Integer csvid, Integer GoalFormID, Integer InterFormID, Integer UseGoal, String Description, Integer Seq, Integer CareID)
    {
        _PIGFROWID = PIGFROWID;
        _CCID = CCID;
        _csvid = csvid;
        _GoalFormID = GoalFormID;
        _InterFormID = InterFormID;
        _UseGoal = UseGoal;
        _Description = Description;
        _Seq = Seq;
        _CareID = CareID;
    }

    public Integer getPIGFROWID(){ return _PIGFROWID; }
    public Integer getCCID(){ return _CCID; }
    /**
     * The getter and setter spell the name differently (getCsvID, setcsvid), so JavaBeans-style
     * tools that pair accessors by name will not treat them as one property.
     */
    public Integer getCsvID(){ return _csvid; }
    public void setcsvid(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
    public Integer getGoalFormID(){ return _GoalFormID; }
    public Integer getInterFormID(){ return _InterFormID; }
    public Integer getUseGoal(){ return _UseGoal; }
    public String getDescription(){ return _Description; }
    public Integer getSeq(){ return _Seq; }
    public Integer getCareID(){ return _CareID; }
}
