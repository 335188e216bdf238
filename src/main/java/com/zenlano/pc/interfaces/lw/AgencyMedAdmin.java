/*
 * Holds one administration record (amounts, date, quantities and ids) together with a snapshot of
 * its PM_-prefixed companion values. The constructor sets every field in one call. Afterwards the
 * administration fields can be changed through setters, each of which assigns and then calls
 * updateLWState, while the PM_ fields are final and have only getters. Four String setters first
 * pass the field name, a limit of 100 and the new value to checkLength. The class is final, so no
 * subclass can alter this split between editable and fixed fields.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public final class AgencyMedAdmin extends LWBase {
    /**
     * The fields from here to _transtype are the editable part; each has a getter and a setter,
     * and the setters are the only way to change them after construction.
     */
    private Long _ROWID;
    private String _AdministeredAmount;
    private HDateTime _AdministeredDate;
    /**
     * _patientMedID is a separate field from _PM_PatientMedID; nothing here keeps the two equal,
     * so a setPatientMedID call leaves the PM_ value untouched.
     */
    private Long _patientMedID;
    private Integer _cmid;
    private Integer _pomid;
    private Integer _pmid;
    /**
     * The quantity fields are Strings rather than numbers, so any arithmetic on them needs parsing
     * by the caller.
     */
    private String _CountOnlyQuantity;
    private Integer _csvid;
    private String _PostAdministeredQuantity;
    private String _PreAdministeredQuantity;
    private Integer _ProcessID;
    private Character _VisitStatus;
    private Character _transtype;

    /**
     * The PM_ fields are final, so they are fixed at construction; a different PM_ value needs a
     * new AgencyMedAdmin to be built.
     */
    private final Long _PM_ROWID;
    private final Character _PM_AgencyAdministered;
    private final String _PM_altroute;
    private final Character _PM_Converted;
    private final Integer _PM_csvid;
    private final HDateTime _PM_DCDate;
    private final String _PM_Dose;
    private final String _PM_DoseUOM;
    private final HDateTime _PM_EndDate;
    private final Integer _PM_epiid;
    private final Integer _PM_ExternalMedID;
    private final Character _PM_financialisprovider;
    private final String _PM_finrespreason;
    private final String _PM_Frequency;
    private final Character _PM_HighRisk;
    private final Character _PM_MAR;
    private final String _PM_medamount;
    private final Integer _PM_MedFinRespID;
    private final Integer _PM_MedID;
    private final Integer _PM_medidsource;
    private final Character _PM_medidstatus;
    private final String _PM_medname;
    private final Character _PM_needsapproval;
    private final Character _PM_NewChange;
    private final Character _PM_orderapproved;
    private final HDateTime _PM_OrderDate;
    private final String _PM_orderid;
    private final Integer _PM_OriginalPomID;
    private final Long _PM_PatientMedID;
    private final Character _PM_PRN;
    private final Integer _PM_ProcessID;
    private final String _PM_reason;
    private final Integer _PM_RouteID;
    private final String _PM_SpecialInstructions;
    private final HDateTime _PM_StartDate;
    private final Character _PM_transtype;
    private final String _PM_UnlistedMeds;
    private final Character _PM_VisitStatus;
    private final HDateTime _PM_VoidDate;
    private final Character _PM_WasDiscontinuedOnDevice;
    
    /**
     * Arguments are matched by position, and many neighbours share a type: PM_Dose and PM_DoseUOM
     * are both String, and PM_OriginalPomID sits next to PM_ProcessID as Integer. A swap therefore
     * compiles and silently stores a value in the wrong field. The PM_ parameter order also
     * differs from the field declarations, because PM_PatientMedID and PM_PRN come before
     * PM_OriginalPomID here.
     */
    public AgencyMedAdmin(Long ROWID, 
                String AdministeredAmount, 
                HDateTime AdministeredDate, 
                Long patientMedID, 
                Integer cmid, 
                Integer pomid, 
                Integer pmid, 
                String CountOnlyQuantity, 
                Integer csvid, 
                String PostAdministeredQuantity, 
                String PreAdministeredQuantity, 
                Integer ProcessID, 
                Character VisitStatus, 
                Character transtype, 
                Long PM_ROWID,
                Character PM_AgencyAdministered,
                String PM_altroute,
                Character PM_Converted,
                Integer PM_csvid,
                HDateTime PM_DCDate,
                String PM_Dose,
                String PM_DoseUOM,
                HDateTime PM_EndDate,
                Integer PM_epiid,
                Integer PM_ExternalMedID,
                Character PM_financialisprovider,
                String PM_finrespreason,
                String PM_Frequency,
                Character PM_HighRisk,
                Character PM_MAR,
                String PM_medamount,
                Integer PM_MedFinRespID,
                Integer PM_MedID,
                Integer PM_medidsource,
                Character PM_medidstatus,
                String PM_medname,
                Character PM_needsapproval,
                Character PM_NewChange,
                Character PM_orderapproved,
                HDateTime PM_OrderDate,
                String PM_orderid,
                Long PM_PatientMedID,
                Character PM_PRN,
                Integer PM_OriginalPomID,
                Integer PM_ProcessID,
                String PM_reason,
                Integer PM_RouteID,
                String PM_SpecialInstructions,
                HDateTime PM_StartDate,
                Character PM_transtype,
                String PM_UnlistedMeds,
                Character PM_VisitStatus,
                HDateTime PM_VoidDate,
                Character PM_WasDiscontinuedOnDevice) {

        // Construction assigns directly and calls neither checkLength nor updateLWState; only the
        // setters do, so no length check applies to values passed here.
        _ROWID = ROWID;
        _AdministeredAmount = AdministeredAmount;
        _AdministeredDate = AdministeredDate;
        _patientMedID = patientMedID;
        _cmid = cmid;
        _pomid = pomid;
        _pmid = pmid;
        _CountOnlyQuantity = CountOnlyQuantity;
        _csvid = csvid;
        _PostAdministeredQuantity = PostAdministeredQuantity;
        _PreAdministeredQuantity = PreAdministeredQuantity;
        _ProcessID = ProcessID;
        _VisitStatus = VisitStatus;
        _transtype = transtype;
        _PM_ROWID = PM_ROWID;
        _PM_AgencyAdministered = PM_AgencyAdministered;
        _PM_altroute = PM_altroute;
        _PM_Converted = PM_Converted;
        _PM_csvid = PM_csvid;
        _PM_DCDate = PM_DCDate;
        _PM_Dose = PM_Dose;
        _PM_DoseUOM = PM_DoseUOM;
        _PM_EndDate = PM_EndDate;
        _PM_epiid = PM_epiid;
        _PM_ExternalMedID = PM_ExternalMedID;
        _PM_financialisprovider = PM_financialisprovider;
        _PM_finrespreason = PM_finrespreason;
        _PM_Frequency = PM_Frequency;
        _PM_HighRisk = PM_HighRisk;
        _PM_MAR = PM_MAR;
        _PM_medamount = PM_medamount;
        _PM_MedFinRespID = PM_MedFinRespID;
        _PM_MedID = PM_MedID;
        _PM_medidsource = PM_medidsource;
        _PM_medidstatus = PM_medidstatus;
        _PM_medname = PM_medname;
        _PM_needsapproval = PM_needsapproval;
        _PM_NewChange = PM_NewChange;
        _PM_orderapproved = PM_orderapproved;
        _PM_OrderDate = PM_OrderDate;
        _PM_orderid = PM_orderid;
        // Each field is assigned from its parameter by name, so the differing parameter order does
        // not misplace PM_OriginalPomID here.
        _PM_OriginalPomID = PM_OriginalPomID;
        _PM_PatientMedID = PM_PatientMedID;
        _PM_PRN = PM_PRN;
        _PM_ProcessID = PM_ProcessID;
        _PM_reason = PM_reason;
        _PM_RouteID = PM_RouteID;
        _PM_SpecialInstructions = PM_SpecialInstructions;
        _PM_StartDate = PM_StartDate;
        _PM_transtype = PM_transtype;
        _PM_UnlistedMeds = PM_UnlistedMeds;
        _PM_VisitStatus = PM_VisitStatus;
        _PM_VoidDate = PM_VoidDate;
        _PM_WasDiscontinuedOnDevice = PM_WasDiscontinuedOnDevice;
    }
    
    public Long getROWID() { return _ROWID; }
    /**
     * Setters without a length check just assign and call updateLWState; the call comes after the
     * assignment, so the field already holds the new value when updateLWState runs.
     */
    public void setROWID(Long ROWID) {
        _ROWID = ROWID;
        updateLWState();
    }
    
    public String getAdministeredAmount() { return _AdministeredAmount; }
    public void setAdministeredAmount(String AdministeredAmount) {
        // checkLength runs before the assignment, so if it throws, _AdministeredAmount keeps its
        // previous value and updateLWState is not reached; for example, a 150-character amount is
        // handed to checkLength with limit 100 before anything changes.
        checkLength("AdministeredAmount", 100, AdministeredAmount);
        
        _AdministeredAmount = AdministeredAmount;
        updateLWState();
    }
    
    public HDateTime getAdministeredDate() { return _AdministeredDate; }
    /**
     * The date is stored as passed, null included; no ordering against PM_StartDate or PM_EndDate
     * is checked.
     */
    public void setAdministeredDate(HDateTime AdministeredDate) {
        _AdministeredDate = AdministeredDate;
        updateLWState();
    }
    
    public Long getPatientMedID() { return _patientMedID; }
    public void setPatientMedID(Long patientMedID) {
        _patientMedID = patientMedID;
        updateLWState();
    }
    
    public Integer getcmid() { return _cmid; }
    public void setcmid(Integer cmid) {
        _cmid = cmid;
        updateLWState();
    }
    
    public Integer getPomId() { return _pomid; }
    /**
     * The method names getPomId, setPomId, getPmId and setPmId differ in case from the fields
     * _pomid and _pmid; callers must use the method names exactly as written.
     */
    public void setPomId(Integer pomid) {
        _pomid = pomid;
        updateLWState();
    }
    
    public Integer getPmId() { return _pmid; }
    public void setPmId(Integer pmid) {
        _pmid = pmid;
        updateLWState();
    }
    
    public String getCountOnlyQuantity() { return _CountOnlyQuantity; }
    public void setCountOnlyQuantity(String CountOnlyQuantity) {
        // The field name reaches checkLength as a string literal, so renaming the field requires
        // changing this literal too to keep the name checkLength receives in step.
        checkLength("CountOnlyQuantity", 100, CountOnlyQuantity);
        
        _CountOnlyQuantity = CountOnlyQuantity;
        updateLWState();
    }
    
    public Integer getcsvid() { return _csvid; }
    public void setcsvid(Integer csvid) {
        _csvid = csvid;
        updateLWState();
    }
    
    public String getPostAdministeredQuantity() { return _PostAdministeredQuantity; }
    /**
     * The pre, post and count-only quantities are each guarded only by their own setter; nothing
     * compares them with one another.
     */
    public void setPostAdministeredQuantity(String PostAdministeredQuantity) {
        checkLength("PostAdministeredQuantity", 100, PostAdministeredQuantity);
        
        _PostAdministeredQuantity = PostAdministeredQuantity;
        updateLWState();
    }
    
    public String getPreAdministeredQuantity() { return _PreAdministeredQuantity; }
    public void setPreAdministeredQuantity(String PreAdministeredQuantity) {
        checkLength("PreAdministeredQuantity", 100, PreAdministeredQuantity);
        
        _PreAdministeredQuantity = PreAdministeredQuantity;
        updateLWState();
    }
    
    public Integer getProcessID() { return _ProcessID; }
    public void setProcessID(Integer ProcessID) {
        _ProcessID = ProcessID;
        updateLWState();
    }
    
    public Character getVisitStatus() { return _VisitStatus; }
    /**
     * setVisitStatus and setTransType change only the editable values; getPM_VisitStatus and
     * getPM_Transtype keep returning the construction values.
     */
    public void setVisitStatus(Character VisitStatus) {
        _VisitStatus = VisitStatus;
        updateLWState();
    }
    
    public Character getTransType() { return _transtype; }
    public void setTransType(Character transtype) {
        _transtype = transtype;
        updateLWState();
    }
    
    /**
     * PM_ getters only read final fields, so repeated calls always return the same reference.
     */
    public Long getPM_ROWID() { return _PM_ROWID; }
    
    public Character getPM_AgencyAdministered() { return _PM_AgencyAdministered; }
    
    /**
     * Several PM_ getter names capitalise the first letter after PM_ (getPM_Altroute reads
     * _PM_altroute), so search by getter name, not by field name.
     */
    public String getPM_Altroute() { return _PM_altroute; }
    
    public Character getPM_Converted() { return _PM_Converted; }
    
    public Integer getPM_csvid() { return _PM_csvid; }
    
    public HDateTime getPM_DCDate() { return _PM_DCDate; }
    
    public String getPM_Dose() { return _PM_Dose; }
    
    public String getPM_DoseUOM() { return _PM_DoseUOM; }
    
    public HDateTime getPM_EndDate() { return _PM_EndDate; }
    
    public Integer getPM_Epiid() { return _PM_epiid; }
    
    public Integer getPM_ExternalMedID() { return _PM_ExternalMedID; }
    
    public Character getPM_Financialisprovider() { return _PM_financialisprovider; }
    
    public String getPM_Finrespreason() { return _PM_finrespreason; }
    
    public String getPM_Frequency() { return _PM_Frequency; }
    
    public Character getPM_HighRisk() { return _PM_HighRisk; }
    
    public Character getPM_MAR() { return _PM_MAR; }
    
    public String getPM_Medamount() { return _PM_medamount; }
    
    public Integer getPM_MedFinRespID() { return _PM_MedFinRespID; }
    
    public Integer getPM_MedID() { return _PM_MedID; }
    
    public Integer getPM_Medidsource() { return _PM_medidsource; }
    
    public Character getPM_Medidstatus() { return _PM_medidstatus; }
    
    public String getPM_Medname() { return _PM_medname; }
    
    public Character getPM_Needsapproval() { return _PM_needsapproval; }
    
    public Character getPM_NewChange() { return _PM_NewChange; }
    
    public Character getPM_Orderapproved() { return _PM_orderapproved; }
    
    public HDateTime getPM_OrderDate() { return _PM_OrderDate; }
    
    public String getPM_Orderid() { return _PM_orderid; }
    
    public Long getPM_PatientMedID() { return _PM_PatientMedID; }
    
    public Character getPM_PRN() { return _PM_PRN; }
    
    public Integer getPM_OriginalPomID() { return _PM_OriginalPomID; }
    
    public Integer getPM_ProcessID() { return _PM_ProcessID; }
    
    public String getPM_Reason() { return _PM_reason; }
    
    public Integer getPM_RouteID() { return _PM_RouteID; }
    
    public String getPM_SpecialInstructions() { return _PM_SpecialInstructions; }
    
    public HDateTime getPM_StartDate() { return _PM_StartDate; }
    
    public Character getPM_Transtype() { return _PM_transtype; }
    
    public String getPM_UnlistedMeds() { return _PM_UnlistedMeds; }
    
    public Character getPM_VisitStatus() { return _PM_VisitStatus; }
    
    public HDateTime getPM_VoidDate() { return _PM_VoidDate; }
    
    public Character getPM_WasDiscontinuedOnDevice() { return _PM_WasDiscontinuedOnDevice; }

}
