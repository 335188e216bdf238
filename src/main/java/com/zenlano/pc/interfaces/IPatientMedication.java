/*
 * Extends IMedication with the fields a patient's profile adds: several ids, a status character,
 * and the dose, dose unit, route, alternate route and frequency.
 */
package com.zenlano.pc.interfaces;

/**
 * A medication on a patient's profile.
 */
public interface IPatientMedication extends IMedication
{
    public Long getPatientMedID();

    public Integer getOriginalPomId();

    public Integer getProcessID();

    public Character getMedIDStatus();

    public String getDose();

    public String getMedicationDoseUOM();

    public String getMedRoute();

    public String getAltRoute();

    public String getFrequency();
}
