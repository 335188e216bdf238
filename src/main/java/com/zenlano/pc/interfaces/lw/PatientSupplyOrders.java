/*
 * Holds one record whose twenty-one fields match, name for name and type for type, the column list
 * in the block comment at the end of the file. Values come in through the full constructor or
 * through setters, and each setter assigns its field and then calls the inherited updateLWState.
 * The constructors assign fields with no such call. There are no derived values, no comparisons
 * and no checks, so every getter returns exactly what was last stored.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Unlike the order-details record, this class is not final and can be extended.
 */
public class PatientSupplyOrders extends LWBase {

    /**
     * Every field is a boxed or reference type, so each may be null; nothing here rejects a null
     * or substitutes a default.
     */
    private Integer _PSO_ROWID;
    private String _comments;
    private Integer _csvid;
    private Integer _deliverymethodid;
    private Integer _epiid;
    private HDateTime _orderdate;
    /**
     * _orderedby (Integer) and _orderedbyname (String) are separate fields; setting one does not
     * change the other, so a caller must update both to keep them in step.
     */
    private Integer _orderedby;
    private String _orderedbyname;
    private String _ponumber;
    private Integer _processid;
    private Integer _soid;
    private Character _transtype;
    private Integer _vendorid;
    private Character _VisitStatus;
    private Character _SV_active;
    /**
     * _name, _description and _shortname are three independent text fields; none is derived from
     * another.
     */
    private String _name;
    private Character _SDM_active;
    /**
     * _AllowBranchToClient and _AllowVendorToClient are Character values that are stored and
     * returned as given, with no interpretation in this class.
     */
    private Character _AllowBranchToClient;
    private Character _AllowVendorToClient;
    private String _description;
    private String _shortname;

    /**
     * Leaves every field null and does not call updateLWState.
     */
    public PatientSupplyOrders() { }

    /**
     * The parameters follow the field order, and several neighbours share a type (csvid,
     * deliverymethodid and epiid are Integers in a row), so a swap still compiles. Fields are
     * assigned directly, without updateLWState.
     */
    public PatientSupplyOrders(Integer PSO_ROWID, String comments, Integer csvid, Integer deliverymethodid, Integer epiid, HDateTime orderdate, Integer orderedby, String orderedbyname, String ponumber, Integer processid, Integer soid, Character transtype, Integer vendorid, Character VisitStatus, Character SV_active, String name, Character SDM_active, Character AllowBranchToClient, Character AllowVendorToClient, String description, String shortname)
    {
        _PSO_ROWID = PSO_ROWID;
        _comments = comments;
        _csvid = csvid;
        _deliverymethodid = deliverymethodid;
        _epiid = epiid;
        _orderdate = orderdate;
        _orderedby = orderedby;
        _orderedbyname = orderedbyname;
        _ponumber = ponumber;
        _processid = processid;
        _soid = soid;
        _transtype = transtype;
        _vendorid = vendorid;
        _VisitStatus = VisitStatus;
        _SV_active = SV_active;
        _name = name;
        _SDM_active = SDM_active;
        _AllowBranchToClient = AllowBranchToClient;
        _AllowVendorToClient = AllowVendorToClient;
        _description = description;
        _shortname = shortname;

    }

    public Integer getPSO_ROWID() {
        return _PSO_ROWID;
    }

    /**
     * Assign first, then call updateLWState, the order every setter here keeps, so the field
     * already holds the new value when the inherited method runs.
     */
    public void setPSO_ROWID(Integer PSO_ROWID) {
        _PSO_ROWID = PSO_ROWID;
        updateLWState();
    }

    public String getcomments() {
        return _comments;
    }

    public void setcomments(String comments) {
        _comments = comments;
        updateLWState();
    }

    public Integer getcsvid() {
        return _csvid;
    }

    public void setcsvid(Integer csvid) {
        _csvid = csvid;
        updateLWState();
    }

