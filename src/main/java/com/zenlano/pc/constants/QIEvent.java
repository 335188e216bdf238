/*
 * Lists the QI event kinds with numeric IDs 1 to 4 and display descriptions. getQIEventFromID maps
 * an ID back to its kind by scanning values().
 */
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

    private final int _id;
    private final String _description;

    QIEvent(int id, String description)
    {
        _id = id;
        _description = description;
    }

    public int getID()
    {
        return _id;
    }

    public String getDescription()
    {
        return _description;
    }

    /**
     * This takes a primitive int, so callers must unbox any nullable value first; an unknown ID
     * gives null.
     */
    public static QIEvent getQIEventFromID(int value)
    {
        for (QIEvent v : values())
        {
            if (v._id == value)
            {
                return v;
            }
        }
        return null;
    }
}
