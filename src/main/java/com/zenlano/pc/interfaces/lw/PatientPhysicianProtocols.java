/*
 * Holds one PatientPhysicianProtocols row: episode and physician IDs, a protocol's ID, name and
 * details, and the physician's first name, last name and middle initial. It is usable wherever an
 * IPhysicianProtocol is expected. The only constructor sets nothing, so every field starts null.
 * Each field is filled through its setter, which writes the value and then calls updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the PatientPhysicianProtocols table.
 */
public class PatientPhysicianProtocols extends LWBase implements IPhysicianProtocol
{
    private Integer _epiid;
    private Integer _physid;
    private String _protocoldetails;
    private Integer _protocolid;
    private String _protocolname;
    private String _FirstName;
    private String _LastName;
    private Character _MI;

    /**
     * Takes no row values, so every getter returns null until the matching setter has been called.
     */
    public PatientPhysicianProtocols()
    {
    }

    public Integer getepiid(){ return _epiid; }
    public void setepiid(Integer epiid)
    {
        _epiid = epiid;
        updateLWState();
    }
    public Integer getphysid(){ return _physid; }
    public void setphysid(Integer physid)
    {
        _physid = physid;
        updateLWState();
    }
    public String getprotocoldetails(){ return _protocoldetails; }
    public void setprotocoldetails(String protocoldetails)
    {
        _protocoldetails = protocoldetails;
        updateLWState();
    }
    public Integer getprotocolid(){ return _protocolid; }
    public void setprotocolid(Integer protocolid)
    {
        _protocolid = protocolid;
        updateLWState();
    }
    public String getprotocolname(){ return _protocolname; }
    public void setprotocolname(String protocolname)
    {
        _protocolname = protocolname;
        updateLWState();
    }
    public String getFirstName(){ return _FirstName; }
    public void setFirstName(String FirstName)
    {
        _FirstName = FirstName;
        updateLWState();
    }
    public String getLastName(){ return _LastName; }
    public void setLastName(String LastName)
    {
        _LastName = LastName;
        updateLWState();
    }
    public Character getMI(){ return _MI; }
    public void setMI(Character MI)
    {
        _MI = MI;
        updateLWState();
    }
}
