/*
 * Combines a related-facility row with the row of its facility type in one object, keeping the two
 * groups of fields apart. The related-facility fields are mutable: some setters first run
 * checkLength with a column name and limit, then every setter assigns and calls updateLWState. The
 * four type fields are final and have only getters, so they are fixed when the object is built.
 * The no-arg constructor gives the type fields defaults and leaves every related-facility field
 * null. The full constructor fills all twenty fields directly, without going through the length
 * checks.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class RelatedFacilitiesJoinReferringFacilityTypes extends LWBase
{
    // RelatedFacilities
    private Long _RF_ROWID;
    private String _city;
    private String _contactname;
    private Integer _csvid;
    private Integer _epiid;
    private String _facilityname;
    private Integer _facilityrftid;
    private Integer _faid;
    private String _fax;
    private Integer _RF_id;
    private String _phonenumber;
    private String _state;
    private String _street;
    private Character _transtype;
    private Character _visitstatus;
    private String _zip;

    // ReferringFacilitesTypes
    private final Long _RFT_ROWID;
    private final Character _active;
    private final String _description;
    private final Integer _RFT_id;

    // Constructor
    public RelatedFacilitiesJoinReferringFacilityTypes()
    {
        // Defaults for an object built without data: zero ids, active 'Y' and an empty
        // description. Only the type fields are set here, so every related-facility getter returns
        // null until its setter is called.
        this._RFT_ROWID = 0L;
        this._active = 'Y';
        this._description = "";
        this._RFT_id = 0;
    }

    /**
     * Takes the related-facility fields first and the four type fields last. RF_id and RFT_id are
     * both Integer, so the compiler will not catch them being swapped.
     */
    public RelatedFacilitiesJoinReferringFacilityTypes(Long RF_ROWID, String city, String contactname, Integer csvid, Integer epiid, String facilityname, Integer facilityrftid, Integer faid, String fax, Integer RF_id, String phonenumber, String state, String street, Character transtype, Character visitstatus, String zip, Long RFT_ROWID, Character active, String description, Integer RFT_id)
    {

        // RelatedFacilities
        _RF_ROWID = RF_ROWID;
        _city = city;
        _contactname = contactname;
        _csvid = csvid;
        _epiid = epiid;
        _facilityname = facilityname;
        _facilityrftid = facilityrftid;
        _faid = faid;
        _fax = fax;
        _RF_id = RF_id;
        _phonenumber = phonenumber;
        _state = state;
        _street = street;
        _transtype = transtype;
        _visitstatus = visitstatus;
        _zip = zip;

        // ReferringFacilitesTypes
        _RFT_ROWID = RFT_ROWID;
        _active = active;
        _description = description;
        _RFT_id = RFT_id;

    }

    // RelatedFacilities
    public Long getRF_ROWID() { return _RF_ROWID; }
    /**
     * Setters for the row id, the integer ids and the two character codes skip checkLength; they
     * only assign and call updateLWState.
     */
    public void setRF_ROWID(Long myRF_ROWID) {_RF_ROWID = myRF_ROWID; updateLWState(); }

    public String getCity() { return _city; }
    /**
     * checkLength runs before the assignment, so whatever it does with a value over 50 characters
     * happens while the old city is still held. The limits are city 50, contactname 100,
     * facilityname 50, fax 25, phonenumber 25, state 2, street 100 and zip 11.
     */
    public void setCity(String mycity) {checkLength("city", 50, mycity); _city = mycity; updateLWState(); }

    public String getContactname() { return _contactname; }
    public void setContactname(String mycontactname) {checkLength("contactname", 100, mycontactname); _contactname = mycontactname; updateLWState(); }

    public Integer getCsvid() { return _csvid; }
    public void setCsvid(Integer mycsvid) {_csvid = mycsvid; updateLWState(); }

    public Integer getEpiid() { return _epiid; }
    public void setEpiid(Integer myepiid) {_epiid = myepiid; updateLWState(); }

    public String getFacilityname() { return _facilityname; }
    public void setFacilityname(String myfacilityname) {checkLength("facilityname", 50, myfacilityname); _facilityname = myfacilityname; updateLWState(); }

    public Integer getFacilityrftid() { return _facilityrftid; }
    public void setFacilityrftid(Integer myfacilityrftid) {_facilityrftid = myfacilityrftid; updateLWState(); }

    public Integer getFaid() { return _faid; }
    public void setFaid(Integer myfaid) {_faid = myfaid; updateLWState(); }

    public String getFax() { return _fax; }
    public void setFax(String myfax) {checkLength("fax", 25, myfax); _fax = myfax; updateLWState(); }

    public Integer getRF_id() { return _RF_id; }
    public void setRF_id(Integer myRF_id) {_RF_id = myRF_id; updateLWState(); }

    public String getPhonenumber() { return _phonenumber; }
    public void setPhonenumber(String myphonenumber) {checkLength("phonenumber", 25, myphonenumber); _phonenumber = myphonenumber; updateLWState(); }

    public String getState() { return _state; }
    public void setState(String mystate) {checkLength("state", 2, mystate); _state = mystate; updateLWState(); }

    public String getStreet() { return _street; }
    public void setStreet(String mystreet) {checkLength("street", 100, mystreet); _street = mystreet; updateLWState(); }

    public Character getTranstype() { return _transtype; }
    public void setTranstype(Character mytranstype) {_transtype = mytranstype; updateLWState(); }

    public Character getVisitstatus() { return _visitstatus; }
    public void setVisitstatus(Character myvisitstatus) {_visitstatus = myvisitstatus; updateLWState(); }

    public String getZip() { return _zip; }
    public void setZip(String myzip) {checkLength("zip", 11, myzip); _zip = myzip; updateLWState(); }


    // ReferringFacilitesTypes
    public Long getRFT_ROWID() { return _RFT_ROWID; }

    public Character getActive() { return _active; }

    public String getDescription() { return _description; }

    public Integer getRFT_id() { return _RFT_id; }

}
