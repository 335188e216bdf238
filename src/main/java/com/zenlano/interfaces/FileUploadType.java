package com.zenlano.interfaces;

/**
 * Kinds of files uploaded in the background.
 */
public enum FileUploadType
{
	WoundImage("WoundImage");

	private final String _value;

	FileUploadType(String value)
	{
		_value = value;
	}

	public String getValue()
	{
		return _value;
	}

	/** Null when no type has that value. */
	public static FileUploadType toEnum(String value)
	{
		for (FileUploadType t : values())
		{
			if (t._value.equals(value))
				return t;
		}
		return null;
	}
}
