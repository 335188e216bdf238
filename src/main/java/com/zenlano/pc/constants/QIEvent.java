package com.zenlano.pc.constants;

/**
 * Quality-improvement event kinds of the QI events report.
 */
public enum QIEvent
{
    ClientOccurrence(1, "Client Occurrence"),
    Complaint(2, "Complaint"),
    InfectionControl(3, "Infection Control"),
    MedicationError(4, "Medication Error");

    public final int ID;
    public final String Description;

    QIEvent(int id, String description)
    {
        ID = id;
        Description = description;
    }

    public static QIEvent getQIEventFromID(int value)
    {
        for (QIEvent v : values())
        {
            if (v.ID == value)
            {
                return v;
            }
        }
        return null;
    }
}
