/*
 * Holds at most one partial wake lock, which keeps the CPU running while the screen may turn off,
 * switches it by the requested level, and logs the battery's charge and charging state.
 */
package com.zenlano.android.core.android;

import android.content.Context;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.IPowerAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the CPU awake while a task needs it, and reports the battery.
 */
public class PowerAPI implements IPowerAPI
{
	private final Context _context;
	private PowerManager.WakeLock _wakeLock;

	public PowerAPI(Context context)
	{
		_context = context;
	}

	@Override
	public synchronized void setPowerRequirements(int level)
	{
		// Any positive level acquires the lock once; further positive calls change nothing, so the
		// lock is never counted up and a single call with level 0 or less releases it.
		if (level > 0 && _wakeLock == null)
		{
			PowerManager power = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
			_wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "zenlano:power");
			_wakeLock.acquire();
		}
		else if (level <= 0 && _wakeLock != null)
		{
			if (_wakeLock.isHeld())
				_wakeLock.release();
			_wakeLock = null;
		}
	}

	@Override
	public void log()
	{
		BatteryManager battery = (BatteryManager) _context.getSystemService(Context.BATTERY_SERVICE);
		Map<String, String> values = new HashMap<String, String>();
		values.put("BatteryPercent", Integer.toString(battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)));
		values.put("Charging", Boolean.toString(battery.isCharging()));
		Logger.info("Power", "Power", values);
	}
}
