package com.zenlano.pc.constants;

/**
 * Discipline groups of Medalogix visit recommendations.
 */
public enum MedalogixDisciplineTypeDescription
{
    NURSING("Nursing"),
    THERAPY("Therapy");

    public final String Description;

    MedalogixDisciplineTypeDescription(String description)
    {
        Description = description;
    }
}
