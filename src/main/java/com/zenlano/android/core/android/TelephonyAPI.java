/*
 * Reads the mobile network's data type and operator from the TelephonyManager, and opens the
 * dialer with a number filled in.
 */
package com.zenlano.android.core.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.zenlano.interfaces.ITelephonyAPI;

/**
 * The phone radio and the dialer.
 */
public class TelephonyAPI implements ITelephonyAPI
{
	private final Context _context;

	public TelephonyAPI(Context context)
	{
		_context = context;
	}

	private TelephonyManager manager()
	{
		return (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** "UNKNOWN" when the type cannot be read (no radio or no phone-state permission). */
	@Override
	public String getNetworkType()
	{
		try
		{
			// Only the seven listed types get names; any other, such as a CDMA type or no data
			// network, gives "UNKNOWN".
			switch (manager().getDataNetworkType())
			{
				case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
				case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
				case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
				case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
				case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPA+";
				case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
				case TelephonyManager.NETWORK_TYPE_NR: return "NR";
				default: return "UNKNOWN";
			}
		}
		catch (SecurityException e)
		{
			return "UNKNOWN";
		}
	}

	@Override
	public String getNetworkOperator() { return manager().getNetworkOperator(); }

	@Override
	public String getNetworkOperatorName() { return manager().getNetworkOperatorName(); }

	@Override
	public boolean dialPhoneNumber(String phoneNumber)
	{
		// ACTION_DIAL only shows the number in the dialer for the user to call, so no call
		// permission is needed; Uri.encode escapes characters such as '#' that would otherwise end
		// the number part of the URI.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
		// Needed because the held context need not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			_context.startActivity(intent);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
	}
}
