/*
 * Forwards facility-protocol lookups to the data source given to its constructor, keyed by episode
 * id, by facility id, or by either one plus a protocol id. The getter and setter pairs hold single
 * protocol values on the model itself. The load methods take their keys as arguments and never
 * read those fields, so setting them does not change what is loaded.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.datasource.FacilityProtocolsDataSource;
import com.zenlano.interfaces.IFacilityProtocols;

import java.util.List;

public class FacilityProtocolsModel
{
    /**
     * Set once in the constructor; every load method delegates to it, so it must not be null.
     */
    private FacilityProtocolsDataSource _ds;
    
    public FacilityProtocolsModel(FacilityProtocolsDataSource ds)
    {
        _ds = ds;
    }
    
    private Integer _epiid;
    public Integer getepiid()
    {
        return _epiid;
    }
    public void setepiid(Integer value)
    {
        _epiid = value;
    }
    
    private Integer _facilityid;
    public Integer getfacilityid()
    {
        return _facilityid;
    }
    public void setfacilityid(Integer value)
    {
        _facilityid = value;
    }
    
    private String _protocoldetails;
    public String getprotocoldetails()
    {
        return _protocoldetails;
    }
    public void setprotocoldetails(String value)
    {
        _protocoldetails = value;
    }
    
    private Integer _protocolid;
    public Integer getprotocolid()
    {
        return _protocolid;
    }
    public void setprotocolid(Integer value)
    {
        _protocolid = value;
    }
    
    private String _protocolname;
    public String getprotocolname()
    {
        return _protocolname;
    }
    public void setprotocolname(String value)
    {
        _protocolname = value;
    }
    
    private String _name;
    public String getname()
    {
        return _name;
    }
    
    /**
     * Episode-keyed list lookup used by the grouped list page; the detail page uses
     * loadByPatientFacilityProtocolsEpiid below, which calls a different data source method.
     */
    public List<IFacilityProtocols> loadPatientFacilityProtocolsByEpiid(int epiid)
    {
        return  _ds.getPatientFacilityProtocolsByEpiid(epiid);
    }
    
    /**
     * Returns one protocol for the episode; the detail page treats a null result as no match and
     * shows the no-info message.
     */
    public IFacilityProtocols loadByEpiidAndProtocolID(int epiid, int protocolid)
    {
        return _ds.loadByEpiidAndProtocolID(epiid, protocolid);
    }
    
    public List<IFacilityProtocols> loadFacilityProtocolsByFacID(int facilityID)
    {
        return  _ds.getFacilityProtocolsByFacID(facilityID);
    }
    
    public IFacilityProtocols loadByFacIDProtocolID(int facID, int protocolid)
    {
        return _ds.loadByFacilityIDProtocolID(facID, protocolid);
    }
    
    public List<IFacilityProtocols> loadByPatientFacilityProtocolsEpiid(int epiid)
    {
        return  _ds.loadByPatientFacilityProtocolsEpiid(epiid);
    }
}
