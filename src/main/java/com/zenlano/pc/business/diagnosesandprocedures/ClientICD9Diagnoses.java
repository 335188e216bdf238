/*
 * Applies ICD-9 rules to an episode's diagnosis list: whether severity is needed, which codes may
 * have children, and which codes pass a search filter. Unlike the ICD-10 rules, the search filters
 * here also check the code's first letter. The primary filter additionally depends on whether only
 * category codes are being listed. Hospice status comes from the shared PCState.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.core.Utilities;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.icdcodes.ICDCodeSearchFilterType;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;

import java.util.List;

public final class ClientICD9Diagnoses
		extends ClientDiagnoses
{
	//**********************************************************************
	// PUBLIC CONSTRUCTORS
	//**********************************************************************
	public ClientICD9Diagnoses(List<PatientDiagnosis> clientDiagnoses, PCState pcState)
	{
		super(clientDiagnoses, pcState);
	}

	//**********************************************************************
	// PUBLIC OVERRIDE METHODS
	//**********************************************************************
	@Override
	public boolean isSeverityRequired(PatientDiagnosis clientDiagnosis)
	{
	    // A null diagnosis needs severity. Otherwise the record must be diagnostic, the episode
	    // must not be hospice, and the code must not start with V or E. A null code passes both
	    // letter checks. For example, a diagnostic "250.00" in a home-health episode gives true,
	    // while "V58.11" gives false.
	    return clientDiagnosis == null ||
	          (clientDiagnosis.getICDType() == ICDTypes.DIAGNOSTIC.Code &&
	          !_pcState.Episode.isHospiceServiceLine() &&
	          (clientDiagnosis.getICDCode() == null || !clientDiagnosis.getICDCode().startsWith("V")) &&
	          (clientDiagnosis.getICDCode() == null || !clientDiagnosis.getICDCode().startsWith("E")));
	}

    @Override
    public boolean isICDCodeAllowedToHaveChildren(String icdCode)
    {
        // Only V codes may have children; null or empty input gives false.
        return !Utilities.isNullOrEmpty(icdCode) && icdCode.startsWith("V");
    }
	
	@Override
	public boolean isICDCodeAllowedFor(String icdCode, char icdPrimaryFlag, char icdType, 
	                                   boolean isCategoryCodeOnly, ICDCodeSearchFilterType icdCodeFilter)
	{
	    // Every supported case assigns this value, and any other filter throws before it is
	    // returned.
	    boolean result = false;
	    
	    // Handle ICD-9 exclusion rules
	    switch (icdCodeFilter)
	    {
	        case PRIMARY_DIAGNOSIS:
	            // E codes are never primary. V codes are excluded only when isCategoryCodeOnly is
	            // true. For example, "V58" passes when it is false and the flag check succeeds,
	            // but fails when it is true.
	            result =  (isFlagIsPrimaryDiagnosis(icdType, icdPrimaryFlag) && 
	                       !icdCode.startsWith("E") &&
	                      (isCategoryCodeOnly ? !icdCode.startsWith("V") : true));
	            break;
	        case OTHER_DIAGNOSIS:
	            // Other diagnoses rely on the flag check alone, with no letter rule.
	            result = isFlagIsOtherDiagnosis(icdType, icdPrimaryFlag);
	            break;
	        case CHILD_DIAGNOSIS:
	            // Child diagnoses must pass the flag check and may start with neither E nor V, so
	            // "V58.11" is rejected here even though V codes may have children.
	            result = (isFlagIsChildDiagnosis(icdType, icdPrimaryFlag) &&
	                      !icdCode.startsWith("E") && 
	                      !icdCode.startsWith("V"));
	            break;
	        default:
	            throw new RuntimeException("Unsupported ICDCodeSearchFilterType: " + icdCodeFilter.toString());
	    }
	    
	    return result;
	}
}
