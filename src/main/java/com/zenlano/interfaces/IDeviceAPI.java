package com.zenlano.interfaces;

/**
 * Facts about the device.
 */
public interface IDeviceAPI
{
	public String getModel();
	public String getBrand();
	public String getOSRelease();
	public int getSDKVersion();
	/** The installed Google Play services version code, 0 when absent. */
	public long getGooglePlayServicesVersion();
	/** True when the device runs at least the given SDK level. */
	public boolean isDeviceCompatible(int minSdkVersion);
}
