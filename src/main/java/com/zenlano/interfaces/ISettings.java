package com.zenlano.interfaces;

/**
 * Named settings kept across starts. Reads give null for a setting never stored.
 */
public interface ISettings
{
	public enum SettingType
	{
		/** Device-wide. */
		CONFIG,
		/** Per account, chosen by setAccount. */
		CONFIGPERACCOUNT,
		/** Agency environment, downloaded into the table getEnvTableName names. */
		ENV,
		/** Kept in the user's database. */
		DB,
		/** Per visit (csvid), kept in the VisitTriggers table. */
		TRIGGER
	}

	public String getValue(String name, SettingType type);

	public boolean getValueAsBoolean(String name, SettingType type);

	/** A trigger value of the visit; null when none is stored. */
	public String getValue(int csvid, String name);

	public void setValue(String name, String value, SettingType type);

	public void setValue(String name, String value, SettingType type, boolean isSecure);

	/** Stores a trigger value of the visit, set by the question with the given sequence. */
	public void setValue(int csvid, char visitStatus, int sequence, String name, String value);

	/** Drops cached database values so the next read loads them again. */
	public void reloadSettings();

	public void setAccount(String serverCode, String username, int accountId);

	/** Moves per-account values stored before an account was chosen into the current account. */
	public void moveSettingsToUser();

	public String getEnvTableName();
}
