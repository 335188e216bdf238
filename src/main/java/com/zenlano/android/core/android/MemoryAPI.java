package com.zenlano.android.core.android;

import android.app.ActivityManager;
import android.content.Context;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.IMemoryAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Memory of the device (ActivityManager) and of this process (the Java heap).
 */
public class MemoryAPI implements IMemoryAPI
{
	private final Context _context;

	public MemoryAPI(Context context)
	{
		_context = context;
	}

	/** The most heap this process may use, in bytes. */
	@Override
	public long getPerApplicationMemoryLimit()
	{
		return Runtime.getRuntime().maxMemory();
	}

	/** Memory the device has available, in bytes. */
	@Override
	public long getFreeMemory()
	{
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info.availMem;
	}

	@Override
	public void log()
	{
		Runtime runtime = Runtime.getRuntime();
		Map<String, String> values = new HashMap<String, String>();
		values.put("DeviceFree", Long.toString(getFreeMemory()));
		values.put("HeapLimit", Long.toString(runtime.maxMemory()));
		values.put("HeapUsed", Long.toString(runtime.totalMemory() - runtime.freeMemory()));
		Logger.info("Memory", "Memory", values);
	}
}
