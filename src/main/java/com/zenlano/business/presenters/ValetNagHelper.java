package com.zenlano.business.presenters;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.ISettings;
import com.zenlano.interfaces.ISystemAPI;

/**
 * Decides whether to ask the user to install the newer program version Valet reports. Versions are dotted
 * numbers ("24.2.0.117"); the first two parts name the release, and only a new release changes the database
 * schema.
 */
public class ValetNagHelper
{
    private static final String LAST_TIME_ASKED_SETTING = "DB_LAST_TIME_ASKED_ABOUT_UPGRADE";
    private static final int RELEASE_PARTS = 2;

    private final ISystemAPI _system;
    private final ISettings _settings;
    private final boolean _nagEnabled;
    private final String _latestVersion;

    public ValetNagHelper(ISystemAPI system, ISettings settings, boolean nagEnabled, String latestVersion)
    {
        _system = system;
        _settings = settings;
        _nagEnabled = nagEnabled;
        _latestVersion = latestVersion;
    }

    /**
     * @return true if the latest version is newer than the running one
     */
    public boolean areWeBelowLatestVersion()
    {
        return compareVersions(currentVersion(), _latestVersion, Integer.MAX_VALUE) < 0;
    }

    /**
     * @return true if the latest version belongs to a newer release, whose install upgrades the schema
     */
    public boolean willLatestVersionUpgradeSchema()
    {
        return compareVersions(currentVersion(), _latestVersion, RELEASE_PARTS) < 0;
    }

    /**
     * Nagging must be enabled, and the delay must have passed since the user was last asked. A renewless device
     * is not asked to take an upgrade that changes the schema.
     */
    public boolean canWeNagAgent(boolean renewless, int nagDelayMinutes)
    {
        if (!_nagEnabled)
            return false;
        if (renewless && willLatestVersionUpgradeSchema())
            return false;
        HDateTime lastAsked = HDateTime.valueOf(_settings.getValue(LAST_TIME_ASKED_SETTING, ISettings.SettingType.DB));
        if (lastAsked == null)
            return true;
        return new HDateTime().getTime() - lastAsked.getTime() >= nagDelayMinutes * 60000L;
    }

    private String currentVersion()
    {
        return _system.Application().getProgramVersion();
    }

    /**
     * Compares the first parts of two versions numerically (a missing part counts as 0).
     * @return negative, zero or positive as a is below, equal to or above b; 0 if either is not a version
     */
    static int compareVersions(String a, String b, int parts)
    {
        if (a == null || b == null || a.trim().isEmpty() || b.trim().isEmpty())
            return 0;
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        try
        {
            for (int i = 0; i < Math.min(parts, Math.max(pa.length, pb.length)); i++)
            {
                long va = i < pa.length ? Long.parseLong(pa[i].trim()) : 0;
                long vb = i < pb.length ? Long.parseLong(pb[i].trim()) : 0;
                if (va != vb)
                    return va < vb ? -1 : 1;
            }
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
        return 0;
    }
}
