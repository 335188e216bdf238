/*
 * Holds one service-code definition as a read-only set of values: ids, description, discipline,
 * visit type, format, productivity points, a minimum in-home time and many single-character flags.
 * The constructor keeps most flags as the Character it receives. It turns the last six into
 * primitive booleans through Utilities.toBoolean, so those six are converted once at construction
 * and their getters return boolean. There are no setters, so every value is fixed after
 * construction and this class never calls updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;

public class ServiceCodes extends LWBase
{

    private Integer _ROWID;
    private Character _active;
    private Character _Billable;
    private Integer _DCSCID;
    private Integer _DeathSCID;
    private String _Description;
    private String _Discipline;
    private Character _Haselectronicforms;
    private Integer _MinExpectedInHomeInMinutes;
    private Character _payable;
    private Integer _PHESCID;
    private String _PointCareFormat;
    private Double _productivitypoints;
    private Integer _SCICSCID;
    private Integer _sctid;
    private String _SvcCode;
    private Integer _SvcCodeID;
    private Integer _TransferSCID;
    private String _VisitType;
    private Character _HasHospiceDeathForm;
    private Character _RequireNarrativeNoteInVisit;
    private Character _IsPrnVisit;
    /**
     * These six fields are primitive boolean, so unlike the Character fields above they can never
     * be null. Each holds whatever Utilities.toBoolean returned for the matching constructor
     * argument.
     */
    private boolean _allowPatientGoalComments;
    private boolean _requirePatientGoalComments;
    private boolean _allowPatientGoalEdit;
    private boolean _requireInHomeTime;
    private boolean _agencyMedAdmin;
    private boolean _completeWithin5DaysOfAdmit;


    /**
     * Argument order does not follow field order: Haselectronicforms comes after VisitType rather
     * than after Discipline, followed by HasHospiceDeathForm, RequireNarrativeNoteInVisit and
     * IsPrnVisit. Many neighbouring parameters share a type (Integer ids, Character flags), so a
     * misplaced argument compiles silently. Callers must match this signature exactly.
     */
    public ServiceCodes(Integer ROWID, Character active, Character Billable, Integer DCSCID, Integer DeathSCID, String Description, String Discipline, Integer MinExpectedInHomeInMinutes, Character payable, Integer PHESCID, String PointCareFormat, Double productivitypoints, Integer SCICSCID, Integer sctid, String SvcCode, Integer SvcCodeID, Integer TransferSCID, String VisitType, Character Haselectronicforms,Character HasHospiceDeathForm, Character RequireNarrativeNoteInVisit, Character IsPrnVisit, Character AllowPatientGoalComments, Character RequirePatientGoalComments, Character AllowPatientGoalEdit, Character RequireInHomeTime, Character AgencyMedAdmin, Character CompleteWithin5DaysOfAdmit)
    {

        _ROWID = ROWID;
        _active = active;
        _Billable = Billable;
        _DCSCID = DCSCID;
        _DeathSCID = DeathSCID;
        _Description = Description;
        _Discipline = Discipline;

        _Haselectronicforms = Haselectronicforms;
        _MinExpectedInHomeInMinutes = MinExpectedInHomeInMinutes;
        _payable = payable;
        _PHESCID = PHESCID;
        _PointCareFormat = PointCareFormat;
        _productivitypoints = productivitypoints;
        _SCICSCID = SCICSCID;
        _sctid = sctid;
        _SvcCode = SvcCode;
        _SvcCodeID = SvcCodeID;
        _TransferSCID = TransferSCID;
        _VisitType = VisitType;
        _HasHospiceDeathForm = HasHospiceDeathForm;
        _RequireNarrativeNoteInVisit = RequireNarrativeNoteInVisit;
        _IsPrnVisit = IsPrnVisit;
        // Conversion happens here, once. Changing how one of these flags is read means changing
        // this step or Utilities.toBoolean, because the getters below only return the stored
        // boolean.
        _allowPatientGoalComments = Utilities.toBoolean(AllowPatientGoalComments);
        _requirePatientGoalComments = Utilities.toBoolean(RequirePatientGoalComments);
        _allowPatientGoalEdit = Utilities.toBoolean(AllowPatientGoalEdit);
        _requireInHomeTime = Utilities.toBoolean(RequireInHomeTime);
        _agencyMedAdmin = Utilities.toBoolean(AgencyMedAdmin);
        _completeWithin5DaysOfAdmit = Utilities.toBoolean(CompleteWithin5DaysOfAdmit);
    }

    // ServiceCodes
    public Integer getROWID() { return _ROWID; }

    public Character getactive() { return _active; }

    public Character getBillable() { return _Billable; }

    public Integer getDCSCID() { return _DCSCID; }

    public Integer getDeathSCID() { return _DeathSCID; }

    public String getDescription() { return _Description; }

    public String getDiscipline() { return _Discipline; }

    /**
     * The getter is spelled getHasElectronicForms, while the field and parameter are spelled
     * Haselectronicforms.
     */
    public Character getHasElectronicForms() { return _Haselectronicforms; }

    public Integer getMinExpectedInHomeInMinutes() { return _MinExpectedInHomeInMinutes; }

    public Character getpayable() { return _payable; }

    public Integer getPHESCID() { return _PHESCID; }

    public String getPointCareFormat() { return _PointCareFormat; }

    /**
     * Productivity points are the only Double field. The value passes through unchanged from the
     * constructor.
     */
    public Double getproductivitypoints() { return _productivitypoints; }

    public Integer getSCICSCID() { return _SCICSCID; }

    public Integer getsctid() { return _sctid; }

    public String getSvcCode() { return _SvcCode; }

    public Integer getSvcCodeID() { return _SvcCodeID; }

    public Integer getTransferSCID() { return _TransferSCID; }

    public String getVisitType() { return _VisitType; }

    public Character getHasHospiceDeathForm() { return _HasHospiceDeathForm; }

    public Character getRequireNarrativeNoteInVisit() { return _RequireNarrativeNoteInVisit; }

    public Character getIsPrnVisit() { return _IsPrnVisit; }

    /**
     * Returns the boolean computed at construction, not the Character passed in.
     */
    public boolean getAllowPatientGoalComments() { return _allowPatientGoalComments; }

    public boolean getRequirePatientGoalComments() { return _requirePatientGoalComments; }

    public boolean getAllowPatientGoalEdit() { return _allowPatientGoalEdit; }

    public boolean getRequireInHomeTime() { return _requireInHomeTime; }

    public boolean getAgencyMedAdmin() { return _agencyMedAdmin; }

    public boolean getCompleteWithin5DaysOfAdmit() { return _completeWithin5DaysOfAdmit; }
}
