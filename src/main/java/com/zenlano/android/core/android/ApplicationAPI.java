/*
 * Answers version, package and environment questions for the app, reading most values from a
 * properties asset that getApplicationConfig loads and caches. That method picks rsl.config when
 * Client.Client is HCHBApplications.RSL and pc.config otherwise. It then copies the token, zone,
 * Falcon, Valet, CDN and APIM settings into fields. Getters for those fields see only what that
 * method has stored. The EVV and visit-recommendation URL getters call it themselves first; the
 * others read the fields as they stand.
 */
package com.zenlano.android.core.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenlano.core.Client;
import com.zenlano.core.ConfigurationException;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IApplicationAPI;
import com.zenlano.interfaces.constants.HCHBApplications;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides information about the application and its configuration file.
 */
public class ApplicationAPI implements IApplicationAPI {


    private Properties _configFile;
    private String _environmentName;
    private String _environmentZone;

    private static final String TOKEN_SERVICE = "connect/token";
    private static final String DEFAULT_SERVER_URLS = "valet1,valet2";

    private String mTokenServerHost;
    private String mTokenEnvironment;

    private String _cdnServiceUrl;
    private String _cdnClientSecret;
    private String mApimDomain;

    public ApplicationAPI(Context context)
    {
        _context = context;
    }

    private final Context _context;

    @Override
    public String getProgramVersion()
    {
        return PackageInformation.getVersionName(_context, _context.getClass());
    }

    @Override
    public String getProgramVersionWithEnvironment() {

        // Version text comes from PackageInformation for the context's class. An empty or null
        // version yields an empty string before any config is read.
        String version = getProgramVersion();
        if( Utilities.isNullOrEmpty(version) ) return "";
        else if(version.matches("(\\d+\\.\\d+\\.\\d+)-rc\\.(\\d+)")){ //regex pattern of x.y.z-rc.n where x,y,z,n are digits
            // Release-candidate names are shortened, so "4.2.1-rc.7" becomes "4.2.1-7". Any other
            // shape passes through unchanged.
            version = version.replaceAll("(\\d+\\.\\d+\\.\\d+)-rc\\.(\\d+)", "$1-$2");
        }

        if(getApplicationConfig() == null) return version;

        // Example: VERSION_TAG "QA" and version "4.2.1-7" give "QA - 4.2.1-7". A blank tag returns
        // the version alone.
        String tag = getApplicationConfig().getProperty("VERSION_TAG", "");
        return Utilities.isNullOrEmpty(tag)
                ? version
                : String.format("%s - %s", tag, version);
    }

    @Override
    public int getPackageVersionCode()
    {
        return PackageInformation.getVersionCode(_context,_context.getClass());
    }

    @Override
    public String getApplicationPathname()
    {
        return _context.getPackageCodePath();
    }

    @Override
    public Long getApplicationLastUpdated() {

        long lastUpdated = 0;
        try
        {
            PackageManager pm = _context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(_context.getPackageName(), 0);
            lastUpdated = packageInfo.lastUpdateTime;
        }
        catch(Exception ex)
        {
            // Any failure, including a missing package, gives null rather than 0, so callers must
            // handle null.
            return null;
        }

        return lastUpdated;
    }

    @Override
    public void log()
    {
        Map<String,String> infoList = new HashMap<String,String>();

        infoList.put("ProgramVersion",getProgramVersion());

        Logger.info("App",infoList);
    }

