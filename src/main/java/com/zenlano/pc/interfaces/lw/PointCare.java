/*
 * Holds one mutable record of device and installation details: agent and group ids, device model
 * and serial number, modem name and number, OS and software versions, schema version, database
 * size, three HDateTime dates and a VisitStatus flag. It can be built empty and filled through
 * setters, or built in one step through the 18-argument constructor. Each setter stores its value
 * and then calls the inherited updateLWState, while neither constructor makes that call, so only
 * changes made after construction go through it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class PointCare extends LWBase
{
    /**
     * Fields are not final, so each setter replaces its value in place; all are boxed types and
     * start as null under the no-argument constructor.
     */
    private Integer		_ROWID ;
    private Integer		_agentid ;
    private Integer		_calendarvalidations ;
    private Integer		_careplan ;
    /**
     * databasesize is the only Double; unboxing a null result from its getter throws
     * NullPointerException.
     */
    private Double		_databasesize ;
    private String		_devicemodel ;
    private String		_deviceserialnumber ;
    /**
     * The three HDateTime fields keep whatever reference is passed in; no copy is made, so a
     * caller holding the same object shares it with this record.
     */
    private HDateTime		_fdbdidate ;
    private HDateTime		_fdbpemdate ;
    private Integer		_groupid ;
    private String		_modemname ;
    private String		_modemphonenumber ;
    private String		_osversion ;
    private HDateTime		_pointcareinstalldate ;
    private String		_pointcareversion ;
    private Integer		_requiredcompletion ;
    private Integer		_schemaversion ;
    private Character		_VisitStatus ;


    /**
     * Leaves every field null, for callers that fill the record through setters; each such setter
     * call also runs updateLWState.
     */
    public PointCare() {}

    /**
     * Assigns all 18 fields directly without calling updateLWState. Parameters follow field order,
     * and the neighbouring Strings (devicemodel, deviceserialnumber, modemname, modemphonenumber,
     * osversion) can be swapped at a call site without a compile error.
     */
    public PointCare(Integer ROWID, Integer agentid, Integer calendarvalidations, Integer careplan, Double databasesize, String devicemodel, String deviceserialnumber, HDateTime fdbdidate, HDateTime fdbpemdate, Integer groupid, String modemname, String modemphonenumber, String osversion, HDateTime pointcareinstalldate, String pointcareversion, Integer requiredcompletion, Integer schemaversion, Character VisitStatus)
    {
        _ROWID = ROWID;
        _agentid = agentid;
        _calendarvalidations = calendarvalidations;
        _careplan = careplan;
        _databasesize = databasesize;
        _devicemodel = devicemodel;
        _deviceserialnumber = deviceserialnumber;
        _fdbdidate = fdbdidate;
        _fdbpemdate = fdbpemdate;
        _groupid = groupid;
        _modemname = modemname;
        _modemphonenumber = modemphonenumber;
        _osversion = osversion;
        _pointcareinstalldate = pointcareinstalldate;
        _pointcareversion = pointcareversion;
        _requiredcompletion = requiredcompletion;
        _schemaversion = schemaversion;
        _VisitStatus = VisitStatus;
	}

    public Integer getROWID()
    {
        return _ROWID ;
    }

    /**
     * Every setter follows this pattern: assign first, then call updateLWState, so the base class
     * runs after the new value is already in place. The call happens even when the new value
     * equals the old one, because no comparison is made.
     */
    public void setROWID(Integer ROWID)
    {
        _ROWID = ROWID ;
        this.updateLWState();
    }
    public Integer getagentid()
    {
        return _agentid ;
    }

    public void setagentid(Integer agentid)
    {
        _agentid = agentid ;
        this.updateLWState();
    }
    public Integer getcalendarvalidations()
    {
        return _calendarvalidations ;
    }

    public void setcalendarvalidations(Integer calendarvalidations)
    {
        _calendarvalidations = calendarvalidations ;
        this.updateLWState();
    }
    public Integer getcareplan()
    {
        return _careplan ;
    }

    public void setcareplan(Integer careplan)
    {
        _careplan = careplan ;
        this.updateLWState();
    }
    public Double getdatabasesize()
    {
        return _databasesize ;
    }

    public void setdatabasesize(Double databasesize)
    {
        _databasesize = databasesize ;
        this.updateLWState();
    }
    public String getdevicemodel()
    {
        return _devicemodel ;
    }

    public void setdevicemodel(String devicemodel)
    {
        _devicemodel = devicemodel ;
        this.updateLWState();
    }
    public String getdeviceserialnumber()
    {
        return _deviceserialnumber ;
    }

    public void setdeviceserialnumber(String deviceserialnumber)
    {
        _deviceserialnumber = deviceserialnumber ;
        this.updateLWState();
    }
    public HDateTime getfdbdidate()
    {
        return _fdbdidate ;
    }

    public void setfdbdidate(HDateTime fdbdidate)
    {
        _fdbdidate = fdbdidate ;
        this.updateLWState();
    }
    public HDateTime getfdbpemdate()
    {
        return _fdbpemdate ;
    }

    public void setfdbpemdate(HDateTime fdbpemdate)
    {
        _fdbpemdate = fdbpemdate ;
        this.updateLWState();
    }
    public Integer getgroupid()
    {
        return _groupid ;
    }

    public void setgroupid(Integer groupid)
    {
        _groupid = groupid ;
        this.updateLWState();
    }
    public String getmodemname()
    {
        return _modemname ;
    }

    public void setmodemname(String modemname)
    {
        _modemname = modemname ;
        this.updateLWState();
    }
    public String getmodemphonenumber()
    {
        return _modemphonenumber ;
    }

    public void setmodemphonenumber(String modemphonenumber)
    {
        _modemphonenumber = modemphonenumber ;
        this.updateLWState();
    }
    public String getosversion()
    {
        return _osversion ;
    }

    public void setosversion(String osversion)
    {
        _osversion = osversion ;
        this.updateLWState();
    }
    /**
     * pointcareinstalldate is set independently of the two fdb dates; nothing here orders or
     * compares the three dates.
     */
    public HDateTime getpointcareinstalldate()
    {
        return _pointcareinstalldate ;
    }

    public void setpointcareinstalldate(HDateTime pointcareinstalldate)
    {
        _pointcareinstalldate = pointcareinstalldate ;
        this.updateLWState();
    }
    public String getpointcareversion()
    {
        return _pointcareversion ;
    }

    public void setpointcareversion(String pointcareversion)
    {
        _pointcareversion = pointcareversion ;
        this.updateLWState();
    }
    public Integer getrequiredcompletion()
    {
        return _requiredcompletion ;
    }

    public void setrequiredcompletion(Integer requiredcompletion)
    {
        _requiredcompletion = requiredcompletion ;
        this.updateLWState();
    }
    public Integer getschemaversion()
    {
        return _schemaversion ;
    }

    public void setschemaversion(Integer schemaversion)
    {
        _schemaversion = schemaversion ;
        this.updateLWState();
    }
    public Character getVisitStatus()
    {
        return _VisitStatus ;
    }

    /**
     * No check limits which letters VisitStatus may hold; any value, null included, is stored and
     * still triggers updateLWState.
     */
    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus ;
        this.updateLWState();
    }

}
