package com.zenlano.interfaces;

/**
 * The periodic check-in with the server.
 */
public interface ICheckInHelperAPI
{
	public void startCheckInService(String sensorName, long interval, int rapidServerLinkTimeoutMinutes);
	public void cancel();
	public void setLastCheckIn(long fromDbCheckIn);
}
