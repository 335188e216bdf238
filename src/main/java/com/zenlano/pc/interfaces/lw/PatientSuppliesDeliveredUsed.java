/*
 * Holds one flat record of 49 nullable values (boxed Integer, Character, Double, String and
 * HDateTime) with a getter and a setter for each, and no logic beyond storing them. Values arrive
 * either all at once through the full constructor or one at a time through setters. Each setter
 * that takes the field's own type stores the value and then calls the inherited updateLWState, so
 * LWBase hears of every single-field change made that way. The four java.util.Date setter
 * overloads convert to HDateTime instead and skip that call. Nothing is computed from the fields,
 * so related values, such as the several quantity fields, are kept only as given.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * The fields below are grouped by name prefix, and one column name can appear under more than one
 * prefix. For example, _PS_csvid and _PSDU_csvid, or _PS_epiid, _PSDU_epiid and _PST_epiid, are
 * separate fields. The class never compares them or keeps them in step, so a record with _PS_epiid
 * 10 and _PSDU_epiid 11 is stored unchanged.
 */
public class PatientSuppliesDeliveredUsed extends LWBase {
    /**
     * Every field starts as null and may stay null, and getters return the boxed value as stored.
     * Code that unboxes a getter result into a primitive, such as int n = getPSDU_QuantityUsed()
     * on an object whose field was never set, throws NullPointerException.
     */
    private Integer _PS_csvid;
    /**
     * One of four HDateTime fields (_DCDate, _VoidDate, _EffectiveFrom, _EffectiveTo), and each of
     * them has an extra java.util.Date setter besides its HDateTime one.
     */
    private HDateTime _DCDate;
    private Integer _PS_epiid;
    private Character _NewSupply;
    private String _orderid;
    private Integer _ProcessID;
    private Character _transtype;
    private String _UnlistedSupplies;
    private HDateTime _VoidDate;
    /**
     * Character flags such as this one, _formulary and the Allow fields accept any char or null;
     * the class enforces no allowed set of values.
     */
    private Character _S_active;
    private String _S_Description;
    private Character _formulary;
    private Integer _S_SupplyID;
    private Integer _vendorid;
    private String _vendoritemnumber;
    private Character _SP_active;
    private Character _AllowAgentToClient;
    private Character _AllowBranchToClient;
    private Character _AllowVendorToAgent;
    private Character _AllowVendorToBranch;
    private Character _AllowVendorToClient;
    private String _SP_description;
    private Integer _parlevel;
    private Integer _spdtid;
    private Integer _SP_spid;
    private Integer _unitsperpackage;
    private Character _SPDR_active;
    /**
     * _charge and _cost are stored exactly as passed, with no rounding, sign or range check, and
     * arithmetic on a null one throws NullPointerException.
     */
    private Double _charge;
    private Double _cost;
    private HDateTime _EffectiveFrom;
    private HDateTime _EffectiveTo;
    private Integer _spdrid;
    private Character _ST_active;
    private String _ST_Description;
    private Integer _ST_SupplyTypeID;
    private Integer _PSDU_ROWID;
    private Integer _PSDU_csvid;
    private Integer _PSDU_epiid;
    private Character _PSDU_isFromCarStock;
    /**
     * The delivered and used quantities, here and in the _PST_ fields below, are independent.
     * Nothing checks that used stays within delivered, so 5 delivered and 7 used is stored
     * unchanged.
     */
    private Integer _PSDU_QuantityDelivered;
    private Integer _PSDU_QuantityUsed;
    private Integer _PSDU_SupplyID;
    private Character _PSDU_VisitStatus;
    private Integer _PST_ROWID;
    private Integer _PST_epiid;
    private Integer _PST_quantitydelivered;
    private Integer _quantityordered;
    private Integer _PST_quantityused;
    private Integer _PST_supplyid;

    /**
     * Leaves all 49 fields null and does not call updateLWState. A caller that then fills the
     * object field by field triggers updateLWState once for each typed setter call.
     */
    public PatientSuppliesDeliveredUsed() {
    }

