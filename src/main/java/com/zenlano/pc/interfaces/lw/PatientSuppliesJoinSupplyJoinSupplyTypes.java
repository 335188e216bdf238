/*
 * Holds a flat record of 27 nullable boxed values with a getter and a setter for each, and no
 * computed logic. The full constructor assigns every field without calling updateLWState; each
 * setter stores its value and then calls the inherited updateLWState. Unlike
 * PatientSuppliesDeliveredUsed, its HDateTime fields have only HDateTime setters, and its
 * delivered and used quantities are single unprefixed fields.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Some values appear under more than one prefix and are kept as separate fields: _PS_SupplyID and
 * _S_SupplyID, and _PS_SupplyTypeID, _S_supplyTypeID and _ST_SupplyTypeID. Nothing here checks
 * that they agree, so a record holding 3, 3 and 4 for the three type fields is stored unchanged.
 */
public class PatientSuppliesJoinSupplyJoinSupplyTypes extends LWBase {
    /**
     * Every field starts null. Unboxing a getter result, e.g. int q = getQuantityUsed() on a
     * freshly built object, throws NullPointerException.
     */
    private Integer _PS_ROWID;
    private Integer _csvid;
    private HDateTime _DCDate;
    private Integer _epiid;
    private Character _NewSupply;
    private String _orderid;
    private Integer _ProcessID;
    /**
     * _QuantityDelivered and _QuantityUsed are stored independently, with no check that used stays
     * within delivered.
     */
    private Integer _QuantityDelivered;
    private Integer _QuantityUsed;
    private Integer _PS_SupplyID;
    private Integer _PS_SupplyTypeID;
    private Character _transtype;
    private String _UnlistedSupplies;
    private Character _VisitStatus;
    private HDateTime _VoidDate;
    private Integer _S_ROWID;
    private Character _S_active;
    private String _S_Description;
    private Character _formulary;
    private Integer _S_SupplyID;
    private Integer _S_supplyTypeID;
    private Integer _vendorid;
    private String _vendoritemnumber;
    private Integer _ST_ROWID;
    private Character _ST_active;
    private String _ST_Description;
    private Integer _ST_SupplyTypeID;

    /**
     * Leaves all 27 fields null and does not call updateLWState.
     */
    public PatientSuppliesJoinSupplyJoinSupplyTypes() {
    }

    /**
     * Assigns each argument in parameter order with no validation and no updateLWState call.
     * QuantityDelivered, QuantityUsed, PS_SupplyID and PS_SupplyTypeID are four Integers in a row,
     * so swapping any two compiles and stores them in the wrong fields.
     */
    public PatientSuppliesJoinSupplyJoinSupplyTypes(Integer PS_ROWID,
                                                    Integer csvid,
                                                    HDateTime DCDate,
                                                    Integer epiid,
                                                    Character NewSupply,
                                                    String orderid,
                                                    Integer ProcessID,
                                                    Integer QuantityDelivered,
                                                    Integer QuantityUsed,
                                                    Integer PS_SupplyID,
                                                    Integer PS_SupplyTypeID,
                                                    Character transtype,
                                                    String UnlistedSupplies,
                                                    Character VisitStatus,
                                                    HDateTime VoidDate,
                                                    Integer S_ROWID,
                                                    Character S_active,
                                                    String S_Description,
                                                    Character formulary,
                                                    Integer S_SupplyID,
                                                    Integer S_supplyTypeID,
                                                    Integer vendorid,
                                                    String vendoritemnumber,
                                                    Integer ST_ROWID,
                                                    Character ST_active,
                                                    String ST_Description,
                                                    Integer ST_SupplyTypeID) {
        _PS_ROWID = PS_ROWID;
        _csvid = csvid;
        _DCDate = DCDate;
        _epiid = epiid;
        _NewSupply = NewSupply;
        _orderid = orderid;
        _ProcessID = ProcessID;
        _QuantityDelivered = QuantityDelivered;
        _QuantityUsed = QuantityUsed;
        _PS_SupplyID = PS_SupplyID;
        _PS_SupplyTypeID = PS_SupplyTypeID;
        _transtype = transtype;
        _UnlistedSupplies = UnlistedSupplies;
        _VisitStatus = VisitStatus;
        _VoidDate = VoidDate;
        _S_ROWID = S_ROWID;
        _S_active = S_active;
        _S_Description = S_Description;
        _formulary = formulary;
        _S_SupplyID = S_SupplyID;
        _S_supplyTypeID = S_supplyTypeID;
        _vendorid = vendorid;
        _vendoritemnumber = vendoritemnumber;
        _ST_ROWID = ST_ROWID;
        _ST_active = ST_active;
        _ST_Description = ST_Description;
        _ST_SupplyTypeID = ST_SupplyTypeID;
    }

    public Integer getPS_ROWID() {
        return _PS_ROWID;
    }

    /**
     * Stores first and then calls updateLWState, the order every setter in this class follows, so
     * that call already sees the new value; null is accepted.
     */
    public void setPS_ROWID(Integer PS_ROWID) {
        this._PS_ROWID = PS_ROWID;
        updateLWState();
    }


    public Integer getcsvid() {
        return _csvid;
    }

    public void setcsvid(Integer csvid) {
        this._csvid = csvid;
        updateLWState();
    }


    /**
     * Returns the stored HDateTime reference itself. setDCDate here accepts only an HDateTime, so
     * a java.util.Date must be converted before it is passed.
     */
    public HDateTime getDCDate() {
        return _DCDate;
    }

