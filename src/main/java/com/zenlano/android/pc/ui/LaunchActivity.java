package com.zenlano.android.pc.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zenlano.android.pc.framework.ViewFactory;
import com.zenlano.pc.business.presenters.login.LoginPresenter;
import com.zenlano.pc.constants.ViewTypes;

/**
 * The launcher entry: starts the foreground service and opens the login screen, which then takes
 * this activity's place.
 */
public class LaunchActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((PCApplication) getApplication()).startBackgroundService();
        new ViewFactory().startMVPView(ViewTypes.Login, new LoginPresenter(), this);
        finish();
    }
}
