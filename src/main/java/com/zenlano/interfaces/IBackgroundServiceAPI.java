package com.zenlano.interfaces;

/**
 * The status line of the application's foreground notification.
 */
public interface IBackgroundServiceAPI
{
	public void setBusyNotification(String text);
	public void setIdleNotification(String text);
	public void setIsIdle();
}
