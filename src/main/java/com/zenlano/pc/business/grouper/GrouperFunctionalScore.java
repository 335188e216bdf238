/*
 * Three functional score levels, each holding its label string in FunctionalScore.
 */
package com.zenlano.pc.business.grouper;

public enum GrouperFunctionalScore
{
    F1("F1"),
    F2("F2"),
    F3("F3");

    public final String FunctionalScore;

    private GrouperFunctionalScore(String functionalScore)
    {
        FunctionalScore = functionalScore;
    }
}