    public void setDCDate(HDateTime DCDate) {
        this._DCDate = DCDate;
        updateLWState();
    }


    public Integer getepiid() {
        return _epiid;
    }

    public void setepiid(Integer epiid) {
        this._epiid = epiid;
        updateLWState();
    }


    public Character getNewSupply() {
        return _NewSupply;
    }

    public void setNewSupply(Character NewSupply) {
        this._NewSupply = NewSupply;
        updateLWState();
    }


    public String getorderid() {
        return _orderid;
    }

    public void setorderid(String orderid) {
        this._orderid = orderid;
        updateLWState();
    }


    public Integer getProcessID() {
        return _ProcessID;
    }

    public void setProcessID(Integer ProcessID) {
        this._ProcessID = ProcessID;
        updateLWState();
    }


    public Integer getQuantityDelivered() {
        return _QuantityDelivered;
    }

    public void setQuantityDelivered(Integer QuantityDelivered) {
        this._QuantityDelivered = QuantityDelivered;
        updateLWState();
    }


    public Integer getQuantityUsed() {
        return _QuantityUsed;
    }

    public void setQuantityUsed(Integer QuantityUsed) {
        this._QuantityUsed = QuantityUsed;
        updateLWState();
    }


    public Integer getPS_SupplyID() {
        return _PS_SupplyID;
    }

    public void setPS_SupplyID(Integer PS_SupplyID) {
        this._PS_SupplyID = PS_SupplyID;
        updateLWState();
    }


    public Integer getPS_SupplyTypeID() {
        return _PS_SupplyTypeID;
    }

    public void setPS_SupplyTypeID(Integer PS_SupplyTypeID) {
        this._PS_SupplyTypeID = PS_SupplyTypeID;
        updateLWState();
    }


    public Character gettranstype() {
        return _transtype;
    }

    public void settranstype(Character transtype) {
        this._transtype = transtype;
        updateLWState();
    }


    public String getUnlistedSupplies() {
        return _UnlistedSupplies;
    }

    public void setUnlistedSupplies(String UnlistedSupplies) {
        this._UnlistedSupplies = UnlistedSupplies;
        updateLWState();
    }


    public Character getVisitStatus() {
        return _VisitStatus;
    }

    public void setVisitStatus(Character VisitStatus) {
        this._VisitStatus = VisitStatus;
        updateLWState();
    }


    public HDateTime getVoidDate() {
        return _VoidDate;
    }

    /**
     * Has no null check, so setVoidDate(null) does set the field to null before updateLWState
     * runs.
     */
    public void setVoidDate(HDateTime VoidDate) {
        this._VoidDate = VoidDate;
        updateLWState();
    }


    public Integer getS_ROWID() {
        return _S_ROWID;
    }

    public void setS_ROWID(Integer S_ROWID) {
        this._S_ROWID = S_ROWID;
        updateLWState();
    }


    public Character getS_active() {
        return _S_active;
    }

    public void setS_active(Character S_active) {
        this._S_active = S_active;
        updateLWState();
    }


    public String getS_Description() {
        return _S_Description;
    }

    public void setS_Description(String S_Description) {
        this._S_Description = S_Description;
        updateLWState();
    }


    /**
     * Character flags such as this one, _S_active, _ST_active and _VisitStatus accept any char or
     * null; no allowed set of values is enforced.
     */
    public Character getformulary() {
        return _formulary;
    }

    public void setformulary(Character formulary) {
        this._formulary = formulary;
        updateLWState();
    }


    public Integer getS_SupplyID() {
        return _S_SupplyID;
    }

    public void setS_SupplyID(Integer S_SupplyID) {
        this._S_SupplyID = S_SupplyID;
        updateLWState();
    }


    public Integer getS_supplyTypeID() {
        return _S_supplyTypeID;
    }

    public void setS_supplyTypeID(Integer S_supplyTypeID) {
        this._S_supplyTypeID = S_supplyTypeID;
        updateLWState();
    }


    public Integer getvendorid() {
        return _vendorid;
    }

    public void setvendorid(Integer vendorid) {
        this._vendorid = vendorid;
        updateLWState();
    }


    public String getvendoritemnumber() {
        return _vendoritemnumber;
    }

    public void setvendoritemnumber(String vendoritemnumber) {
        this._vendoritemnumber = vendoritemnumber;
        updateLWState();
    }


    public Integer getST_ROWID() {
        return _ST_ROWID;
    }

    public void setST_ROWID(Integer ST_ROWID) {
        this._ST_ROWID = ST_ROWID;
        updateLWState();
    }


    public Character getST_active() {
        return _ST_active;
    }

    public void setST_active(Character ST_active) {
        this._ST_active = ST_active;
        updateLWState();
    }


    public String getST_Description() {
        return _ST_Description;
    }

    public void setST_Description(String ST_Description) {
        this._ST_Description = ST_Description;
        updateLWState();
    }


    public Integer getST_SupplyTypeID() {
        return _ST_SupplyTypeID;
    }

    /**
     * Adding a field means giving it a getter, a setter ending in updateLWState, and a parameter
     * plus assignment in the full constructor; without that assignment, the constructor leaves the
     * field null.
     */
    public void setST_SupplyTypeID(Integer ST_SupplyTypeID) {
        this._ST_SupplyTypeID = ST_SupplyTypeID;
        updateLWState();
    }


}
