package com.zenlano.pc.constants;

/**
 * Events of the visit clock (VisitClock.Event). The final events carry the letter of the visit
 * status they leave the visit in.
 */
public enum VisitClockEvent
{
    Begin('B', "Begin"),
    Pause('U', "Pause"),
    Resume('R', "Resume"),
    Complete('C', "Complete"),
    Incomplete('S', "Incomplete"),
    NonAdmit('N', "Non-Admit"),
    StartDriving('J', "Start Driving"),
    StopDriving('K', "Stop Driving");

    public final char Code;
    public final String Description;

    VisitClockEvent(char code, String description)
    {
        Code = code;
        Description = description;
    }

    public static VisitClockEvent findByCode(Character code)
    {
        if (code != null)
        {
            for (VisitClockEvent e : values())
            {
                if (e.Code == code.charValue())
                {
                    return e;
                }
            }
        }
        return null;
    }

    public static boolean isStartEventType(Character code)
    {
        VisitClockEvent e = findByCode(code);
        return e == Begin || e == Resume;
    }

    public static boolean isFinalEventType(Character code)
    {
        VisitClockEvent e = findByCode(code);
        return e == Complete || e == NonAdmit;
    }

    public static boolean isEndEventType(Character code)
    {
        return findByCode(code) == Pause || findByCode(code) == Incomplete || isFinalEventType(code);
    }

    public boolean isDriveEventType()
    {
        return this == StartDriving || this == StopDriving;
    }

    public static boolean isDriveEventType(Character code)
    {
        VisitClockEvent e = findByCode(code);
        return e == StartDriving || e == StopDriving;
    }

    /**
     * Takes a visit status letter: true while the visit has begun and is not finished (paused
     * or incomplete).
     */
    public static boolean isInProgress(Character visitStatus)
    {
        return visitStatus != null
            && (visitStatus.charValue() == VisitStatus.Paused.Code || visitStatus.charValue() == VisitStatus.Incomplete.Code);
    }
}
