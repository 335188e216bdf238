package com.zenlano.interfaces;

/**
 * The phone radio.
 */
public interface ITelephonyAPI
{
	public String getNetworkType();
	public String getNetworkOperator();
	public String getNetworkOperatorName();
	/** Opens the dialer with the number; false when no dialer can take it. */
	public boolean dialPhoneNumber(String phoneNumber);
}
