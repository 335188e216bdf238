package com.zenlano.pc.interfaces.lw;

/**
 * A physician's protocol, from the physician's list or the patient's.
 */
public interface IPhysicianProtocol
{
    public Integer getphysid();
    public String getFirstName();
    public String getLastName();
    public Integer getprotocolid();
    public String getprotocolname();
    public String getprotocoldetails();
}
