package com.zenlano.interfaces;

/**
 * An application able to handle an intent.
 */
public class IntentHandler
{
	public final String PackageName;
	public final String Label;

	public IntentHandler(String packageName, String label)
	{
		PackageName = packageName;
		Label = label;
	}
}
