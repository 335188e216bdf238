/*
 * Holds one drug recorded against a medication error and exposes it through the IMedication
 * getters, such as getMedicationID and getMedicationName. Each setter assigns its field and then
 * calls updateLWState inherited from LWBase. The constructors set fields directly without that
 * call.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.IMedication;

public class MedErrorDrugs extends LWBase implements IMedication {

    /**
     * A new drug defaults to the Add transaction code; every other field starts null, and the
     * hazardous flag starts false.
     */
    public MedErrorDrugs() {
    	_TransType = TransactionType.Add.Code;
    }
    
    /**
     * Rebuilds a stored row. Every argument, including the transaction type, is taken as given
     * with no null checks. MedicationID and MedicationName are kept in _MedID and _medDesc.
     */
    public MedErrorDrugs(Integer ROWID, Integer csvid, Integer ErrorID, Integer MedicationID, Integer MedIDSource, String MedicationName, Character VisitStatus, Character TransType, String MedErrorsProcessID, Integer epiid, Integer ExternalMedID, boolean IsHazardous) {
        _ROWID = ROWID;
        _csvid = csvid;
        _ErrorID = ErrorID;
        _MedID = MedicationID;
        _medidsource = MedIDSource;
        _medDesc = MedicationName;
        _VisitStatus = VisitStatus;
        _TransType = TransType;
        _medErrorsProcessID = MedErrorsProcessID;
        _epiid = epiid;
        _ExternalMedID = ExternalMedID;
        _isHazardous = IsHazardous;
    }
    
    public Integer getROWID() {return _ROWID;}
    /**
     * Like every setter in this class, it stores the value first and then calls updateLWState, so
     * that call runs only after the field has changed.
     */
    public void setROWID(Integer ROWID){_ROWID = ROWID; updateLWState();}
    
    public Integer getcsvid() {return _csvid;}
    public void setcsvid(Integer csvid) { _csvid = csvid; updateLWState(); }
    
    public Integer getErrorID() {return _ErrorID;}
    public void setErrorID(Integer ErrorID) { _ErrorID = ErrorID; updateLWState(); }
    
    public Integer getMedicationID() {return _MedID;}
    public void setMedicationID(Integer MedID) { _MedID = MedID; updateLWState(); }

    public Integer getMedIDSource() {return _medidsource;}
    public void setMedIDSource(Integer medidsource) { _medidsource = medidsource; updateLWState(); }
    
    public String getMedicationName() {return _medDesc;}
    public void setMedicationName(String medDesc) { _medDesc = medDesc; updateLWState(); }
    
    public Character getVisitStatus() {return _VisitStatus;}
    public void setVisitStatus(Character VisitStatus) { _VisitStatus = VisitStatus; updateLWState(); }
    
    public Character getTransType() {return _TransType;}
    public void setTransType(Character TransType) { _TransType = TransType; updateLWState(); }
    
    public String getMedErrorsProcessID() {return _medErrorsProcessID;}
    public void setMedErrorsProcessID(String MedErrorsProcessID) { _medErrorsProcessID = MedErrorsProcessID; updateLWState(); }
    
    public Integer getEpiid() {return _epiid;}
    public void setEpiid(Integer epiid) { _epiid = epiid; updateLWState(); }
    
    public Integer getExternalMedID() {return _ExternalMedID;}
    public void setExternalMedID(Integer ExternalMedID) { _ExternalMedID = ExternalMedID; updateLWState(); }

    /**
     * A primitive boolean, so unlike the other fields it cannot be null; the no-argument
     * constructor leaves it false.
     */
    public boolean getIsHazardous() {return _isHazardous;}
    public void setIsHazardous(boolean IsHazardous) { _isHazardous = IsHazardous; updateLWState(); }
    
    private Integer _ROWID;
    private Integer _csvid;
    private Integer _ErrorID;
    private Integer _MedID;
    private Integer _medidsource;
    private String _medDesc;
    private Character _VisitStatus;
    private Character _TransType;
    private String _medErrorsProcessID;
    private Integer _epiid;
    private Integer _ExternalMedID;
    private boolean _isHazardous;
}
