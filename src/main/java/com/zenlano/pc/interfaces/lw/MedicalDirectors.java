/*
 * Holds one medical director record as fourteen values fixed at construction and read back through
 * one getter per value. There are no setters, so nothing in this class changes a record after it
 * is built. Fields use boxed Integer, Character and String types, so any of them holds null when
 * the caller passes null.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Provides access to the following properties:
 * <li>ROWID</li>
 * <li>city</li>
 * <li>county</li>
 * <li>firstname</li>
 * <li>fullname</li>
 * <li>gender</li>
 * <li>homephone</li>
 * <li>lastname</li>
 * <li>mdid</li>
 * <li>mi</li>
 * <li>state</li>
 * <li>street</li>
 * <li>workphone</li>
 * <li>zip</li>
 * 
 * 
 */
public class MedicalDirectors extends LWBase
{
    private Integer _ROWID;
    private String _city;
    private String _county;
    private String _firstname;
    private String _fullname;
    /**
     * Gender is a single boxed Character rather than a String, so callers compare char values and
     * must allow for null.
     */
    private Character _gender;
    private String _homephone;
    private String _lastname;
    private Integer _mdid;
    /**
     * mi is also a single boxed Character; a null argument is stored as given.
     */
    private Character _mi;
    private String _state;
    private String _street;
    private String _workphone;
    private String _zip;
    
    /**
     * Arguments are stored in declaration order with no checks. String, Integer and Character are
     * immutable in Java, so the kept references cannot be used to change this object's values.
     */
    public MedicalDirectors(Integer ROWID, String city, String county,
            String firstname, String fullname, Character gender, String homephone,
            String lastname, Integer mdid, Character mi, String state,
            String street, String workphone, String zip)
    {
        _ROWID = ROWID;
        _city = city;
        _county = county;
        _firstname = firstname;
        _fullname = fullname;
        _gender = gender;
        _homephone = homephone;
        _lastname = lastname;
        _mdid = mdid;
        _mi = mi;
        _state = state;
        _street = street;
        _workphone = workphone;
        _zip = zip;
    }
  
    /**
     * ROWID is a boxed Integer, so unboxing the result into an int throws NullPointerException
     * when the record was built with null.
     */
    public Integer getROWID()
    {
        return _ROWID;
    } 
    
    public String getcity()
    {
        return _city;
    } 
    
    public String getcounty()
    {
        return _county;
    } 
    
    public String getfirstname()
    {
        return _firstname;
    } 
    
    public String getfullname()
    {
        return _fullname;
    } 
    
    public Character getgender()
    {
        return _gender;
    } 
    
    public String gethomephone()
    {
        return _homephone;
    } 
    
    public String getlastname()
    {
        return _lastname;
    } 
    
    public Integer getmdid()
    {
        return _mdid;
    } 
    
    public Character getmi()
    {
        return _mi;
    } 
    
    public String getstate()
    {
        return _state;
    } 
    
    public String getstreet()
    {
        return _street;
    } 
    
    public String getworkphone()
    {
        return _workphone;
    } 
    
    public String getzip()
    {
        return _zip;
    } 
    

}
