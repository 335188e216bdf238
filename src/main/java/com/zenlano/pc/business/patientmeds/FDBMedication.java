/*
 * Holds one FDB medication's fields, set only in the constructors and returned through IMedication
 * and plain getters. The package-private constructor fills only the ID, name, source and hazardous
 * flag, leaving routed ID, strength, strength UOM, dosage form, route, classification and tall-man
 * name null. The public constructor fills all of them. The hazardous value arrives as an Integer
 * and is converted once with Utilities.toBoolean.
 */
package com.zenlano.pc.business.patientmeds;

import com.zenlano.core.Utilities;
import com.zenlano.pc.interfaces.IMedication;

public class FDBMedication implements IMedication
{
    private final String _medicationName;
    private final Integer _medicationID;
    /**
     * Not final because the package-private constructor leaves it unset, and so null; the other
     * non-final fields below follow the same rule.
     */
    private Integer _routedMedicationID;
    private final Integer _medicationIDSource;
    private String _medicationStrength;
    private String _medicationStrengthUOM;
    private String _medicationDosageForm;
    private String _medicationRoute;
    private String _medicationClassification;
    private String _medicationNameTallMan;
    private boolean _isHazardous;
    
    FDBMedication(final Integer medicationid,
                  final String medicationname,
                  final Integer idsource,
                  final Integer isHazardous)
    {
        _medicationID = medicationid;
        _medicationName = medicationname;
        _medicationIDSource = idsource;
        // Converted here, so getIsHazardous returns the stored boolean rather than the raw
        // Integer.
        _isHazardous = Utilities.toBoolean(isHazardous);
    }

    public FDBMedication(final Integer medicationID,
                         final Integer routedMedicationID,
                         final String medicationName,
                         final Integer medicationIDSource,
                         final String medicationStrength,
                         final String medicationStrengthUOM,
                         final String medicationDosageForm,
                         final String medicationRoute,
                         final String medicationClassification,
                         final String medicationNameTallMan,
                         final Integer isHazardous)
    {
        _medicationID = medicationID;
        _routedMedicationID = routedMedicationID;
        _medicationName = medicationName;
        _medicationIDSource = medicationIDSource;
        _medicationStrength = medicationStrength;
        _medicationStrengthUOM = medicationStrengthUOM;
        _medicationDosageForm = medicationDosageForm;
        _medicationRoute = medicationRoute;
        _medicationClassification = medicationClassification;
        _medicationNameTallMan = medicationNameTallMan;
        _isHazardous = Utilities.toBoolean(isHazardous);
    }

    @Override
    public String getMedicationName()
    {
        return _medicationName;
    }

    @Override
    public Integer getMedicationID()
    {
        return _medicationID;
    }

    /**
     * Null for objects built with the package-private constructor, as are the strength, UOM,
     * dosage form, route, classification and tall-man getters.
     */
    public Integer getRoutedMedicationID()
    {
        return _routedMedicationID;
    }
    
    @Override
    public Integer getMedIDSource()
    {
        return _medicationIDSource;
    }

    public String getMedicationStrength()
    {
        return _medicationStrength;
    }
    
    public String getMedicationStrengthUOM()
    {
        return _medicationStrengthUOM;
    }
    
    public String getMedicationDosageForm()
    {
        return _medicationDosageForm;
    }
    
    public String getMedicationRoute()
    {
        return _medicationRoute;
    }
    
    public String getMedicationClassification()
    {
        return _medicationClassification;
    }
    
    public String getMedicationNameTallMan()
    {
        return _medicationNameTallMan;
    }
    
    @Override
    public boolean getIsHazardous()
    {
        return _isHazardous;
    }
}
