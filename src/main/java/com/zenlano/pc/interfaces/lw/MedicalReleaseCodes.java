/*
 * Read-only lookup row that pairs a one-character code and an active flag with a description and a
 * row ID; the constructor sets all four values once and each getter returns one.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Provides access to the following properties:
 * <li>ROWID</li>
 * <li>active</li>
 * <li>Code</li>
 * <li>Description</li>
 * 
 * 
 */
public class MedicalReleaseCodes extends LWBase
{
    private Integer _ROWID;
    private Character _active;
    /**
     * The code is a single Character, so a code longer than one character cannot be held here.
     */
    private Character _Code;
    private String _Description;
    
    public MedicalReleaseCodes(Integer ROWID, Character active, Character Code,
            String Description)
    {
        _ROWID = ROWID;
        _active = active;
        _Code = Code;
        _Description = Description;
    }
  
    public Integer getROWID()
    {
        return _ROWID;
    } 
    
    public Character getactive()
    {
        return _active;
    } 
    
    public Character getCode()
    {
        return _Code;
    } 
    
    public String getDescription()
    {
        return _Description;
    } 
    

}
