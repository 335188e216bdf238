/*
 * Carries one flat row of supply data in three groups of fields, marked by the PST_, S_ and SP_
 * prefixes or, for unprefixed fields, by their place in the field list, each with a plain getter
 * and setter. Values enter either all at once through the full constructor or one at a time
 * through setters, and leave through the getters unchanged. Every setter stores its value and then
 * calls the inherited updateLWState(), while the full constructor assigns fields directly rather
 * than going through the setters. No field is checked, derived from another or kept in step with
 * another.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class PatientSupplyTotalsJoinSupplyPackages extends LWBase
{
    /**
     * First group, _PST_ROWID through _PST_supplyid. Every field in the class is a nullable
     * wrapper, so an unset value reads back as null, not 0 or a blank character.
     */
    private Integer _PST_ROWID;
    private Integer _epiid;
    private Character _isFromCarStock;
    /**
     * The three counts that follow are independent: nothing compares delivered, ordered and used,
     * and negative or null values are stored as given.
     */
    private Integer _quantitydelivered;
    private Integer _quantityordered;
    private Integer _quantityused;
    private Integer _PST_supplyid;
    /**
     * Second group, _S_ROWID through _vendoritemnumber.
     */
    private Integer _S_ROWID;
    private Character _S_active;
    private String _S_Description;
    private Character _formulary;
    private Integer _S_SupplyID;
    private Integer _supplyTypeID;
    private Integer _vendorid;
    private String _vendoritemnumber;
    /**
     * Third group, _SP_ROWID through _unitsperpackage; the five Allow* flags are Character values
     * with no set of allowed values enforced here.
     */
    private Integer _SP_ROWID;
    private Character _SP_active;
    private Character _AllowAgentToClient;
    private Character _AllowBranchToClient;
    private Character _AllowVendorToAgent;
    private Character _AllowVendorToBranch;
    private Character _AllowVendorToClient;
    private String _SP_description;
    private Integer _parlevel;
    private Integer _spdtid;
    private Integer _spid;
    private Integer _SP_supplyid;
    private Integer _unitsperpackage;

    /**
     * Leaves every field null, so any getter returns null until the matching setter has been
     * called.
     */
    public PatientSupplyTotalsJoinSupplyPackages()
    {
        super();
    }

    /**
     * Takes all 28 values positionally in field order. Many neighbouring parameters are Integer or
     * Character, so passing two in the wrong order still compiles and silently lands in the wrong
     * field. Fields are assigned directly, so the constructor body makes no updateLWState() call.
     */
    public PatientSupplyTotalsJoinSupplyPackages(Integer PST_ROWID, Integer epiid, Character isFromCarStock, Integer quantitydelivered, Integer quantityordered, Integer quantityused, Integer PST_supplyid, Integer S_ROWID, Character S_active, String S_Description, Character formulary, Integer S_SupplyID, Integer supplyTypeID, Integer vendorid, String vendoritemnumber, Integer SP_ROWID, Character SP_active, Character AllowAgentToClient, Character AllowBranchToClient, Character AllowVendorToAgent, Character AllowVendorToBranch, Character AllowVendorToClient, String SP_description, Integer parlevel, Integer spdtid, Integer spid, Integer SP_supplyid, Integer unitsperpackage)
    {
        super();
        this._PST_ROWID = PST_ROWID;
        this._epiid = epiid;
        this._isFromCarStock = isFromCarStock;
        this._quantitydelivered = quantitydelivered;
        this._quantityordered = quantityordered;
        this._quantityused = quantityused;
        this._PST_supplyid = PST_supplyid;
        this._S_ROWID = S_ROWID;
        this._S_active = S_active;
        this._S_Description = S_Description;
        this._formulary = formulary;
        this._S_SupplyID = S_SupplyID;
        this._supplyTypeID = supplyTypeID;
        this._vendorid = vendorid;
        this._vendoritemnumber = vendoritemnumber;
        this._SP_ROWID = SP_ROWID;
        this._SP_active = SP_active;
        this._AllowAgentToClient = AllowAgentToClient;
        this._AllowBranchToClient = AllowBranchToClient;
        this._AllowVendorToAgent = AllowVendorToAgent;
        this._AllowVendorToBranch = AllowVendorToBranch;
        this._AllowVendorToClient = AllowVendorToClient;
        this._SP_description = SP_description;
        this._parlevel = parlevel;
        this._spdtid = spdtid;
        this._spid = spid;
        this._SP_supplyid = SP_supplyid;
        this._unitsperpackage = unitsperpackage;
    }

    public Integer getPST_ROWID() { return _PST_ROWID; }
    /**
     * Pattern shared by every setter below: the field is written first and updateLWState() is
     * called afterwards, so whatever that inherited call looks at already sees the new value; a
     * setter that skipped the call would change the field without that follow-up.
     */
    public void setPST_ROWID(Integer PST_ROWID) { this._PST_ROWID = PST_ROWID; updateLWState(); }

    public Integer getepiid() { return _epiid; }
    public void setepiid(Integer epiid) { this._epiid = epiid; updateLWState(); }

    public Character getisFromCarStock() { return _isFromCarStock; }
    public void setisFromCarStock(Character isFromCarStock) { this._isFromCarStock = isFromCarStock; updateLWState(); }

    public Integer getquantitydelivered() { return _quantitydelivered; }
    public void setquantitydelivered(Integer quantitydelivered) { this._quantitydelivered = quantitydelivered; updateLWState(); }

    public Integer getquantityordered() { return _quantityordered; }
    public void setquantityordered(Integer quantityordered) { this._quantityordered = quantityordered; updateLWState(); }

    public Integer getquantityused() { return _quantityused; }
    public void setquantityused(Integer quantityused) { this._quantityused = quantityused; updateLWState(); }

    /**
     * Setting this id leaves _S_SupplyID and _SP_supplyid untouched; the three supply ids only
     * agree if the caller sets all of them.
     */
    public Integer getPST_supplyid() { return _PST_supplyid; }
    public void setPST_supplyid(Integer PST_supplyid) { this._PST_supplyid = PST_supplyid; updateLWState(); }

    public Integer getS_ROWID() { return _S_ROWID; }
    public void setS_ROWID(Integer S_ROWID) { this._S_ROWID = S_ROWID; updateLWState(); }

    public Character getS_active() { return _S_active; }
    /**
     * Stores any Character, including null; the class itself never interprets the active flags.
     */
    public void setS_active(Character S_active) { this._S_active = S_active; updateLWState(); }

    public String getS_Description() { return _S_Description; }
    public void setS_Description(String S_Description) { this._S_Description = S_Description; updateLWState(); }

    public Character getformulary() { return _formulary; }
    public void setformulary(Character formulary) { this._formulary = formulary; updateLWState(); }

    public Integer getS_SupplyID() { return _S_SupplyID; }
    public void setS_SupplyID(Integer S_SupplyID) { this._S_SupplyID = S_SupplyID; updateLWState(); }

    public Integer getsupplyTypeID() { return _supplyTypeID; }
    public void setsupplyTypeID(Integer supplyTypeID) { this._supplyTypeID = supplyTypeID; updateLWState(); }

    public Integer getvendorid() { return _vendorid; }
    public void setvendorid(Integer vendorid) { this._vendorid = vendorid; updateLWState(); }

    public String getvendoritemnumber() { return _vendoritemnumber; }
    public void setvendoritemnumber(String vendoritemnumber) { this._vendoritemnumber = vendoritemnumber; updateLWState(); }

    public Integer getSP_ROWID() { return _SP_ROWID; }
    public void setSP_ROWID(Integer SP_ROWID) { this._SP_ROWID = SP_ROWID; updateLWState(); }

    public Character getSP_active() { return _SP_active; }
    public void setSP_active(Character SP_active) { this._SP_active = SP_active; updateLWState(); }

    public Character getAllowAgentToClient() { return _AllowAgentToClient; }
    public void setAllowAgentToClient(Character AllowAgentToClient) { this._AllowAgentToClient = AllowAgentToClient; updateLWState(); }

    public Character getAllowBranchToClient() { return _AllowBranchToClient; }
    public void setAllowBranchToClient(Character AllowBranchToClient) { this._AllowBranchToClient = AllowBranchToClient; updateLWState(); }

    public Character getAllowVendorToAgent() { return _AllowVendorToAgent; }
    public void setAllowVendorToAgent(Character AllowVendorToAgent) { this._AllowVendorToAgent = AllowVendorToAgent; updateLWState(); }

    public Character getAllowVendorToBranch() { return _AllowVendorToBranch; }
    public void setAllowVendorToBranch(Character AllowVendorToBranch) { this._AllowVendorToBranch = AllowVendorToBranch; updateLWState(); }

    public Character getAllowVendorToClient() { return _AllowVendorToClient; }
    public void setAllowVendorToClient(Character AllowVendorToClient) { this._AllowVendorToClient = AllowVendorToClient; updateLWState(); }

    public String getSP_description() { return _SP_description; }
    public void setSP_description(String SP_description) { this._SP_description = SP_description; updateLWState(); }

    public Integer getparlevel() { return _parlevel; }
    public void setparlevel(Integer parlevel) { this._parlevel = parlevel; updateLWState(); }

    public Integer getspdtid() { return _spdtid; }
    public void setspdtid(Integer spdtid) { this._spdtid = spdtid; updateLWState(); }

    public Integer getspid() { return _spid; }
    public void setspid(Integer spid) { this._spid = spid; updateLWState(); }

    public Integer getSP_supplyid() { return _SP_supplyid; }
    public void setSP_supplyid(Integer SP_supplyid) { this._SP_supplyid = SP_supplyid; updateLWState(); }

    public Integer getunitsperpackage() { return _unitsperpackage; }
    /**
     * Accepts zero, negative or null without a check, so code that divides by this value must
     * handle those cases itself.
     */
    public void setunitsperpackage(Integer unitsperpackage) { this._unitsperpackage = unitsperpackage; updateLWState(); }

}
