/*
 * Holds one record of eight nullable fields on LWBase. The full constructor assigns them all
 * without calling updateLWState, while each setter assigns one field and then calls it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class PatientLevelOfCare extends LWBase
{
    private Integer _ROWID;
    private Integer _csvid;
    private Integer _epiid;
    private HDateTime _loceffectivedate;
    private HDateTime _locexpirationdate;
    private Integer _locid;
    private Character _VisitStatus;
    private String _orderId;

    /**
     * Leaves all eight fields null, with no defaults.
     */
    public PatientLevelOfCare ()
    {
    }

    /**
     * Parameters map in order onto the fields. Because csvid, epiid and locId are all Integer, a
     * misordered call compiles and stores ids in the wrong fields.
     */
    public PatientLevelOfCare (Integer rowId,
                               Integer csvid,
                               Integer epiid,
                               HDateTime locEffectiveDate,
                               HDateTime locExpirationDate,
                               Integer locId,
                               Character visitStatus,
                               String orderId)
    {
        this._ROWID = rowId;
        this._csvid = csvid;
        this._epiid = epiid;
        this._loceffectivedate = locEffectiveDate;
        this._locexpirationdate = locExpirationDate;
        this._locid = locId;
        this._VisitStatus = visitStatus;
        this._orderId = orderId;
    }

    public Integer getROWID()
    {
        return this._ROWID;
    }
    
    public void setROWID(Integer rowId)
    {
        this._ROWID = rowId;
        this.updateLWState();
    }
    public Integer getcsvid()
    {
        return this._csvid;
    }
    
    public void setcsvid(Integer csvid)
    {
        this._csvid = csvid;
        this.updateLWState();
    }
    public Integer getepiid()
    {
        return this._epiid;
    }
    
    public void setepiid(Integer epiid)
    {
        this._epiid = epiid;
        this.updateLWState();
    }
    public HDateTime getloceffectivedate()
    {
        return this._loceffectivedate;
    }
    
    /**
     * The effective and expiration dates are set independently and this class does not compare
     * them, so any pair, including nulls, is stored as given.
     */
    public void setloceffectivedate(HDateTime locEffectiveDate)
    {
        this._loceffectivedate = locEffectiveDate;
        this.updateLWState();
    }
    public HDateTime getlocexpirationdate()
    {
        return this._locexpirationdate;
    }
    
    public void setlocexpirationdate(HDateTime locExpirationDate)
    {
        this._locexpirationdate = locExpirationDate;
        this.updateLWState();
    }
    public Integer getlocid()
    {
        return this._locid;
    }
    
    public void setlocid(Integer locId)
    {
        this._locid = locId;
        this.updateLWState();
    }
    public Character getVisitStatus()
    {
        return this._VisitStatus;
    }
    
    public void setVisitStatus(Character visitStatus)
    {
        this._VisitStatus = visitStatus;
        this.updateLWState();
    }
    /**
     * Unlike the Integer ids in this class, the order id is a String and is stored exactly as
     * passed.
     */
    public String getOrderId()
    {
        return this._orderId;
    }
    
    public void setOrderId(String orderId)
    {
        this._orderId = orderId;
        this.updateLWState();
    }
}
