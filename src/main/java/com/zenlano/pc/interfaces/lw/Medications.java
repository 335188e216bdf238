/*
 * Adapts a medication lookup row to IMedication. The constructor takes only an active flag, a name
 * and an ID, and derives the two routing values the interface needs instead of receiving them. No
 * field has a setter, so a built instance keeps these values.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.interfaces.IMedication;

/**
 * Provides access to the following properties:
 * <li>active</li>
 * <li>MedicationName</li>
 * <li>MedicationID</li>
 * 
 * 
 */
public class Medications extends LWBase implements IMedication
{
    private Character _active;
    private String _medicationName;
    private Integer _medicationID;
    private Integer _routedMedicationID;
    private Integer _medIDSource;
    
    
    public Medications(Character active, String MedicationName,
            Integer MedicationID)
    {
        _active = active;
        _medicationName = MedicationName;
        _medicationID = MedicationID;
        
        // The routed ID starts as a copy of MedicationID, so for an input ID of 42 both
        // getMedicationID and getRoutedMedicationID return 42.
        _routedMedicationID = MedicationID;        
        // The source is always the same fixed ID from MedIdSource, whatever the row was read from.
        _medIDSource        = MedIdSource.HCHB.ID;
    }
    
    public Character getactive()
    {
        return _active;
    }       
    
    /* (non-Javadoc)
     * @see com.zenlano.pc.interfaces.IMedication#getMedicationName()
     */
    @Override
    public String getMedicationName()
    {
        return _medicationName;
    }     
    
    /* (non-Javadoc)
     * @see com.zenlano.pc.interfaces.IMedication#getMedicationID()
     */
    @Override
    public Integer getMedicationID()
    {
        return _medicationID;
    }   
    
    public Integer getRoutedMedicationID()
    {
        // returns RoutedMedID
        return _routedMedicationID;
    }
    
    /* (non-Javadoc)
     * @see com.zenlano.pc.interfaces.IMedication#getMedIDSource()
     */
    @Override
    public Integer getMedIDSource()
    {
        // return the RoutedMedIDSource
        return _medIDSource;
    }

    /* (non-Javadoc)
     * @see com.zenlano.pc.interfaces.IMedication#getIsHazardous()
     */
    @Override
    public boolean getIsHazardous()
    {
        // Every instance reports not hazardous; the answer does not depend on any field.
        return false;
    }
}
