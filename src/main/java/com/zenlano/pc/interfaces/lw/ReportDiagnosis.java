/*
 * Holds one ReportDiagnosis row: an ICD diagnosis of an episode with its onset or exacerbation,
 * severity, sequence number and flags, all fixed by the constructor. Three flags are primitive
 * booleans and so can never be null, while the other fields are boxed. The hospice terminal
 * illness value is stored as the raw Character and turned into a
 * DiagnosisRelatedToHospiceTerminalIllnessState only when it is read.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.pc.constants.DiagnosisRelatedToHospiceTerminalIllnessState;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDate;

/**
 * Maps to the ReportDiagnosis table.
 */
public class ReportDiagnosis extends LWBase
{
    private Integer _Epiid;
    private Character _OnsetExacerbation;
    private HDate _OnsetExacerbationDate;
    private Integer _Severity;
    /**
     * Treat, NeedsApproval and VisitDiagnosis are primitives, so a caller passing a null Boolean
     * into the constructor gets a NullPointerException on unboxing.
     */
    private boolean _Treat;
    private Integer _SequenceNumber;
    private boolean _NeedsApproval;
    private Integer _IcdVersionId;
    private String _ICDCode;
    private Character _IcdType;
    private String _IcdDescription;
    private boolean _VisitDiagnosis;
    /**
     * Raw column value, mapped by getRelatedToHospiceTerminalIllness on each call.
     */
    private Character _isRelatedToHospiceTerminalIllness;

    public ReportDiagnosis(Integer Epiid, Character OnsetExacerbation, HDate OnsetExacerbationDate, Integer Severity, boolean Treat, Integer SequenceNumber, boolean NeedsApproval, Integer IcdVersionId, String ICDCode, Character IcdType, String IcdDescription, boolean VisitDiagnosis, Character isRelatedToHospiceTerminalIllness)
    {
        _Epiid = Epiid;
        _OnsetExacerbation = OnsetExacerbation;
        _OnsetExacerbationDate = OnsetExacerbationDate;
        _Severity = Severity;
        _Treat = Treat;
        _SequenceNumber = SequenceNumber;
        _NeedsApproval = NeedsApproval;
        _IcdVersionId = IcdVersionId;
        _ICDCode = ICDCode;
        _IcdType = IcdType;
        _IcdDescription = IcdDescription;
        _VisitDiagnosis = VisitDiagnosis;
        _isRelatedToHospiceTerminalIllness = isRelatedToHospiceTerminalIllness;
    }

    public Integer getEpiid(){ return _Epiid; }
    public Character getOnsetExacerbation(){ return _OnsetExacerbation; }
    public HDate getOnsetExacerbationDate(){ return _OnsetExacerbationDate; }
    public Integer getSeverity(){ return _Severity; }
    public boolean isTreatment(){ return _Treat; }
    public Integer getSequenceNumber(){ return _SequenceNumber; }
    public boolean isNeedsApproval(){ return _NeedsApproval; }
    /**
     * Returns the same field as isNeedsApproval under a second name.
     */
    public boolean needsApproval(){ return _NeedsApproval; }
    public Integer getIcdVersionId(){ return _IcdVersionId; }
    public String getIcdCode(){ return _ICDCode; }
    public Character getIcdType(){ return _IcdType; }
    public String getIcdDescription(){ return _IcdDescription; }
    public boolean isVisitDiagnosis(){ return _VisitDiagnosis; }
    /** Undetermined when the row holds no value. */
    public DiagnosisRelatedToHospiceTerminalIllnessState getRelatedToHospiceTerminalIllness()
    {
        // Whenever findByDatabaseValue returns null, UNDETERMINED is returned instead, so this
        // getter never returns null.
        DiagnosisRelatedToHospiceTerminalIllnessState state = DiagnosisRelatedToHospiceTerminalIllnessState.findByDatabaseValue(_isRelatedToHospiceTerminalIllness);
        return state == null ? DiagnosisRelatedToHospiceTerminalIllnessState.UNDETERMINED : state;
    }
}
