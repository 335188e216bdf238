/*
 * Holds one record of twenty-four nullable fields on LWBase. The no-argument constructor presets
 * only the transaction type, to TransactionType.Add.Code. The full constructor takes every value,
 * transaction type included, straight from its arguments. Each setter assigns one field and then
 * calls the inherited updateLWState, while neither constructor calls it. The fields are declared
 * after the methods, which Java allows because declaration position does not affect member access
 * within a class.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.TransactionType;

public class PatientMedUnderstanding extends LWBase
{
    /**
     * Only the transaction type gets a value here; the other twenty-three fields stay null until
     * set.
     */
    public PatientMedUnderstanding ()
    {
    	// Java runs field initializers before the constructor body, so this assignment takes
    	// effect even though the field is declared further down. It writes the field directly, so
    	// updateLWState is not called for it.
    	this._transtype = TransactionType.Add.Code;
    }

    /**
     * Parameters map positionally onto fields. transType is not defaulted here, so passing null
     * leaves the transaction type null, unlike the no-argument constructor. The four Character
     * codes purpose, sideEffect, transType and visitStatus sit in a row, so a misordered call
     * still compiles.
     */
    public PatientMedUnderstanding (Integer rowId,
                                    Character action,
                                    Integer csvid,
                                    Integer epiid,
                                    Integer patientId,
                                    Integer medId,
                                    Integer medIdSource,
                                    Character medIdStatus,
                                    String orderId,
                                    Integer patientOrderMedId,
                                    Integer processId,
                                    Character purpose,
                                    Character sideEffect,
                                    Character transType,
                                    Character visitStatus,
                                    String understandingNotes,
                                    Integer serviceCodeId,
                                    Integer orderTypeId,
                                    HDateTime visitDate,
                                    HDateTime orderDate,
                                    HDateTime dateEntered,
                                    String enteredBy,
                                    Long patientMedId,
                                    Integer externalMedId)
    {
        this._ROWID = rowId;
        this._action = action;
        this._csvid = csvid;
        this._epiid = epiid;
        this._patientID = patientId;
        this._MedID = medId;
        this._medidsource = medIdSource;
        this._medidstatus = medIdStatus;
        this._orderid = orderId;
        this._patientOrderMedID = patientOrderMedId;
        this._ProcessID = processId;
        this._purpose = purpose;
        this._sideeffect = sideEffect;
        this._transtype = transType;
        this._VisitStatus = visitStatus;
        this._understandingNotes = understandingNotes;
        this._serviceCodeID = serviceCodeId;
        this._orderTypeID = orderTypeId;
        this._visitDate = visitDate;
        this._orderDate = orderDate;
        this._dateEntered = dateEntered;
        this._enteredBy = enteredBy;
        // patientMedId is the one Long in the record. An int or Integer argument must be converted
        // before it can be passed, because Java will not box an int into a Long.
        this._patientMedID = patientMedId;
        this._externalMedID = externalMedId;
    }

    public Integer getROWID()
    {
        return this._ROWID;
    }
    
    /**
     * Assigning first and calling updateLWState second means the inherited method always sees the
     * new value.
     */
    public void setROWID(Integer rowId)
    {
        this._ROWID = rowId;
        this.updateLWState();
    }
    /**
     * action is a single Character code stored as given, including null; nothing in this class
     * ties it to the transaction type.
     */
    public Character getaction()
    {
        return this._action;
    }
    
    public void setaction(Character action)
    {
        this._action = action;
        this.updateLWState();
    }
    public Integer getcsvid()
    {
        return this._csvid;
    }
    
    public void setcsvid(Integer csvid)
    {
        this._csvid = csvid;
        this.updateLWState();
    }
    public Integer getepiid()
    {
        return this._epiid;
    }
    
    public void setepiid(Integer epiid)
    {
        this._epiid = epiid;
        this.updateLWState();
    }
    public Integer getPatientID()
    {
        return this._patientID;
    }
    
    public void setPatientID(Integer patientId)
    {
        this._patientID = patientId;
        this.updateLWState();
    }
    public Integer getMedID()
    {
        return this._MedID;
    }
    
    public void setMedID(Integer medId)
    {
        this._MedID = medId;
        this.updateLWState();
    }
    public Integer getmedidsource()
    {
        return this._medidsource;
    }
    
    public void setmedidsource(Integer medIdSource)
    {
        this._medidsource = medIdSource;
        this.updateLWState();
    }
    public Character getmedidstatus()
    {
        return this._medidstatus;
    }
    
    public void setmedidstatus(Character medIdStatus)
    {
        this._medidstatus = medIdStatus;
        this.updateLWState();
    }
    /**
     * The order id is a String while the other ids here are Integer or Long, so it keeps exactly
     * the text passed in.
     */
    public String getorderid()
    {
        return this._orderid;
    }
    
    public void setorderid(String orderId)
    {
        this._orderid = orderId;
        this.updateLWState();
    }

    public Integer getPatientOrderMedID()
    {
        return this._patientOrderMedID;
    }
    
    public void setPatientOrderMedID(Integer patientOrderMedId)
    {
        this._patientOrderMedID = patientOrderMedId;
        this.updateLWState();
    }
    public Integer getProcessID()
    {
        return this._ProcessID;
    }
    
    public void setProcessID(Integer processId)
    {
        this._ProcessID = processId;
        this.updateLWState();
    }
    public Character getpurpose()
    {
        return this._purpose;
    }
    
    public void setpurpose(Character purpose)
    {
        this._purpose = purpose;
        this.updateLWState();
    }
    public Character getsideeffect()
    {
        return this._sideeffect;
    }
    
    public void setsideeffect(Character sideEffect)
    {
        this._sideeffect = sideEffect;
        this.updateLWState();
    }
    public Character gettranstype()
    {
        return this._transtype;
    }
    
    /**
     * Replaces the Add code preset by the no-argument constructor. Null is accepted, after which
     * gettranstype returns null, and unboxing that to char would throw NullPointerException.
     */
    public void settranstype(Character transType)
    {
        this._transtype = transType;
        this.updateLWState();
    }
    public Character getVisitStatus()
    {
        return this._VisitStatus;
    }
    
    public void setVisitStatus(Character visitStatus)
    {
        this._VisitStatus = visitStatus;
        this.updateLWState();
    }
    public String getUnderstandingNotes()
    {
        return this._understandingNotes;
    }
    
    public void setUnderstandingNotes(String understandingNotes)
    {
        this._understandingNotes = understandingNotes;
        this.updateLWState();
    }
    public Integer getServiceCodeID()
    {
        return this._serviceCodeID;
    }
    
    public void setServiceCodeID(Integer serviceCodeId)
    {
        this._serviceCodeID = serviceCodeId;
        this.updateLWState();
    }
    public Integer getOrderTypeID()
    {
        return this._orderTypeID;
    }
    
    public void setOrderTypeID(Integer orderTypeId)
    {
        this._orderTypeID = orderTypeId;
        this.updateLWState();
    }

    public HDateTime getVisitDate()
    {
        return this._visitDate;
    }
    
    public void setVisitDate(HDateTime visitDate)
    {
        this._visitDate = visitDate;
        this.updateLWState();
    }

    public HDateTime getOrderDate()
    {
        return this._orderDate;
    }
    
    public void setOrderDate(HDateTime orderDate)
    {
        this._orderDate = orderDate;
        this.updateLWState();
    }

    public HDateTime getDateEntered()
    {
        return this._dateEntered;
    }
    
    public void setDateEntered(HDateTime dateEntered)
    {
        this._dateEntered = dateEntered;
        this.updateLWState();
    }

    public String getEnteredBy()
    {
        return this._enteredBy;
    }
    
    public void setEnteredBy(String enteredBy)
    {
        this._enteredBy = enteredBy;
        this.updateLWState();
    }

    public Long getPatientMedID()
    {
        return this._patientMedID;
    }
    
    /**
     * Takes a Long, so callers holding an int or Integer need an explicit conversion. The value is
     * stored as is and may be null.
     */
    public void setPatientMedID(Long patientMedId)
    {
        this._patientMedID = patientMedId;
        this.updateLWState();
    }
    public Integer getExternalMedID()
    {
        return this._externalMedID;
    }
    
    public void setExternalMedID(Integer externalMedId)
    {
        this._externalMedID = externalMedId;
        this.updateLWState();
    }

    /**
     * These are ordinary instance fields even though they are declared last. Apart from this one,
     * which the no-argument constructor sets, all start null.
     */
    private Character _transtype;
    private Integer _ROWID;
    private Character _action;
    private Integer _csvid;
    private Integer _epiid;
    private Integer _patientID;
    private Integer _MedID;
    private Integer _medidsource;
    private Character _medidstatus;
    private String _orderid;
    private Integer _patientOrderMedID;
    private Integer _ProcessID;
    private Character _purpose;
    private Character _sideeffect;
    private Character _VisitStatus;
    private String _understandingNotes;
    private Integer _serviceCodeID;
    private Integer _orderTypeID;
    /**
     * The visit, order and entry dates keep the HDateTime references passed in, without copying,
     * and this class never compares them with one another.
     */
    private HDateTime _visitDate;
    private HDateTime _orderDate;
    private HDateTime _dateEntered;
    private String _enteredBy;
    private Long _patientMedID;
    private Integer _externalMedID;
}
