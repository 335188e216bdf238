/*
 * Holds five nullable values for one visit-schedule row and hands them back unchanged through
 * plain getters. Every setter stores its argument first and then calls updateLWState inherited
 * from LWBase; neither constructor shown calls it itself.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/*********************************************************************
Class: PatientVisitSchedule

Description: corresponds 1-to-1 with PatientVisitSchedule db table
*********************************************************************/

public class PatientVisitSchedule extends LWBase {
    /**
     * Boxed types let every field hold null; the no-argument constructor leaves all five null
     * until set.
     */
    private Integer _ROWID;
    private Integer _csvid;
    private String _Frequency;
    private String _orderid;
    private Character _VisitStatus;

 /*********************************************************************
  default ctor
******/
    public PatientVisitSchedule()
    {
    }

    /**********************************************************************
     allfields ctor
    **/
    public PatientVisitSchedule( 
    Integer pROWID,
    Integer pcsvid,
    String pFrequency,
    String porderid,
    Character pVisitStatus    ) {
        // Arguments are positional and assigned in declaration order; pROWID and pcsvid are both
        // Integer and the two Strings sit next to each other, so swapped arguments still compile.
        _ROWID = pROWID;
        _csvid = pcsvid;
        _Frequency = pFrequency;
        _orderid = porderid;
        _VisitStatus = pVisitStatus;
    }

    //Integer:ROWID//
    public Integer getROWID() {
        return _ROWID;
    }

    /**
     * The field is assigned before updateLWState runs, so that call sees the new value.
     */
    public void setROWID(Integer ROWID) {
        _ROWID = ROWID;
        updateLWState();
    }

    //Integer:csvid//
    public Integer getcsvid() {
        return _csvid;
    }

    public void setcsvid(Integer csvid) {
        _csvid = csvid;
        updateLWState();
    }

    //String:Frequency//
    public String getFrequency() {
        return _Frequency;
    }

    public void setFrequency(String Frequency) {
        _Frequency = Frequency;
        updateLWState();
    }

    //String:orderid//
    public String getorderid() {
        return _orderid;
    }

    public void setorderid(String orderid) {
        _orderid = orderid;
        updateLWState();
    }

    //Character:VisitStatus//
    public Character getVisitStatus() {
        return _VisitStatus;
    }

    public void setVisitStatus(Character VisitStatus) {
        _VisitStatus = VisitStatus;
        updateLWState();
    }

}
