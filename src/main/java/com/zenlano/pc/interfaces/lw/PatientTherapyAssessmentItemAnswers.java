/*
 * Holds one flat set of answer values (ids, Character flags and free text), with a no-argument
 * constructor, a full constructor, and a getter and setter for each field. Setters write the field
 * and then call the inherited updateLWState(); the full constructor assigns fields directly
 * without going through them. No field is validated or derived.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class PatientTherapyAssessmentItemAnswers extends LWBase
{
    private Integer _ROWID;
    private Character _carryover;
    private String _comments;
    private Integer _csvid;
    private Integer _epiid;
    /**
     * _goalid and _goalspecified, like _statusid and _statusspecified, are set independently;
     * changing an id never updates its paired flag.
     */
    private Integer _goalid;
    private Character _goalspecified;
    private String _otherdescription;
    private Integer _statusid;
    private Character _statusspecified;
    private Integer _taiid;
    private Character _visitstatus;

    /**
     * Every field starts null, including the Character flags, so a getter may return null rather
     * than a default character.
     */
    public PatientTherapyAssessmentItemAnswers()
    {
        super();
    }

    /**
     * Assigns the twelve values positionally in field order, with no updateLWState() call in the
     * body; several adjacent Integer and Character parameters mean a swapped argument compiles and
     * goes unnoticed.
     */
    public PatientTherapyAssessmentItemAnswers(Integer ROWID, Character carryover, String comments, Integer csvid, Integer epiid, Integer goalid, Character goalspecified, String otherdescription, Integer statusid, Character statusspecified, Integer taiid, Character visitstatus)
    {
        super();
        this._ROWID = ROWID;
        this._carryover = carryover;
        this._comments = comments;
        this._csvid = csvid;
        this._epiid = epiid;
        this._goalid = goalid;
        this._goalspecified = goalspecified;
        this._otherdescription = otherdescription;
        this._statusid = statusid;
        this._statusspecified = statusspecified;
        this._taiid = taiid;
        this._visitstatus = visitstatus;
    }

    public Integer getROWID() { return _ROWID; }
    /**
     * Each setter stores first and calls updateLWState() second, so that call sees the new value.
     */
    public void setROWID(Integer ROWID) { this._ROWID = ROWID; updateLWState(); }

    public Character getcarryover() { return _carryover; }
    public void setcarryover(Character carryover) { this._carryover = carryover; updateLWState(); }

    public String getcomments() { return _comments; }
    public void setcomments(String comments) { this._comments = comments; updateLWState(); }

    public Integer getcsvid() { return _csvid; }
    public void setcsvid(Integer csvid) { this._csvid = csvid; updateLWState(); }

    public Integer getepiid() { return _epiid; }
    public void setepiid(Integer epiid) { this._epiid = epiid; updateLWState(); }

    public Integer getgoalid() { return _goalid; }
    public void setgoalid(Integer goalid) { this._goalid = goalid; updateLWState(); }

    public Character getgoalspecified() { return _goalspecified; }
    public void setgoalspecified(Character goalspecified) { this._goalspecified = goalspecified; updateLWState(); }

    public String getotherdescription() { return _otherdescription; }
    public void setotherdescription(String otherdescription) { this._otherdescription = otherdescription; updateLWState(); }

    public Integer getstatusid() { return _statusid; }
    public void setstatusid(Integer statusid) { this._statusid = statusid; updateLWState(); }

    public Character getstatusspecified() { return _statusspecified; }
    public void setstatusspecified(Character statusspecified) { this._statusspecified = statusspecified; updateLWState(); }

    public Integer gettaiid() { return _taiid; }
    public void settaiid(Integer taiid) { this._taiid = taiid; updateLWState(); }

    public Character getvisitstatus() { return _visitstatus; }
    public void setvisitstatus(Character visitstatus) { this._visitstatus = visitstatus; updateLWState(); }

}
