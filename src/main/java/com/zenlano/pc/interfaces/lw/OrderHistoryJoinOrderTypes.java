/*
 * Holds one flattened row of two joined sources: fields prefixed OH_ come from the order-history
 * side and fields prefixed OT_ come from the order-type side, and both prefixes are shown in the
 * constructor parameter names. The row is mutable through setters that each call updateLWState
 * after storing the value. It can be built empty with every field null, or filled from all 31
 * columns at once.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class OrderHistoryJoinOrderTypes extends LWBase {
	/**
	 * Leaves all 31 fields null. Callers fill the object through the setters, and each of those
	 * calls notifies LWBase.
	 */
	public OrderHistoryJoinOrderTypes(){
		
	}
	/**
	 * Assigns every argument directly and never calls updateLWState, so a freshly loaded row is
	 * not marked as changed. The parameters are positional and several are of the same type, for
	 * example many Strings and many Integers in a row. Swapping two arguments of the same type
	 * still compiles but stores the values in the wrong fields.
	 */
	public OrderHistoryJoinOrderTypes(Integer pOH_ROWID, String pactivitiespermitted, HDateTime pdateapproved, String pdcplans, String pOH_Description, Integer pepiid, String pfunctionallimitations, String pmentalstatus, String pnutritionalreq
	          , HDateTime pOrderDate, Integer pOrderEpiid, Integer pProcessID, String pprognosis, String preadtophysician, String prehabpotential, String psafetymeasures, Character pSendToFacility, Character psendtophysician, Integer pType
	          , HDateTime pvsocdate, Character pWoundCareOrder, Integer pOT_ROWID, Character pactive, String pOT_Description, Integer psltid, Integer pTypeID, Character pUseTemplate, String pAuthorOfOrder, HDateTime pPhysicianSignedDate, Character pVerbalOrder, HDateTime pVerbalOrderDate){
       
		// The OH_ block runs from _OH_ROWID through _WoundCareOrder.
		_OH_ROWID = pOH_ROWID;		
		_activitiespermitted = pactivitiespermitted;
		_dateapproved = pdateapproved;
		_dcplans = pdcplans;
		_OH_Description = pOH_Description;
		_epiid = pepiid;
		_functionallimitations = pfunctionallimitations;
		_mentalstatus = pmentalstatus;
		_nutritionalreq = pnutritionalreq;
		_OrderDate = pOrderDate;
		_OrderEpiid = pOrderEpiid;
		_ProcessID = pProcessID;
		_prognosis = pprognosis;
		_readtophysician = preadtophysician;
		_rehabpotential = prehabpotential;
		_safetymeasures = psafetymeasures;
		_SendToFacility = pSendToFacility;
		_sendtophysician = psendtophysician;
		_Type = pType;
		_vsocdate = pvsocdate;
		_WoundCareOrder = pWoundCareOrder;
		// The OT_ block starts here. _OT_ROWID and _OT_Description are kept apart from _OH_ROWID
		// and _OH_Description, so the two sides do not overwrite each other.
		_OT_ROWID = pOT_ROWID;
		_active = pactive;
		_OT_Description = pOT_Description;
		_sltid = psltid;
		_TypeID = pTypeID;
		_UseTemplate = pUseTemplate;
		// pAuthorOfOrder is stored in _authoroforder, which has a getter but no setter. The
		// constructor is the only place it can be set.
		_authoroforder = pAuthorOfOrder;
		_physiciansigneddate = pPhysicianSignedDate;
		_VerbalOrder = pVerbalOrder;
		_VerbalOrderDate = pVerbalOrderDate;
		
    }
	/**
	 * The fields are declared in the same order as the constructor parameters, which makes it easy
	 * to check one against the other.
	 */
	private Integer _OH_ROWID;
	private String _activitiespermitted;
	private HDateTime _dateapproved;
	private String _dcplans;
	private String _OH_Description;
	/**
	 * _epiid and _OrderEpiid are separate fields with separate accessors. Changing one does not
	 * affect the other.
	 */
	private Integer _epiid;
	private String _functionallimitations;
	private String _mentalstatus;
	private String _nutritionalreq;
	private HDateTime _OrderDate;
	private Integer _OrderEpiid;
	private Integer _ProcessID;
	private String _prognosis;
	private String _readtophysician;
	private String _rehabpotential;
	private String _safetymeasures;
	private Character _SendToFacility;
	private Character _sendtophysician;
	/**
	 * _Type and _TypeID are also distinct: _Type belongs to the order-history block and _TypeID to
	 * the order-type block.
	 */
	private Integer _Type;
	private HDateTime _vsocdate;
	private Character _WoundCareOrder;
	private Integer _OT_ROWID;
	private Character _active;
	private String _OT_Description;
	private Integer _sltid;
	private Integer _TypeID;
	private Character _UseTemplate;
	private String _authoroforder;
	private HDateTime _physiciansigneddate;
	private Character _VerbalOrder;
	private HDateTime _VerbalOrderDate;
	/**
	 * Every setter below assigns its field and then calls updateLWState. The one exception is
	 * _authoroforder, which has no setter.
	 */
	public Integer getOH_ROWID(){
		return _OH_ROWID;
	}

	/**
	 * Changing OH_ROWID leaves OT_ROWID untouched. If the two ids are meant to stay linked,
	 * callers must update both.
	 */
	public void setOH_ROWID(Integer pOH_ROWID) {
		_OH_ROWID = pOH_ROWID;
		updateLWState();
	}
	public String getactivitiespermitted(){
		return _activitiespermitted;
	}

	public void setactivitiespermitted(String pactivitiespermitted) {
		_activitiespermitted = pactivitiespermitted;
		updateLWState();
	}
	/**
	 * The accessor names keep the field spelling, mostly lower case after "get". Examples are
	 * getdateapproved and getsendtophysician, while getSendToFacility is capitalized.
	 */
	public HDateTime getdateapproved(){
		return _dateapproved;
	}

	public void setdateapproved(HDateTime pdateapproved) {
		_dateapproved = pdateapproved;
		updateLWState();
	}
	public String getdcplans(){
		return _dcplans;
	}

	public void setdcplans(String pdcplans) {
		_dcplans = pdcplans;
		updateLWState();
	}
	public String getOH_Description(){
		return _OH_Description;
	}

	public void setOH_Description(String pOH_Description) {
		_OH_Description = pOH_Description;
		updateLWState();
	}
	public Integer getepiid(){
		return _epiid;
	}

	public void setepiid(Integer pepiid) {
		_epiid = pepiid;
		updateLWState();
	}
	public String getfunctionallimitations(){
		return _functionallimitations;
	}

	public void setfunctionallimitations(String pfunctionallimitations) {
		_functionallimitations = pfunctionallimitations;
		updateLWState();
	}
	public String getmentalstatus(){
		return _mentalstatus;
	}

	public void setmentalstatus(String pmentalstatus) {
		_mentalstatus = pmentalstatus;
		updateLWState();
	}
	public String getnutritionalreq(){
		return _nutritionalreq;
	}

	public void setnutritionalreq(String pnutritionalreq) {
		_nutritionalreq = pnutritionalreq;
		updateLWState();
	}
	public HDateTime getOrderDate(){
		return _OrderDate;
	}

	public void setOrderDate(HDateTime pOrderDate) {
		_OrderDate = pOrderDate;
		updateLWState();
	}
	public Integer getProcessID(){
		return _ProcessID;
	}

	public void setProcessID(Integer pProcessID) {
		_ProcessID = pProcessID;
		updateLWState();
	}
	public String getprognosis(){
		return _prognosis;
	}

	public void setprognosis(String pprognosis) {
		_prognosis = pprognosis;
		updateLWState();
	}
	public String getreadtophysician(){
		return _readtophysician;
	}

	public void setreadtophysician(String preadtophysician) {
		_readtophysician = preadtophysician;
		updateLWState();
	}
	public String getrehabpotential(){
		return _rehabpotential;
	}

	public void setrehabpotential(String prehabpotential) {
		_rehabpotential = prehabpotential;
		updateLWState();
	}
	public String getsafetymeasures(){
		return _safetymeasures;
	}

	public void setsafetymeasures(String psafetymeasures) {
		_safetymeasures = psafetymeasures;
		updateLWState();
	}
	public Character getSendToFacility(){
		return _SendToFacility;
	}

	public void setSendToFacility(Character pSendToFacility) {
		_SendToFacility = pSendToFacility;
		updateLWState();
	}
	public Character getsendtophysician(){
		return _sendtophysician;
	}

	public void setsendtophysician(Character psendtophysician) {
		_sendtophysician = psendtophysician;
		updateLWState();
	}
	/**
	 * getType and setType work on _Type, not on _TypeID.
	 */
	public Integer getType(){
		return _Type;
	}

	public void setType(Integer pType) {
		_Type = pType;
		updateLWState();
	}
	public HDateTime getvsocdate(){
		return _vsocdate;
	}

	public void setvsocdate(HDateTime pvsocdate) {
		_vsocdate = pvsocdate;
		updateLWState();
	}
	public Character getWoundCareOrder(){
		return _WoundCareOrder;
	}

	public void setWoundCareOrder(Character pWoundCareOrder) {
		_WoundCareOrder = pWoundCareOrder;
		updateLWState();
	}
	public Integer getOT_ROWID(){
		return _OT_ROWID;
	}

	public void setOT_ROWID(Integer pOT_ROWID) {
		_OT_ROWID = pOT_ROWID;
		updateLWState();
	}
	/**
	 * The active flag is in the order-type block and is kept as a Character, so callers compare
	 * character codes rather than booleans.
	 */
	public Character getactive(){
		return _active;
	}

	public void setactive(Character pactive) {
		_active = pactive;
		updateLWState();
	}
	public String getOT_Description(){
		return _OT_Description;
	}

	public void setOT_Description(String pOT_Description) {
		_OT_Description = pOT_Description;
		updateLWState();
	}
	public Integer getsltid(){
		return _sltid;
	}

	public void setsltid(Integer psltid) {
		_sltid = psltid;
		updateLWState();
	}
	public Integer getTypeID(){
		return _TypeID;
	}

	public void setTypeID(Integer pTypeID) {
		_TypeID = pTypeID;
		updateLWState();
	}
	public Character getUseTemplate(){
		return _UseTemplate;
	}

	public void setUseTemplate(Character pUseTemplate) {
		_UseTemplate = pUseTemplate;
		updateLWState();
	}
	/**
	 * The accessors for _OrderEpiid sit after the OT_ group, even though the field belongs to the
	 * order-history block.
	 */
	public Integer getOrderEpiid() {
		return _OrderEpiid;
	}
	public void setOrderEpiid(Integer pOrderEpiid) {
		_OrderEpiid = pOrderEpiid;
		updateLWState();
	}
	/**
	 * Read-only access. Because there is no setter, the author cannot change after construction
	 * and a no-argument instance always returns null here.
	 */
	public String getAuthorOfOrder() {
		return _authoroforder;
	}
	public HDateTime getPhysicianSignedDate() {
		return _physiciansigneddate;
	}
	/**
	 * The physician-signed date and the verbal-order pair are set through setters that call
	 * updateLWState, like the other fields.
	 */
	public void setPhysicianSignedDate(HDateTime pPhysicianSignedDate) {
		_physiciansigneddate = pPhysicianSignedDate;
		updateLWState();
	}
	public Character getVerbalOrder(){
		return _VerbalOrder;
	}
	public void setVerbalOrder(Character pVerbalOrder) {
		_VerbalOrder = pVerbalOrder;
		updateLWState();
	}
	public HDateTime getVerbalOrderDate(){
		return _VerbalOrderDate;
	}
	public void setVerbalOrderDate(HDateTime pVerbalOrderDate) {
		_VerbalOrderDate = pVerbalOrderDate;
		updateLWState();
	}
   
    
}
