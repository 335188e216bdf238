package com.zenlano.android.core.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenlano.core.Logger;

/**
 * Version name and code of the installed package.
 */
public final class PackageInformation
{
	private PackageInformation() {}

	/** Null when the package cannot be looked up. */
	public static String getVersionName(Context context, Class<?> caller)
	{
		PackageInfo info = getPackageInfo(context, caller);
		return info == null ? null : info.versionName;
	}

	/** 0 when the package cannot be looked up. */
	public static int getVersionCode(Context context, Class<?> caller)
	{
		PackageInfo info = getPackageInfo(context, caller);
		if (info == null)
			return 0;
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context, Class<?> caller)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Logger.error(caller.getSimpleName(), e);
			return null;
		}
	}
}
