/*
 * Holds one medication error record: its occurrence, discovery and entry dates, description,
 * outcome, types text, notification flags, and the ids that link it to other records. A new record
 * starts with the Add transaction code, and a stored one is rebuilt through the full constructor.
 * Each setter assigns its field and then calls updateLWState from LWBase, while the constructors
 * assign fields directly without it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.TransactionType;

public class MedErrors extends LWBase {

    /**
     * Default for a new record: transaction type Add, and every other field null.
     */
    public MedErrors() {
    	_transType = TransactionType.Add.Code;
    }
    
    /**
     * Rebuilds a stored record. Arguments map one-to-one onto fields with no checks or defaults,
     * so a null transType stays null here, even though the no-argument constructor uses Add.
     */
    public MedErrors(Integer ROWID, Integer csvid, Integer epiid, String Description, String DiscBy, HDateTime DiscDate, Integer ErrorID, Character FamilyNotif, Character FDANotif, HDateTime OccDate, String Outcome, Character PhysNotif, Character SuperNotif, String Types, Character VisitStatus, HDateTime dateEntered, Integer sourceID, Integer encounterID, Character transType, String processID, Integer patientID ) {
        _ROWID = ROWID;
        _csvid = csvid;
        _epiid = epiid;
        _Description = Description;
        _DiscBy = DiscBy;
        _DiscDate = DiscDate;
        _ErrorID = ErrorID;
        _FamilyNotif = FamilyNotif;
        _FDANotif = FDANotif;
        _OccDate = OccDate;
        _Outcome = Outcome;
        _PhysNotif = PhysNotif;
        _SuperNotif = SuperNotif;
        _Types = Types;
        _VisitStatus = VisitStatus;
        _dateEntered = dateEntered;
        _sourceID = sourceID;
        _encounterID = encounterID;
        _transType = transType;
        _processID = processID;
        _patientID = patientID;
    }
    
    public Integer getROWID() {return _ROWID;}
    public void setROWID(Integer ROWID){_ROWID = ROWID; updateLWState();}
    
    public Integer getcsvid() {return _csvid;}
    public void setcsvid(Integer csvid) { _csvid = csvid; updateLWState(); }
    
    public Integer getEpiid() {return _epiid;}
    public void setEpiid(Integer epiid) { _epiid = epiid; updateLWState(); }
    
    public String getDescription() {return _Description;}
    public void setDescription(String Description) { _Description = Description; updateLWState(); }
    
    public String getDiscBy() {return _DiscBy;}
    public void setDiscBy(String DiscBy) { _DiscBy = DiscBy; updateLWState(); }
    
    public HDateTime getDiscDate() {return _DiscDate;}
    public void setDiscDate(HDateTime DiscDate) { _DiscDate = DiscDate; updateLWState(); }
    
    public Integer getErrorID() {return _ErrorID;}
    public void setErrorID(Integer ErrorID) { _ErrorID = ErrorID; updateLWState(); }

    /**
     * The four notification flags are single Characters. This class enforces no set of allowed
     * values for them.
     */
    public Character getFamilyNotif() {return _FamilyNotif;}
    public void setFamilyNotif(Character FamilyNotif) { _FamilyNotif = FamilyNotif; updateLWState(); }

    public Character getFDANotif() {return _FDANotif;}
    public void setFDANotif(Character FDANotif) { _FDANotif = FDANotif; updateLWState(); }
    
    public HDateTime getOccDate() {return _OccDate;}
    public void setOccDate(HDateTime OccDate) { _OccDate = OccDate; updateLWState(); }
    
    public String getOutcome() {return _Outcome;}
    public void setOutcome(String Outcome) { _Outcome = Outcome; updateLWState(); }
    
    public Character getPhysNotif() {return _PhysNotif;}
    public void setPhysNotif(Character PhysNotif) { _PhysNotif = PhysNotif; updateLWState(); }
    
    public Character getSuperNotif() {return _SuperNotif;}
    public void setSuperNotif(Character SuperNotif) { _SuperNotif = SuperNotif; updateLWState(); }

    /**
     * Types is stored as a single String, and this class does no parsing of it.
     */
    public String getTypes() {return _Types;}
    public void setTypes(String Types) { _Types = Types; updateLWState(); }

    public Character getVisitStatus() {return _VisitStatus;}
    public void setVisitStatus(Character VisitStatus) { _VisitStatus = VisitStatus; updateLWState(); }
    
    public HDateTime getDateEntered() {return _dateEntered;}
    public void setDateEntered(HDateTime dateEntered) { _dateEntered = dateEntered; updateLWState(); }
    
    public Integer getSourceID() {return _sourceID;}
    public void setSourceID(Integer sourceID) { _sourceID = sourceID; updateLWState(); }
    
    public Integer getEncounterID() {return _encounterID;}
    public void setEncounterID(Integer encounterID) { _encounterID = encounterID; updateLWState(); }
    
    /**
     * Takes a Character, the same type as TransactionType.Add.Code, which the no-argument
     * constructor assigns.
     */
    public Character getTransType() {return _transType;}
    public void setTransType(Character TransType) { _transType = TransType; updateLWState(); }
    
    public String getProcessID() {return _processID;}
    public void setProcessID(String ProcessID) { _processID = ProcessID; updateLWState(); }
    
    public Integer getPatientID() {return _patientID;}
    public void setPatientID(Integer patientID) { _patientID = patientID; updateLWState(); }
    
    /**
     * Every field is a nullable wrapper or object type, so an unset value reads back as null
     * rather than 0 or false.
     */
    private Integer _ROWID;
    private Integer _csvid;
    private Integer _epiid;
    private String _Description;
    private String _DiscBy;
    private HDateTime _DiscDate;
    private Integer _ErrorID;
    private Character _FamilyNotif;
    private Character _FDANotif;
    private HDateTime _OccDate;
    private String _Outcome;
    private Character _PhysNotif;
    private Character _SuperNotif;
    private String _Types;
    private Character _VisitStatus;
    private HDateTime _dateEntered;
    private Integer _sourceID;
    private Integer _encounterID;
    private Character _transType;
    private String _processID;
    private Integer _patientID;
}
