package com.zenlano.interfaces;

/**
 * A facility's protocol: the facility, the protocol's id, name and text, and the facility name.
 */
public interface IFacilityProtocols
{
    public Integer getfacilityid();
    public void setfacilityid(Integer facilityId);
    public String getprotocoldetails();
    public void setprotocoldetails(String protocolDetails);
    public Integer getprotocolid();
    public void setprotocolid(Integer protocolId);
    public String getprotocolname();
    public void setprotocolname(String protocolName);
    public String getname();
    public void setname(String name);
}
