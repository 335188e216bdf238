/*
 * Declares the controls of an inactivity lock timer: setup with a user, server code and minutes,
 * then start, cancel, reset, re-timing and showing the lock screen.
 */
package com.zenlano.interfaces;

/**
 * The inactivity timer that locks the application.
 */
public interface ITimeoutHelperAPI
{
	public void start();
	public void cancel();
	public void reset();
	public String getTimeoutLoginIntent();
	public void resetTimeoutValue(int timeoutValue);
	public void intializeTimeoutService(String username, String serverCode, int timeoutInMinutes);
	public void showLockScreen();
}
