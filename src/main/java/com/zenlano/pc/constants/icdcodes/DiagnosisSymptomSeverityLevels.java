/*
 * Defines the five symptom control ratings, each with its number and the full label shown for it;
 * findById and findByDescription turn a stored number or a label back into a constant.
 */
package com.zenlano.pc.constants.icdcodes;

/**
 * Symptom control rating of a diagnosis (severity 0 to 4).
 */
public enum DiagnosisSymptomSeverityLevels
{
    ASYMPTOMATIC(0, "0 - Asymptomatic, no treatment needed at this time"),
    CONTROLLED(1, "1 - Symptoms well controlled with current therapy"),
    CONTROLLED_WITH_DIFFICULTY(2, "2 - Symptoms controlled with difficulty, needing ongoing monitoring"),
    POORLY_CONTROLLED(3, "3 - Symptoms poorly controlled, patient needs frequent adjustment"),
    POORLY_CONTROLLED_HOSPITALIZED(4, "4 - Symptoms poorly controlled, history of re-hospitalizations");

    public final int ID;
    public final String Description;

    DiagnosisSymptomSeverityLevels(int id, String description)
    {
        ID = id;
        Description = description;
    }

    /**
     * IDs run 0 to 4; any other number gives null.
     */
    public static DiagnosisSymptomSeverityLevels findById(int id)
    {
        for (DiagnosisSymptomSeverityLevels l : values())
        {
            if (l.ID == id)
            {
                return l;
            }
        }
        return null;
    }

    /**
     * Case-sensitive and needs the whole label including its number prefix, e.g. "1 - Symptoms
     * well controlled with current therapy"; a null or shortened label gives null.
     */
    public static DiagnosisSymptomSeverityLevels findByDescription(String description)
    {
        for (DiagnosisSymptomSeverityLevels l : values())
        {
            if (l.Description.equals(description))
            {
                return l;
            }
        }
        return null;
    }
}
