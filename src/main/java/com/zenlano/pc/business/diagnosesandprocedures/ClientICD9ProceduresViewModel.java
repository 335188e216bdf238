/*
 * Loads the current episode's ICD-9 procedure codes through PatientDiagnosisQuery and stores them,
 * wrapped in a ClientICD9Procedures, in the inherited _clientProcedures field. The load step is
 * the only part that differs from ClientProceduresViewModel.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.android.pc.db.query.PatientDiagnosisQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.constants.icdcodes.ICDVersions;

public final class ClientICD9ProceduresViewModel
    extends ClientProceduresViewModel
{
    //**********************************************************************
    // PUBLIC CONSTRUCTORS
    //**********************************************************************
	public ClientICD9ProceduresViewModel(PCState pcState, IDatabase db)
	{
	    super(pcState, db);
	}
	
	//**********************************************************************
	// PUBLIC OVERRIDE METHODS
	//**********************************************************************
	@Override
	protected void loadClientICDCodes()
	{
	    PatientDiagnosisQuery qry = new PatientDiagnosisQuery(_db);
	    // The filter is the episode id, the ICD-9 version and the PROCEDURE type, so diagnostic
	    // rows for the same episode are excluded.
	    ClientProcedures clientProcedures = new ClientICD9Procedures(qry.loadClientICDCodesByEpiid(
	                                                    _pcState.Episode.getEpiID(), 
	                                                    ICDVersions.ICD_9, 
	                                                    ICDTypes.PROCEDURE), 
	                                                    _pcState);
	    
	    // Replaces any set loaded earlier.
	    this._clientProcedures = clientProcedures;
	}
}
