/*
 * Holds one PatientPathways row as eleven nullable boxed fields, all filled once by the
 * constructor. Only ROWID, csvid and PathwayID can be changed afterwards. Each of those setters
 * writes its field first and then calls updateLWState from LWBase. The other eight values stay as
 * built.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the PatientPathways table.
 */
public class PatientPathways extends LWBase
{
    private Integer _ROWID;
    private Integer _csvid;
    private Integer _PathwayID;
    private Character _VisitStatus;
    private Integer _ProcessID;
    private Integer _EpiID;
    private Integer _CevID;
    private String _Discipline;
    private Integer _ScID;
    private Integer _FormID;
    private Character _Transtype;

    /**
     * Stores every argument as given in declaration order; nulls stay null, since every field is a
     * wrapper type.
     */
    public PatientPathways(Integer ROWID, Integer csvid, Integer PathwayID, Character VisitStatus, Integer ProcessID, Integer EpiID, Integer CevID, String Discipline, Integer ScID, Integer FormID, Character Transtype)
    {
        _ROWID = ROWID;
        _csvid = csvid;
        _PathwayID = PathwayID;
        _VisitStatus = VisitStatus;
        _ProcessID = ProcessID;
        _EpiID = EpiID;
        _CevID = CevID;
        _Discipline = Discipline;
        _ScID = ScID;
        _FormID = FormID;
        _Transtype = Transtype;
    }

    public Integer getROWID(){ return _ROWID; }
    public void setROWID(Integer ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public Integer getcsvid(){ return _csvid; }
    public void setcsvid(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
    public Integer getPathwayID(){ return _PathwayID; }
    public void setPathwayID(Integer PathwayID)
    {
        _PathwayID = PathwayID;
        updateLWState();
    }
    /**
     * From here on the fields have getters only, so VisitStatus, ProcessID and the rest keep their
     * constructor values for the life of the object.
     */
    public Character getVisitStatus(){ return _VisitStatus; }
    public Integer getProcessID(){ return _ProcessID; }
    public Integer getEpiID(){ return _EpiID; }
    public Integer getCevID(){ return _CevID; }
    public String getDiscipline(){ return _Discipline; }
    public Integer getScID(){ return _ScID; }
    public Integer getFormID(){ return _FormID; }
    public Character getTranstype(){ return _Transtype; }
}
