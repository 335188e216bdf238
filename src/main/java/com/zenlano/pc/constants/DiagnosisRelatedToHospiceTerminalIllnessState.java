/*
 * Converts between the one-letter stored value of a diagnosis's terminal-illness relation and a
 * constant that carries a display description. findByDatabaseValue does the reverse lookup by
 * scanning values().
 */
package com.zenlano.pc.constants;

/**
 * Whether a hospice diagnosis relates to the terminal illness (stored as one letter).
 */
public enum DiagnosisRelatedToHospiceTerminalIllnessState
{
    RELATED('R', "Related"),
    NOT_RELATED('N', "Not Related"),
    UNDETERMINED('U', "Undetermined");

    public final char DatabaseValue;
    public final String Description;

    DiagnosisRelatedToHospiceTerminalIllnessState(char databaseValue, String description)
    {
        DatabaseValue = databaseValue;
        Description = description;
    }

    public static DiagnosisRelatedToHospiceTerminalIllnessState findByDatabaseValue(Character value)
    {
        if (value != null)
        {
            for (DiagnosisRelatedToHospiceTerminalIllnessState s : values())
            {
                // The input is upper-cased before the compare, so 'r' and 'R' both give RELATED; a
                // constant with a lower-case DatabaseValue could never match.
                if (s.DatabaseValue == Character.toUpperCase(value.charValue()))
                {
                    return s;
                }
            }
        }
        // A null argument or any letter other than R, N or U gives null.
        return null;
    }
}
