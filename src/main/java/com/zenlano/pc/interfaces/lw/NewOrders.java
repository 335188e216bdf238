/*
 * Mutable record of a new order with twenty-six fields covering IDs, dates, routing flags, counts
 * and verbal-order details. An instance is either built blank and filled by setters, or built by a
 * twenty-four-argument constructor that stores values directly. Each setter assigns a field and
 * then calls updateLWState, and the constructor never calls it. setOrderDate is the only setter
 * that checks its input, logging and replacing a null or pre-2000 date. OrderText has a getter but
 * no setter, so only the constructor sets it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;

/**
 * Provides access to the following properties:
 * <li>ROWID</li>
 * <li>abnAnswer</li>
 * <li>Calendar</li>
 * <li>clientepiid</li>
 * <li>CopyToID</li>
 * <li>csvid</li>
 * <li>LevelOfCare</li>
 * <li>Meds</li>
 * <li>PRNAllotment</li>
 * <li>OrderDate</li>
 * <li>orderid</li>
 * <li>OrderTypeID</li>
 * <li>readtophysician</li>
 * <li>SendToFacility</li>
 * <li>SendToID</li>
 * <li>SendToPhysician</li>
 * <li>Supplies</li>
 * <li>VisitStatus</li>
 * <li>VSParms</li>
 * <li>WoundCareOrder</li>
 * <li>Pathwayid</li>
 * <li>VerbalOrder</li>
 * <li>VerbalOrderDateTime</li>
 * <li>VerbalOrderDate</li>
 * <li>VerbalOrderTime</li>
 * <li>OrderText</li>
 * 
 * 
 */
public class NewOrders extends LWBase
{
    private Integer _ROWID;
    private String _abnAnswer;
	/**
	 * Calendar is held as an Integer, not as a date type.
	 */
	private Integer _Calendar;	
    private Integer _clientepiid;
    private Integer _CopyToID;
    private Integer _csvid;
    private Integer _LevelOfCare;
    private Integer _Meds;
    private Integer _PRNAllotment;
    /**
     * The setter below guards this date, but the constructor stores whatever it is given,
     * including null or a year before 2000.
     */
    private HDateTime _OrderDate;
    private String _orderid;
    private Integer _OrderTypeID;
    /**
     * readtophysician is a String, while SendToFacility, SendToPhysician, WoundCareOrder and
     * VerbalOrder are single Characters.
     */
    private String _readtophysician;
    private Character _SendToFacility;
    private Integer _SendToID;
    private Character _SendToPhysician;
    private Integer _Supplies;
    private Character _VisitStatus;
    private Integer _VSParms;
    private Character _WoundCareOrder;
    private Integer _Pathwayid;
    private Character _VerbalOrder;
    /**
     * There are three verbal-order time fields, but the constructor takes only one HDateTime for
     * them; the separate setters can later point each field at a different object.
     */
    private HDateTime _VerbalOrderDateTime;
    private HDateTime _VerbalOrderDate;
    private HDateTime _VerbalOrderTime;
    private String _orderText;
    
    /* Blank constructor for setters */
    public NewOrders()
    {
        
    }
    
