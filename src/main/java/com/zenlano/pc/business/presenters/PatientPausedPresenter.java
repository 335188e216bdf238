package com.zenlano.pc.business.presenters;

import com.zenlano.interfaces.IBaseView;

/**
 * This is the presenter for the Paused Patients folder.
 */
public class PatientPausedPresenter extends PCBasePresenter {
	
	@Override
    public void onCreated(IBaseView view)
	{
        super.onCreated(view);
	}
	
	/**
	 * These handlers do nothing, and handleCancelRequest always returns false.
	 */
	public void onClick(int id)
	{

	}
	
	public void onMessageBoxCompleted(int id, int resultCode)
	{

	}
	public boolean handleCancelRequest() {
		 return false;
	}
}
