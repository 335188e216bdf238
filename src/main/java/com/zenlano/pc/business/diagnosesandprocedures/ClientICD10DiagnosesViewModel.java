/*
 * Provides the ICD-10 variant of the diagnoses view model. It loads the current episode's ICD-10
 * diagnostic codes into a ClientICD10Diagnoses rule object and supplies the ICD-10 wording for the
 * add menu and the other-diagnosis text. The database handle, the state and the clientDiagnoses
 * field come from ClientDiagnosesViewModel.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.android.pc.db.query.PatientDiagnosisQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.constants.icdcodes.ICDVersions;

/**
 * 
 * View Model for client ICD-10 diagnoses codes.<br/>
 *
 */
public final class ClientICD10DiagnosesViewModel 
    extends ClientDiagnosesViewModel
{
    //**********************************************************************
    // PUBLIC CONSTRUCTORS
    //**********************************************************************
	public ClientICD10DiagnosesViewModel(PCState pcState, IDatabase db)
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
	    // Rows are filtered by episode id, the ICD-10 version and the diagnostic type, so ICD-9
	    // rows and procedure rows never reach this list.
	    ClientDiagnoses clientDiagnoses = new ClientICD10Diagnoses(qry.loadClientICDCodesByEpiid(_pcState.Episode.getEpiID(),
                                                                                                  ICDVersions.ICD_10,  
                                                                                                  ICDTypes.DIAGNOSTIC), 
                                                                                                  _pcState);
	    
	    // Replaces any set loaded earlier, so calling load again refreshes the list.
	    this.clientDiagnoses = clientDiagnoses;
	}
	
	@Override
	public ResourceString getAddOptionalDiagnosisDisplayString()
	{
	    return ResourceString.DIAG_MENU_ADD_OPTIONAL_DX;
	}

	@Override
	public String getOtherDiagnosisDisplayString()
	{
	    // The returned text includes its article, "an", where the ICD-9 variant returns "a
	    // secondary".
	    return "an other";
	}
}
