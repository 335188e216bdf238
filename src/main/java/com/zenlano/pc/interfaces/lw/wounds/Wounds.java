/*
 * Holds one read-only wound as the server has it on record, including the order last attached to
 * it. Every field is set once by the constructor and exposed only through getters, with no
 * updateLWState call anywhere. PatientICCWounds keeps one of these as its historic wound. It reads
 * getOrderID and getOrderEpiid to decide whether an order exists and whether it belongs to the
 * visit's epiid.
 */
package com.zenlano.pc.interfaces.lw.wounds;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the Wounds table.
 */
public class Wounds extends LWBase implements IWound
{
    private Integer _ROWID;
    private Integer _AnatomicalLocation;
    private HDateTime _ApprovedDate;
    private String _Discipline;
    private Integer _epiid;
    private HDateTime _OnsetDate;
    private HDateTime _OrderDate;
    private String _OrderDescription;
    private String _CareProvidedTemplate;
    /**
     * PatientICCWounds treats only a positive OrderID as an order on record; null, 0 and negative
     * values all mean none.
     */
    private Integer _OrderID;
    /**
     * Compared with the visit's epiid through equals. A null here never matches, so the order then
     * counts as coming from a previous episode.
     */
    private Integer _OrderEpiid;
    private Integer _OrderType;
    private Character _WoundActive;
    private Integer _WoundID;
    private Integer _WoundNumber;
    private String _WoundLocationID;
    private Integer _WoundTypeID;
    private String _WoundTypeOther;

    public Wounds(Integer ROWID, Integer AnatomicalLocation, HDateTime ApprovedDate, String Discipline, Integer epiid, HDateTime OnsetDate, HDateTime OrderDate, String OrderDescription, String CareProvidedTemplate, Integer OrderID, Integer OrderEpiid, Integer OrderType, Character WoundActive, Integer WoundID, Integer WoundNumber, String WoundLocationID, Integer WoundTypeID, String WoundTypeOther)
    {
        _ROWID = ROWID;
        _AnatomicalLocation = AnatomicalLocation;
        _ApprovedDate = ApprovedDate;
        _Discipline = Discipline;
        _epiid = epiid;
        _OnsetDate = OnsetDate;
        _OrderDate = OrderDate;
        _OrderDescription = OrderDescription;
        _CareProvidedTemplate = CareProvidedTemplate;
        _OrderID = OrderID;
        _OrderEpiid = OrderEpiid;
        _OrderType = OrderType;
        _WoundActive = WoundActive;
        _WoundID = WoundID;
        _WoundNumber = WoundNumber;
        _WoundLocationID = WoundLocationID;
        _WoundTypeID = WoundTypeID;
        _WoundTypeOther = WoundTypeOther;
    }

    public Integer getROWID(){ return _ROWID; }
    public Integer getAnatomicalLocation(){ return _AnatomicalLocation; }
    public HDateTime getApprovedDate(){ return _ApprovedDate; }
    public String getDiscipline(){ return _Discipline; }
    public Integer getEpiID(){ return _epiid; }
    public HDateTime getOnsetDate(){ return _OnsetDate; }
    public HDateTime getOrderDate(){ return _OrderDate; }
    public String getOrderDescription(){ return _OrderDescription; }
    public String getCareProvidedTemplate(){ return _CareProvidedTemplate; }
    public Integer getOrderID(){ return _OrderID; }
    public Integer getOrderEpiid(){ return _OrderEpiid; }
    public Integer getOrderType(){ return _OrderType; }
    public Character getWoundActive(){ return _WoundActive; }
    /**
     * Converts through Utilities.toBoolean, whereas getWoundActive returns the raw Character.
     */
    public boolean isWoundActive(){ return Utilities.toBoolean(_WoundActive); }
    /**
     * Returns a primitive int, so the stored Integer is unboxed and must be non-null when this is
     * called.
     */
    public int getWoundID(){ return _WoundID; }
    public Integer getWoundNumber(){ return _WoundNumber; }
    public String getWoundLocationID(){ return _WoundLocationID; }
    public Integer getWoundTypeID(){ return _WoundTypeID; }
    public String getWoundTypeOther(){ return _WoundTypeOther; }
}