    public Integer getdeliverymethodid() {
        return _deliverymethodid;
    }

    public void setdeliverymethodid(Integer deliverymethodid) {
        _deliverymethodid = deliverymethodid;
        updateLWState();
    }

    public Integer getepiid() {
        return _epiid;
    }

    public void setepiid(Integer epiid) {
        _epiid = epiid;
        updateLWState();
    }

    public HDateTime getorderdate() {
        return _orderdate;
    }

    /**
     * Stores the given HDateTime reference with no copy in this class; null is accepted and clears
     * the order date.
     */
    public void setorderdate(HDateTime orderdate) {
        _orderdate = orderdate;
        updateLWState();
    }

    public Integer getorderedby() {
        return _orderedby;
    }

    public void setorderedby(Integer orderedby) {
        _orderedby = orderedby;
        updateLWState();
    }

    public String getorderedbyname() {
        return _orderedbyname;
    }

    public void setorderedbyname(String orderedbyname) {
        _orderedbyname = orderedbyname;
        updateLWState();
    }

    public String getponumber() {
        return _ponumber;
    }

    public void setponumber(String ponumber) {
        _ponumber = ponumber;
        updateLWState();
    }

    public Integer getprocessid() {
        return _processid;
    }

    public void setprocessid(Integer processid) {
        _processid = processid;
        updateLWState();
    }

    public Integer getsoid() {
        return _soid;
    }

    public void setsoid(Integer soid) {
        _soid = soid;
        updateLWState();
    }

    public Character gettranstype() {
        return _transtype;
    }

    public void settranstype(Character transtype) {
        _transtype = transtype;
        updateLWState();
    }

    public Integer getvendorid() {
        return _vendorid;
    }

    public void setvendorid(Integer vendorid) {
        _vendorid = vendorid;
        updateLWState();
    }

    public Character getVisitStatus() {
        return _VisitStatus;
    }

    public void setVisitStatus(Character VisitStatus) {
        _VisitStatus = VisitStatus;
        updateLWState();
    }

    public Character getSV_active() {
        return _SV_active;
    }

    public void setSV_active(Character SV_active) {
        _SV_active = SV_active;
        updateLWState();
    }

    public String getname() {
        return _name;
    }

    public void setname(String name) {
        _name = name;
        updateLWState();
    }

    public Character getSDM_active() {
        return _SDM_active;
    }

    public void setSDM_active(Character SDM_active) {
        _SDM_active = SDM_active;
        updateLWState();
    }

    public Character getAllowBranchToClient() {
        return _AllowBranchToClient;
    }

    public void setAllowBranchToClient(Character AllowBranchToClient) {
        _AllowBranchToClient = AllowBranchToClient;
        updateLWState();
    }

    public Character getAllowVendorToClient() {
        return _AllowVendorToClient;
    }

    public void setAllowVendorToClient(Character AllowVendorToClient) {
        _AllowVendorToClient = AllowVendorToClient;
        updateLWState();
    }

    public String getdescription() {
        return _description;
    }

    public void setdescription(String description) {
        _description = description;
        updateLWState();
    }

    public String getshortname() {
        return _shortname;
    }

    /**
     * Last of the setters; like the rest, it stores any string, including null or empty, as given.
     */
    public void setshortname(String shortname) {
        _shortname = shortname;
        updateLWState();
    }

}

/*
 Table: PatientSupplyOrders

 Columns:
	PSO_ROWID - Integer
	comments - String
	csvid - Integer
	deliverymethodid - Integer
	epiid - Integer
	orderdate - HDateTime
	orderedby - Integer
	orderedbyname - String
	ponumber - String
	processid - Integer
	soid - Integer
	transtype - Character
	vendorid - Integer
	VisitStatus - Character
	SV_active - Character
	name - String
	SDM_active - Character
	AllowBranchToClient - Character
	AllowVendorToClient - Character
	description - String
	shortname - String

*/
