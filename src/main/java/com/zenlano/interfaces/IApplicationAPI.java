/*
 * Gives the business layer one place to read the application's version, install path and
 * environment-specific service endpoints, with boolean checks for which deployment environment is
 * running.
 */
package com.zenlano.interfaces;

import java.util.Properties;

/**
 * Version, package and configuration-file information of the application.
 */
public interface IApplicationAPI
{
	public String getProgramVersion();
	public String getProgramVersionWithEnvironment();
	public int getPackageVersionCode();
	public String getApplicationPathname();
	/** Null when the package cannot be looked up. */
	public Long getApplicationLastUpdated();
	public void log();
	/**
	 * The result is a java.util.Properties, so its values are string key-value pairs read by key.
	 */
	public Properties getApplicationConfig();
	public String getVisitRecommendationURL();
	public String getCDNServiceURL();
	public String getCDNClientIdSec();
	public String getEvvUrl();
	public String getEnvironmentName();
	public String getEnvironmentZone();
	public String getTokenHostURL();
	public String getTokenEnvironment();
	/**
	 * These return arrays, so a caller may get several hosts; the order and the empty case are up
	 * to the implementation.
	 */
	public String[] getDefaultFalconHosts();
	public String[] getValetServers();
	public boolean isDevEnvironment();
	public boolean isQAEnvironment();
	public boolean isStagingEnvironment();
	public boolean isDevQAorStagingEnvironment();
}
