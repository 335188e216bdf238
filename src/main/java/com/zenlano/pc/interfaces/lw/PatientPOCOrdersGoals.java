/*
 * Holds one row that links a process and a patient to an order ID, a tcid, order and goal text, a
 * transaction type, a csvid and a visit status. Every column field has a getter and a setter that
 * stores the value and then calls updateLWState, so a row can be built empty through the
 * no-argument constructor and filled field by field. A separate type field is not among the
 * constructor arguments and is set only through setType.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the PatientPOCOrdersGoals table.
 */
public class PatientPOCOrdersGoals extends LWBase
{
    private Integer _ROWID;
    private Integer _processid;
    private Integer _patientid;
    /**
     * Unlike the other IDs here, which are Integer, orderid is kept as text.
     */
    private String _orderid;
    private Integer _tcid;
    private String _ordertext;
    private String _goaltext;
    private Character _transtype;
    private Integer _csvid;
    private Character _visitstatus;

    /**
     * Leaves every field null, including type, so getType returns null until setType runs.
     */
    public PatientPOCOrdersGoals()
    {
    }

    public PatientPOCOrdersGoals(Integer ROWID, Integer processid, Integer patientid, String orderid, Integer tcid, String ordertext, String goaltext, Character transtype, Integer csvid, Character visitstatus)
    {
        _ROWID = ROWID;
        _processid = processid;
        _patientid = patientid;
        _orderid = orderid;
        _tcid = tcid;
        _ordertext = ordertext;
        _goaltext = goaltext;
        _transtype = transtype;
        _csvid = csvid;
        _visitstatus = visitstatus;
    }

    public Integer getROWID(){ return _ROWID; }
    public void setROWID(Integer ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public Integer getProcessID(){ return _processid; }
    public void setProcessID(Integer processid)
    {
        _processid = processid;
        updateLWState();
    }
    public Integer getPatientID(){ return _patientid; }
    public void setPatientID(Integer patientid)
    {
        _patientid = patientid;
        updateLWState();
    }
    public String getOrderID(){ return _orderid; }
    public void setOrderID(String orderid)
    {
        _orderid = orderid;
        updateLWState();
    }
    public Integer getTcid(){ return _tcid; }
    public void setTcid(Integer tcid)
    {
        _tcid = tcid;
        updateLWState();
    }
    public String getOrderText(){ return _ordertext; }
    public void setOrderText(String ordertext)
    {
        _ordertext = ordertext;
        updateLWState();
    }
    public String getGoalText(){ return _goaltext; }
    public void setGoalText(String goaltext)
    {
        _goaltext = goaltext;
        updateLWState();
    }
    public Character getTransType(){ return _transtype; }
    public void setTransType(Character transtype)
    {
        _transtype = transtype;
        updateLWState();
    }
    public Integer getCsvid(){ return _csvid; }
    public void setCsvid(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
    public Character getVisitStatus(){ return _visitstatus; }
    public void setVisitStatus(Character visitstatus)
    {
        _visitstatus = visitstatus;
        updateLWState();
    }

    /**
     * Declared after the accessors and left out of both constructors, so it stays null until
     * setType is called.
     */
    private Integer _type;

    /** The PatientPOCOrdersGoalsTypes ID the model gives the row; not saved. */
    public Integer getType(){ return _type; }
    /**
     * Takes a primitive int that is boxed into the Integer field, so it cannot clear the value
     * back to null; unlike every other setter in this class, it does not call updateLWState.
     */
    public void setType(int type){ _type = type; }
}
