package com.zenlano.pc.constants;

/**
 * Where an assessment category is offered (AssessCategories.Location).
 */
public enum AssessmentLocation
{
    PHYSICAL_ASSESSMENT("P"),
    VISIT_QUADRANT("V"),
    BEREAVEMENT_RISK_ASSESSMENT("B");

    public final String Code;

    AssessmentLocation(String code)
    {
        Code = code;
    }
}
