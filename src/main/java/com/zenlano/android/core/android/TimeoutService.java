/*
 * Bound service that listens for the application's timeout broadcast and, when it arrives, locks
 * the application and sends an explicit lock-screen intent. onCreate registers a receiver for the
 * action named by the INTENT_ACTION_TIMEOUT resource, and onDestroy unregisters it. onBind records
 * the login action, username and server code, which showLockScreen later puts on the outgoing
 * intent.
 */
package com.zenlano.android.core.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.constants.HCHBApplications;

public class TimeoutService extends Service
{
	private final IBinder _binder = new TimeoutBinder();
	private String _timeoutIntentAction;

	public static final String INTENT_TIMEOUT_LOGIN = "intent_timeout_login";
	public static final String INTENT_USERNAME = "username";
	public static final String INTENT_SERVER_CODE = "server_code";

	private final TimeoutIntentReceiver _timeoutIntentReceiver = new TimeoutIntentReceiver();
	
	public static final String PACKAGE = "com.zenlano.pc.ui";
	public static final String SCREEN_TIMEOUT_RECEIVER = "com.zenlano.android.ui.android.receiver.TimeoutLoginReceiver";
	private String _username;
	private String _serverCode;

	class TimeoutBinder extends Binder
	{ 	public TimeoutService getService() {  return TimeoutService.this;	} }

	@Override
	public void onCreate()
	{
		super.onCreate();
		String timeoutIntentAction = ((IApplication)getApplicationContext()).getSystem().Resources().getResourceString("INTENT_ACTION_TIMEOUT");

		IntentFilter finishFilter = new IntentFilter();
		finishFilter.addAction(timeoutIntentAction);
		this.registerReceiver(_timeoutIntentReceiver, finishFilter);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.unregisterReceiver(_timeoutIntentReceiver);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// These extras are read only by showLockScreen and stay null until a bind supplies them.
		_timeoutIntentAction = intent.getStringExtra(INTENT_TIMEOUT_LOGIN);
		_username = intent.getStringExtra(INTENT_USERNAME);
		_serverCode = intent.getStringExtra(INTENT_SERVER_CODE);

		return  _binder;
	}
	
	public void showLockScreen()
	{
		Intent i = new Intent(_timeoutIntentAction);
		i.putExtra(INTENT_USERNAME, _username);
		i.putExtra(INTENT_SERVER_CODE, _serverCode);
		// setComponent makes the broadcast explicit, so only the named receiver class in that
		// package receives it.
		i.setComponent(new ComponentName(PACKAGE, SCREEN_TIMEOUT_RECEIVER));
		sendBroadcast(i);
	}

	private class TimeoutIntentReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String fullyQualifiedApplicationClassName = context.getApplicationInfo().className;

			// Only the two application classes listed here act on the broadcast; in any other
			// application the receiver ignores it.
			boolean keepRunningInBackground = fullyQualifiedApplicationClassName.equals(HCHBApplications.RSL.FullyQualifiedApplicationClassName)
                                                    || fullyQualifiedApplicationClassName.equals(HCHBApplications.Pointcare.FullyQualifiedApplicationClassName);
			if(keepRunningInBackground)
			{
				String timeoutIntentAction = ((IApplication)context.getApplicationContext()).getSystem().Resources().getResourceString("INTENT_ACTION_TIMEOUT");
				// The resource action is read again and matched against the incoming intent before
				// anything is locked.
				if (intent.getAction().equals(timeoutIntentAction))
				{
					timeout(context);
				}
			}
		}

		private void timeout(Context context)
		{
			BaseApplication application = (BaseApplication) getApplication();

			// The application is marked locked even when getCanLock is false; the lock screen is
			// shown only when locking is currently allowed.
			application.setLocked(true);
			if(application.getCanLock())
			{
					showLockScreen();
			}
		}
	}
}
