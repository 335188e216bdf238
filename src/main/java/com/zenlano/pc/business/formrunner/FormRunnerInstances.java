package com.zenlano.pc.business.formrunner;

import com.zenlano.pc.interfaces.lw.FormRunnerStartedForms;

/*
 * Stores the instances of FormRunner that were created. 
 * Note: the Info(ormation) is used to determine if an
 * instance has already been created.  
 * 
 * Info contains the csvID, InstanceID and FormList (and
 * other pieces of information) used at the time the 
 * instance was created.
 */
public class FormRunnerInstances
{
	/**
	 * Pairs a presenter with the started-forms entry it was built for. The factory reuses the
	 * presenter when a new entry equals Info.
	 */
	protected FormRunnerInstances(FormRunnerPresenter fr, FormRunnerStartedForms starter)
	{
		Presenter = fr;
		Info = starter;
	}
	
	// The presenter controlling the forms
	FormRunnerPresenter       Presenter;
	
	// Information about FormRunnerStartedForms. 
	// Its used to test if an existing Presenter 
	// can be showned.
	FormRunnerStartedForms    Info;
}
