package com.zenlano.pc.interfaces;

/**
 * A medication as drug searches and interaction checks see it.
 */
public interface IMedication
{
    public Integer getMedicationID();

    public Integer getMedIDSource();

    public String getMedicationName();

    public boolean getIsHazardous();
}
