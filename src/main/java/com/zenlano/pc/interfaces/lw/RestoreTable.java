/*
 * Holds a stored restore string together with its table name and the csvid, epiid and patient ids
 * it is tied to. It can be built empty and filled through setters, or built whole with the
 * six-argument constructor. Each setter assigns and then calls updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class RestoreTable extends LWBase
{

    private Long _ROWID;
    private Integer _csvid;
    private Integer _epiid;
    private Integer _patientID;
    private String _restorestring;
    private String _tablename;

    /**
     * Leaves all six fields null, so callers must set any field they need before reading it.
     */
    public RestoreTable()
    {
    }

    public RestoreTable(Long ROWID, Integer csvid, Integer epiid, Integer patientID, String restorestring, String tablename)
    {
        _ROWID = ROWID;
        _csvid = csvid;
        _epiid = epiid;
        _patientID = patientID;
        _restorestring = restorestring;
        _tablename = tablename;
    }
    public Long getROWID() { return _ROWID; }
    public void setROWID(Long myROWID) {_ROWID = myROWID; updateLWState(); }

    public Integer getcsvid() { return _csvid; }
    public void setcsvid(Integer mycsvid) {_csvid = mycsvid; updateLWState(); }

    public Integer getepiid() { return _epiid; }
    public void setepiid(Integer myepiid) {_epiid = myepiid; updateLWState(); }

    /**
     * This getter and setter use a capital P, unlike the lowercase names on the other fields.
     */
    public Integer getPatientID() { return _patientID; }
    public void setPatientID(Integer myPatientID) {_patientID = myPatientID; updateLWState(); }

    public String getrestorestring() { return _restorestring; }
    public void setrestorestring(String myrestorestring) {_restorestring = myrestorestring; updateLWState(); }

    public String gettablename() { return _tablename; }
    public void settablename(String mytablename) {_tablename = mytablename; updateLWState(); }

}
