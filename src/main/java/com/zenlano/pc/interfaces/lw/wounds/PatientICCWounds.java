/*
 * Holds the state of one wound during a visit and answers the order questions a visit asks of it.
 * Fields come from the full constructor or from setters, and each setter calls updateLWState after
 * assigning. The exception is the Wounds copy attached through setHistoricWound, which carries the
 * order already on record. hasOrderCurrent looks only at this row's NewOrderID, the historic
 * checks look only at that copy's OrderID and OrderEpiid, and hasOrderThisVisitOrHistorically
 * joins both; compareTo orders wounds by displayed wound number.
 */
package com.zenlano.pc.interfaces.lw.wounds;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the PatientICCWounds table.
 */
public class PatientICCWounds extends LWBase implements IWound, Comparable<PatientICCWounds>
{
    private Long _ROWID;
    private Integer _AnatomicalLocation;
    private Integer _CareNotProvidedReasonID;
    private String _CareNotProvidedReasonOther;
    private String _CareProvidedTemplate;
    private String _CareProvidedText;
    private Integer _csvid;
    private HDateTime _DateAssessed;
    private Integer _epiid;
    private Integer _GroupID;
    private String _NewOrderID;
    private Character _NoOrderChange;
    private Integer _NotAssessedReasonID;
    private String _NotAssessedReasonOther;
    private HDateTime _OnsetDate;
    private String _OrderDescription;
    private Character _VisitStatus;
    private Integer _watscore;
    private Character _WoundActive;
    /**
     * This field is kept as its own column with its own setter, beside _WoundActive. Nothing in
     * this class compares the two, and neither original field feeds any derived check here.
     */
    private Character _WoundActiveOriginal;
    private Integer _WoundID;
    private String _WoundLocationID;
    private Integer _WoundNumber;
    private Integer _WoundReasonID;
    private Integer _WoundTypeID;
    private Integer _WoundTypeIDOriginal;
    private String _WoundTypeOther;

    public PatientICCWounds()
    {
    }

    /**
     * Copies each argument straight into the field of the same name without calling updateLWState.
     * Every argument is a boxed or reference type, so any column may arrive null. _historicWound
     * stays null until setHistoricWound is called.
     */
    public PatientICCWounds(Long ROWID, Integer AnatomicalLocation, Integer CareNotProvidedReasonID, String CareNotProvidedReasonOther, String CareProvidedTemplate, String CareProvidedText, Integer csvid, HDateTime DateAssessed, Integer epiid, Integer GroupID, String NewOrderID, Character NoOrderChange, Integer NotAssessedReasonID, String NotAssessedReasonOther, HDateTime OnsetDate, String OrderDescription, Character VisitStatus, Integer watscore, Character WoundActive, Character WoundActiveOriginal, Integer WoundID, String WoundLocationID, Integer WoundNumber, Integer WoundReasonID, Integer WoundTypeID, Integer WoundTypeIDOriginal, String WoundTypeOther)
    {
        _ROWID = ROWID;
        _AnatomicalLocation = AnatomicalLocation;
        _CareNotProvidedReasonID = CareNotProvidedReasonID;
        _CareNotProvidedReasonOther = CareNotProvidedReasonOther;
        _CareProvidedTemplate = CareProvidedTemplate;
        _CareProvidedText = CareProvidedText;
        _csvid = csvid;
        _DateAssessed = DateAssessed;
        _epiid = epiid;
        _GroupID = GroupID;
        _NewOrderID = NewOrderID;
        _NoOrderChange = NoOrderChange;
        _NotAssessedReasonID = NotAssessedReasonID;
        _NotAssessedReasonOther = NotAssessedReasonOther;
        _OnsetDate = OnsetDate;
        _OrderDescription = OrderDescription;
        _VisitStatus = VisitStatus;
        _watscore = watscore;
        _WoundActive = WoundActive;
        _WoundActiveOriginal = WoundActiveOriginal;
        _WoundID = WoundID;
        _WoundLocationID = WoundLocationID;
        _WoundNumber = WoundNumber;
        _WoundReasonID = WoundReasonID;
        _WoundTypeID = WoundTypeID;
        _WoundTypeIDOriginal = WoundTypeIDOriginal;
        _WoundTypeOther = WoundTypeOther;
    }

