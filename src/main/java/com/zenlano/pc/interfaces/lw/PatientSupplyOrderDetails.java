/*
 * Holds one record whose thirty-five fields match the column list in the closing block comment;
 * they are filled through the full constructor or through setters that each assign and then call
 * the inherited updateLWState. Beyond storage, it adds three derived reads that are computed fresh
 * on every call: isHistorical tests transtype against TransactionType.Unchanged, getTotalUnits
 * multiplies unitsperpackage by quantity, and getTotalCost multiplies cost by quantity. It also
 * acts as a Comparator that orders two records by S_Description, ignoring case. compare reads only
 * its two arguments, so any instance, including one from the no-arg constructor, can be handed to
 * a sort as the comparator.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.TransactionType;

import java.util.Comparator;

/**
 * Being final, the class cannot be subclassed, so compare and the derived totals cannot be
 * overridden. The comparator instance's own fields are never read during a comparison.
 */
public final class PatientSupplyOrderDetails extends LWBase implements Comparator<PatientSupplyOrderDetails> {

    private Integer _PSOD_ROWID;
    private Integer _csvid;
    private Integer _epiid;
    private Integer _packageid;
    /**
     * _quantity is the shared multiplier in getTotalUnits and getTotalCost; both unbox it, so it
     * must be non-null whenever the other factor in that method is non-null.
     */
    private Integer _quantity;
    private Integer _soid;
    private Integer _supplyOrdersProcessID;
    /**
     * Read by isHistorical, which unboxes it with charValue, so a null here makes that method
     * throw NullPointerException.
     */
    private Character _transtype;
    private Character _VisitStatus;
    private Character _SP_active;
    /**
     * The five Allow fields are Character values that are stored and returned as given; no method
     * in this class interprets them.
     */
    private Character _AllowAgentToClient;
    private Character _AllowBranchToClient;
    private Character _AllowVendorToAgent;
    private Character _AllowVendorToBranch;
    private Character _AllowVendorToClient;
    private String _SP_description;
    private Integer _parlevel;
    private Integer _spdtid;
    private Integer _SP_spid;
    private Integer _SP_supplyid;
    /**
     * When _unitsperpackage is null, getTotalUnits returns 0 without reading _quantity.
     */
    private Integer _unitsperpackage;
    private Character _S_active;
    /**
     * _S_Description is the only sort key used by compare; two records with the same text in
     * different case compare as equal.
     */
    private String _S_Description;
    private Character _formulary;
    private Integer _S_supplyTypeID;
    private Integer _vendorid;
    private String _vendoritemnumber;
    private Character _ST_active;
    private String _ST_Description;
    private Character _SPDR_active;
    /**
     * Only _cost feeds a derived value (getTotalCost); _charge is only stored and returned.
     */
    private Double _charge;
    private Double _cost;
    /**
     * _EffectiveFrom and _EffectiveTo are kept as given; nothing here checks that one comes before
     * the other or compares either with any other date.
     */
    private HDateTime _EffectiveFrom;
    private HDateTime _EffectiveTo;
    private Integer _spdrid;

    /**
     * Every field starts as null. On such an instance getTotalUnits returns 0 and getTotalCost
     * returns 0.0, because each null check on its first factor runs before quantity is read, while
     * isHistorical throws NullPointerException.
     */
    public PatientSupplyOrderDetails() {
    }

    /**
     * The thirty-five positional parameters follow the field order, and long runs share a type
     * (five Allow Characters, then several Integers), so a swap still compiles. Fields are
     * assigned directly, without updateLWState.
     */
    public PatientSupplyOrderDetails(Integer PSOD_ROWID, Integer csvid, Integer epiid, Integer packageid, Integer quantity, Integer soid, Integer supplyOrdersProcessID, Character transtype, Character VisitStatus, Character SP_active, Character AllowAgentToClient, Character AllowBranchToClient, Character AllowVendorToAgent, Character AllowVendorToBranch, Character AllowVendorToClient, String SP_description, Integer parlevel, Integer spdtid, Integer SP_spid, Integer SP_supplyid, Integer unitsperpackage, Character S_active, String S_Description, Character formulary, Integer S_supplyTypeID, Integer vendorid, String vendoritemnumber, Character ST_active, String ST_Description, Character SPDR_active, Double charge, Double cost, HDateTime EffectiveFrom, HDateTime EffectiveTo, Integer spdrid) {
        _PSOD_ROWID = PSOD_ROWID;
        _csvid = csvid;
        _epiid = epiid;
        _packageid = packageid;
        _quantity = quantity;
        _soid = soid;
        _supplyOrdersProcessID = supplyOrdersProcessID;
        _transtype = transtype;
        _VisitStatus = VisitStatus;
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
        _SP_supplyid = SP_supplyid;
        _unitsperpackage = unitsperpackage;
        _S_active = S_active;
        _S_Description = S_Description;
        _formulary = formulary;
        _S_supplyTypeID = S_supplyTypeID;
        _vendorid = vendorid;
        _vendoritemnumber = vendoritemnumber;
        _ST_active = ST_active;
        _ST_Description = ST_Description;
        _SPDR_active = SPDR_active;
        _charge = charge;
        _cost = cost;
        _EffectiveFrom = EffectiveFrom;
        _EffectiveTo = EffectiveTo;
        _spdrid = spdrid;

    }

