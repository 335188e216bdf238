/*
 * Editable LWBase record of completed steps for a csvid and encounterid, with a VisitStatus code.
 * It has only a no-arg constructor, so every field starts null and is filled through setters, each
 * of which calls updateLWState after assigning.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class CompletedItems extends LWBase
{
    private Integer _ROWID;
    private String _Steps;
    private Character _VisitStatus;
    private Integer _csvid;
    private Integer _encounterid;

    public CompletedItems() {}

    public Integer getROWID(){return _ROWID;}
    public void setROWID(Integer ROWID){
        _ROWID = ROWID;
        this.updateLWState();
    }
    public Integer getcsvid(){return _csvid;}
    public void setcsvid(Integer csvid){
        _csvid = csvid;
        this.updateLWState();
    }
    /**
     * The Description accessors read and write the _Steps field; the class has no field named
     * description.
     */
    public String getDescription(){return _Steps;}
    public void setDescription(String Steps){
        _Steps = Steps;
        this.updateLWState();
    }
    public Character getVisitStatus(){return _VisitStatus;}
    /**
     * Accepts any Character, null included, and like every setter here it calls updateLWState once
     * per call.
     */
    public void setVisitStatus(Character VisitStatus){
        _VisitStatus = VisitStatus;
        this.updateLWState();
    }
    public Integer getencounterid(){return _encounterid;}
    public void setencounterid(Integer encounterid){
        _encounterid = encounterid;
        this.updateLWState();
    }
}