    /**
     * Arguments are stored in order with no validation and no call to updateLWState, so an
     * OrderDate passed here skips the year check that setOrderDate applies.
     */
    public NewOrders(Integer ROWID, String abnAnswer, Integer Calendar,
            Integer clientepiid, Integer CopyToID, Integer csvid,
            Integer LevelOfCare, Integer Meds, Integer PRNAllotment,
            HDateTime OrderDate, String orderid, Integer OrderTypeID,
            String readtophysician, Character SendToFacility,
            Integer SendToID, Character SendToPhysician, Integer Supplies,
            Character VisitStatus, Integer VSParms,
            Character WoundCareOrder, Integer Pathwayid, Character VerbalOrder,
            HDateTime VerbalOrderDateTime, String OrderText)
    {
        _ROWID = ROWID;
        _abnAnswer = abnAnswer;
        _Calendar = Calendar;
        _clientepiid = clientepiid;
        _CopyToID = CopyToID;
        _csvid = csvid;
        _LevelOfCare = LevelOfCare;
        _Meds = Meds;
        _PRNAllotment = PRNAllotment;
        _OrderDate = OrderDate;
        _orderid = orderid;
        _OrderTypeID = OrderTypeID;
        _readtophysician = readtophysician;
        _SendToFacility = SendToFacility;
        _SendToID = SendToID;
        _SendToPhysician = SendToPhysician;
        _Supplies = Supplies;
        _VisitStatus = VisitStatus;
        _VSParms = VSParms;
        _WoundCareOrder = WoundCareOrder;
        _Pathwayid = Pathwayid;
        _VerbalOrder = VerbalOrder;
        
        // All three fields receive the same reference. If HDateTime can be changed in place, a
        // change made through one getter's result shows in the other two until a setter replaces
        // that field.
        _VerbalOrderDateTime = VerbalOrderDateTime;
        _VerbalOrderDate = VerbalOrderDateTime;
        _VerbalOrderTime = VerbalOrderDateTime;
            
        _orderText = OrderText;
    }
    
    public Integer getROWID()
    {
        return _ROWID;
    }
    
    /**
     * Setters from here on assign first and then call updateLWState; only setOrderDate adds a
     * check before the assignment.
     */
    public void setROWID(Integer ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    
    public String getabnAnswer()
    {
        return _abnAnswer;
    }
    
    public void setabnAnswer(String abnAnswer)
    { 
        _abnAnswer = abnAnswer;
        updateLWState();
    }
    
    public Integer getCalendar()
    {
        return _Calendar;
    }
    
    public void setCalendar(Integer Calendar)
    {
        _Calendar = Calendar;
        updateLWState();
    }
    
    public Integer getclientepiid()
    {
        return _clientepiid;
    }
    
    public void setclientepiid(Integer clientepiid)
    {
        _clientepiid = clientepiid;
        updateLWState();
    }
    
    public Integer getCopyToID()
    {
        return _CopyToID;
    }
    
    public void setCopyToID(Integer CopyToID)
    {
        _CopyToID = CopyToID;
        updateLWState();
    }
    
    public Integer getcsvid()
    {
        return _csvid;
    }
    
    public void setcsvid(Integer csvid)
    {
        _csvid = csvid;
        updateLWState();
    }
    
    public Integer getLevelOfCare()
    {
        return _LevelOfCare;
    }
    
    public void setLevelOfCare(Integer LevelOfCare)
    {
        _LevelOfCare = LevelOfCare;
        updateLWState();
    }
    
    public Integer getMeds()
    {
        return _Meds;
    }
    
    public void setMeds(Integer Meds)
    {
        _Meds = Meds;
        updateLWState();
    }
    
    public Integer getPRNAllotment()
    {
        return _PRNAllotment;
    }
    
    public void setPRNAllotment(Integer PRNAllotment)
    {
        _PRNAllotment = PRNAllotment;
        updateLWState();
    }
    
    public HDateTime getOrderDate()
    {
        return _OrderDate;
    }
    
    public void setOrderDate(HDateTime OrderDate)
    {
        // Null is tested first, so the short-circuit || never calls getYear on null. A date in
        // 1999 is rejected and a date in 2000 passes.
        if (OrderDate == null || OrderDate.getYear() < 2000)
        {
            // The message shows "NULL" or the date formatted with HDateTime.DateFormat_MDYYYY; the
            // same null test keeps format from receiving null.
            Logger.wtf("NewOrders", "Bad value for orderDate: " + 
                    (OrderDate == null ? "NULL" :
                        HDateTime.DateFormat_MDYYYY.format(OrderDate)));
            // A bad value is replaced rather than refused, so after this setter the field is never
            // null and the caller sees no exception.
            OrderDate = new HDateTime();
        }
        
        // Both paths reach this assignment, so updateLWState runs even when the input was
        // replaced.
        _OrderDate = OrderDate;
        updateLWState();
    }
    
    public String getorderid()
    {
        return _orderid;
    }
    
    public void setorderid(String orderid)
    {
        _orderid = orderid;
        updateLWState();
    }
    
    public Integer getOrderTypeID()
    {
        return _OrderTypeID;
    }
    
    public void setOrderTypeID(Integer OrderTypeID)
    {
        _OrderTypeID = OrderTypeID;
        updateLWState();
    }
    
    public String getreadtophysician()
    {
        return _readtophysician;
    } 
    
    public void setreadtophysician(String readtophysician)
    { 
        _readtophysician = readtophysician;
        updateLWState();
    }
    
    public Character getSendToFacility()
    {
        return _SendToFacility;
    }
    
    public void setSendToFacility(Character SendToFacility)
    { 
        _SendToFacility = SendToFacility;
        updateLWState();
    }
    
    public Integer getSendToID()
    {
        return _SendToID;
    }
    
    public void setSendToID(Integer SendToID)
    { 
        _SendToID = SendToID;
        updateLWState();
    }
	
    public Character getSendToPhysician()
    {
        return _SendToPhysician;
    } 
    
    public void setSendToPhysician(Character SendToPhysician)
    {
        _SendToPhysician = SendToPhysician;
        updateLWState();
    }
    
    
    public Integer getSupplies()
    {
        return _Supplies;
    }
    
    public void setSupplies(Integer Supplies)
    { 
        _Supplies = Supplies;
        updateLWState();
    }
    
    public Character getVisitStatus()
    {
        return _VisitStatus;
    } 
    
    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus;
        updateLWState();
    }
    
    
    public Integer getVSParms()
    {
        return _VSParms;
    } 
    
