/*
 * Applies ICD-10 rules to an episode's diagnosis list held by ClientDiagnoses. It decides three
 * things: whether a diagnosis needs a severity, which codes may have child codes, and whether a
 * code passes a primary, other or child search filter. The severity rule combines the record's ICD
 * type, the code's first letter and the episode's hospice service line, read from the shared
 * PCState. The search filter uses only the base class's flag checks on type and primary flag.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.core.Utilities;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.icdcodes.ICDCodeSearchFilterType;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;

import java.util.List;

public final class ClientICD10Diagnoses
		extends ClientDiagnoses
{
	//**********************************************************************
	// PUBLIC CONSTRUCTORS
	//**********************************************************************
	public ClientICD10Diagnoses(List<PatientDiagnosis> diagnoses, PCState pcState)
	{
		super(diagnoses, pcState);
	}
	
	//**********************************************************************
	// PUBLIC OVERRIDE METHODS
	//**********************************************************************
	@Override
	public boolean isSeverityRequired(PatientDiagnosis clientDiagnosis)
	{
		// A null diagnosis counts as needing severity. Otherwise all three conditions must hold:
		// the type is diagnostic, the code may carry severity, and the episode is not hospice. For
		// example, a diagnostic "I10" in a home-health episode gives true, while a diagnostic
		// "Z51" gives false because of its letter.
		return clientDiagnosis == null ||
		      (clientDiagnosis.getICDType() == ICDTypes.DIAGNOSTIC.Code &&
		       isICDCodeAllowedToHaveSeverity(clientDiagnosis.getICDCode()) &&
		      !_pcState.Episode.isHospiceServiceLine());
	}

	protected boolean isICDCodeAllowedToHaveSeverity(String icdCode)
	{
	    // A null or empty code is allowed, so a record with no code chosen yet still asks for
	    // severity.
	    if (Utilities.isNullOrEmpty(icdCode))
	    {
	        return true;
	    }

	    // Codes starting with V, W, X, Y or Z never carry severity, so "I10" gives true and "Z51"
	    // gives false.
	    return !Utilities.doesStringStartWith(icdCode, new char[] {'V', 'W', 'X', 'Y', 'Z'});
	}

	@Override
	public boolean isICDCodeAllowedToHaveChildren(String icdCode)
	{
	    // Only Z codes may have children; null or empty input gives false.
	    return !Utilities.isNullOrEmpty(icdCode) && icdCode.startsWith("Z");
	}
	
	@Override
	public boolean isICDCodeAllowedFor(String icdCode, char icdPrimaryFlag, char icdType,
			boolean isCategoryCodeOnly, ICDCodeSearchFilterType icdCodeFilter)
    {
        // The code text and isCategoryCodeOnly are ignored here. Any filter value outside the
        // three cases throws, and a null filter fails at the switch with a NullPointerException.
        switch (icdCodeFilter)
        {
            case PRIMARY_DIAGNOSIS:
                return isFlagIsPrimaryDiagnosis(icdType, icdPrimaryFlag);
            case OTHER_DIAGNOSIS:
                return isFlagIsOtherDiagnosis(icdType, icdPrimaryFlag);
            case CHILD_DIAGNOSIS:
                // Unlike ICD-9, ICD-10 applies no additional code-letter filtering here.
                return isFlagIsChildDiagnosis(icdType, icdPrimaryFlag);
            default:
                throw new RuntimeException("Unsupported ICDCodeSearchFilterType: " + icdCodeFilter.toString());
        }
    }
}
