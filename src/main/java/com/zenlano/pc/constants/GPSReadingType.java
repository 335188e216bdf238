package com.zenlano.pc.constants;

/**
 * Kind of a stored GPS reading (GPSLocations.type).
 */
public enum GPSReadingType
{
    Worker("W"),
    Patient("P"),
    PatientSilentVisitStart("S"),
    PatientSilentVisitEnd("E");

    public final String Code;

    GPSReadingType(String code)
    {
        Code = code;
    }
}
