package com.zenlano.pc.constants;

/**
 * State of a calendar entry (PatientCalendar.CalendarStatus).
 */
public enum CalendarStatus
{
    Requested(1, 'R', "Requested"),
    Scheduled(2, 'S', "Scheduled"),
    InProgress(3, 'I', "In Progress"),
    Verified(4, 'V', "Verified");

    /** Grows as the entry advances. */
    public final int ID;
    public final char Code;
    public final String Description;

    CalendarStatus(int id, char code, String description)
    {
        ID = id;
        Code = code;
        Description = description;
    }

    /** In progress or verified (charted). */
    public boolean isCompletedOrInProgress()
    {
        return ID >= InProgress.ID;
    }

    /** Past the request: scheduled, in progress or verified. */
    public boolean isScheduledOrCompleted()
    {
        return ID >= Scheduled.ID;
    }

    public static CalendarStatus findByCode(Character code)
    {
        if (code != null)
        {
            for (CalendarStatus s : values())
            {
                if (s.Code == code.charValue())
                {
                    return s;
                }
            }
        }
        return null;
    }
}
