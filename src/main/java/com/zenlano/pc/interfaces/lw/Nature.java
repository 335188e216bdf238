/*
 * Lookup record for a nature entry holding a row ID, an active flag, a description, a nature ID
 * and a type ID. Values come only from the five-argument constructor. The no-argument constructor
 * leaves every field null, and with no setters the fields stay null.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Provides access to the following properties:
 * <li>ROWID</li>
 * <li>active</li>
 * <li>Description</li>
 * <li>NatureID</li>
 * <li>typeID</li>
 * 
 * 
 */
public class Nature extends LWBase
{
    private Integer _ROWID;
    private Character _active;
    private String _Description;
    private Integer _NatureID;
    private Integer _typeID;
    
    public Nature(Integer ROWID, Character active, String Description,
            Integer NatureID, Integer typeID)
    {
        _ROWID = ROWID;
        _active = active;
        _Description = Description;
        _NatureID = NatureID;
        _typeID = typeID;
    }
  	
    public Nature()
    {
        
    }
  	
    public Integer getROWID()
    {
        return _ROWID;
    } 
    
    public Character getactive()
    {
        return _active;
    } 
    
    public String getDescription()
    {
        return _Description;
    } 
    
    public Integer getNatureID()
    {
        return _NatureID;
    } 
    
    /**
     * The getter is spelled getTypeID, but it returns the _typeID field set by the constructor.
     */
    public Integer getTypeID()
    {
        return _typeID;
    } 

}
