/*
 * Provides the ICD-9 variant of the diagnoses view model. It loads the current episode's ICD-9
 * diagnostic codes into a ClientICD9Diagnoses rule object and supplies the ICD-9 wording: the
 * payment-diagnosis menu entry and "a secondary". The database handle, the state and the
 * clientDiagnoses field come from ClientDiagnosesViewModel.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.android.pc.db.query.PatientDiagnosisQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.constants.icdcodes.ICDVersions;

public final class ClientICD9DiagnosesViewModel
    extends ClientDiagnosesViewModel
{
    //**********************************************************************
    // PUBLIC CONSTRUCTORS
    //**********************************************************************
	public ClientICD9DiagnosesViewModel(PCState pcState, IDatabase db)
	{
	    super(pcState, db);
	}
	
	//**********************************************************************
	// PUBLIC OVERRIDE METHODS
	//**********************************************************************
	@Override
	protected void loadClientICDCodes()
	{
	    // A fresh query object is built on each load, using the shared database connection.
	    PatientDiagnosisQuery qry = new PatientDiagnosisQuery(_db);
	    // Rows are filtered by episode id, the ICD-9 version and the diagnostic type, so ICD-10
	    // rows and procedure rows are left out.
	    ClientDiagnoses clientDiagnoses = new ClientICD9Diagnoses(qry.loadClientICDCodesByEpiid(
	                                                                            _pcState.Episode.getEpiID(),
                                                                                ICDVersions.ICD_9,
                                                                                ICDTypes.DIAGNOSTIC),
                                                                                _pcState);
	    
	    // Replaces any set loaded earlier.
	    this.clientDiagnoses = clientDiagnoses;
	}
	
	@Override
	public ResourceString getAddOptionalDiagnosisDisplayString()
	{
	    // ICD-9 uses the payment-diagnosis menu entry where the ICD-10 variant uses the
	    // optional-diagnosis one.
	    return ResourceString.DIAG_MENU_ADD_PAYMENT_DX;
	}

	@Override
	public String getOtherDiagnosisDisplayString()
	{
	    // The returned text includes its article.
	    return "a secondary";
	}
}
