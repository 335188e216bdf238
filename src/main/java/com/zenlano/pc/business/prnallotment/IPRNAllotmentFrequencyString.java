package com.zenlano.pc.business.prnallotment;

/**
 * Builds the calendar frequency text of the PRN allotments.
 */
public interface IPRNAllotmentFrequencyString
{
    String getFrequencyString();
}
