/*
 * Holds one non-visit time entry: start and end times and odometer readings, a facility and street
 * address, a type and service line, a quantity, trip fees and a mileage pay method. It also holds
 * four NVT values that have getters but no setters, so only the full constructor can supply them.
 * Every other field has a setter that stores the value and then calls updateLWState on the LWBase
 * parent.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the NonVisitTime table.
 */
public class NonVisitTime extends LWBase
{
    /**
     * Null after the no-argument constructor until setROWID is called.
     */
    private Integer _ROWID;
    private String _branchcode;
    private String _city;
    private String _description;
    /**
     * The odometer and clock pairs (startodo/endodo, starttime/endtime) are stored independently
     * and no setter compares them. For example, a caller subtracting startodo 1200 from endodo
     * 1235 gets 35, and with the values swapped gets -35, which nothing here rejects.
     */
    private Integer _endodo;
    private HDateTime _endtime;
    private String _facilityID;
    private String _facilityname;
    private Integer _facilitytype;
    /**
     * Kept as a free String; no value is checked against a list.
     */
    private String _mileagepaymethod;
    /**
     * Quantity and tripfees are Double and may be null, and unboxing a null in arithmetic throws
     * NullPointerException, so callers need to test for null first.
     */
    private Double _Quantity;
    private Integer _servicelineid;
    private Integer _startodo;
    private HDateTime _starttime;
    private String _state;
    private String _street;
    private Double _tripfees;
    private Integer _typeid;
    private String _zip;
    /**
     * The NVT fields are filled only by the full constructor; the no-argument constructor leaves
     * them null, and nothing can set them afterwards.
     */
    private String _NVTDescription;
    private Character _NVTIsPaybyQty;
    private Character _NVTPayable;
    private Double _NVTProductivitypoints;

    /**
     * Creates an empty entry to be filled through setters, and each setter call also triggers
     * updateLWState, so filling ten fields makes ten such calls.
     */
    public NonVisitTime()
    {
    }

    /**
     * Takes 23 arguments in field order, and many neighbours share a type (city and description,
     * facilityID and facilityname are all String), so a shifted argument compiles and lands in the
     * wrong field.
     */
    public NonVisitTime(Integer ROWID, String branchcode, String city, String description, Integer endodo, HDateTime endtime, String facilityID, String facilityname, Integer facilitytype, String mileagepaymethod, Double Quantity, Integer servicelineid, Integer startodo, HDateTime starttime, String state, String street, Double tripfees, Integer typeid, String zip, String NVTDescription, Character NVTIsPaybyQty, Character NVTPayable, Double NVTProductivitypoints)
    {
        _ROWID = ROWID;
        _branchcode = branchcode;
        _city = city;
        _description = description;
        _endodo = endodo;
        _endtime = endtime;
        _facilityID = facilityID;
        _facilityname = facilityname;
        _facilitytype = facilitytype;
        _mileagepaymethod = mileagepaymethod;
        _Quantity = Quantity;
        _servicelineid = servicelineid;
        _startodo = startodo;
        _starttime = starttime;
        _state = state;
        _street = street;
        _tripfees = tripfees;
        _typeid = typeid;
        _zip = zip;
        _NVTDescription = NVTDescription;
        _NVTIsPaybyQty = NVTIsPaybyQty;
        _NVTPayable = NVTPayable;
        _NVTProductivitypoints = NVTProductivitypoints;
    }

    public Integer getROWID(){ return _ROWID; }
    public void setROWID(Integer ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public String getbranchcode(){ return _branchcode; }
    public void setbranchcode(String branchcode)
    {
        _branchcode = branchcode;
        updateLWState();
    }
    public String getcity(){ return _city; }
    public void setcity(String city)
    {
        _city = city;
        updateLWState();
    }
    public String getdescription(){ return _description; }
    public void setdescription(String description)
    {
        _description = description;
        updateLWState();
    }
    public Integer getendodo(){ return _endodo; }
    public void setendodo(Integer endodo)
    {
        _endodo = endodo;
        updateLWState();
    }
    public HDateTime getendtime(){ return _endtime; }
    public void setendtime(HDateTime endtime)
    {
        _endtime = endtime;
        updateLWState();
    }
    public String getfacilityID(){ return _facilityID; }
    public void setfacilityID(String facilityID)
    {
        _facilityID = facilityID;
        updateLWState();
    }
    public String getfacilityname(){ return _facilityname; }
    public void setfacilityname(String facilityname)
    {
        _facilityname = facilityname;
        updateLWState();
    }
    public Integer getfacilitytype(){ return _facilitytype; }
    public void setfacilitytype(Integer facilitytype)
    {
        _facilitytype = facilitytype;
        updateLWState();
    }
    public String getmileagepaymethod(){ return _mileagepaymethod; }
    public void setmileagepaymethod(String mileagepaymethod)
    {
        _mileagepaymethod = mileagepaymethod;
        updateLWState();
    }
    public Double getQuantity(){ return _Quantity; }
    public void setQuantity(Double Quantity)
    {
        _Quantity = Quantity;
        updateLWState();
    }
    public Integer getservicelineid(){ return _servicelineid; }
    public void setservicelineid(Integer servicelineid)
    {
        _servicelineid = servicelineid;
        updateLWState();
    }
    public Integer getstartodo(){ return _startodo; }
    public void setstartodo(Integer startodo)
    {
        _startodo = startodo;
        updateLWState();
    }
    public HDateTime getstarttime(){ return _starttime; }
    public void setstarttime(HDateTime starttime)
    {
        _starttime = starttime;
        updateLWState();
    }
    public String getstate(){ return _state; }
    public void setstate(String state)
    {
        _state = state;
        updateLWState();
    }
    public String getstreet(){ return _street; }
    public void setstreet(String street)
    {
        _street = street;
        updateLWState();
    }
    public Double gettripfees(){ return _tripfees; }
    public void settripfees(Double tripfees)
    {
        _tripfees = tripfees;
        updateLWState();
    }
    public Integer gettypeid(){ return _typeid; }
    public void settypeid(Integer typeid)
    {
        _typeid = typeid;
        updateLWState();
    }
    public String getzip(){ return _zip; }
    public void setzip(String zip)
    {
        _zip = zip;
        updateLWState();
    }
    /**
     * The getter names add an underscore after NVT that the field names do not have.
     */
    public String getNVT_Description(){ return _NVTDescription; }
    public Character getNVT_IsPayByQty(){ return _NVTIsPaybyQty; }
    public Character getNVT_Payable(){ return _NVTPayable; }
    public Double getNVT_Productivitypoints(){ return _NVTProductivitypoints; }
}