    public Integer getPSOD_ROWID() {
        return _PSOD_ROWID;
    }

    /**
     * Assign first, then call updateLWState; every setter in the class keeps this order, so the
     * field already holds its new value when the inherited method runs.
     */
    public void setPSOD_ROWID(Integer PSOD_ROWID) {
        _PSOD_ROWID = PSOD_ROWID;
        updateLWState();
    }

    public Integer getcsvid() {
        return _csvid;
    }

    public void setcsvid(Integer csvid) {
        _csvid = csvid;
        updateLWState();
    }

    public Integer getepiid() {
        return _epiid;
    }

    public void setepiid(Integer epiid) {
        _epiid = epiid;
        updateLWState();
    }

    public Integer getpackageid() {
        return _packageid;
    }

    public void setpackageid(Integer packageid) {
        _packageid = packageid;
        updateLWState();
    }

    public Integer getquantity() {
        return _quantity;
    }

    /**
     * The totals are not cached, so a new quantity shows up in getTotalUnits and getTotalCost on
     * their next call.
     */
    public void setquantity(Integer quantity) {
        _quantity = quantity;
        updateLWState();
    }

    public Integer getsoid() {
        return _soid;
    }

    public void setsoid(Integer soid) {
        _soid = soid;
        updateLWState();
    }

    public Integer getsupplyOrdersProcessID() {
        return _supplyOrdersProcessID;
    }

    public void setsupplyOrdersProcessID(Integer supplyOrdersProcessID) {
        _supplyOrdersProcessID = supplyOrdersProcessID;
        updateLWState();
    }

    public Character gettranstype() {
        return _transtype;
    }

    public void settranstype(Character transtype) {
        _transtype = transtype;
        updateLWState();
    }

    public Character getVisitStatus() {
        return _VisitStatus;
    }

    public void setVisitStatus(Character VisitStatus) {
        _VisitStatus = VisitStatus;
        updateLWState();
    }

    public Character getSP_active() {
        return _SP_active;
    }

    public void setSP_active(Character SP_active) {
        _SP_active = SP_active;
        updateLWState();
    }

    public Character getAllowAgentToClient() {
        return _AllowAgentToClient;
    }

    public void setAllowAgentToClient(Character AllowAgentToClient) {
        _AllowAgentToClient = AllowAgentToClient;
        updateLWState();
    }

    public Character getAllowBranchToClient() {
        return _AllowBranchToClient;
    }

    public void setAllowBranchToClient(Character AllowBranchToClient) {
        _AllowBranchToClient = AllowBranchToClient;
        updateLWState();
    }

    public Character getAllowVendorToAgent() {
        return _AllowVendorToAgent;
    }

    public void setAllowVendorToAgent(Character AllowVendorToAgent) {
        _AllowVendorToAgent = AllowVendorToAgent;
        updateLWState();
    }

    public Character getAllowVendorToBranch() {
        return _AllowVendorToBranch;
    }

    public void setAllowVendorToBranch(Character AllowVendorToBranch) {
        _AllowVendorToBranch = AllowVendorToBranch;
        updateLWState();
    }

    public Character getAllowVendorToClient() {
        return _AllowVendorToClient;
    }

    public void setAllowVendorToClient(Character AllowVendorToClient) {
        _AllowVendorToClient = AllowVendorToClient;
        updateLWState();
    }

    public String getSP_description() {
        return _SP_description;
    }

    public void setSP_description(String SP_description) {
        _SP_description = SP_description;
        updateLWState();
    }

    public Integer getparlevel() {
        return _parlevel;
    }

    public void setparlevel(Integer parlevel) {
        _parlevel = parlevel;
        updateLWState();
    }

    public Integer getspdtid() {
        return _spdtid;
    }

    public void setspdtid(Integer spdtid) {
        _spdtid = spdtid;
        updateLWState();
    }

    public Integer getSP_spid() {
        return _SP_spid;
    }

