/*
 * Holds one combined medication record as a mutable bean, with fields prefixed PM_ and PMU_ from
 * two parallel sets of columns alongside unprefixed ones such as dose, frequency and the
 * financial-responsibility values. The 68-argument constructor fills every field in one step from
 * its slot order. The no-argument constructor leaves every wrapper field null and _isHazardous
 * false. Most fields have a setter that stores the value and then calls the inherited
 * updateLWState, while getters just return what is stored. Where an @Override getter could read
 * either a PM_ or a PMU_ field, it reads the PM_ one.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.IMedication;
import com.zenlano.pc.interfaces.IPatientMedication;

public class PatientMedsJoinPatientMedUnderstanding extends LWBase implements IMedication, IPatientMedication
{
    // Fields
    private Integer _PM_ROWID;
    private String _altroute;

    private String _route;
    private Integer _PM_csvid;
    /**
     * _DCDate, _EndDate, _OrderDate, _StartDate and _VoidDate are independent HDateTime values;
     * nothing in this class orders them or checks one against another, and any of them may be
     * null.
     */
    private HDateTime _DCDate;
    private String _Dose;
    private String _DoseUOM;
    private HDateTime _EndDate;
    private Integer _PM_epiid;
    private Integer _PM_PatientID;
    private Character _financialisprovider;
    private String _Frequency;
    private Character _HighRisk;
    private Character _MAR;
    private String _medamount;
    private Integer _PM_MedID;
    private Integer _PM_medidsource;
    private Character _PM_medidstatus;
    private String _medname;
    private Character _needsapproval;
    private Character _NewChange;
    private Character _orderapproved;
    private HDateTime _OrderDate;
    private String _PM_orderid;
    private Character _PRN;
    private Integer _PM_ProcessID;
    private Integer _PM_OriginalPomId;
    private String _reason;
    private Integer _RouteID;
    private String _SpecialInstructions;
    private HDateTime _StartDate;
    private Character _PM_transtype;
    private String _UnlistedMeds;
    private Character _PM_VisitStatus;
    private HDateTime _VoidDate;
    /**
     * _PMU_ROWID through _PMU_VisitStatus come from slots 37 to 50, not from 35 onward, because
     * slots 35 and 36 carry _medFinRespID and _financialResponsibilityReason, which are declared
     * after this block.
     */
    private Integer _PMU_ROWID;
    private Character _action;
    private Integer _PMU_csvid;
    private Integer _PMU_epiid;
    private Integer _PMU_MedID;
    private Integer _PMU_medidsource;
    private Character _PMU_medidstatus;
    private String _PMU_orderid;
    private Integer _PMU_PatientOrderMedID;
    private Integer _PMU_ProcessID;
    private Character _purpose;
    private Character _sideeffect;
    private Character _PMU_transtype;
    private Character _PMU_VisitStatus;
    /**
     * Nullable here, but read through getFinancialResponsibility, which returns an int.
     */
    private Integer _medFinRespID;
    private String _financialResponsibilityReason;
    /**
     * Fields from _MFRDescription to _PM_MedRoute take slots 51 to 66 in declaration order;
     * _MFRDescription has only a getter, so changing _medFinRespID through its setter leaves this
     * description as the constructor set it.
     */
    private String _MFRDescription;
    private String _PMU_UnderstandingNotes;
    private Integer _PMU_ServiceCodeID;
    private Integer _PMU_OrderTypeID;
    private HDateTime _PMU_VisitDate;
    private HDateTime _PMU_OrderDate;
    private HDateTime _PMU_DateEntered;
    private String _PMU_EnteredBy;
    /**
     * _serviceCode and _orderType sit beside the numeric _PMU_ServiceCodeID and _PMU_OrderTypeID,
     * but no code here keeps each pair consistent; setting one leaves its partner as it was.
     */
    private String _serviceCode;
    private String _orderType;
    /**
     * Long rather than Integer like the IDs around it; the PM_ value takes slot 61 and the PMU_
     * value slot 62.
     */
    private Long _PM_PatientMedID;
    private Long _PMU_PatientMedID;
    private Integer _PM_ExternalMedID;
    private Integer _PMU_ExternalMedID;
    private Character _PM_AgencyAdministered;
    private String _PM_MedRoute;
    /**
     * The only primitive field, so it reads false after the no-argument constructor, whereas every
     * other field reads null until set.
     */
    private boolean _isHazardous;

    // Constructors
    public PatientMedsJoinPatientMedUnderstanding() {}
    /**
     * Assigns each parameter straight to its field with no checks, so nulls pass through and the
     * slot comments are the only guide to order; many neighbouring slots share a type, for example
     * Integer at 39 to 42, so a shifted argument still compiles. Slot 67 is a primitive boolean
     * and cannot take null.
     */
    public PatientMedsJoinPatientMedUnderstanding(
             /* 0*/
             Integer PM_ROWID
    		/* 1*/,String altroute
    		/* 2*/,String route
    		/* 3*/,Integer PM_csvid
    		/* 4*/,HDateTime DCDate
    		/* 5*/,String Dose
    		/* 6*/,String DoseUOM
    		/* 7*/,HDateTime EndDate
    		/* 8*/,Integer PM_epiid
    		/* 9*/,Integer PM_PatientID
    		/*10*/,Character financialisprovider
    		/*11*/,String Frequency
    		/*12*/,Character HighRisk
    		/*13*/,Character MAR
    		/*14*/,String medamount
    		/*15*/,Integer PM_MedID
    		/*16*/,Integer PM_medidsource
    		/*17*/,Character PM_medidstatus
    		/*18*/,String medname
    		/*19*/,Character needsapproval
    		/*20*/,Character NewChange
    		/*21*/,Character orderapproved
    		/*22*/,HDateTime OrderDate
    		/*23*/,String PM_orderid
    		/*24*/,Character PRN
    		/*25*/,Integer PM_ProcessID
    		/*26*/,Integer PM_OriginalPomId
    		/*27*/,String reason
    		/*28*/,Integer RouteID
    		/*29*/,String SpecialInstructions
    		/*30*/,HDateTime StartDate
    		/*31*/,Character PM_transtype
    		/*32*/,String UnlistedMeds
    		/*33*/,Character PM_VisitStatus
    		/*34*/,HDateTime VoidDate
    		/*35*/,Integer medFinRespID
    		/*36*/,String financialResponsibilityReason
    		/*37*/,Integer PMU_ROWID
    		/*38*/,Character action
    		/*39*/,Integer PMU_csvid
    		/*40*/,Integer PMU_epiid
    		/*41*/,Integer PMU_MedID
    		/*42*/,Integer PMU_medidsource
    		/*43*/,Character PMU_medidstatus
    		/*44*/,String PMU_orderid
    		/*45*/,Integer PMU_PatientOrderMedID
    		/*46*/,Integer PMU_ProcessID
    		/*47*/,Character purpose
    		/*48*/,Character sideeffect
    		/*49*/,Character PMU_transtype
    		/*50*/,Character PMU_VisitStatus
    		/*51*/,String MFRDescription
    		/*52*/,String PMU_UnderstandingNotes
    		/*53*/,Integer PMU_ServiceCodeID
    		/*54*/,Integer PMU_OrderTypeID
    		/*55*/,HDateTime PMU_VisitDate
    		/*56*/,HDateTime PMU_OrderDate
    		/*57*/,HDateTime PMU_DateEntered
    		/*58*/,String PMU_EnteredBy
    		/*59*/,String serviceCode
    		/*60*/,String orderType
    		/*61*/,Long PM_PatientMedID
    		/*62*/,Long PMU_PatientMedID
    		/*63*/,Integer PM_ExternalMedID
    		/*64*/,Integer PMU_ExternalMedID
    		/*65*/,Character PM_AgencyAdministered
    		/*66*/,String PM_MedRoute
    		/*67*/,boolean isHazardous)
    {
    	_PM_ROWID = PM_ROWID;
    	_altroute = altroute;
		_route = route;
		_PM_csvid = PM_csvid;
		_DCDate = DCDate;
		_Dose = Dose;
		_DoseUOM = DoseUOM;
		_EndDate = EndDate;
		_PM_epiid = PM_epiid;
		_PM_PatientID = PM_PatientID;
		_financialisprovider = financialisprovider;
		_Frequency = Frequency;
		_HighRisk = HighRisk;
		_MAR = MAR;
		_medamount = medamount;
		_PM_MedID = PM_MedID;
		_PM_medidsource = PM_medidsource;
		_PM_medidstatus = PM_medidstatus;
		_medname = medname;
		_needsapproval = needsapproval;
		_NewChange = NewChange;
		_orderapproved = orderapproved;
		_OrderDate = OrderDate;
		_PM_orderid = PM_orderid;
		_PRN = PRN;
		_PM_ProcessID = PM_ProcessID;
		_PM_OriginalPomId = PM_OriginalPomId;
		_reason = reason;
		_RouteID = RouteID;
		_SpecialInstructions = SpecialInstructions;
		_StartDate = StartDate;
		_PM_transtype = PM_transtype;
		_UnlistedMeds = UnlistedMeds;
		_PM_VisitStatus = PM_VisitStatus;
		_VoidDate = VoidDate;
		_PMU_ROWID = PMU_ROWID;
		_action = action;
		_PMU_csvid = PMU_csvid;
		_PMU_epiid = PMU_epiid;
		_PMU_MedID = PMU_MedID;
		_PMU_medidsource = PMU_medidsource;
		_PMU_medidstatus = PMU_medidstatus;
		_PMU_orderid = PMU_orderid;
		_PMU_PatientOrderMedID = PMU_PatientOrderMedID;
		_PMU_ProcessID = PMU_ProcessID;
		_purpose = purpose;
		_sideeffect = sideeffect;
		_PMU_transtype = PMU_transtype;
		_PMU_VisitStatus = PMU_VisitStatus;
		_medFinRespID = medFinRespID;
		_financialResponsibilityReason = financialResponsibilityReason;
		_MFRDescription = MFRDescription;
		_PMU_UnderstandingNotes = PMU_UnderstandingNotes;
		_PMU_ServiceCodeID = PMU_ServiceCodeID;
		_PMU_OrderTypeID = PMU_OrderTypeID;
		_PMU_VisitDate = PMU_VisitDate;
		_PMU_OrderDate = PMU_OrderDate;
		_PMU_DateEntered = PMU_DateEntered;
		_PMU_EnteredBy = PMU_EnteredBy;
		_serviceCode = serviceCode;
		_orderType = orderType;
		_PM_PatientMedID = PM_PatientMedID;
		_PMU_PatientMedID = PMU_PatientMedID;
		_PM_ExternalMedID = PM_ExternalMedID;
		_PMU_ExternalMedID = PMU_ExternalMedID;
		_PM_AgencyAdministered = PM_AgencyAdministered;
		_PM_MedRoute = PM_MedRoute;
		_isHazardous = isHazardous;
    }

    // Properties (getters and setters)
    public Integer getPM_ROWID() {return _PM_ROWID;}
    /**
     * Setters share this shape: store the value as given, without null checks, then call the
     * inherited updateLWState; the constructor assigns fields directly and makes no such call.
     */
    public void setPM_ROWID(Integer PM_ROWID){_PM_ROWID = PM_ROWID; updateLWState();}
    
    /**
     * Returns _altroute, which is separate from _route and _PM_MedRoute; none of the three falls
     * back to another when null.
     */
    @Override
	public String getAltRoute() {return _altroute;}
    
    public String getroute() {return _route;}
    
    public Integer getPM_csvid() {return _PM_csvid;}
    
    public HDateTime getDCDate() {return _DCDate;}
    public void setDCDate(HDateTime DCDate){_DCDate = DCDate; updateLWState();}

    @Override
	public String getDose() {return _Dose;}
    public void setDose(String Dose){_Dose = Dose; updateLWState();}

    /**
     * Returns _DoseUOM, whose setter is named setDoseUOM rather than setMedicationDoseUOM, so this
     * getter and its setter do not pair by name.
     */
    @Override
	public String getMedicationDoseUOM() {return _DoseUOM;}
    public void setDoseUOM(String DoseUOM){_DoseUOM = DoseUOM; updateLWState();}

    public HDateTime getEndDate() {return _EndDate;}
    public void setEndDate(HDateTime EndDate){_EndDate = EndDate; updateLWState();}

    public Integer getPM_epiid() {return _PM_epiid;}
    public void setPM_epiid(Integer PM_epiid){_PM_epiid = PM_epiid; updateLWState();}

    public Integer getPM_PatientID() {return _PM_PatientID;}
    public void setPM_PatientID(Integer PM_PatientID){_PM_PatientID = PM_PatientID; updateLWState();}

    public Character getfinancialisprovider() {return _financialisprovider;}
    public void setfinancialisprovider(Character financialisprovider){_financialisprovider = financialisprovider; updateLWState();}

    @Override
	public String getFrequency() {return _Frequency;}
    public void setFrequency(String Frequency){_Frequency = Frequency; updateLWState();}

    public Character getHighRisk() {return _HighRisk;}
    public void setHighRisk(Character HighRisk){_HighRisk = HighRisk; updateLWState();}

    public Character getMAR() {return _MAR;}
    public void setMAR(Character MAR){_MAR = MAR; updateLWState();}

    public String getmedamount() {return _medamount;}
    public void setmedamount(String medamount){_medamount = medamount; updateLWState();}

    /**
     * Reads the PM_ medication ID; the PMU_ value from slot 41 is reachable only through
     * getPMU_MedID, and the two can differ since nothing here ties them together.
     */
    @Override
	public Integer getMedicationID() {return _PM_MedID;}
    public void setMedicationID(Integer PM_MedID){_PM_MedID = PM_MedID; updateLWState();}

    @Override
	public Integer getMedIDSource() {return _PM_medidsource;}
    public void setMedIDSource(Integer PM_medidsource){_PM_medidsource = PM_medidsource; updateLWState();}

    @Override
	public Character getMedIDStatus() {return _PM_medidstatus;}
    public void setMedIDStatus(Character PM_medidstatus){_PM_medidstatus = PM_medidstatus; updateLWState();}

    @Override
	public String getMedicationName() {return _medname;}
    public void setMedicationName(String medname){_medname = medname; updateLWState();}

    public Character getneedsapproval() {return _needsapproval;}
    public void setneedsapproval(Character needsapproval){_needsapproval = needsapproval; updateLWState();}

    public Character getNewChange() {return _NewChange;}
    public void setNewChange(Character NewChange){_NewChange = NewChange; updateLWState();}

    public Character getorderapproved() {return _orderapproved;}
    public void setorderapproved(Character orderapproved){_orderapproved = orderapproved; updateLWState();}

    public HDateTime getOrderDate() {return _OrderDate;}
    public void setOrderDate(HDateTime OrderDate){_OrderDate = OrderDate; updateLWState();}

    public String getPM_orderid() {return _PM_orderid;}
    public void setPM_orderid(String PM_orderid){_PM_orderid = PM_orderid; updateLWState();}

    public Character getPRN() {return _PRN;}
    public void setPRN(Character PRN){_PRN = PRN; updateLWState();}

    /**
     * Returns _PM_ProcessID; _PMU_ProcessID has its own getPMU_ProcessID and setter, and changing
     * one leaves the other untouched.
     */
    @Override
	public Integer getProcessID() {return _PM_ProcessID;}
    public void setProcessID(Integer PM_ProcessID){_PM_ProcessID = PM_ProcessID; updateLWState();}

    @Override
	public Integer getOriginalPomId() {return _PM_OriginalPomId;}
    public void setOriginalPomId(Integer PM_OriginalPomId){_PM_OriginalPomId = PM_OriginalPomId; updateLWState();}

    public String getreason() {return _reason;}
    public void setreason(String reason){_reason = reason; updateLWState();}

    public Integer getRouteID() {return _RouteID;}
    public void setRouteID(Integer RouteID){_RouteID = RouteID; updateLWState();}

    public String getSpecialInstructions() {return _SpecialInstructions;}
    public void setSpecialInstructions(String SpecialInstructions){_SpecialInstructions = SpecialInstructions; updateLWState();}

    public HDateTime getStartDate() {return _StartDate;}
    public void setStartDate(HDateTime StartDate){_StartDate = StartDate; updateLWState();}

    public Character getPM_transtype() {return _PM_transtype;}
    public void setPM_transtype(Character PM_transtype){_PM_transtype = PM_transtype; updateLWState();}

    public String getUnlistedMeds() {return _UnlistedMeds;}
    public void setUnlistedMeds(String UnlistedMeds){_UnlistedMeds = UnlistedMeds; updateLWState();}

    public Character getPM_VisitStatus() {return _PM_VisitStatus;}
    public void setPM_VisitStatus(Character PM_VisitStatus){_PM_VisitStatus = PM_VisitStatus; updateLWState();}

    public HDateTime getVoidDate() {return _VoidDate;}
    public void setVoidDate(HDateTime VoidDate){_VoidDate = VoidDate; updateLWState();}

    /**
     * From here the PMU_ accessors mirror several PM_ ones, such as MedID, medidsource,
     * medidstatus, orderid, ProcessID, transtype, VisitStatus, csvid and epiid, each reading and
     * writing only its own field.
     */
    public Integer getPMU_ROWID() {return _PMU_ROWID;}
    public void setPMU_ROWID(Integer PMU_ROWID){_PMU_ROWID = PMU_ROWID; updateLWState();}

    public Character getaction() {return _action;}
    public void setaction(Character action){_action = action; updateLWState();}

    public Integer getPMU_csvid() {return _PMU_csvid;}
    public void setPMU_csvid(Integer PMU_csvid){_PMU_csvid = PMU_csvid; updateLWState();}

    public Integer getPMU_epiid() {return _PMU_epiid;}
    public void setPMU_epiid(Integer PMU_epiid){_PMU_epiid = PMU_epiid; updateLWState();}

    public Integer getPMU_MedID() {return _PMU_MedID;}
    public void setPMU_MedID(Integer PMU_MedID){_PMU_MedID = PMU_MedID; updateLWState();}

    public Integer getPMU_medidsource() {return _PMU_medidsource;}
    public void setPMU_medidsource(Integer PMU_medidsource){_PMU_medidsource = PMU_medidsource; updateLWState();}

    public Character getPMU_medidstatus() {return _PMU_medidstatus;}
    public void setPMU_medidstatus(Character PMU_medidstatus){_PMU_medidstatus = PMU_medidstatus; updateLWState();}

    public String getPMU_orderid() {return _PMU_orderid;}
    public void setPMU_orderid(String PMU_orderid){_PMU_orderid = PMU_orderid; updateLWState();}

    public Integer getPMU_PatientOrderMedID() {return _PMU_PatientOrderMedID;}
    public void setPMU_PatientOrderMedID(Integer PMU_PatientOrderMedID){_PMU_PatientOrderMedID = PMU_PatientOrderMedID; updateLWState();}

    public Integer getPMU_ProcessID() {return _PMU_ProcessID;}
    public void setPMU_ProcessID(Integer PMU_ProcessID){_PMU_ProcessID = PMU_ProcessID; updateLWState();}

    public Character getpurpose() {return _purpose;}
    public void setpurpose(Character purpose){_purpose = purpose; updateLWState();}

    public Character getsideeffect() {return _sideeffect;}
    public void setsideeffect(Character sideeffect){_sideeffect = sideeffect; updateLWState();}

    public Character getPMU_transtype() {return _PMU_transtype;}
    public void setPMU_transtype(Character PMU_transtype){_PMU_transtype = PMU_transtype; updateLWState();}

    public Character getPMU_VisitStatus() {return _PMU_VisitStatus;}
    public void setPMU_VisitStatus(Character PMU_VisitStatus){_PMU_VisitStatus = PMU_VisitStatus; updateLWState();}

    /**
     * Returns 0, the int default, when _medFinRespID is null, for example after the
     * no-argument constructor or when null was passed at slot 35. The int setter can never store
     * null.
     */
    public int getFinancialResponsibility(){return _medFinRespID == null ? 0 : _medFinRespID;}
    /**
     * Passing 0 stores 0, which the getter cannot tell apart from a null left by the constructor,
     * since both read back as 0.
     */
    public void setFinancialResponsibility(final int medFinRespID){_medFinRespID = medFinRespID; updateLWState();}
    
    public String getFinancialResponsibilityReason(){return _financialResponsibilityReason;}
    public void setFinancialResponsibilityReason(final String financialResponsibilityReason){_financialResponsibilityReason = financialResponsibilityReason; updateLWState();}

    /**
     * Read-only; the value comes only from constructor slot 51.
     */
    public String getMedFinRespDescription(){return _MFRDescription;}
    
    public String getPMU_UnderstandingNotes() {return _PMU_UnderstandingNotes;}
    public void setPMU_UnderstandingNotes(String PMU_UnderstandingNotes){_PMU_UnderstandingNotes = PMU_UnderstandingNotes; updateLWState();}

    public Integer getPMU_ServiceCodeID() {return _PMU_ServiceCodeID;}
    public void setPMU_ServiceCodeID(Integer PMU_ServiceCodeID){_PMU_ServiceCodeID = PMU_ServiceCodeID; updateLWState();}

    public Integer getPMU_OrderTypeID() {return _PMU_OrderTypeID;}
    public void setPMU_OrderTypeID(Integer PMU_OrderTypeID){_PMU_OrderTypeID = PMU_OrderTypeID; updateLWState();}

    public HDateTime getPMU_VisitDate() {return _PMU_VisitDate;}
    public void setPMU_VisitDate(HDateTime PMU_VisitDate){_PMU_VisitDate = PMU_VisitDate; updateLWState();}

    public HDateTime getPMU_OrderDate() {return _PMU_OrderDate;}
    public void setPMU_OrderDate(HDateTime PMU_OrderDate){_PMU_OrderDate = PMU_OrderDate; updateLWState();}

    public HDateTime getPMU_DateEntered() {return _PMU_DateEntered;}
    public void setPMU_DateEntered(HDateTime PMU_DateEntered){_PMU_DateEntered = PMU_DateEntered; updateLWState();}

    public String getPMU_EnteredBy() {return _PMU_EnteredBy;}
    public void setPMU_EnteredBy(String PMU_EnteredBy){_PMU_EnteredBy = PMU_EnteredBy; updateLWState();}

    public String getServiceCode() {return _serviceCode;}
    public void setServiceCode(String serviceCode){_serviceCode = serviceCode; updateLWState();}

    public String getOrderType() {return _orderType;}
    public void setOrderType(String orderType){_orderType = orderType; updateLWState();}

    /**
     * Returns the Long from slot 61; a caller assigning it to a long unboxes it and throws
     * NullPointerException when it was never set.
     */
    @Override
	public Long getPatientMedID() {return _PM_PatientMedID;}
    public void setPatientMedID(Long PM_PatientMedID){_PM_PatientMedID = PM_PatientMedID; updateLWState();}

    /**
     * The PMU_ counterpart of getPatientMedID, also a Long and also null until set.
     */
    public Long getPMU_PatientMedID() {return _PMU_PatientMedID;}
    public void setPMU_PatientMedID(Long PMU_PatientMedID){_PMU_PatientMedID = PMU_PatientMedID; updateLWState();}

    public Integer getPM_ExternalMedID() {return _PM_ExternalMedID;}
    public void setPM_ExternalMedID(Integer PM_ExternalMedID){_PM_ExternalMedID = PM_ExternalMedID; updateLWState();}

    public Integer getPMU_ExternalMedID() {return _PMU_ExternalMedID;}
    public void setPMU_ExternalMedID(Integer PMU_ExternalMedID){_PMU_ExternalMedID = PMU_ExternalMedID; updateLWState();}

    public Character getPM_AgencyAdministered() {return _PM_AgencyAdministered;}
    public void setPM_AgencyAdministered(Character PM_AgencyAdministered){_PM_AgencyAdministered = PM_AgencyAdministered; updateLWState();}

    /**
     * Returns _PM_MedRoute from slot 66, not _route or _altroute.
     */
    @Override
	public String getMedRoute() {return _PM_MedRoute;}
    public void setMedRoute(String PM_MedRoute){_PM_MedRoute = PM_MedRoute; updateLWState();}

    /**
     * Returns the primitive, so it never yields null; false means either false was passed or the
     * value was never set.
     */
    @Override
	public boolean getIsHazardous() {return _isHazardous;}
    public void setIsHazardous(boolean isHazardous){_isHazardous = isHazardous; updateLWState();}

}
