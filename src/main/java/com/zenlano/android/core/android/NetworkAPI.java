/*
 * Answers questions about the device's connectivity and opens the system screens for changing it,
 * through one shared instance bound to the application context. The connection checks all read the
 * capabilities of the default (active) network, while Wi-Fi state and address go through the
 * WifiManager. Methods that change settings or start activities report failure by a logged warning
 * or a false return, not an exception.
 */
package com.zenlano.android.core.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.INetworkAPI;
import com.zenlano.interfaces.constants.NetworkState;

import java.io.File;

/**
 * Connectivity of the device, one instance per process.
 */
public class NetworkAPI implements INetworkAPI
{
	private static final String TAG = "Network";
	/**
	 * Replaced, not reused, when getInstance gets a context whose application context differs from
	 * the one held.
	 */
	private static NetworkAPI _instance;

	private final Context _context;

	private NetworkAPI(Context context)
	{
		// Holding the application context keeps an activity that was passed in from being retained
		// by the static instance; a context with no application context is kept as given.
		_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized NetworkAPI getInstance(Context context)
	{
		// A new application (a restarted process, a new test host) gets an instance on its own context.
		if (_instance == null || _instance._context != (context.getApplicationContext() != null ? context.getApplicationContext() : context))
			_instance = new NetworkAPI(context);
		return _instance;
	}

	private NetworkCapabilities activeCapabilities()
	{
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Network network = cm == null ? null : cm.getActiveNetwork();
		// Null when there is no connectivity service or no active network; the callers treat null
		// as not connected.
		return network == null ? null : cm.getNetworkCapabilities(network);
	}

	@Override
	public boolean areNetworksAvailable()
	{
		NetworkCapabilities caps = activeCapabilities();
		return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
	}

	@Override
	public NetworkState getNetworkState()
	{
		// Order matters: a device with airplane mode on but Wi-Fi turned back on reports
		// CONNECTED, since connectivity is checked first.
		if (areNetworksAvailable())
			return NetworkState.CONNECTED;
		// A missing setting reads as 0, which counts as airplane mode off.
		if (Settings.Global.getInt(_context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0)
			return NetworkState.AIRPLANE_MODE_ENABLED;
		return NetworkState.NO_CONNECTIONS_AVAILABLE;
	}

	@Override
	public boolean isWIFIConnected()
	{
		NetworkCapabilities caps = activeCapabilities();
		// Only the default network's transport counts: a second network that is up but is not the
		// default is not reported here or by isCellNetworkConnected.
		return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
	}

	@Override
	public boolean isCellNetworkConnected()
	{
		NetworkCapabilities caps = activeCapabilities();
		return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
	}

	private WifiManager wifi()
	{
		return (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public String getWifiState()
	{
		switch (wifi().getWifiState())
		{
			case WifiManager.WIFI_STATE_ENABLED: return "ENABLED";
			case WifiManager.WIFI_STATE_ENABLING: return "ENABLING";
			case WifiManager.WIFI_STATE_DISABLED: return "DISABLED";
			case WifiManager.WIFI_STATE_DISABLING: return "DISABLING";
			default: return "UNKNOWN";
		}
	}

	@Override
	public String getMacAddress()
	{
		return wifi().getConnectionInfo().getMacAddress();
	}

	@Override
	public boolean canPing()
	{
		// Only checks that the binary exists and is executable by this process; no ping is sent.
		return new File("/system/bin/ping").canExecute();
	}

	/** Android 10 and later refuse this to applications; the request is then only logged. */
	@Override
	public void enableWifi(boolean enable)
	{
		if (!wifi().setWifiEnabled(enable))
			Logger.warning(TAG, "Wi-Fi could not be switched " + (enable ? "on" : "off"));
	}

	/** Only system applications may change airplane mode; the refusal is logged. */
	@Override
	public void disableAirplaneMode()
	{
		try
		{
			Settings.Global.putInt(_context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
			_context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false));
		}
		catch (SecurityException e)
		{
			Logger.warning(TAG, e);
		}
	}

	@Override
	public boolean launchWirelessSettings()
	{
		return launch(Settings.ACTION_WIRELESS_SETTINGS);
	}

	@Override
	public boolean launchAirplaneModeSettings()
	{
		return launch(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
	}

	private boolean launch(String action)
	{
		try
		{
			// The held context is normally the application context, which is not an activity, so
			// starting an activity from it needs a new task.
			_context.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
	}
}
