package com.zenlano.interfaces;

import com.zenlano.interfaces.constants.NetworkState;

/**
 * Network connections of the device.
 */
public interface INetworkAPI
{
	public boolean areNetworksAvailable();
	public NetworkState getNetworkState();
	public boolean isWIFIConnected();
	public boolean isCellNetworkConnected();
	public String getWifiState();
	public String getMacAddress();
	public boolean canPing();
	public void enableWifi(boolean enable);
	public void disableAirplaneMode();
	/** False when the settings screen cannot be opened. */
	public boolean launchWirelessSettings();
	public boolean launchAirplaneModeSettings();
}
