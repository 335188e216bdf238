package com.zenlano.android.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Helpers for the app's runtime permissions.
 */
public final class AppPermissionsUtilities
{
	private AppPermissionsUtilities()
	{
	}

	/**
	 * Opens the system settings page of this app, where the user can grant its permissions.
	 */
	public static void openAppPermissions(Activity activity)
	{
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}
}
