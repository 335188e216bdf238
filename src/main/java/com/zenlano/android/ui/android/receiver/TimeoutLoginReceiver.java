package com.zenlano.android.ui.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlano.android.core.android.TimeoutService;
import com.zenlano.android.pc.ui.LockScreenActivity;

/**
 * Receives TimeoutService's broadcast after the inactivity timeout and puts the lock screen in
 * front of whatever is showing.
 */
public class TimeoutLoginReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent lock = new Intent(context, LockScreenActivity.class);
		lock.putExtra(TimeoutService.INTENT_USERNAME, intent.getStringExtra(TimeoutService.INTENT_USERNAME));
		lock.putExtra(TimeoutService.INTENT_SERVER_CODE, intent.getStringExtra(TimeoutService.INTENT_SERVER_CODE));
		lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(lock);
	}
}
