package com.zenlano.pc.business.prnallotment;

/**
 * PRNAllotmentFrequencyStringFactory determines the type of IPRNAllotmentFrequencyString object to return to the caller
 * based on whether the PRNAllotmentModel uses the zero week replacement frequency.
 */
public class PRNAllotmentFrequencyStringFactory
{
    public static IPRNAllotmentFrequencyString getInstance(PRNAllotmentModel prnAllotmentModel)
    {
        // The zero week replacement setting selects the EFFECTIVE-date model. Otherwise the
        // zero-count prefix model is built.
        if (prnAllotmentModel.useZeroWeekReplacementFrequency())
        {
            return new PRNAllotmentFrequencyStringEffectiveModel(prnAllotmentModel);
        }
        else
        {
            return new PRNAllotmentFrequencyStringZeroWeekModel(prnAllotmentModel);
        }
    }
}
