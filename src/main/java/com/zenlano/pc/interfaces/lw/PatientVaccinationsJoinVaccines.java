/*
 * Holds one flat row in three field groups marked PV_, V_ and VT_ (unprefixed fields belong to the
 * group they sit in), with a getter and setter per field. Values come in through the full
 * constructor or the setters and go out unchanged through the getters. Each setter writes its
 * field and then calls the inherited updateLWState(), while the full constructor assigns fields
 * directly. Ids that appear in more than one group are stored separately and never synchronised.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class PatientVaccinationsJoinVaccines extends LWBase
{
    /**
     * First group, _PV_ROWID through _visitstatus; it mirrors the fields of PatientVaccinations,
     * with the row id and vacid renamed _PV_ROWID and _PV_vacid.
     */
    private Integer _PV_ROWID;
    private String _comments;
    private Integer _csvid;
    private HDateTime _dateAdministered;
    private HDateTime _dateEntered;
    private String _enteredBy;
    private Integer _epiid;
    private Integer _processid;
    private Character _transtype;
    private Integer _uniqueid;
    /**
     * _PV_vacid and _V_vacid are independent fields; they hold the same value only if the caller
     * supplies the same value for both.
     */
    private Integer _PV_vacid;
    private Integer _vacsid;
    private Character _visitstatus;
    /**
     * Second group, _V_ROWID through _V_vactid.
     */
    private Integer _V_ROWID;
    private Character _V_active;
    private String _vacdesc;
    private Integer _V_vacid;
    /**
     * _V_vactid and _VT_vactid are likewise separate, so changing one leaves the other as it was.
     */
    private Integer _V_vactid;
    /**
     * Third group, _VT_ROWID through _VT_vactid.
     */
    private Integer _VT_ROWID;
    private Character _VT_active;
    private String _vactdesc;
    private Integer _VT_vactid;

    /**
     * Leaves all 22 fields null until set.
     */
    public PatientVaccinationsJoinVaccines()
    {
        super();
    }

    /**
     * There is no explicit super() here, but Java inserts the no-argument super() call implicitly,
     * so LWBase is initialised the same way as in the other constructor before the 22 fields are
     * assigned. Values are taken positionally and assigned directly, with no updateLWState() call
     * in the body.
     */
    public PatientVaccinationsJoinVaccines(Integer PV_ROWID, String comments, Integer csvid, HDateTime dateAdministered, HDateTime dateEntered, String enteredBy, Integer epiid, Integer processid, Character transtype, Integer uniqueid, Integer PV_vacid, Integer vacsid, Character visitstatus, Integer V_ROWID, Character V_active, String vacdesc, Integer V_vacid, Integer V_vactid, Integer VT_ROWID, Character VT_active, String vactdesc, Integer VT_vactid)
    {
        this._PV_ROWID = PV_ROWID;
        this._comments = comments;
        this._csvid = csvid;
        this._dateAdministered = dateAdministered;
        this._dateEntered = dateEntered;
        this._enteredBy = enteredBy;
        this._epiid = epiid;
        this._processid = processid;
        this._transtype = transtype;
        this._uniqueid = uniqueid;
        this._PV_vacid = PV_vacid;
        this._vacsid = vacsid;
        this._visitstatus = visitstatus;
        this._V_ROWID = V_ROWID;
        this._V_active = V_active;
        this._vacdesc = vacdesc;
        this._V_vacid = V_vacid;
        this._V_vactid = V_vactid;
        this._VT_ROWID = VT_ROWID;
        this._VT_active = VT_active;
        this._vactdesc = vactdesc;
        this._VT_vactid = VT_vactid;
    }

    public Integer getPV_ROWID()
    {
        return _PV_ROWID;
    }

    /**
     * Setters in this class share one shape: assign, then updateLWState(), so that call always
     * runs with the new value already stored.
     */
    public void setPV_ROWID(Integer PV_ROWID)
    {
        this._PV_ROWID = PV_ROWID;
        updateLWState();
    }

    public String getcomments()
    {
        return _comments;
    }

    public void setcomments(String comments)
    {
        this._comments = comments;
        updateLWState();
    }

    public Integer getcsvid()
    {
        return _csvid;
    }

    public void setcsvid(Integer csvid)
    {
        this._csvid = csvid;
        updateLWState();
    }

    public HDateTime getdateAdministered()
    {
        // Returns the stored HDateTime object itself, not a copy.
        return _dateAdministered;
    }

    public void setdateAdministered(HDateTime dateAdministered)
    {
        this._dateAdministered = dateAdministered;
        updateLWState();
    }

    public HDateTime getdateEntered()
    {
        return _dateEntered;
    }

    public void setdateEntered(HDateTime dateEntered)
    {
        this._dateEntered = dateEntered;
        updateLWState();
    }

    public String getenteredBy()
    {
        return _enteredBy;
    }

    public void setenteredBy(String enteredBy)
    {
        this._enteredBy = enteredBy;
        updateLWState();
    }

    public Integer getepiid()
    {
        return _epiid;
    }

    public void setepiid(Integer epiid)
    {
        this._epiid = epiid;
        updateLWState();
    }

    public Integer getprocessid()
    {
        return _processid;
    }

    public void setprocessid(Integer processid)
    {
        this._processid = processid;
        updateLWState();
    }

    public Character gettranstype()
    {
        return _transtype;
    }

    public void settranstype(Character transtype)
    {
        this._transtype = transtype;
        updateLWState();
    }

    public Integer getuniqueid()
    {
        return _uniqueid;
    }

    public void setuniqueid(Integer uniqueid)
    {
        this._uniqueid = uniqueid;
        updateLWState();
    }

    public Integer getPV_vacid()
    {
        return _PV_vacid;
    }

    /**
     * Changing _PV_vacid leaves _V_vacid and the V_ and VT_ descriptions as they were, so the
     * groups can disagree after this call.
     */
    public void setPV_vacid(Integer PV_vacid)
    {
        this._PV_vacid = PV_vacid;
        updateLWState();
    }

    public Integer getvacsid()
    {
        return _vacsid;
    }

    public void setvacsid(Integer vacsid)
    {
        this._vacsid = vacsid;
        updateLWState();
    }

    public Character getvisitstatus()
    {
        return _visitstatus;
    }

    public void setvisitstatus(Character visitstatus)
    {
        this._visitstatus = visitstatus;
        updateLWState();
    }

    public Integer getV_ROWID()
    {
        return _V_ROWID;
    }

    public void setV_ROWID(Integer V_ROWID)
    {
        this._V_ROWID = V_ROWID;
        updateLWState();
    }

    public Character getV_active()
    {
        return _V_active;
    }

    /**
     * Active flags are Characters with no allowed-value check; null is stored as given.
     */
    public void setV_active(Character V_active)
    {
        this._V_active = V_active;
        updateLWState();
    }

    public String getvacdesc()
    {
        return _vacdesc;
    }

    public void setvacdesc(String vacdesc)
    {
        this._vacdesc = vacdesc;
        updateLWState();
    }

    public Integer getV_vacid()
    {
        return _V_vacid;
    }

    public void setV_vacid(Integer V_vacid)
    {
        this._V_vacid = V_vacid;
        updateLWState();
    }

    public Integer getV_vactid()
    {
        return _V_vactid;
    }

    /**
     * Same independence as above: _VT_vactid is not updated.
     */
    public void setV_vactid(Integer V_vactid)
    {
        this._V_vactid = V_vactid;
        updateLWState();
    }

    public Integer getVT_ROWID()
    {
        return _VT_ROWID;
    }

    public void setVT_ROWID(Integer VT_ROWID)
    {
        this._VT_ROWID = VT_ROWID;
        updateLWState();
    }

    public Character getVT_active()
    {
        return _VT_active;
    }

    public void setVT_active(Character VT_active)
    {
        this._VT_active = VT_active;
        updateLWState();
    }

    public String getvactdesc()
    {
        return _vactdesc;
    }

    public void setvactdesc(String vactdesc)
    {
        this._vactdesc = vactdesc;
        updateLWState();
    }

    public Integer getVT_vactid()
    {
        return _VT_vactid;
    }

    public void setVT_vactid(Integer VT_vactid)
    {
        this._VT_vactid = VT_vactid;
        updateLWState();
    }

}
