/*
 * Holds one wound image row, tying a stored file Path to a WoundID along with its csvid, epiid and
 * VisitStatus. The no-argument constructor leaves every field null. The full constructor fills the
 * fields without calling updateLWState, and each setter calls updateLWState right after its
 * assignment.
 */
package com.zenlano.pc.interfaces.lw.wounds;

import com.zenlano.core.LWBase;

/**
 * Maps to the PatientICCWoundImages table.
 */
public class PatientICCWoundImages extends LWBase
{
    private Long _ROWID;
    private Integer _csvid;
    private Integer _epiid;
    /**
     * There is no setter for this field, so it is fixed once the full constructor has run, and it
     * stays null after the no-argument constructor.
     */
    private Character _VisitStatus;
    private Integer _WoundID;
    private String _Path;

    public PatientICCWoundImages()
    {
    }

    public PatientICCWoundImages(Long ROWID, Integer csvid, Integer epiid, Character VisitStatus, Integer WoundID, String Path)
    {
        _ROWID = ROWID;
        _csvid = csvid;
        _epiid = epiid;
        _VisitStatus = VisitStatus;
        _WoundID = WoundID;
        _Path = Path;
    }

    public Long getROWID(){ return _ROWID; }
    public void setROWID(Long ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public Integer get_CsvID(){ return _csvid; }
    public void set_CsvID(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
    public Integer get_epiid(){ return _epiid; }
    public void set_epiid(Integer epiid)
    {
        _epiid = epiid;
        updateLWState();
    }
    public Character get_VisitStatus(){ return _VisitStatus; }
    public Integer get_WoundID(){ return _WoundID; }
    public void set_WoundID(Integer WoundID)
    {
        _WoundID = WoundID;
        updateLWState();
    }
    public String get_Path(){ return _Path; }
    public void set_Path(String Path)
    {
        _Path = Path;
        updateLWState();
    }
}