    public void setSP_spid(Integer SP_spid) {
        _SP_spid = SP_spid;
        updateLWState();
    }

    public Integer getSP_supplyid() {
        return _SP_supplyid;
    }

    public void setSP_supplyid(Integer SP_supplyid) {
        _SP_supplyid = SP_supplyid;
        updateLWState();
    }

    public Integer getunitsperpackage() {
        return _unitsperpackage;
    }

    public void setunitsperpackage(Integer unitsperpackage) {
        _unitsperpackage = unitsperpackage;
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

    public void setvendoritemnumber(String vendoritemnumber) {
        _vendoritemnumber = vendoritemnumber;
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

    public Character getSPDR_active() {
        return _SPDR_active;
    }

    public void setSPDR_active(Character SPDR_active) {
        _SPDR_active = SPDR_active;
        updateLWState();
    }

    public Double getcharge() {
        return _charge;
    }

    public void setcharge(Double charge) {
        _charge = charge;
        updateLWState();
    }

    public Double getcost() {
        return _cost;
    }

    public void setcost(Double cost) {
        _cost = cost;
        updateLWState();
    }

    public HDateTime getEffectiveFrom() {
        return _EffectiveFrom;
    }

    public void setEffectiveFrom(HDateTime EffectiveFrom) {
        _EffectiveFrom = EffectiveFrom;
        updateLWState();
    }

    public HDateTime getEffectiveTo() {
        return _EffectiveTo;
    }

    public void setEffectiveTo(HDateTime EffectiveTo) {
        _EffectiveTo = EffectiveTo;
        updateLWState();
    }

    public Integer getspdrid() {
        return _spdrid;
    }

    public void setspdrid(Integer spdrid) {
        _spdrid = spdrid;
        updateLWState();
    }

    /**
     * Sorts ascending by S_Description through compareToIgnoreCase. For example, "gauze" against
     * "Tape" gives a negative result, so gauze comes first, and "Tape" against "tape" gives zero,
     * which lets a stable sort such as List.sort keep their input order. If either description is
     * null, compareToIgnoreCase throws NullPointerException, so both must be set before sorting.
     */
    @Override
    public int compare(PatientSupplyOrderDetails lhs, PatientSupplyOrderDetails rhs) {
        return lhs.getS_Description().compareToIgnoreCase(rhs.getS_Description());
    }
    
    /**
     * Returns true if the transaction type of this item is Unchanged
     */
    public boolean isHistorical()
    {
        // charValue yields a primitive char, so == compares values here, not object identity; a
        // null transtype throws NullPointerException instead of returning false.
        return (gettranstype().charValue() == TransactionType.Unchanged.Code);
    }
    
    /**
     * Returns the Total Units based off of the number of packages ordered
     */
    public Integer getTotalUnits()
    {
        // Example: unitsperpackage 12 and quantity 3 give 36. A null unitsperpackage gives 0 even
        // when quantity is also null, but a set unitsperpackage with a null quantity throws
        // NullPointerException on unboxing. The int product wraps past Integer.MAX_VALUE without
        // error.
        return getunitsperpackage() == null? 0 : getunitsperpackage() * getquantity();
    }
    
    /**
     * Returns cost multiplied by quantity, recomputed on each call; charge plays no part.
     */
    public Double getTotalCost()
    {
        // Example: cost 2.5 and quantity 4 give 10.0, with the int quantity widened to double. A
        // null cost gives 0.0 without reading quantity, but a set cost with a null quantity throws
        // NullPointerException.
        return getcost() == null? 0.0 : getcost() * getquantity();
    }

}

/*
 Table: PatientSupplyOrderDetails

 Columns:
	PSOD_ROWID - Integer
	csvid - Integer
	epiid - Integer
	packageid - Integer
	quantity - Integer
	soid - Integer
	supplyOrdersProcessID - Integer
	transtype - Character
	VisitStatus - Character
	SP_active - Character
	AllowAgentToClient - Character
	AllowBranchToClient - Character
	AllowVendorToAgent - Character
	AllowVendorToBranch - Character
	AllowVendorToClient - Character
	SP_description - String
	parlevel - Integer
	spdtid - Integer
	SP_spid - Integer
	SP_supplyid - Integer
	unitsperpackage - Integer
	S_active - Character
	S_Description - String
	formulary - Character
	S_supplyTypeID - Integer
	vendorid - Integer
	vendoritemnumber - String
	ST_active - Character
	ST_Description - String
	SPDR_active - Character
	charge - Double
	cost - Double
	EffectiveFrom - HDateTime
	EffectiveTo - HDateTime
	spdrid - Integer

*/
