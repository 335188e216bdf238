/*
 * Holds the display text of each discipline group in the public description field; toString still
 * returns the constant name, such as "NURSING".
 */
package com.zenlano.pc.constants;

/**
 * Discipline groups of Medalogix visit recommendations.
 */
public enum MedalogixDisciplineTypeDescription
{
    NURSING("Nursing"),
    THERAPY("Therapy");

    public final String description;

    MedalogixDisciplineTypeDescription(String description)
    {
        this.description = description;
    }
}
