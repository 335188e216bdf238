/*
 * Holds one record whose twenty-seven fields match, name for name and type for type, the column
 * list in the block comment at the end of the file, with names grouped under the prefixes PS_, S_
 * and ST_ alongside unprefixed ones. Values come in either all at once through the full
 * constructor or one at a time through the setters, and go out through plain getters. Each setter
 * assigns its field and then calls the inherited updateLWState, while the constructors assign
 * fields with no such call. No method reads one field to compute another, and none checks a value.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Only the setters call into LWBase; the getters and constructors touch nothing but this class's
 * own fields.
 */
public class PatientSuppliesJoined extends LWBase {

    /**
     * Every field has a boxed type (Integer, Character, String or HDateTime), so each may hold
     * null, and nothing in this class rejects a null or replaces it with a default.
     */
    private Integer _PS_ROWID;
    private Integer _csvid;
    /**
     * The getters for the two HDateTime fields (_DCDate and _VoidDate) return the stored
     * reference, and the setters store the argument as given; no copy is made in this class.
     */
    private HDateTime _DCDate;
    private Integer _epiid;
    private Character _NewSupply;
    private String _orderid;
    private Integer _ProcessID;
    private Integer _QuantityDelivered;
    private Integer _QuantityUsed;
    /**
     * _PS_SupplyID and _S_SupplyID, and the three supply-type IDs (_PS_SupplyTypeID,
     * _S_supplyTypeID, _ST_SupplyTypeID), are independent fields; nothing here checks that they
     * agree, so a caller that changes one must change the others itself if it needs them
     * consistent.
     */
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
    /**
     * Accessor names copy the column casing exactly: getS_supplyTypeID has a lower-case s, while
     * getST_SupplyTypeID and getPS_SupplyTypeID have an upper-case S, so callers must match each
     * spelling.
     */
    private Integer _S_supplyTypeID;
    private Integer _vendorid;
    private String _vendoritemnumber;
    private Integer _ST_ROWID;
    private Character _ST_active;
    private String _ST_Description;
    private Integer _ST_SupplyTypeID;

    /**
     * Leaves every field null and does not call updateLWState; a record built this way is filled
     * through the setters, each of which does make that call.
     */
    public PatientSuppliesJoined() { }

