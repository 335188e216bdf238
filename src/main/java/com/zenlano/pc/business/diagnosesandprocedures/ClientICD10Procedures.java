/*
 * Binds an episode's procedure records and the shared PCState to ClientProcedures as the ICD-10
 * variant, passing both arguments straight to the base constructor.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;

import java.util.List;

public final class ClientICD10Procedures
		extends ClientProcedures
{
	//**********************************************************************
	// PUBLIC CONSTRUCTORS
	//**********************************************************************
	public ClientICD10Procedures(List<PatientDiagnosis> clientProcedures, PCState pcState)
	{
		super(clientProcedures, pcState);
	}
}
