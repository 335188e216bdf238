/*
 * Runs an inactivity timer on an Android Handler. start posts a runnable that sends a broadcast
 * with the timeout action after the configured number of minutes; cancel removes that runnable,
 * and reset restarts it unless cancel was the last call. intializeTimeoutService sets the minutes,
 * restarts the timer and binds TimeoutService with the login action, username and server code,
 * then keeps the bound service so that showLockScreen can forward to it.
 */
package com.zenlano.android.core.android;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.ITimeoutHelperAPI;

public class TimeoutHelper implements ITimeoutHelperAPI
{
	public TimeoutHelper(Context context, int requestid, String timeOutIntent, String timeoutLoginIntent)
	{
		_context = context;
		_requestId = requestid;
		_timeoutIntent = timeOutIntent;
		_timeoutLoginIntent = timeoutLoginIntent;
	}
	
	private PendingIntent buildIntent() 
	{
		Intent screenTimeoutIntent = new Intent(_timeoutIntent);
		// FLAG_CANCEL_CURRENT drops any pending intent already held under the same request code
		// and action before this one is created.
		return PendingIntent.getBroadcast(_context, _requestId,  screenTimeoutIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	@Override
	public synchronized void start()
	{
		_isCancelled = false;
		if(_timeoutInMinutes > 0)
		{
			// Minutes are converted to milliseconds, so 15 minutes gives 60000 * 15 = 900000 ms. A
			// value of zero or below posts nothing and leaves the timer off.
			long delay = 60000 * _timeoutInMinutes;
			_handler.postDelayed(_alarmRunnable, delay);
		}
	}

	@Override
	public synchronized void cancel()
	{
		_handler.removeCallbacks(_alarmRunnable);
		_isCancelled = true;
	}
	
	@Override
	public synchronized void reset()
	{
		// _isCancelled starts false, so a reset before any start or cancel still starts the timer.
		if(!_isCancelled)
		{
			cancel();
			start();
		}
	}

	@Override
	public String getTimeoutLoginIntent()
	{
		return _timeoutLoginIntent;
	}

	@Override
	public void resetTimeoutValue(int timeoutValue)
	{
		_timeoutInMinutes=timeoutValue;
		reset();
	}

	protected TimeoutService _timeoutService;
	
	@Override
	public void intializeTimeoutService(String username,String serverCode, int timeoutInMinutes)
	{
		resetTimeoutValue(timeoutInMinutes);
		// resetTimeoutValue restarts the timer only when it is not cancelled, so this
		// cancel-then-start pair makes it run even after an earlier cancel.
		cancel();
		start();
		
		Intent timeoutServiceIntent = new Intent(_context, TimeoutService.class);
		timeoutServiceIntent.putExtra(TimeoutService.INTENT_TIMEOUT_LOGIN,_timeoutLoginIntent);
		timeoutServiceIntent.putExtra(TimeoutService.INTENT_USERNAME,username);
		timeoutServiceIntent.putExtra(TimeoutService.INTENT_SERVER_CODE,serverCode);
		
		_context.bindService(timeoutServiceIntent, new ServiceConnection()
		{		
			@Override
			public void onServiceDisconnected(ComponentName name) 
			{
				
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) 
			{
				TimeoutService.TimeoutBinder binder = (TimeoutService.TimeoutBinder)service;
				// _timeoutService stays null until this callback runs, so showLockScreen does
				// nothing before the bind completes.
				_timeoutService = binder.getService();
			}
		}, Context.BIND_AUTO_CREATE);

	}

	private final Runnable _alarmRunnable = new Runnable() 
	{		
		@Override
		public void run() 
		{
			PendingIntent pi = buildIntent();
			try 
			{ pi.send(); } 
			catch (PendingIntent.CanceledException e) 	
			{ Logger.warning("Timeout", "Timeout broadcast intent was canceled"); }				
		}
	};
	
	@Override
	public void showLockScreen()
	{
		if(_timeoutService != null)
			_timeoutService.showLockScreen();
	}

	private String _timeoutIntent;
	private String _timeoutLoginIntent;
	private boolean _isCancelled;
	private int _requestId=0;
	private int _timeoutInMinutes;
	private final Context _context;
	/**
	 * It is created without a Looper argument, so it posts to the Looper of the thread that
	 * constructs the helper.
	 */
	private Handler _handler = new Handler();	
}
