/*
 * Holds one related-facility record as fourteen boxed fields: an address and contact block
 * (street, city, state, zip, phone, fax, contact name), several integer ids, and two
 * single-character codes. The only constructor takes every field at once, and each field then has
 * a getter and a setter. Every setter assigns the new value first and then calls updateLWState
 * from LWBase, so that hook always runs after the field has changed. No value is checked or
 * converted on the way in, so any field may hold null.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class RelatedFacilities extends LWBase
{

    private Integer _ROWID;
    private String _city;
    private String _contactname;
    private Integer _csvid;
    private Integer _epiid;
    private Integer _faid;
    private String _fax;
    private Integer _id;
    private String _phonenumber;
    private String _state;
    private String _street;
    private Character _transtype;
    private Character _visitstatus;
    private String _zip;

    /**
     * Parameters map one to one onto the fields in declaration order, from ROWID first to zip
     * last. A caller passing values positionally must follow this order exactly, because many
     * neighbours share a type and a swap would still compile.
     */
    public RelatedFacilities(Integer ROWID, String city, String contactname, Integer csvid, Integer epiid, Integer faid, String fax, Integer id, String phonenumber, String state, String street, Character transtype, Character visitstatus, String zip)
    {
        _ROWID = ROWID;
        _city = city;
        _contactname = contactname;
        _csvid = csvid;
        _epiid = epiid;
        _faid = faid;
        _fax = fax;
        _id = id;
        _phonenumber = phonenumber;
        _state = state;
        _street = street;
        _transtype = transtype;
        _visitstatus = visitstatus;
        _zip = zip;
    }
    public Integer getROWID() { return _ROWID; }
    /**
     * This setter and every setter below assign before calling updateLWState. Swapping the two
     * steps would run the hook while the old value is still held.
     */
    public void setROWID(Integer myROWID) {_ROWID = myROWID; updateLWState(); }

    public String getcity() { return _city; }
    public void setcity(String mycity) {_city = mycity; updateLWState(); }

    public String getcontactname() { return _contactname; }
    public void setcontactname(String mycontactname) {_contactname = mycontactname; updateLWState(); }

    public Integer getcsvid() { return _csvid; }
    public void setcsvid(Integer mycsvid) {_csvid = mycsvid; updateLWState(); }

    public Integer getepiid() { return _epiid; }
    public void setepiid(Integer myepiid) {_epiid = myepiid; updateLWState(); }

    public Integer getfaid() { return _faid; }
    public void setfaid(Integer myfaid) {_faid = myfaid; updateLWState(); }

    public String getfax() { return _fax; }
    public void setfax(String myfax) {_fax = myfax; updateLWState(); }

    public Integer getid() { return _id; }
    public void setid(Integer myid) {_id = myid; updateLWState(); }

    public String getphonenumber() { return _phonenumber; }
    public void setphonenumber(String myphonenumber) {_phonenumber = myphonenumber; updateLWState(); }

    public String getstate() { return _state; }
    public void setstate(String mystate) {_state = mystate; updateLWState(); }

    public String getstreet() { return _street; }
    public void setstreet(String mystreet) {_street = mystreet; updateLWState(); }

    public Character gettranstype() { return _transtype; }
    public void settranstype(Character mytranstype) {_transtype = mytranstype; updateLWState(); }

    public Character getvisitstatus() { return _visitstatus; }
    public void setvisitstatus(Character myvisitstatus) {_visitstatus = myvisitstatus; updateLWState(); }

    public String getzip() { return _zip; }
    public void setzip(String myzip) {_zip = myzip; updateLWState(); }

}