    /**
     * Assigns each argument to its matching field, in declaration order, with no checks and
     * without calling updateLWState. Many neighbouring parameters share a type, so passing two
     * Integers in swapped positions, e.g. PSDU_QuantityDelivered and PSDU_QuantityUsed, compiles
     * and silently stores each in the other's field.
     */
    public PatientSuppliesDeliveredUsed(Integer PS_csvid,
                                        HDateTime DCDate,
                                        Integer PS_epiid,
                                        Character NewSupply,
                                        String orderid,
                                        Integer ProcessID,
                                        Character transtype,
                                        String UnlistedSupplies,
                                        HDateTime VoidDate,
                                        Character S_active,
                                        String S_Description,
                                        Character formulary,
                                        Integer S_SupplyID,
                                        Integer vendorid,
                                        String vendoritemnumber,
                                        Character SP_active,
                                        Character AllowAgentToClient,
                                        Character AllowBranchToClient,
                                        Character AllowVendorToAgent,
                                        Character AllowVendorToBranch,
                                        Character AllowVendorToClient,
                                        String SP_description,
                                        Integer parlevel,
                                        Integer spdtid,
                                        Integer SP_spid,
                                        Integer unitsperpackage,
                                        Character SPDR_active,
                                        Double charge,
                                        Double cost,
                                        HDateTime EffectiveFrom,
                                        HDateTime EffectiveTo,
                                        Integer spdrid,
                                        Character ST_active,
                                        String ST_Description,
                                        Integer ST_SupplyTypeID,
                                        Integer PSDU_ROWID,
                                        Integer PSDU_csvid,
                                        Integer PSDU_epiid,
                                        Character PSDU_isFromCarStock,
                                        Integer PSDU_QuantityDelivered,
                                        Integer PSDU_QuantityUsed,
                                        Integer PSDU_SupplyID,
                                        Character PSDU_VisitStatus,
                                        Integer PST_ROWID,
                                        Integer PST_epiid,
                                        Integer PST_quantitydelivered,
                                        Integer quantityordered,
                                        Integer PST_quantityused,
                                        Integer PST_supplyid) {
        _PS_csvid = PS_csvid;
        _DCDate = DCDate;
        _PS_epiid = PS_epiid;
        _NewSupply = NewSupply;
        _orderid = orderid;
        _ProcessID = ProcessID;
        _transtype = transtype;
        _UnlistedSupplies = UnlistedSupplies;
        _VoidDate = VoidDate;
        _S_active = S_active;
        _S_Description = S_Description;
        _formulary = formulary;
        _S_SupplyID = S_SupplyID;
        _vendorid = vendorid;
        _vendoritemnumber = vendoritemnumber;
        _SP_active = SP_active;
        _AllowAgentToClient = AllowAgentToClient;
        _AllowBranchToClient = AllowBranchToClient;
        _AllowVendorToAgent = AllowVendorToAgent;
        _AllowVendorToBranch = AllowVendorToBranch;
        _AllowVendorToClient = AllowVendorToClient;
        _SP_description = SP_description;
        _parlevel = parlevel;
        _spdtid = spdtid;
        _SP_spid = SP_spid;
        _unitsperpackage = unitsperpackage;
        _SPDR_active = SPDR_active;
        _charge = charge;
        _cost = cost;
        _EffectiveFrom = EffectiveFrom;
        _EffectiveTo = EffectiveTo;
        _spdrid = spdrid;
        _ST_active = ST_active;
        _ST_Description = ST_Description;
        _ST_SupplyTypeID = ST_SupplyTypeID;
        _PSDU_ROWID = PSDU_ROWID;
        _PSDU_csvid = PSDU_csvid;
        _PSDU_epiid = PSDU_epiid;
        _PSDU_isFromCarStock = PSDU_isFromCarStock;
        _PSDU_QuantityDelivered = PSDU_QuantityDelivered;
        _PSDU_QuantityUsed = PSDU_QuantityUsed;
        _PSDU_SupplyID = PSDU_SupplyID;
        _PSDU_VisitStatus = PSDU_VisitStatus;
        _PST_ROWID = PST_ROWID;
        _PST_epiid = PST_epiid;
        _PST_quantitydelivered = PST_quantitydelivered;
        _quantityordered = quantityordered;
        _PST_quantityused = PST_quantityused;
        _PST_supplyid = PST_supplyid;
    }

    /**
     * Returns the stored value as is; no default replaces null.
     */
    public Integer getPS_csvid() {
        return _PS_csvid;
    }

    /**
     * Like every setter that takes the field's own type, this stores the value first and calls
     * updateLWState afterwards, so that call already sees the new value. Passing null is accepted
     * and sets the field back to null.
     */
    public void setPS_csvid(Integer PS_csvid) {
        this._PS_csvid = PS_csvid;
        updateLWState();
    }


    /**
     * Returns the stored HDateTime reference itself, not a copy.
     */
    public HDateTime getDCDate() {
        return _DCDate;
    }

    public void setDCDate(HDateTime DCDate) {
        this._DCDate = DCDate;
        updateLWState();
    }

    /**
     * Converts through date.getTime(), the milliseconds since the epoch, into a new HDateTime. A
     * null date is ignored and the current value kept, so this overload cannot set the field back
     * to null, while the HDateTime overload can. Unlike that overload, this one does not call
     * updateLWState.
     */
    public void setDCDate(java.util.Date date) {
        if(date != null)
            _DCDate = new HDateTime(date.getTime());
    }


