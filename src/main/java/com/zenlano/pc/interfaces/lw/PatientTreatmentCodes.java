/*
 * Holds one treatment-code row and exposes goal text, order text and the code id through the two
 * interfaces it implements, with the order text doubling as the wound-care description. Most
 * fields follow the pattern of a setter writing and then calling updateLWState(), but
 * _treatCodeText and _viewed sit outside it: the constructor does not take them and their setters
 * do not call updateLWState(). getIsTreated() turns the Integer treat value into a boolean through
 * Utilities.toBoolean, and toString() prints only the code id.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IWoundCareDesc;
import com.zenlano.pc.interfaces.IPatientPOCOrdersGoals;

public final class PatientTreatmentCodes extends LWBase implements IPatientPOCOrdersGoals, IWoundCareDesc
{
    /**
     * Not set by the full constructor, and changed by its setter without updateLWState().
     */
    private String _treatCodeText;
    /**
     * Starts false and is only ever set from a primitive boolean, so getViewed() can unbox it
     * without meeting null.
     */
    private Boolean _viewed = false;
    private Integer _ROWID;
    private String _AddOn;
    private Integer _csvid;
    private String _GoalText;
    private String _OrderText;
    /**
     * Exposed through getTcid() and setTcid() rather than accessors named after the field.
     */
    private Integer _tc_id;
    private Integer _Treat;
    private Character _VisitStatus;
    private Integer _EpiID;
    private Integer _CevID;
    private Integer _ProcessID;
    private String _Discipline;
    private Integer _ScID;
    private String _OrderID;
    private Character _Transtype;

    public PatientTreatmentCodes()
    {
        super();
    }

    /**
     * Takes fifteen values positionally; _treatCodeText stays null and _viewed stays false, and
     * the body makes no updateLWState() call.
     */
    public PatientTreatmentCodes(Integer ROWID, String AddOn, Integer csvid, String GoalText, String OrderText, Integer tc_id, Integer Treat, Character VisitStatus, Integer EpiID, Integer CevID, Integer ProcessID, String Discipline, Integer ScID, String OrderID, Character Transtype)
    {
        super();
        this._ROWID = ROWID;
        this._AddOn = AddOn;
        this._csvid = csvid;
        this._GoalText = GoalText;
        this._OrderText = OrderText;
        this._tc_id = tc_id;
        this._Treat = Treat;
        this._VisitStatus = VisitStatus;
        this._EpiID = EpiID;
        this._CevID = CevID;
        this._ProcessID = ProcessID;
        this._Discipline = Discipline;
        this._ScID = ScID;
        this._OrderID = OrderID;
        this._Transtype = Transtype;
    }

    public Integer getROWID() { return _ROWID; }
    public void setROWID(Integer ROWID) { this._ROWID = ROWID; updateLWState(); }

    public String getAddOn() { return _AddOn; }
    public void setAddOn(String AddOn) { this._AddOn = AddOn; updateLWState(); }

    public Integer getcsvid() { return _csvid; }
    public void setcsvid(Integer csvid) { this._csvid = csvid; updateLWState(); }

    @Override
    public String getGoalText() { return _GoalText; }
    @Override
	public void setGoalText(String GoalText) { this._GoalText = GoalText; updateLWState(); }

	@Override
	public String getOrderText() { return _OrderText; }
	@Override
	public void setOrderText(String OrderText) { this._OrderText = OrderText; updateLWState(); }

    @Override
    public Integer getTcid() { return _tc_id; }
    public void setTcid(Integer tc_id) { this._tc_id = tc_id; updateLWState(); }

    public Integer getTreat() { return _Treat; }
    public void setTreat(Integer Treat) { this._Treat = Treat; updateLWState(); }

    public Character getVisitStatus() { return _VisitStatus; }
    public void setVisitStatus(Character VisitStatus) { this._VisitStatus = VisitStatus; updateLWState(); }

    public Integer getEpiID() { return _EpiID; }
    public void setEpiID(Integer EpiID) { this._EpiID = EpiID; updateLWState(); }

    public Integer getCevID() { return _CevID; }
    public void setCevID(Integer CevID) { this._CevID = CevID; updateLWState(); }

    public Integer getProcessID() { return _ProcessID; }
    public void setProcessID(Integer ProcessID) { this._ProcessID = ProcessID; updateLWState(); }

    public String getDiscipline() { return _Discipline; }
    public void setDiscipline(String Discipline) { this._Discipline = Discipline; updateLWState(); }

    public Integer getScID() { return _ScID; }
    public void setScID(Integer ScID) { this._ScID = ScID; updateLWState(); }

    public String getOrderID() { return _OrderID; }
    public void setOrderID(String OrderID) { this._OrderID = OrderID; updateLWState(); }

    public Character getTranstype() { return _Transtype; }
    public void setTranstype(Character Transtype) { this._Transtype = Transtype; updateLWState(); }

    
    @Override
    public String getWoundCareDescription()
    {
        // Delegates to getOrderText(), so the wound-care description is always the current order
        // text, including null when none is set.
        return getOrderText();
    }

    public boolean getIsTreated()
    {
        // The Integer from getTreat() is converted by Utilities.toBoolean; how null or particular
        // numbers map to true or false is decided there.
        return Utilities.toBoolean(getTreat());
    }

    public String getTreatCodeText() { return _treatCodeText; }

    public void setTreatCodeText(String treatCodeText) { this._treatCodeText = treatCodeText; }

    public boolean getViewed() { return this._viewed; }

    public void setViewed(boolean value) { this._viewed = value; }

    @Override
    public String toString()
    {
        // Concatenating with an empty string gives the id's digits, e.g. 42 becomes "42", and a
        // null id gives the text "null" instead of throwing.
        return "" + _tc_id;
    }
}
