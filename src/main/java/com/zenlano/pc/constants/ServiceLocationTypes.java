/*
 * Fixed integer ids for the home, facility and other service location kinds.
 */
package com.zenlano.pc.constants;

/**
 * Service location types (locationtypeid).
 */
public enum ServiceLocationTypes
{
    Home(1),
    Facility(2),
    Other(3);

    public final int ID;

    ServiceLocationTypes(int id)
    {
        ID = id;
    }
}
