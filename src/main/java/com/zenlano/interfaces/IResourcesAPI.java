package com.zenlano.interfaces;

/**
 * Application resources looked up by name.
 */
public interface IResourcesAPI
{
	public int getResourceColor(String name);

	public String getResourceString(String name);
}
