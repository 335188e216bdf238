/*
 * Holds one facility-protocol pairing: facility ID, protocol ID, protocol name, protocol details
 * and a name. It implements IFacilityProtocols directly and does not extend LWBase. Its setters
 * therefore only assign fields and make no updateLWState call, unlike the LWBase-derived classes
 * in this package.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.interfaces.IFacilityProtocols;

public class FacilityProtocols implements IFacilityProtocols
{
    private Integer _facilityid;
    private String _protocoldetails;
    private Integer _protocolid; 
    private String _protocolname;
    private String _name;

    /**
     * Stores all five values as given, with no null checks, so the getters return exactly what was
     * passed in until a setter replaces it.
     */
    public FacilityProtocols(Integer facilityId,
                             String protocolDetails,
                             Integer protocolId,
                             String protocolName,
                             String name)
    {
        this._facilityid = facilityId;
        this._protocoldetails = protocolDetails;
        this._protocolid = protocolId;
        this._protocolname = protocolName;
        this._name = name;
    }
    
    @Override
    public Integer getfacilityid()
    {
        return this._facilityid;
    }

    /**
     * Replaces the facility ID in place; no other field or state is touched.
     */
    @Override
    public void setfacilityid(Integer facilityId)
    {
        this._facilityid = facilityId;
    }
    
    @Override
    public String getprotocoldetails()
    {
        return this._protocoldetails;
    }
    
    @Override
    public void setprotocoldetails(String protocolDetails)
    {
        this._protocoldetails = protocolDetails;
    }
    
    @Override
    public Integer getprotocolid()
    {
        return this._protocolid;
    }
    
    @Override
    public void setprotocolid(Integer protocolId)
    {
        this._protocolid = protocolId;
    }
    
    @Override
    public String getprotocolname()
    {
        return this._protocolname;
    }
    
    @Override
    public void setprotocolname(String protocolName)
    {
        this._protocolname = protocolName;
    }

    @Override
    public String getname()
    {
        return this._name;
    }

    @Override
    public void setname(String name)
    {
        this._name = name;
    }
}
