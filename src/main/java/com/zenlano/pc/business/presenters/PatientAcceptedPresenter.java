/*
 * Presenter with no behaviour of its own: onCreated only calls the base class, and onClick does
 * nothing.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.interfaces.IBaseView;

public class PatientAcceptedPresenter 
	extends PCBasePresenter
{
    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
    }

    public void onClick(int controlID) {
    }
}
