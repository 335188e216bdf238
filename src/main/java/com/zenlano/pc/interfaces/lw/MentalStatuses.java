/*
 * Read-only record of a mental status entry holding a row ID, a status ID, a description and two
 * single-character flags, active and Required. The constructor stores all five values and each
 * getter returns one; there are no setters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Provides access to the following properties:
 * <li>ROWID</li>
 * <li>active</li>
 * <li>Description</li>
 * <li>Required</li>
 * <li>StatusID</li>
 * 
 * 
 */
public class MentalStatuses extends LWBase
{
    private Integer _ROWID;
    private Character _active;
    private String _Description;
    private Character _Required;
    private Integer _StatusID;
    
    public MentalStatuses(Integer ROWID, Character active, String Description,
            Character Required, Integer StatusID)
    {
        _ROWID = ROWID;
        _active = active;
        _Description = Description;
        _Required = Required;
        _StatusID = StatusID;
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
    
    /**
     * Required is a boxed Character, so it can be null, and unboxing a null result throws.
     */
    public Character getRequired()
    {
        return _Required;
    } 
    
    public Integer getStatusID()
    {
        return _StatusID;
    } 
    

}
