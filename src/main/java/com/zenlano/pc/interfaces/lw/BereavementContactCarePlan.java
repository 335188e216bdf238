/*
 * Mutable row holder with two ways in: an empty constructor that leaves every field null for
 * filling through setters, or a constructor that takes all six values. Each setter assigns its
 * field and then calls updateLWState, while the constructors assign directly and never call it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the BereavementContactCarePlan table.
 *
 */
public class BereavementContactCarePlan extends LWBase
{
    private Integer _ROWID;
    private Integer _bccid;
    private Integer _csvid;
    private String _details;
    private Integer _epiid;
    private Character _VisitStatus;

    public BereavementContactCarePlan()
    {
    }

    public BereavementContactCarePlan( Integer ROWID, Integer bccid, Integer csvid, String details, Integer epiid,
                 Character VisitStatus )
    {
        _ROWID = ROWID;
        _bccid = bccid;
        _csvid = csvid;
        _details = details;
        _epiid = epiid;
        _VisitStatus = VisitStatus;
    }

    public Integer getROWID(){ return _ROWID; }
    public void setROWID(Integer value){ _ROWID = value; updateLWState(); }
    public Integer getbccid(){ return _bccid; }
    public void setbccid(Integer value){ _bccid = value; updateLWState(); }
    public Integer getcsvid(){ return _csvid; }
    public void setcsvid(Integer value){ _csvid = value; updateLWState(); }
    public String getdetails(){ return _details; }
    /**
     * Unlike the text setters in AssessCategories, no length check is made here, so any details
     * string, including null, is stored as given.
     */
    public void setdetails(String value){ _details = value; updateLWState(); }
    public Integer getepiid(){ return _epiid; }
    public void setepiid(Integer value){ _epiid = value; updateLWState(); }
    public Character getVisitStatus(){ return _VisitStatus; }
    public void setVisitStatus(Character value){ _VisitStatus = value; updateLWState(); }
}
