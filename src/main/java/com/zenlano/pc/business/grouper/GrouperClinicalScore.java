/*
 * Three clinical score levels, each holding its label string in ClinicalScore.
 */
package com.zenlano.pc.business.grouper;

public enum GrouperClinicalScore
{
    C1("C1"),
    C2("C2"),
    C3("C3");

    public final String ClinicalScore;

    private GrouperClinicalScore(String clinicalScore)
    {
        ClinicalScore = clinicalScore;
    }
}
