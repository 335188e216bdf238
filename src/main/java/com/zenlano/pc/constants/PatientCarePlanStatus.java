/*
 * Maps the stored status ID of a care plan problem, goal or intervention to a constant with its
 * display text. getPatientCarePlanStatusByID finds the match by scanning values().
 */
package com.zenlano.pc.constants;

/**
 * Status of a patient care plan problem, goal or intervention.
 */
public enum PatientCarePlanStatus
{
    NotStarted(1, "Not Started"),
    InProgress(2, "In Progress"),
    Resolved(3, "Resolved"),
    Discontinued(4, "Discontinued");

    public final int ID;
    public final String Description;

    PatientCarePlanStatus(int id, String description)
    {
        ID = id;
        Description = description;
    }

    public static PatientCarePlanStatus getPatientCarePlanStatusByID(Integer id)
    {
        if (id != null)
        {
            for (PatientCarePlanStatus s : values())
            {
                if (s.ID == id.intValue())
                {
                    return s;
                }
            }
        }
        // This is reached for a null ID or any ID outside 1 to 4.
        return null;
    }
}
