/*
 * Lists the demographic fields whose change is reported. Each constant carries the changed column
 * name that getDescription returns, so callers store that string rather than the constant name.
 */
package com.zenlano.pc.constants;

/**
 * Demographic fields whose change is reported.
 */
public enum DemographicsChanges
{
    ADDRESS("Address"),
    CITY("City"),
    STATE("State"),
    ZIP("Zip"),
    COUNTY("County"),
    PHONE("HomePhone"),
    DIRECTIONS("Directions"),
    RELIGION("Religion"),
    PRIMARY_SPOKEN_LANGUAGE("PrimarySpokenLanguage"),
    PRIMARY_PHYSICIAN("PhysID"),
    ALT_PHYSICIAN("AltPhysID"),
    MED_REL_CODE("MedReleaseCode");

    /**
     * This can differ from name(); for example, PHONE gives "HomePhone" and PRIMARY_PHYSICIAN
     * gives "PhysID".
     */
    private final String _description;

    DemographicsChanges(String description)
    {
        _description = description;
    }

    /** The DemographicsChanges.field value: the changed Patients1 column. */
    public String getDescription()
    {
        return _description;
    }
}