    public Integer getPS_epiid() {
        return _PS_epiid;
    }

    public void setPS_epiid(Integer PS_epiid) {
        this._PS_epiid = PS_epiid;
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


    public HDateTime getVoidDate() {
        return _VoidDate;
    }

    public void setVoidDate(HDateTime VoidDate) {
        this._VoidDate = VoidDate;
        updateLWState();
    }

    /**
     * Uses the same conversion as the Date form of setDCDate. A non-null date becomes new
     * HDateTime(date.getTime()); null leaves _VoidDate as it was, and updateLWState is not called
     * either way.
     */
    public void setVoidDate(java.util.Date date) {
        if(date != null)
            _VoidDate = new HDateTime(date.getTime());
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


    public Character getSP_active() {
        return _SP_active;
    }

    public void setSP_active(Character SP_active) {
        this._SP_active = SP_active;
        updateLWState();
    }


    public Character getAllowAgentToClient() {
        return _AllowAgentToClient;
    }

    public void setAllowAgentToClient(Character AllowAgentToClient) {
        this._AllowAgentToClient = AllowAgentToClient;
        updateLWState();
    }


    public Character getAllowBranchToClient() {
        return _AllowBranchToClient;
    }

    public void setAllowBranchToClient(Character AllowBranchToClient) {
        this._AllowBranchToClient = AllowBranchToClient;
        updateLWState();
    }


    public Character getAllowVendorToAgent() {
        return _AllowVendorToAgent;
    }

    public void setAllowVendorToAgent(Character AllowVendorToAgent) {
        this._AllowVendorToAgent = AllowVendorToAgent;
        updateLWState();
    }


    public Character getAllowVendorToBranch() {
        return _AllowVendorToBranch;
    }

    public void setAllowVendorToBranch(Character AllowVendorToBranch) {
        this._AllowVendorToBranch = AllowVendorToBranch;
        updateLWState();
    }


    public Character getAllowVendorToClient() {
        return _AllowVendorToClient;
    }

    public void setAllowVendorToClient(Character AllowVendorToClient) {
        this._AllowVendorToClient = AllowVendorToClient;
        updateLWState();
    }


    public String getSP_description() {
        return _SP_description;
    }

    public void setSP_description(String SP_description) {
        this._SP_description = SP_description;
        updateLWState();
    }


    public Integer getparlevel() {
        return _parlevel;
    }

    public void setparlevel(Integer parlevel) {
        this._parlevel = parlevel;
        updateLWState();
    }


    public Integer getspdtid() {
        return _spdtid;
    }

    public void setspdtid(Integer spdtid) {
        this._spdtid = spdtid;
        updateLWState();
    }


    public Integer getSP_spid() {
        return _SP_spid;
    }

    public void setSP_spid(Integer SP_spid) {
        this._SP_spid = SP_spid;
        updateLWState();
    }


    public Integer getunitsperpackage() {
        return _unitsperpackage;
    }

    /**
     * Zero and negative counts are stored as given, so code that divides by this value must guard
     * against zero itself.
     */
    public void setunitsperpackage(Integer unitsperpackage) {
        this._unitsperpackage = unitsperpackage;
        updateLWState();
    }


    public Character getSPDR_active() {
        return _SPDR_active;
    }

    public void setSPDR_active(Character SPDR_active) {
        this._SPDR_active = SPDR_active;
        updateLWState();
    }


    /**
     * Returns null when no charge was set, so callers doing arithmetic must check for null first.
     */
    public Double getcharge() {
        return _charge;
    }

    /**
     * Stores the value as given, negatives and Double.NaN included, then calls updateLWState.
     */
    public void setcharge(Double charge) {
        this._charge = charge;
        updateLWState();
    }


    public Double getcost() {
        return _cost;
    }

    public void setcost(Double cost) {
        this._cost = cost;
        updateLWState();
    }


    public HDateTime getEffectiveFrom() {
        return _EffectiveFrom;
    }

    public void setEffectiveFrom(HDateTime EffectiveFrom) {
        this._EffectiveFrom = EffectiveFrom;
        updateLWState();
    }

    /**
     * Converts a non-null date the same way as the other Date overloads, leaves the field
     * unchanged for null, and skips updateLWState.
     */
    public void setEffectiveFrom(java.util.Date date) {
        if(date != null)
            _EffectiveFrom = new HDateTime(date.getTime());
    }


    public HDateTime getEffectiveTo() {
        return _EffectiveTo;
    }

    public void setEffectiveTo(HDateTime EffectiveTo) {
        this._EffectiveTo = EffectiveTo;
        updateLWState();
    }

    /**
     * _EffectiveTo is set independently of _EffectiveFrom. Nothing here checks that the from value
     * comes before the to value, so a range whose end precedes its start is stored as given.
     */
    public void setEffectiveTo(java.util.Date date) {
        if(date != null)
            _EffectiveTo = new HDateTime(date.getTime());
    }


    public Integer getspdrid() {
        return _spdrid;
    }

    public void setspdrid(Integer spdrid) {
        this._spdrid = spdrid;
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

    public void setST_SupplyTypeID(Integer ST_SupplyTypeID) {
        this._ST_SupplyTypeID = ST_SupplyTypeID;
        updateLWState();
    }


    public Integer getPSDU_ROWID() {
        return _PSDU_ROWID;
    }

    public void setPSDU_ROWID(Integer PSDU_ROWID) {
        this._PSDU_ROWID = PSDU_ROWID;
        updateLWState();
    }


    public Integer getPSDU_csvid() {
        return _PSDU_csvid;
    }

    public void setPSDU_csvid(Integer PSDU_csvid) {
        this._PSDU_csvid = PSDU_csvid;
        updateLWState();
    }


    public Integer getPSDU_epiid() {
        return _PSDU_epiid;
    }

    public void setPSDU_epiid(Integer PSDU_epiid) {
        this._PSDU_epiid = PSDU_epiid;
        updateLWState();
    }


    /**
     * Returns a Character rather than a boolean, so the caller decides how its char value maps to
     * true or false, and it may be null.
     */
    public Character getPSDU_isFromCarStock() {
        return _PSDU_isFromCarStock;
    }

    public void setPSDU_isFromCarStock(Character PSDU_isFromCarStock) {
        this._PSDU_isFromCarStock = PSDU_isFromCarStock;
        updateLWState();
    }


    public Integer getPSDU_QuantityDelivered() {
        return _PSDU_QuantityDelivered;
    }

    public void setPSDU_QuantityDelivered(Integer PSDU_QuantityDelivered) {
        this._PSDU_QuantityDelivered = PSDU_QuantityDelivered;
        updateLWState();
    }


    public Integer getPSDU_QuantityUsed() {
        return _PSDU_QuantityUsed;
    }

    /**
     * Any non-null Integer is stored, including negatives or a value larger than
     * _PSDU_QuantityDelivered, before updateLWState is called.
     */
    public void setPSDU_QuantityUsed(Integer PSDU_QuantityUsed) {
        this._PSDU_QuantityUsed = PSDU_QuantityUsed;
        updateLWState();
    }


    public Integer getPSDU_SupplyID() {
        return _PSDU_SupplyID;
    }

    public void setPSDU_SupplyID(Integer PSDU_SupplyID) {
        this._PSDU_SupplyID = PSDU_SupplyID;
        updateLWState();
    }


    public Character getPSDU_VisitStatus() {
        return _PSDU_VisitStatus;
    }

    public void setPSDU_VisitStatus(Character PSDU_VisitStatus) {
        this._PSDU_VisitStatus = PSDU_VisitStatus;
        updateLWState();
    }


    public Integer getPST_ROWID() {
        return _PST_ROWID;
    }

    public void setPST_ROWID(Integer PST_ROWID) {
        this._PST_ROWID = PST_ROWID;
        updateLWState();
    }


    public Integer getPST_epiid() {
        return _PST_epiid;
    }

    public void setPST_epiid(Integer PST_epiid) {
        this._PST_epiid = PST_epiid;
        updateLWState();
    }


    public Integer getPST_quantitydelivered() {
        return _PST_quantitydelivered;
    }

    public void setPST_quantitydelivered(Integer PST_quantitydelivered) {
        this._PST_quantitydelivered = PST_quantitydelivered;
        updateLWState();
    }


    public Integer getquantityordered() {
        return _quantityordered;
    }

    /**
     * _quantityordered has no prefix and sits among the _PST_ fields. It is still a separate field
     * that nothing compares with the delivered or used quantities.
     */
    public void setquantityordered(Integer quantityordered) {
        this._quantityordered = quantityordered;
        updateLWState();
    }


    public Integer getPST_quantityused() {
        return _PST_quantityused;
    }

    public void setPST_quantityused(Integer PST_quantityused) {
        this._PST_quantityused = PST_quantityused;
        updateLWState();
    }


    public Integer getPST_supplyid() {
        return _PST_supplyid;
    }

    /**
     * Adding a field means giving it a getter, a setter ending in updateLWState, and a parameter
     * plus assignment in the full constructor; without that assignment, the constructor leaves the
     * field null.
     */
    public void setPST_supplyid(Integer PST_supplyid) {
        this._PST_supplyid = PST_supplyid;
        updateLWState();
    }


}
