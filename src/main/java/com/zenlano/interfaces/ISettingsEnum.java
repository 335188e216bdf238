package com.zenlano.interfaces;

/**
 * A setting with a name, type and default value.
 */
public interface ISettingsEnum
{
	public String getValue();
	public boolean getValueAsBoolean();
	public int getValueAsInt();
	public double getValueAsDouble();
	public long getValueAsLong();
	public void setValue(String value);
}