    @Override
    public Properties getApplicationConfig()
    {
        // Once _configFile is set, later calls return it at once, without reading the asset or
        // re-running the checks below.
        if(_configFile != null) return _configFile;

        String fileName = ( Client.Client == HCHBApplications.RSL ) ? "rsl.config" : "pc.config";

        // A missing asset yields empty Properties rather than an exception. The FALCON_URL check
        // below is what then rejects it with a ConfigurationException.
        _configFile = loadApplicationConfig(fileName);
        mTokenServerHost = _configFile.getProperty("TOKEN_SERVER_URL", "");
        mTokenEnvironment = _configFile.getProperty("TOKEN_ENV", "");
        _environmentZone = _configFile.getProperty("ZONE", "");
        _environmentName = _configFile.getProperty("VERSION_TAG", "");

        String parseErrorFormatMessage = "Error parsing %s. No Falcon urls found.";

        String urlCsv = _configFile.getProperty("FALCON_URL", "");
        if( Utilities.isNullOrEmpty(urlCsv) )
        {
            throw new ConfigurationException(String.format(Locale.US,parseErrorFormatMessage,fileName));
        }

        // String.split drops trailing empty pieces, so "a,b," gives two hosts. "a,,b" keeps a
        // blank middle entry, which the loop rejects.
        _defaultFalconHosts = urlCsv.split(",");

        for(String host : _defaultFalconHosts) {
            if( Utilities.isNullOrEmpty(host) ) {
                throw new ConfigurationException(String.format(Locale.US, "Error parsing %s. Blank Falcon url encountered.", fileName));
            }
            Logger.verbose("Falcon", String.format(Locale.US, "Found Falcon host in %1$s: %2$s", fileName, host));
        }

        urlCsv = _configFile.getProperty("VALET_URL", DEFAULT_SERVER_URLS ); // valet1,valet2
        // A blank VALET_URL falls back to valet1,valet2. Blank entries inside a list such as
        // "v2,,v3" are replaced with valet1 rather than rejected.
        _defaultValetServers = (Utilities.isNullOrEmpty(urlCsv) ? DEFAULT_SERVER_URLS : urlCsv).split(",");

        String msg;
        for( int idx = 0; idx < _defaultValetServers.length; ++idx) {
            String v = _defaultValetServers[idx];
            if( Utilities.isNullOrEmpty(v) ) {
                _defaultValetServers[idx] = "valet1";
                msg = String.format(Locale.US, "Blank Valet url encountered in %s. Defaulting to 'valet1'.", fileName);
                Logger.verbose("Valet", msg);
            }
            msg = String.format(Locale.US, "Found Valet server in %1$s: %2$s", fileName, v);
            Logger.verbose("Valet", msg);
        }

        _cdnServiceUrl = _configFile.getProperty("CDN_SERVICE_URL", "");
        _cdnClientSecret = _configFile.getProperty("CDN_CLIENT_SEC", "");

        // APIM_DOMAIN is required because both the EVV and the visit-recommendation URLs are built
        // from it.
        mApimDomain = _configFile.getProperty("APIM_DOMAIN", "");
        if (Utilities.isNullOrEmpty(mApimDomain)) {
            throw new ConfigurationException(String.format(Locale.US, "Error parsing %s.  No APIM domain name found.", fileName));
        }

        return _configFile;
    }

    private Properties loadApplicationConfig(String confFile) {
        Properties prop = new Properties();
        InputStream is = null;
        try {
            is = _context.getResources().getAssets().open(confFile);
            prop.load(is);
        } catch (IOException e) {
            Logger.warning("Start", "No app.config found in assets");
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {}
            }
        }
        return prop;
    }

    @Override
    public String getVisitRecommendationURL() {
        // Loading here ensures mApimDomain is filled. A config without APIM_DOMAIN makes this call
        // throw ConfigurationException.
        getApplicationConfig(); // lazy load PC config

        return "https://" + mApimDomain + "/connect/visit-predictions/v1/";
    }

    @Override
    public String getCDNServiceURL(){
        // Filled only by getApplicationConfig. Before that call this returns null, and with no
        // CDN_SERVICE_URL key it returns an empty string.
        return _cdnServiceUrl;
    }

    @Override
    public String getCDNClientIdSec(){
        return _cdnClientSecret;
    }

    @Override
    public String getEvvUrl() {
        getApplicationConfig(); // lazy load PC config

        return "https://" + mApimDomain + "/connect/visits/voiceverification/v1/";
    }

    @Override
    public String getEnvironmentName() {
        return _environmentName;
    }

    @Override
    public String getEnvironmentZone() {
        return _environmentZone;
    }

    @Override
    public String getTokenHostURL() {
        // Joins the https scheme, the stored TOKEN_SERVER_URL value and connect/token with
        // slashes. The host is used exactly as it appears in the config.
        return String.format("https://%s/%s", mTokenServerHost, TOKEN_SERVICE);
    }

    @Override
    public String getTokenEnvironment() {return mTokenEnvironment;}

    private String[] _defaultFalconHosts;

	@Override
	public String[] getDefaultFalconHosts()
	{
		return _defaultFalconHosts;
	}

    // Valet servers read from the config file
    private String[] _defaultValetServers;

    @Override
    public String[] getValetServers()
    {
        return _defaultValetServers;
    }
    
	@Override
	public boolean isDevEnvironment()
	{
		// Zone comparisons ignore case and rely on getApplicationConfig having run, since
		// _environmentZone is only set there.
		return _environmentZone.equalsIgnoreCase("DEV");
	}
	@Override
	public boolean isQAEnvironment()
	{
		// Three zone names count as QA: QA, QAPLTHF and QAHF.
		return _environmentZone.equalsIgnoreCase("QA") || _environmentZone.equalsIgnoreCase("QAPLTHF") || _environmentZone.equalsIgnoreCase("QAHF");
	}
	@Override
	public boolean isStagingEnvironment()
	{
		return _environmentZone.equalsIgnoreCase("STAGING") || _environmentZone.equalsIgnoreCase("PLTSTG");
	}
	@Override
	public boolean isDevQAorStagingEnvironment()
	{
		// True when the zone matches any of the dev, QA or staging names.
		return isDevEnvironment() || isQAEnvironment() || isStagingEnvironment();
	}
}
