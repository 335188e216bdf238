/*
 * Mutable record of one meeting-detail row. It holds a first and last name, a role and a details
 * text, together with the ids mdid, mid and epiid. Each setter stores its value and then calls
 * updateLWState, while the two constructors set fields directly without it. It carries the same
 * mid and epiid fields as IDGMeetings, though no code here links the two.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class IDGMeetingDetails extends LWBase
{
    private Integer _ROWID;
    private String _details;
    private Integer _epiid;
    private String _firstname;
    private String _lastname;
    private Integer _mdid;
    private Integer _mid;
    private String _role;

    public IDGMeetingDetails() { super(); }

    /**
     * The two name strings are adjacent String parameters, and mdid and mid are adjacent Integers,
     * so callers must keep this order exactly; a swap still compiles.
     */
    public IDGMeetingDetails(Integer ROWID, String details, Integer epiid, String firstname, String lastname,
                             Integer mdid, Integer mid, String role){
        _ROWID = ROWID;
        _details = details;
        _epiid = epiid;
        _firstname = firstname;
        _lastname = lastname;
        _mdid = mdid;
        _mid = mid;
        _role = role;
    }

    public Integer getROWID() {
        return _ROWID;
    }

    public void setROWID(Integer ROWID) {
        _ROWID = ROWID;
        this.updateLWState();
    }

    public String getdetails() {
        return _details;
    }

    public void setdetails(String details) {
        _details = details;
        this.updateLWState();
    }

    public Integer getepiid() {
        return _epiid;
    }

    public void setepiid(Integer epiid) {
        _epiid = epiid;
        this.updateLWState();
    }

    public String getfirstname() {
        return _firstname;
    }

    public void setfirstname(String firstname) {
        _firstname = firstname;
        this.updateLWState();
    }

    public String getlastname() {
        return _lastname;
    }

    public void setlastname(String lastname) {
        _lastname = lastname;
        this.updateLWState();
    }

    public Integer getmdid() {
        return _mdid;
    }

    public void setmdid(Integer mdid) {
        _mdid = mdid;
        this.updateLWState();
    }

    public Integer getmid() {
        return _mid;
    }

    public void setmid(Integer mid) {
        _mid = mid;
        this.updateLWState();
    }

    public String getrole() {
        return _role;
    }

    public void setrole(String role) {
        _role = role;
        this.updateLWState();
    }
}
