package com.zenlano.interfaces.constants;

/**
 * Runtime permissions a screen can require, with their Android names.
 */
public enum AppPermission
{
	CAMERA("android.permission.CAMERA"),
	WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE"),
	RECORD_AUDIO("android.permission.RECORD_AUDIO");

	public final String Permission;

	AppPermission(String permission)
	{
		Permission = permission;
	}
}
