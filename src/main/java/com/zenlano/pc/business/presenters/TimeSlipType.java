/*
 * Kinds of time slip, each pairing a numeric Code with a display Description; toString returns the
 * Description, so NVT prints as "Non Visit Time".
 */
package com.zenlano.pc.business.presenters;

public enum TimeSlipType 
 {
    INVALID(0,"Invalid"),
    INHOME(1,"In Home"),
    TRAVEL(2,"Travel"),
    DOCUMENTATION(3,"Documentation"),
    NVT(4,"Non Visit Time"),
    WARNING(5,"Warning");

    public final int Code;
    public final String Description;

    TimeSlipType(int code, String description)
    {
        this.Code = code;
        this.Description = description;
    }

    @Override
    public String toString()
    {
        return this.Description.toString();
    }
}
