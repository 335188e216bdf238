/*
 * Holds the payortypeid value stored for each payor type.
 */
package com.zenlano.pc.constants;

/**
 * Payor types (payortypeid).
 */
public enum PayorType
{
    MEDICARE(1),
    MEDICAID(2),
    PRIVATE_INSURANCE(3);

    public final int ID;

    PayorType(int id)
    {
        ID = id;
    }
}
