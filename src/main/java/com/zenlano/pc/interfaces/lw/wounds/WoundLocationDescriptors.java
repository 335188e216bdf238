/*
 * Holds one read-only wound location descriptor, set once by its constructor with no setters. Its
 * WoundLocationID is an Integer, whereas PatientICCWounds stores its WoundLocationID as a String.
 */
package com.zenlano.pc.interfaces.lw.wounds;

import com.zenlano.core.LWBase;

/**
 * Maps to the WoundLocationDescriptors table.
 */
public class WoundLocationDescriptors extends LWBase
{
    private Character _Active;
    private String _Description;
    private String _ShortDescription;
    private Integer _WoundLocationID;

    public WoundLocationDescriptors(Character Active, String Description, String ShortDescription, Integer WoundLocationID)
    {
        _Active = Active;
        _Description = Description;
        _ShortDescription = ShortDescription;
        _WoundLocationID = WoundLocationID;
    }

    public Character getActive(){ return _Active; }
    public String getDescription(){ return _Description; }
    public String getShortDescription(){ return _ShortDescription; }
    public Integer getWoundLocationID(){ return _WoundLocationID; }

    /** The add-wound screen lists the picked descriptors by their descriptions. */
    @Override
    public String toString()
    {
        // Returns null when the description is null, since no fallback text is substituted.
        return _Description;
    }
}