    /**
     * The parameters follow the field declaration order, and many neighbours share a type (for
     * example QuantityDelivered, QuantityUsed, PS_SupplyID and PS_SupplyTypeID are four Integers
     * in a row), so two swapped arguments still compile; check positions against the field list.
     * Fields are assigned directly, without updateLWState.
     */
    public PatientSuppliesJoined(Integer PS_ROWID, Integer csvid, HDateTime DCDate, Integer epiid, Character NewSupply, String orderid, Integer ProcessID, Integer QuantityDelivered, Integer QuantityUsed, Integer PS_SupplyID, Integer PS_SupplyTypeID, Character transtype, String UnlistedSupplies, Character VisitStatus, HDateTime VoidDate, Integer S_ROWID, Character S_active, String S_Description, Character formulary, Integer S_SupplyID, Integer S_supplyTypeID, Integer vendorid, String vendoritemnumber, Integer ST_ROWID, Character ST_active, String ST_Description, Integer ST_SupplyTypeID)
    {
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
     * Every setter follows this order: assign first, then call updateLWState, so the field already
     * holds the new value when the inherited method runs; reversing the two lines would let it run
     * while the old value is still stored.
     */
    public void setPS_ROWID(Integer PS_ROWID) {
        _PS_ROWID = PS_ROWID;
        updateLWState();
    }

    public Integer getcsvid() {
        return _csvid;
    }

    public void setcsvid(Integer csvid) {
        _csvid = csvid;
        updateLWState();
    }

    public HDateTime getDCDate() {
        return _DCDate;
    }

    public void setDCDate(HDateTime DCDate) {
        _DCDate = DCDate;
        updateLWState();
    }

    public Integer getepiid() {
        return _epiid;
    }

    public void setepiid(Integer epiid) {
        _epiid = epiid;
        updateLWState();
    }

    public Character getNewSupply() {
        return _NewSupply;
    }

    public void setNewSupply(Character NewSupply) {
        _NewSupply = NewSupply;
        updateLWState();
    }

    public String getorderid() {
        return _orderid;
    }

    public void setorderid(String orderid) {
        _orderid = orderid;
        updateLWState();
    }

    public Integer getProcessID() {
        return _ProcessID;
    }

    public void setProcessID(Integer ProcessID) {
        _ProcessID = ProcessID;
        updateLWState();
    }

    public Integer getQuantityDelivered() {
        return _QuantityDelivered;
    }

    public void setQuantityDelivered(Integer QuantityDelivered) {
        _QuantityDelivered = QuantityDelivered;
        updateLWState();
    }

    public Integer getQuantityUsed() {
        return _QuantityUsed;
    }

    /**
     * Nothing compares _QuantityUsed with _QuantityDelivered, so either may be set higher than the
     * other, or to null or a negative number.
     */
    public void setQuantityUsed(Integer QuantityUsed) {
        _QuantityUsed = QuantityUsed;
        updateLWState();
    }

    public Integer getPS_SupplyID() {
        return _PS_SupplyID;
    }

    public void setPS_SupplyID(Integer PS_SupplyID) {
        _PS_SupplyID = PS_SupplyID;
        updateLWState();
    }

    public Integer getPS_SupplyTypeID() {
        return _PS_SupplyTypeID;
    }

    public void setPS_SupplyTypeID(Integer PS_SupplyTypeID) {
        _PS_SupplyTypeID = PS_SupplyTypeID;
        updateLWState();
    }

    public Character gettranstype() {
        return _transtype;
    }

    public void settranstype(Character transtype) {
        _transtype = transtype;
        updateLWState();
    }

    public String getUnlistedSupplies() {
        return _UnlistedSupplies;
    }

    public void setUnlistedSupplies(String UnlistedSupplies) {
        _UnlistedSupplies = UnlistedSupplies;
        updateLWState();
    }

    public Character getVisitStatus() {
        return _VisitStatus;
    }

    public void setVisitStatus(Character VisitStatus) {
        _VisitStatus = VisitStatus;
        updateLWState();
    }

    public HDateTime getVoidDate() {
        return _VoidDate;
    }

    /**
     * A null argument is stored as given, which clears _VoidDate.
     */
    public void setVoidDate(HDateTime VoidDate) {
        _VoidDate = VoidDate;
        updateLWState();
    }

    public Integer getS_ROWID() {
        return _S_ROWID;
    }

    public void setS_ROWID(Integer S_ROWID) {
        _S_ROWID = S_ROWID;
        updateLWState();
    }

    public Character getS_active() {
        return _S_active;
    }

    public void setS_active(Character S_active) {
        _S_active = S_active;
        updateLWState();
    }

    public String getS_Description() {
        return _S_Description;
    }

    public void setS_Description(String S_Description) {
        _S_Description = S_Description;
        updateLWState();
    }

    public Character getformulary() {
        return _formulary;
    }

    public void setformulary(Character formulary) {
        _formulary = formulary;
        updateLWState();
    }

    public Integer getS_SupplyID() {
        return _S_SupplyID;
    }

    public void setS_SupplyID(Integer S_SupplyID) {
        _S_SupplyID = S_SupplyID;
        updateLWState();
    }

    public Integer getS_supplyTypeID() {
        return _S_supplyTypeID;
    }

    public void setS_supplyTypeID(Integer S_supplyTypeID) {
        _S_supplyTypeID = S_supplyTypeID;
        updateLWState();
    }

    public Integer getvendorid() {
        return _vendorid;
    }

    public void setvendorid(Integer vendorid) {
        _vendorid = vendorid;
        updateLWState();
    }

    public String getvendoritemnumber() {
        return _vendoritemnumber;
    }

    /**
     * _vendoritemnumber is a String while _vendorid is an Integer, so the item number is passed
     * through as text, with no numeric conversion.
     */
    public void setvendoritemnumber(String vendoritemnumber) {
        _vendoritemnumber = vendoritemnumber;
        updateLWState();
    }

    public Integer getST_ROWID() {
        return _ST_ROWID;
    }

    public void setST_ROWID(Integer ST_ROWID) {
        _ST_ROWID = ST_ROWID;
        updateLWState();
    }

    public Character getST_active() {
        return _ST_active;
    }

    public void setST_active(Character ST_active) {
        _ST_active = ST_active;
        updateLWState();
    }

    public String getST_Description() {
        return _ST_Description;
    }

    public void setST_Description(String ST_Description) {
        _ST_Description = ST_Description;
        updateLWState();
    }

    public Integer getST_SupplyTypeID() {
        return _ST_SupplyTypeID;
    }

    /**
     * Last of the setters; like the rest, it does not check that the new ID matches any other
     * supply-type field.
     */
    public void setST_SupplyTypeID(Integer ST_SupplyTypeID) {
        _ST_SupplyTypeID = ST_SupplyTypeID;
        updateLWState();
    }

}

/*
 Table: PatientSuppliesJoined

 Columns:
	PS_ROWID - Integer
	csvid - Integer
	DCDate - HDateTime
	epiid - Integer
	NewSupply - Character
	orderid - String
	ProcessID - Integer
	QuantityDelivered - Integer
	QuantityUsed - Integer
	PS_SupplyID - Integer
	PS_SupplyTypeID - Integer
	transtype - Character
	UnlistedSupplies - String
	VisitStatus - Character
	VoidDate - HDateTime
	S_ROWID - Integer
	S_active - Character
	S_Description - String
	formulary - Character
	S_SupplyID - Integer
	S_supplyTypeID - Integer
	vendorid - Integer
	vendoritemnumber - String
	ST_ROWID - Integer
	ST_active - Character
	ST_Description - String
	ST_SupplyTypeID - Integer

*/
