package com.zenlano.pc.constants;

/**
 * Demographic fields whose change is reported.
 */
public enum DemographicsChanges
{
    ADDRESS,
    CITY,
    STATE,
    ZIP,
    COUNTY,
    PHONE,
    DIRECTIONS,
    RELIGION,
    PRIMARY_SPOKEN_LANGUAGE,
    PRIMARY_PHYSICIAN,
    ALT_PHYSICIAN,
    MED_REL_CODE
}
