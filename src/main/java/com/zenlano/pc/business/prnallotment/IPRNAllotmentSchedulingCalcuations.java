package com.zenlano.pc.business.prnallotment;

import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetails;

import java.util.List;

/**
 * Splits a PRN allotment into its periods (week, month or episode).
 */
public interface IPRNAllotmentSchedulingCalcuations
{
    void generatePRNAllotmentData(PatientPRNAllotment pa);

    void runCalculations(PatientPRNAllotmentDetails details);

    List<PatientPRNAllotmentDetails> getNewPRNAllotmentDetails();

    List<PatientPRNAllotmentDetails> getObsoletePRNAllotmentDetails();
}
