package com.zenlano.interfaces;

import android.app.Activity;

import com.zenlano.pc.constants.ViewTypes;

/**
 * Opens an MVP screen for a presenter from an activity that is not itself an MVP view.
 */
public interface IMVPViewFactory
{
    public void startMVPView(ViewTypes viewType, IBasePresenter presenter, Activity activity);
}
