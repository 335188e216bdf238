package com.zenlano.android.core.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlano.interfaces.IBackgroundServiceAPI;

/**
 * Passes status texts to the foreground BackgroundService. The binding does not create the
 * service: it connects once the application has started it, and texts sent before are dropped.
 */
public class BackgroundServiceAPI implements IBackgroundServiceAPI
{
	private volatile BackgroundService _service;

	public BackgroundServiceAPI(Context context)
	{
		context.bindService(new Intent(context, BackgroundService.class), new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				// A connection without the service's binder (none running to bind to) leaves the texts dropped.
				_service = binder instanceof BackgroundService.BackgroundServiceBinder ? ((BackgroundService.BackgroundServiceBinder) binder).getService() : null;
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				_service = null;
			}
		}, 0);
	}

	@Override
	public void setBusyNotification(String text)
	{
		BackgroundService service = _service;
		if (service != null)
			service.setBusyNotification(text);
	}

	@Override
	public void setIdleNotification(String text)
	{
		BackgroundService service = _service;
		if (service != null)
			service.setIdleNotification(text);
	}

	@Override
	public void setIsIdle()
	{
		BackgroundService service = _service;
		if (service != null)
			service.setIsIdle();
	}
}
