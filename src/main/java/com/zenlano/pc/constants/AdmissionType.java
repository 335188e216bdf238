/*
 * Lists admission types, each with a numeric id and a display description, and maps an id back to
 * its type.
 */
package com.zenlano.pc.constants;

public enum AdmissionType
{
    READMISSION(1, "READMISSION"),

    NEW_ADMISSION(2, "NEW ADMISSION"),

    BEREAVEMENT(3, "BEREAVEMENT"),

    RECERTIFICATION(4, "RECERTIFICATION"),

    UNKNOWN(5,"UNKNOWN");
    ///////////////////////////////////////////////////////////////
    public final int id;
    public final String description;

    AdmissionType(int id, String description)
    {
        this.id           = id;
        this.description  = description;
    }

    public static AdmissionType getAdmissionTypeByID(Integer id)
    {
        AdmissionType admissionType = UNKNOWN;
        for (AdmissionType s : AdmissionType.values())
        {
            // Compares by unboxing id, so a null id throws NullPointerException; an id with no
            // match, such as 7, leaves UNKNOWN.
            if (s.id == id )
            {
                admissionType = s;
                break;
            }
        }
        return admissionType;
    }
}
