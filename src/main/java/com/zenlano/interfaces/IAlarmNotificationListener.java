package com.zenlano.interfaces;

/**
 * Told when a watched alarm fires.
 */
public interface IAlarmNotificationListener
{
	public enum AlarmType
	{
		LOCALDATE_CHANGED
	}

	public void onAlarmNotification(AlarmType alarmType, Object data);
}
