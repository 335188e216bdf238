/*
 * Pairs each ICD code set with the version number stored for it, its name and the wording used for
 * a child diagnosis; findByID turns a stored number back into a constant.
 */
package com.zenlano.pc.constants.icdcodes;

/**
 * ICD code sets (ICDVersionID columns).
 */
public enum ICDVersions
{
    ICD_9(9, "ICD-9", "child diagnosis"),
    ICD_10(10, "ICD-10", "child diagnosis");

    public final int ID;
    public final String Description;
    public final String ChildDiagnosisDescription;

    ICDVersions(int id, String description, String childDiagnosisDescription)
    {
        ID = id;
        Description = description;
        ChildDiagnosisDescription = childDiagnosisDescription;
    }

    /**
     * A null id or any number other than 9 or 10 gives null.
     */
    public static ICDVersions findByID(Integer id)
    {
        if (id != null)
        {
            for (ICDVersions v : values())
            {
                if (v.ID == id.intValue())
                {
                    return v;
                }
            }
        }
        return null;
    }
}
