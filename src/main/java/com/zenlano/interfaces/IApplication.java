package com.zenlano.interfaces;

import java.util.Map;

/**
 * The running application as the business layer sees it.
 */
public interface IApplication
{
	public ISystemAPI getSystem();

	public ISettings getSettings();

	/** Runs on the business thread: at once when already on it, otherwise queued. */
	public void postBusiness(Runnable runnable);

	public void restartApplication(long restartDelay, Map<String, String> startUpParameters);

	/** The Activity a restart opens. */
	public Class<?> getStartupClass();

	public void prepareApplicationForShutdown();

	public IUserCredentials getUserCredentialCache();

	public void setUserCredentialCache(IUserCredentials credentials);

	public String getDBPassword();

	public boolean isPlayStoreVersion();

	public void startCheckInService(String sensorName, long interval, int rapidServerLinkTimeoutMinutes);

	public void cancelCheckInService();

	public void setLastCheckIn(long fromDbCheckIn);

	public void checkIfDBIOisAllowed();
}
