/*
 * Editable LWBase record of one complaint. It holds the complaint text and complaintant, IntervRes
 * and Prevention text each paired with a separate codes string, a visit status, source, entry
 * date, the identifying worker, the IDs tying it to an epiid, csvid, encounter and patient, and a
 * transaction-type code. A blank instance starts with the Add code of TransactionType and is then
 * filled through setters. Each setter assigns one field and then calls the inherited
 * updateLWState. The full constructor assigns all nineteen fields directly and calls nothing.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.TransactionType;

public class Complaint extends LWBase
{
    private Integer _ROWID;
    private String _Complaint;
    private String _Complaintant;
    private Integer _ComplaintantTypeID;
    private Integer _ComplaintID;
    private Integer _csvid;
    private Integer _epiid;
    private String _IntervRes;
    private String _IntervResCodes;
    private String _Prevention;
    private String _PreventionCodes;
    /**
     * VisitStatus and TransType are single Character codes, and either may be null.
     */
    private Character _VisitStatus;
    private Integer _SourceID;
    private HDateTime _DateEntered;
    private Integer _EncounterID;
    private Integer _PatientID;
    /**
     * Holds a TransactionType code character. The blank constructor seeds it, but the full
     * constructor copies whatever the caller passes, including null.
     */
    private Character _TransType;
    /**
     * The worker ID and the worker name are separate fields; setting one never changes the other.
     */
    private Integer _IdentifyingWorkerID;
    private String _IdentifyingWorkerName;

    /**
     * This assignment happens without an updateLWState call; only later setter calls make that
     * call.
     */
    public Complaint(){
    	//A blank instance defaults to an Add transaction
        this._TransType = TransactionType.Add.Code;
    }

    /**
     * The parameter order does not follow the field order: TransType comes before PatientID.
     * ComplaintantTypeID, ComplaintID, csvid and epiid are four Integers in a row, and IntervRes
     * through PreventionCodes are four Strings in a row, so swapping neighbours in either run
     * still compiles.
     */
    public Complaint(Integer ROWID
                       , String Complaint
                       , String Complaintant
                       , Integer ComplaintantTypeID
                       , Integer ComplaintID
                       , Integer csvid
                       , Integer epiid
                       , String IntervRes
                       , String IntervResCodes
                       , String Prevention
                       , String PreventionCodes
                       , Character VisitStatus
                       , Integer SourceID
                       , HDateTime DateEntered
                       , Integer EncounterID
                       , Character TransType
                       , Integer PatientID
                       , Integer IdentifyingWorkerID
                       , String IdentifyingWorkerName)
    {
        _ROWID = ROWID;
        _Complaint = Complaint;
        _Complaintant = Complaintant;
        _ComplaintantTypeID = ComplaintantTypeID;
        _ComplaintID = ComplaintID;
        _csvid = csvid;
        _epiid = epiid;
        _IntervRes = IntervRes;
        _IntervResCodes = IntervResCodes;
        _Prevention = Prevention;
        _PreventionCodes = PreventionCodes;
        _VisitStatus = VisitStatus;
        _SourceID = SourceID;
        _DateEntered = DateEntered;
        _EncounterID = EncounterID;
        _TransType = TransType;
        _PatientID = PatientID;
        _IdentifyingWorkerID = IdentifyingWorkerID;
        _IdentifyingWorkerName = IdentifyingWorkerName;
    }

    public Integer getROWID(){return _ROWID;}
    /**
     * Each setter assigns first and then calls updateLWState once, so setting three fields makes
     * three calls.
     */
    public void setROWID(Integer ROWID)
    {
        _ROWID = ROWID;
        this.updateLWState();
    }
    
    public String getComplaint(){return _Complaint;}
    public void setComplaint(String Complaint)
    {
        _Complaint = Complaint;
        this.updateLWState();
    }
    
    public String getComplaintant(){return _Complaintant;}
    public void setComplaintant(String Complaintant)
    {
        _Complaintant = Complaintant;
        this.updateLWState();
    }
    
    public Integer getComplaintantTypeID(){return _ComplaintantTypeID;}
    public void setComplaintantTypeID(Integer ComplaintantTypeID)
    {
        _ComplaintantTypeID = ComplaintantTypeID;
        this.updateLWState();
    }
    
    public Integer getComplaintID(){return _ComplaintID;}
    public void setComplaintID(Integer ComplaintID)
    {
        _ComplaintID = ComplaintID;
        this.updateLWState();
    }
    
    public Integer getcsvid(){return _csvid;}
    public void setcsvid(Integer csvid)
    {
        _csvid = csvid;
        this.updateLWState();
    }
    
    public Integer getEpiid(){return _epiid;}
    /**
     * The accessors are spelled getEpiid and setEpiid, unlike the lower-case getcsvid and setcsvid
     * beside them, so callers must use these exact names.
     */
    public void setEpiid(Integer EpiID)
    {
        _epiid = EpiID;
        this.updateLWState();
    }
    
    public String getIntervRes(){return _IntervRes;}
    public void setIntervRes(String IntervRes)
    {
        _IntervRes = IntervRes;
        this.updateLWState();
    }
    
    public String getIntervResCodes(){return _IntervResCodes;}
    /**
     * The codes string is stored apart from IntervRes, so changing one leaves the other as it was.
     */
    public void setIntervResCodes(String IntervResCodes)
    {
        _IntervResCodes = IntervResCodes;
        this.updateLWState();
    }
    
    public String getPrevention(){return _Prevention;}
    public void setPrevention(String Prevention)
    {
        _Prevention = Prevention;
        this.updateLWState();
    }
    
    public String getPreventionCodes(){return _PreventionCodes;}
    /**
     * Works like setIntervResCodes: PreventionCodes and Prevention are set independently.
     */
    public void setPreventionCodes(String PreventionCodes)
    {
        _PreventionCodes = PreventionCodes;
        this.updateLWState();
    }
    
    public Character getVisitStatus(){return _VisitStatus;}
    /**
     * Accepts any Character, including null; no list of allowed statuses is checked here.
     */
    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus;
        this.updateLWState();
    }
    
    public Integer getSourceID(){return _SourceID;}
    public void setSourceID(Integer SourceID)
    {
        _SourceID = SourceID;
        this.updateLWState();
    }
    
    public HDateTime getDateEntered(){return _DateEntered;}
    /**
     * Stores the HDateTime reference as passed; passing null clears the date.
     */
    public void setDateEntered(HDateTime DateEntered)
    {
        _DateEntered = DateEntered;
        this.updateLWState();
    }
    
    public Integer getEncounterID(){return _EncounterID;}
    public void setEncounterID(Integer EncounterID)
    {
        _EncounterID = EncounterID;
        this.updateLWState();
    }
    
    public Character getTransType(){return _TransType;}
    /**
     * Stores any Character, not only TransactionType codes, and replaces the Add default set by
     * the blank constructor.
     */
    public void setTransType(Character TransType)
    {
        _TransType = TransType;
        this.updateLWState();
    }
    
    public Integer getPatientID() { return _PatientID;}
    public void setPatientID(Integer PatientID)
    {
        _PatientID = PatientID;
        this.updateLWState();
    }

    public Integer getIdentifyingWorkerID() { return _IdentifyingWorkerID; }
    /**
     * Changing the worker ID leaves IdentifyingWorkerName untouched, so both must be set to keep
     * them matching.
     */
    public void setIdentifyingWorkerID(Integer IdentifyingWorkerID)
    {
        _IdentifyingWorkerID = IdentifyingWorkerID;
        this.updateLWState();
    }

    public String getIdentifyingWorkerName() { return _IdentifyingWorkerName; }
    public void setIdentifyingWorkerName(String IdentifyingWorkerName)
    {
        _IdentifyingWorkerName = IdentifyingWorkerName;
        this.updateLWState();
    }
}
