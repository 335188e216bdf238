/*
 * Holds one detail row under a PRN allotment, linked upward by both the parent allotment ID and a
 * ceprnaid, and owns a list of PatientPRNAllotmentDetailsVisits. Each scalar setter assigns its
 * field and then calls updateLWState, and the order ID setter first passes the value to
 * checkLength. The visits list and the two visit counters are set without updateLWState. The
 * counters are plain ints supplied by callers, not computed from the visits list.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.IPRNAllotmentInfo;
import com.zenlano.pc.constants.TransactionType;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to store work being done in a PRN Allotment Modal workflow
 */
public final class PatientPRNAllotmentDetails extends LWBase implements IPRNAllotmentInfo
{
   /**
    * Constructor for a new detail under an existing allotment: it marks it as Add and stores both
    * parent links, leaving other fields null and both counters zero.
    */
   public PatientPRNAllotmentDetails(Long PatientPRNAllotmentID, Integer Ceprnaid)
    {
        _transtype = TransactionType.Add.Code;
        _PatientPRNAllotmentID = PatientPRNAllotmentID;
        _ceprnaid = Ceprnaid;
    }
   
    /**
     * Constructor for a stored row: it assigns fields directly, bypassing checkLength and
     * updateLWState. Unlike the parent, Quantity is a constructor argument here.
     */
    public PatientPRNAllotmentDetails(Long ROWID, Integer Csvid, 
        Integer Epiid, 
        String OrderID, Integer PatientID, 
        Integer ProcessID, Character TransType, Character VisitStatus, 
        Integer Quantity, HDate StartDate, HDate EndDate, Long PatientPRNAllotmentID,
        Integer Ceprnaid)
    {
        _ROWID = ROWID;
        _csvid = Csvid;
        _epiid = Epiid;
        _OrderID = OrderID;
        _PatientID = PatientID;
        _ProcessID = ProcessID;
        _transtype = TransType;
        _VisitStatus = VisitStatus;
        _Quantity = Quantity;
        _StartDate = StartDate;
        _EndDate = EndDate;
        _PatientPRNAllotmentID = PatientPRNAllotmentID;
        _ceprnaid = Ceprnaid;
    }

    /**
     * (sqlite long) local sqlite row id
     */
    public Long getROWID()
    {
        return _ROWID;
    }
    public void setROWID(Long ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    
    /**
     * clinical services visit id (no FK)
     */
    public Integer getCsvid()
    {
        return _csvid;
    }
    public void setCsvid(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
    
    /**
     * episode id (FK)
     */
    public Integer getEpiid()
    {
        return _epiid;
    }
    public void setEpiid(Integer epiid)
    {
        _epiid = epiid;
        updateLWState();
    }
    
    /**
     * Order id (no FK)
     */
    public String getOrderID()
    {
        return _OrderID;
    }
    public void setOrderID(String OrderID)
    {
        // checkLength receives the value before assignment with a limit of 30, matching the parent
        // allotment's order ID rule.
        checkLength("OrderID", 30, OrderID);
        _OrderID = OrderID;
        updateLWState();
    }
    
    /**
     * Patient Id (FK)
     */
    public Integer getPatientID()
    {
        return _PatientID;
    }
    public void setPatientID(Integer PatientID)
    {
        _PatientID = PatientID;
        updateLWState();
    }
    
    /**
     * (no FK)
     */
    public Integer getProcessID()
    {
        return _ProcessID;
    }
    public void setProcessID(Integer ProcessID)
    {
        _ProcessID = ProcessID;
        updateLWState();
    }
    
    /**
     * transaction type, (A)dd for a newly created detail
     */
    public Character getTranstype()
    {
        return _transtype;
    }
    public void setTranstype(Character transtype)
    {
        _transtype = transtype;
        updateLWState();
    }
    
    /**
     * Visit Status (no FK) for local use to determine 
     * active or completed
     */
    public Character getVisitStatus()
    {
        return _VisitStatus;
    }
    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus;
        updateLWState();
    }
    
    /**
     * (no FK)
     */
    public Integer getQuantity()
    {
        return _Quantity;
    }
    public void setQuantity(Integer Quantity)
    {
        _Quantity = Quantity;
        updateLWState();
    }
    
    /**
     * (no FK)
     */
    public HDate getStartDate()
    {
        return _StartDate;
    }
    public void setStartDate(HDate StartDate)
    {
        _StartDate = StartDate;
        updateLWState();
    }
    
    /**
     * (no FK)
     */
    public HDate getEndDate()
    {
        return _EndDate;
    }
    public void setEndDate(HDate EndDate)
    {
        _EndDate = EndDate;
        updateLWState();
    }

    /**
     * (java long) id of parent allotment record
     */
    public Long getPatientPRNAllotmentID()
    {
        return _PatientPRNAllotmentID;
    }
    /**
     * Kept separately from the parent object, so this must be changed alongside the parent's ID if
     * the two are to stay in step.
     */
    public void setPatientPRNAllotmentID(Long PatientPRNAllotmentID)
    {
        _PatientPRNAllotmentID = PatientPRNAllotmentID;
        updateLWState();
    }
    
    /**
     * id of parent allotment record
     */
    public Integer getCeprnaid()
    {
        return _ceprnaid;
    }
    /**
     * Here ceprnaid has its own field, whereas the parent allotment's getCeprnaid reports its
     * ProcessID.
     */
    public void setCeprnaid(Integer Ceprnaid)
    {
        _ceprnaid = Ceprnaid;
        updateLWState();
    }
    
    /**
     * Child Detail List of Visits
     */
    public List<PatientPRNAllotmentDetailsVisits> getPRNAllotmentDetailsVisits()
    {
        // Returns the live list, not a copy, so edits by callers change this detail's visits
        // directly.
        return _prnAllotmentDetailsVisits;
    }
    public void setPRNAllotmentDetailsVisits(List<PatientPRNAllotmentDetailsVisits> prnAllotmentDetailsVisits)
    {
        _prnAllotmentDetailsVisits = prnAllotmentDetailsVisits;
    }

    /**
     * Defaults to 0 and changes only through setNumberOfVisitsScheduled. It is not kept in step
     * with the size of the visits list.
     */
    public int getNumberOfVisitsScheduled()
    {
        return _numberOfVisitsScheduled;
    }
    
    public void setNumberOfVisitsScheduled(int numberOfVisits)
    {
        _numberOfVisitsScheduled = numberOfVisits;
    }
    
    public int getNumberOfVisitsRemaining()
    {
        return _numberOfVisitsRemaining;
    }
    
    /**
     * No check ties this to the scheduled count; for example, a value above the scheduled count is
     * accepted as is.
     */
    public void setNumberOfVisitsRemaining(int numberOfVisitsRemaining)
    {
        _numberOfVisitsRemaining = numberOfVisitsRemaining;
        
    }
    
    /**
     * Initialized before any constructor body runs, so a new detail reports an empty visits list
     * rather than null.
     */
    private List<PatientPRNAllotmentDetailsVisits> _prnAllotmentDetailsVisits = new ArrayList<PatientPRNAllotmentDetailsVisits>();

    private Long _ROWID;
    private Integer _csvid;
    private Integer _epiid;
    private String _OrderID;
    private Integer _PatientID;
    private Integer _ProcessID;
    private Character _transtype;
    private Character _VisitStatus;
    private HDate _StartDate;
    private HDate _EndDate;
    private Long _PatientPRNAllotmentID;
    private Integer _ceprnaid;
    
    /**
     * (no FK)
     */
    private int _numberOfVisitsScheduled;
    private int _numberOfVisitsRemaining;

    private Integer _Quantity;
}
