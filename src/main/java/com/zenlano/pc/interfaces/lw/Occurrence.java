/*
 * Holds one occurrence record as a mutable LWBase object. There are two ways to build one: the
 * full constructor copies every column in directly, and the no-argument constructor starts an
 * empty record marked with the Add transaction code. Each setter stores its value and then calls
 * the inherited updateLWState, so every change after construction reaches the base class.
 * Constructor assignments skip that call.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.TransactionType;

public class Occurrence extends LWBase {
	/**
	 * Copies all 23 arguments straight into the fields in the order the parameters are listed. It
	 * does not call updateLWState, so building a record this way does not count as a change.
	 * pTransType is stored as given, even when null, and is not defaulted to the Add code here.
	 */
	public Occurrence(Integer pROWID, Integer pcsvid , Integer pepiid, String pDescription, Integer pEmpPresentID, String pEmpPresentName, Character pEquipmentInvolved, String pInvolvement, String pLocation, Integer pNatureID
	          , HDateTime pOccDate, HDateTime pPhysNotifiedDate, String pPhysResponse, Character pPropertyInvolved, Character pVisitStatus, String pWitnesses, Integer pSourceID
	          , HDateTime pDateEntered, Integer pEncounterID, Character pTransType, Integer pProcessID, Integer pPatientID, Integer pSeverityID){
        
		_ROWID = pROWID;		
		_csvid = pcsvid;
		_epiid = pepiid;		
		_Description = pDescription;
		_EmpPresentID = pEmpPresentID;
		_EmpPresentName = pEmpPresentName;
		_EquipmentInvolved = pEquipmentInvolved;
		_Involvement = pInvolvement;
		_Location = pLocation;
		_NatureID = pNatureID;
		_OccDate = pOccDate;
		_PhysNotifiedDate = pPhysNotifiedDate;
		_PhysResponse = pPhysResponse;
		_PropertyInvolved = pPropertyInvolved;
		_VisitStatus = pVisitStatus;
		_Witnesses = pWitnesses;
		_SourceID = pSourceID;
		_DateEntered = pDateEntered;
		_EncounterID = pEncounterID;		
		_TransType = pTransType;	
		_ProcessID = pProcessID;
		_PatientID = pPatientID;
		_SeverityID = pSeverityID;
		       
    }
    
    /**
     * Empty-record constructor. Every field stays null except _TransType, which is set to the code
     * of TransactionType.Add. A record built this way starts as an addition until setTransType
     * changes it.
     */
    public Occurrence(){
    	_TransType = TransactionType.Add.Code;
    }
	/**
	 * Transaction code for this record. It is the only field the no-argument constructor sets, and
	 * the full constructor overwrites it with whatever pTransType holds.
	 */
	private Character _TransType;
	private Integer _ROWID;
	private Integer _csvid;
	private Integer _epiid;
	private String _Description;
	private Integer _EmpPresentID;
	private String _EmpPresentName;
	private Character _EquipmentInvolved;
	private String _Involvement;
	private String _Location;
	private Integer _NatureID;
	private HDateTime _OccDate;
	private HDateTime _PhysNotifiedDate;
	private String _PhysResponse;
	private Character _PropertyInvolved;
	private Character _VisitStatus;
	private String _Witnesses;
	private Integer _SourceID;
	private HDateTime _DateEntered;
	private Integer _EncounterID;
	private Integer _ProcessID;
	private Integer _PatientID;
	private Integer _SeverityID;
	/**
	 * Getters return the stored reference as it is and do no conversion or null check.
	 */
	public Integer getROWID(){
		return _ROWID;
	}

	/**
	 * Every setter in this class follows this pattern: assign first, then call updateLWState.
	 * Keeping that order means the base class is notified only after the new value is in place.
	 * Dropping the call would change the field without LWBase being told.
	 */
	public void setROWID(Integer pROWID) {
		_ROWID = pROWID;
		updateLWState();
	}
	public Integer getcsvid(){
		return _csvid;
	}

	public void setcsvid(Integer pcsvid) {
		_csvid = pcsvid;
		updateLWState();
	}
	public Integer getepiid(){
		return _epiid;
	}

	public void setepiid(Integer pepiid) {
		_epiid = pepiid;
		updateLWState();
	}
	public String getDescription(){
		return _Description;
	}

	public void setDescription(String pDescription) {
		_Description = pDescription;
		updateLWState();
	}
	public Integer getEmpPresentID(){
		return _EmpPresentID;
	}

	public void setEmpPresentID(Integer pEmpPresentID) {
		_EmpPresentID = pEmpPresentID;
		updateLWState();
	}
	public String getEmpPresentName(){
		return _EmpPresentName;
	}

	public void setEmpPresentName(String pEmpPresentName) {
		_EmpPresentName = pEmpPresentName;
		updateLWState();
	}
	public Character getEquipmentInvolved(){
		return _EquipmentInvolved;
	}

	public void setEquipmentInvolved(Character pEquipmentInvolved) {
		_EquipmentInvolved = pEquipmentInvolved;
		updateLWState();
	}
	public String getInvolvement(){
		return _Involvement;
	}

	public void setInvolvement(String pInvolvement) {
		_Involvement = pInvolvement;
		updateLWState();
	}
	public String getLocation(){
		return _Location;
	}

	public void setLocation(String pLocation) {
		_Location = pLocation;
		updateLWState();
	}
	public Integer getNatureID(){
		return _NatureID;
	}

	public void setNatureID(Integer pNatureID) {
		_NatureID = pNatureID;
		updateLWState();
	}
	/**
	 * HDateTime values are kept by reference. A caller that still holds the same instance shares
	 * it with this record.
	 */
	public HDateTime getOccDate(){
		return _OccDate;
	}

	public void setOccDate(HDateTime pOccDate) {
		_OccDate = pOccDate;
		updateLWState();
	}
	public HDateTime getDateEntered(){
		return _DateEntered;
	}

	public void setDateEntered(HDateTime pDateEntered) {
		_DateEntered = pDateEntered;
		updateLWState();
	}
	public String getPhysResponse(){
		return _PhysResponse;
	}

	public void setPhysResponse(String pPhysResponse) {
		_PhysResponse = pPhysResponse;
		updateLWState();
	}
	public Character getPropertyInvolved(){
		return _PropertyInvolved;
	}

	public void setPropertyInvolved(Character pPropertyInvolved) {
		_PropertyInvolved = pPropertyInvolved;
		updateLWState();
	}
	public Character getVisitStatus(){
		return _VisitStatus;
	}

	public void setVisitStatus(Character pVisitStatus) {
		_VisitStatus = pVisitStatus;
		updateLWState();
	}
	public String getWitnesses(){
		return _Witnesses;
	}

	public void setWitnesses(String pWitnesses) {
		_Witnesses = pWitnesses;
		updateLWState();
	}
	/**
	 * The accessors for _SourceID are spelled getsourceid and setsourceid, all lower case, unlike
	 * the field and the constructor parameter. Callers must use these exact names.
	 */
	public Integer getsourceid(){
		return _SourceID;
	}

	public void setsourceid(Integer pSourceID) {
		_SourceID = pSourceID;
		updateLWState();
	}
	public HDateTime getPhysNotifiedDate(){
		return _PhysNotifiedDate;
	}

	public void setPhysNotifiedDate(HDateTime pPhysNotifiedDate) {
		_PhysNotifiedDate = pPhysNotifiedDate;
		updateLWState();
	}
	public Integer getEncounterID(){
		return _EncounterID;
	}

	public void setEncounterID(Integer pEncounterID) {
		_EncounterID = pEncounterID;
		updateLWState();
	}
	public Character getTransType(){
		return _TransType;
	}

	/**
	 * Replaces the transaction code set by either constructor. It triggers updateLWState like the
	 * other setters.
	 */
	public void setTransType(Character pTransType) {
		_TransType = pTransType;
		updateLWState();
	}
	public Integer getProcessID(){
		return _ProcessID;
	}

	public void setProcessID(Integer pProcessID) {
		_ProcessID = pProcessID;
		updateLWState();
	}
	public Integer getPatientID(){
		return _PatientID;
	}
	/**
	 * The last two setters, for patient and severity, follow the same assign-then-updateLWState
	 * pattern.
	 */
	public void setPatientID(Integer pPatientID) {
		_PatientID = pPatientID;
		updateLWState();
	} 
	public Integer getSeverityID(){
		return _SeverityID;
	}
	public void setSeverityID(Integer pSeverityID) {
		_SeverityID = pSeverityID;
		updateLWState();
	} 
	
   
    
}