    public void setVSParms(Integer VSParms)
    {
        _VSParms = VSParms;
        updateLWState();
    }
    
    
    public Character getWoundCareOrder()
    {
        return _WoundCareOrder;
    } 
    
    public void setWoundCareOrder(Character WoundCareOrder)
    {        
        _WoundCareOrder = WoundCareOrder;
        updateLWState();
    }
    
    /**
     * The setter and getter use the spelling PathwayId while the field and constructor parameter
     * use Pathwayid; both names refer to the same field.
     */
    public void  setPathwayId(Integer pid)
    {
        _Pathwayid = pid;
        updateLWState();
        
    }    
    
    public Integer getPathwayId()
    {
        return _Pathwayid;
       
    }
    
    public Character getVerbalOrder()
    {
        return _VerbalOrder;
    } 
    
    public void setVerbalOrder(Character VerbalOrder)
    {
        _VerbalOrder = VerbalOrder;
        updateLWState();
    }
    
    public HDateTime getVerbalOrderDateTime()
    {
        return _VerbalOrderDateTime;
    } 
    
    /**
     * Setting VerbalOrderDateTime leaves VerbalOrderDate and VerbalOrderTime unchanged; only the
     * constructor fills all three from one value.
     */
    public void setVerbalOrderDateTime(HDateTime VerbalOrderDateTime)
    {
        _VerbalOrderDateTime = VerbalOrderDateTime;
        updateLWState();
    }
    
    public HDateTime getVerbalOrderDate()
    {
        return _VerbalOrderDate;
    }
    
    public void setVerbalOrderDate(HDateTime VerbalOrderDate)
    {
        _VerbalOrderDate = VerbalOrderDate;
        updateLWState();
    }
        
    public HDateTime getVerbalOrderTime()
    {
        return _VerbalOrderTime;
    }
    
    public void setVerbalOrderTime(HDateTime VerbalOrderTime)
    {        
        _VerbalOrderTime = VerbalOrderTime;
        updateLWState();
    }
    
    /**
     * With no matching setter, this value cannot change after construction, and an instance from
     * the blank constructor always returns null here.
     */
    public String getOrderText()
    {
        return _orderText;
    }
}
