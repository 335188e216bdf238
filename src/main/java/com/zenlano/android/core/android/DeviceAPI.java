/*
 * Reports the device model, brand, OS release and SDK level straight from Build, and the installed
 * Google Play services version from the package manager.
 */
package com.zenlano.android.core.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenlano.interfaces.IDeviceAPI;

/**
 * Facts about the device from Build and the package manager.
 */
public class DeviceAPI implements IDeviceAPI
{
	private static final String GOOGLE_PLAY_SERVICES = "com.google.android.gms";

	private final Context _context;

	public DeviceAPI(Context context)
	{
		_context = context;
	}

	@Override
	public String getModel() { return Build.MODEL; }

	@Override
	public String getBrand() { return Build.BRAND; }

	@Override
	public String getOSRelease() { return Build.VERSION.RELEASE; }

	@Override
	public int getSDKVersion() { return Build.VERSION.SDK_INT; }

	@Override
	public long getGooglePlayServicesVersion()
	{
		try
		{
			PackageInfo info = _context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES, 0);
			// getLongVersionCode exists from API 28; earlier levels read the int versionCode
			// field.
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Google Play services not installed gives 0.
			return 0;
		}
	}

	@Override
	public boolean isDeviceCompatible(int minSdkVersion)
	{
		// E.g. a minimum of 26 on an API 28 device gives true.
		return Build.VERSION.SDK_INT >= minSdkVersion;
	}
}
