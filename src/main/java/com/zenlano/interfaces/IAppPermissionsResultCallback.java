package com.zenlano.interfaces;

/**
 * Told whether the runtime permissions a screen asked for were granted.
 */
public interface IAppPermissionsResultCallback
{
	public void onPermissionResult(boolean permissionGranted);
}