    public Long getROWID(){ return _ROWID; }
    public void setROWID(Long ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public Integer getAnatomicalLocation(){ return _AnatomicalLocation; }
    public void setAnatomicalLocation(Integer AnatomicalLocation)
    {
        _AnatomicalLocation = AnatomicalLocation;
        updateLWState();
    }
    public Integer getCareNotProvidedReasonID(){ return _CareNotProvidedReasonID; }
    public void setCareNotProvidedReasonID(Integer CareNotProvidedReasonID)
    {
        _CareNotProvidedReasonID = CareNotProvidedReasonID;
        updateLWState();
    }
    public String getCareNotProvidedReasonOther(){ return _CareNotProvidedReasonOther; }
    public String getCareProvidedTemplate(){ return _CareProvidedTemplate; }
    public void setCareProvidedTemplate(String CareProvidedTemplate)
    {
        _CareProvidedTemplate = CareProvidedTemplate;
        updateLWState();
    }
    public String getCareProvidedText(){ return _CareProvidedText; }
    public void setCareProvidedText(String CareProvidedText)
    {
        _CareProvidedText = CareProvidedText;
        updateLWState();
    }
    public Integer getcsvid(){ return _csvid; }
    public void setcsvid(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
    public HDateTime getDateAssessed(){ return _DateAssessed; }
    public void setDateAssessed(HDateTime DateAssessed)
    {
        _DateAssessed = DateAssessed;
        updateLWState();
    }
    public Integer getepiid(){ return _epiid; }
    public void setepiid(Integer epiid)
    {
        _epiid = epiid;
        updateLWState();
    }
    public Integer getGroupID(){ return _GroupID; }
    public void setGroupID(Integer GroupID)
    {
        _GroupID = GroupID;
        updateLWState();
    }
    public String getNewOrderID(){ return _NewOrderID; }
    public void setNewOrderID(String NewOrderID)
    {
        _NewOrderID = NewOrderID;
        updateLWState();
    }
    /**
     * Writes the same _NewOrderID field as setNewOrderID, so either name changes what
     * hasOrderCurrent reports.
     */
    public void setOrderID(String NewOrderID)
    {
        _NewOrderID = NewOrderID;
        updateLWState();
    }
    public Character getNoOrderChange(){ return _NoOrderChange; }
    public void setNoOrderChange(Character NoOrderChange)
    {
        _NoOrderChange = NoOrderChange;
        updateLWState();
    }
    public Integer getNotAssessedReasonID(){ return _NotAssessedReasonID; }
    public void setNotAssessedReasonID(Integer NotAssessedReasonID)
    {
        _NotAssessedReasonID = NotAssessedReasonID;
        updateLWState();
    }
    public String getNotAssessedReasonOther(){ return _NotAssessedReasonOther; }
    public HDateTime getOnsetDate(){ return _OnsetDate; }
    public void setOnsetDate(HDateTime OnsetDate)
    {
        _OnsetDate = OnsetDate;
        updateLWState();
    }
    public String getOrderDescription(){ return _OrderDescription; }
    public void setOrderDescription(String OrderDescription)
    {
        _OrderDescription = OrderDescription;
        updateLWState();
    }
    /**
     * VisitStatus, CareNotProvidedReasonOther and NotAssessedReasonOther have no setters, so their
     * values come only from the full constructor.
     */
    public Character getVisitStatus(){ return _VisitStatus; }
    public Integer getwatscore(){ return _watscore; }
    public void setwatscore(Integer watscore)
    {
        _watscore = watscore;
        updateLWState();
    }
    public Character getWoundActive(){ return _WoundActive; }
    /**
     * Converts the stored Character through Utilities.toBoolean, whereas getWoundActive returns it
     * unconverted, null included.
     */
    public boolean isWoundActive(){ return Utilities.toBoolean(_WoundActive); }
    public void setWoundActive(Character WoundActive)
    {
        _WoundActive = WoundActive;
        updateLWState();
    }
    public Character getWoundActiveOriginal(){ return _WoundActiveOriginal; }
    public void setWoundActiveOriginal(Character WoundActiveOriginal)
    {
        _WoundActiveOriginal = WoundActiveOriginal;
        updateLWState();
    }
    /**
     * Returns a primitive int, so the Integer field is unboxed here and must not be null.
     * canBeChanged, by contrast, tests for null first.
     */
    public int getWoundID(){ return _WoundID; }
    public void setWoundID(Integer WoundID)
    {
        _WoundID = WoundID;
        updateLWState();
    }
    public String getWoundLocationID(){ return _WoundLocationID; }
    public void setWoundLocationID(String WoundLocationID)
    {
        _WoundLocationID = WoundLocationID;
        updateLWState();
    }
    public Integer getWoundNumber(){ return _WoundNumber; }
    public void setWoundNumber(Integer WoundNumber)
    {
        _WoundNumber = WoundNumber;
        updateLWState();
    }
    public Integer getWoundReasonID(){ return _WoundReasonID; }
    public void setWoundReasonID(Integer WoundReasonID)
    {
        _WoundReasonID = WoundReasonID;
        updateLWState();
    }
    public Integer getWoundTypeID(){ return _WoundTypeID; }
    public void setWoundTypeID(Integer WoundTypeID)
    {
        _WoundTypeID = WoundTypeID;
        updateLWState();
    }
    public Integer getWoundTypeIDOriginal(){ return _WoundTypeIDOriginal; }
    public void setWoundTypeIDOriginal(Integer WoundTypeIDOriginal)
    {
        _WoundTypeIDOriginal = WoundTypeIDOriginal;
        updateLWState();
    }
    public String getWoundTypeOther(){ return _WoundTypeOther; }
    public void setWoundTypeOther(String WoundTypeOther)
    {
        _WoundTypeOther = WoundTypeOther;
        updateLWState();
    }

    /**
     * This field is not a constructor argument. setHistoricWound assigns it without calling
     * updateLWState, unlike every other setter in the class.
     */
    private Wounds _historicWound;

    /** The server's copy of this wound, when it has one; not saved. */
    public Wounds getHistoricWound(){ return _historicWound; }
    /**
     * Replacing the copy, or clearing it with null, changes every historic-order check below at
     * once, since they read the field on each call.
     */
    public void setHistoricWound(Wounds historicWound){ _historicWound = historicWound; }
    /**
     * Tests only that a copy is present. A copy whose OrderID is null or not positive still counts
     * here, though hasHistoricOrder rejects it.
     */
    public boolean hasHistoricalWound(){ return _historicWound != null; }

    /** Wounds added on this device have negative IDs until the server assigns one. */
    public boolean canBeChanged(){ return _WoundID != null && _WoundID < 0; }

    /**
     * A null wound number shows as 0. In compareTo, an unnumbered wound therefore sorts before any
     * wound with a positive number and ties with one numbered 0.
     */
    public int getWoundNumberDisplayed(){ return _WoundNumber == null ? 0 : _WoundNumber; }

    /** An order was chosen (or kept) for the wound in this visit. */
    public boolean hasOrderCurrent(){ return _NewOrderID != null && !_NewOrderID.isEmpty(); }

    /**
     * True only when a positive historic OrderID exists and its OrderEpiid equals this row's
     * epiid. With OrderID 7, OrderEpiid 12 and epiid 12 it is true. An epiid of 13, a null epiid
     * or a null OrderEpiid send the wound to hasOrderHistoricallyForPreviousEpisode instead.
     */
    public boolean hasOrderHistoricallyForThisEpisode()
    {
        // equals is called on the historic OrderEpiid, which was just checked non-null, not on
        // _epiid. A null _epiid therefore gives false rather than an exception.
        return hasHistoricOrder() && _historicWound.getOrderEpiid() != null && _historicWound.getOrderEpiid().equals(_epiid);
    }

    /**
     * This is the exact complement of the check above among wounds with a historic order: for such
     * a wound exactly one of the two is true, and without one both are false. A null OrderEpiid
     * counts as a previous episode.
     */
    public boolean hasOrderHistoricallyForPreviousEpisode()
    {
        return hasHistoricOrder() && (_historicWound.getOrderEpiid() == null || !_historicWound.getOrderEpiid().equals(_epiid));
    }

    /**
     * True when either source has an order. An empty NewOrderID string counts as no current order,
     * so the historic copy alone then decides.
     */
    public boolean hasOrderThisVisitOrHistorically(){ return hasOrderCurrent() || hasHistoricOrder(); }

    private boolean hasHistoricOrder()
    {
        // An OrderID of zero or below means no order on record, so a copy with OrderID 0 makes
        // every historic check false.
        return _historicWound != null && _historicWound.getOrderID() != null && _historicWound.getOrderID() > 0;
    }

    /** By wound number. */
    @Override
    public int compareTo(PatientICCWounds other)
    {
        // Integer.compare gives the sign without subtracting, so extreme wound numbers cannot
        // overflow. Equal displayed numbers compare as 0 and keep their relative order under a
        // stable sort such as List.sort.
        return Integer.compare(getWoundNumberDisplayed(), other.getWoundNumberDisplayed());
    }
}
