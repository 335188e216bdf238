/*
 * Defines the vital sign types, each with the numeric id and short code stored for readings and a
 * display name. getIdentifier gives the unit shown after a value, and getByTypeId and
 * getByTypeCode turn stored ids and codes back into constants by scanning values() in declaration
 * order.
 */
package com.zenlano.pc.constants;

/**
 * Vital sign types: TypeId is VitalSignReadings.typeid, TypeCode the vital sign code.
 */
public enum VitalSigns
{
    BLOODPRESSURE(1, "BP", "Blood Pressure"),
    BPSYSTOLIC(2, "BPS", "BP Systolic"),
    BPDIASTOLIC(3, "BPD", "BP Diastolic"),
    PULSE(4, "PUL", "Pulse"),
    RESPIRATIONS(5, "RESP", "Respirations"),
    TEMP(6, "TEMP", "Temperature"),
    O2SAT(7, "O2", "O2 Saturation"),
    WEIGHT(8, "WT", "Weight"),
    WEIGHTKGS(9, "WTKG", "Weight (kg)"),
    HEIGHT(10, "HT", "Height"),
    BMI(11, "BMI", "BMI"),
    BODYMASSINDEX(12, "BODYMASS", "Body Mass Index"),
    FBS(13, "FBS", "Fasting Blood Sugar"),
    RBS(14, "RBS", "Random Blood Sugar"),
    BLOODSUGAR(15, "BS", "Blood Sugar"),
    PAIN(16, "PAIN", "Pain"),
    INR(17, "INR", "INR"),
    PT(18, "PT", "PT Level"),
    PROTH(19, "PROTH", "Prothrombin"),
    GIRTH(20, "GIRTH", "Girth"),
    GIRTHCMS(21, "GIRTHCM", "Girth (cm)"),
    HEADCIRC(22, "HEAD", "Head Circumference"),
    LENGTH(23, "LEN", "Length"),
    MUAC(24, "MUAC", "MUAC"),
    MIDUPPERARM(25, "MUA", "Mid-Upper Arm Circumference"),
    ANKLE(26, "ANKLE", "Ankle Circumference"),
    CALF(27, "CALF", "Calf Circumference"),
    THIGH(28, "THIGH", "Thigh Circumference"),
    INSTEP(29, "INSTEP", "Instep Circumference"),
    FAST(30, "FAST", "Functional Assessment Staging"),
    KARNOFSKY(31, "KPS", "Karnofsky Performance"),
    PPS(32, "PPS", "PPS"),
    PALLIATIVE(33, "PALL", "Palliative Performance"),
    NYHA(34, "NYHA", "NYHA Functional Classification");

    /**
     * Ids run 1 to 34 in declaration order, so for these constants TypeId equals ordinal() + 1,
     * but lookups go through getByTypeId and do not depend on that.
     */
    public final int TypeId;
    public final String TypeCode;
    public final String Description;

    VitalSigns(int typeId, String typeCode, String description)
    {
        TypeId = typeId;
        TypeCode = typeCode;
        Description = description;
    }

    /**
     * The unit shown after a value of this vital sign (e.g. in the parameter limits), null when it
     * has none.
     */
    public String getIdentifier()
    {
        // Units are fixed: TEMP is in degrees Fahrenheit, WEIGHT in pounds and WEIGHTKGS in
        // kilograms, GIRTH in inches and GIRTHCMS in centimetres; HEIGHT, BMI, PAIN and the scores
        // fall to the default and have no unit.
        switch (this)
        {
            case BLOODPRESSURE: case BPSYSTOLIC: case BPDIASTOLIC: return "mmHg";
            case PULSE: return "bpm";
            case RESPIRATIONS: return "/min";
            case TEMP: return "\u00B0F";
            case O2SAT: return "%";
            case WEIGHT: return "lb";
            case WEIGHTKGS: return "kg";
            case GIRTHCMS: return "cm";
            case GIRTH: return "in";
            case FBS: case RBS: case BLOODSUGAR: return "mg/dL";
            default: return null;
        }
    }

    /**
     * Any id outside 1 to 34 gives null.
     */
    public static VitalSigns getByTypeId(int typeId)
    {
        for (VitalSigns v : values())
        {
            if (v.TypeId == typeId)
            {
                return v;
            }
        }
        return null;
    }

    /**
     * Case-insensitive, so "bp" finds BLOODPRESSURE; a null or unknown code gives null.
     */
    public static VitalSigns getByTypeCode(String typeCode)
    {
        for (VitalSigns v : values())
        {
            if (v.TypeCode.equalsIgnoreCase(typeCode))
            {
                return v;
            }
        }
        return null;
    }
}
