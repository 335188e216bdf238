package com.zenlano.pc.constants;

/**
 * Partner pharmacies a patient can be referred to.
 */
public enum Pharmacy
{
    Exactcare(1, "ExactCare");

    public final int ID;
    public final String Description;

    Pharmacy(int id, String description)
    {
        ID = id;
        Description = description;
    }
}
