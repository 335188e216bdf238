package com.zenlano.pc.interfaces;

/**
 * Looks medications up by id in one drug source.
 */
public interface IMedicationDataSource
{
    public IMedication getMedication(int medID);
}
