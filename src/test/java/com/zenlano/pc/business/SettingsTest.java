/*
 * Tests Settings over an AppSettings built on the Robolectric application. A proxy application
 * that answers only getSettings is installed before each test and cleared after it. The tests
 * check the defaults of unset settings and that stored values are read back by a newly built
 * settings object.
 */
package com.zenlano.pc.business;

import com.zenlano.android.core.android.AppSettings;
import com.zenlano.interfaces.ISettings;
import com.zenlano.pc.interfaces.IPCApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    /**
     * Builds a new AppSettings each time, so a second call acts as a restart: only what was stored
     * remains.
     */
    private void startApplication()
    {
        final ISettings settings = new AppSettings(RuntimeEnvironment.getApplication(), () -> null);
        IPCApplication app = (IPCApplication) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IPCApplication.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("getSettings"))
                        return settings;
                    // Any other method throws, which shows that Settings needs nothing else from
                    // the application.
                    throw new UnsupportedOperationException(method.getName());
                });
        BusinessApplication.setApplication(app);
    }

    @Before
    public void setUp()
    {
        startApplication();
    }

    @After
    public void tearDown()
    {
        BusinessApplication.setApplication(null);
    }

    @Test
    public void unsetSettingsReturnTheirDefaults()
    {
        assertEquals("60", Settings.GPSTIMEOUT.getValue());
        assertEquals(60, Settings.GPSTIMEOUT.getValueAsInt());
        assertEquals(0.5, Settings.PATIENTGPSREADINGALLOWEDMILEDIFFERENCE.getValueAsDouble(), 0.0);
        assertTrue(Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean());
        assertFalse(Settings.HAS_UNSYNCED.getValueAsBoolean());
        assertEquals(0, Settings.ACCOUNT_ID.getValueAsInt());
    }

    @Test
    public void storedValuesSurviveARestartAndNullRestoresTheDefault()
    {
        Settings.ACCOUNT_ID.setValue("12");
        Settings.CONFIG_LAST_CHECK_IN.setValue("1700000000000");
        Settings.HAS_UNSYNCED.setValue("true");
        // A value that is not a number is still stored; getValueAsInt later falls back to the
        // default 60.
        Settings.GPSTIMEOUT.setValue("x");

        // The new settings object must read back what the old one stored.
        startApplication();
        assertEquals(12, Settings.ACCOUNT_ID.getValueAsInt());
        assertEquals(1700000000000L, Settings.CONFIG_LAST_CHECK_IN.getValueAsLong());
        assertTrue(Settings.HAS_UNSYNCED.getValueAsBoolean());
        assertEquals("a value that is not a number reads as the default", 60, Settings.GPSTIMEOUT.getValueAsInt());

        Settings.ACCOUNT_ID.setValue(null);
        // After null the value reads as empty, the default, and getValueAsInt turns that into 0 as
        // the first test shows.
        assertEquals("", Settings.ACCOUNT_ID.getValue());
    }

    @Test
    public void valetCacheIsSetAndCleared()
    {
        // The server code and the register-user flag are checked; clearing resets them to empty
        // and false.
        Settings.SetValetCacheInformation("srv", "ann", true);
        assertEquals("srv", Settings.VALET_SERVERCODE.getValue());
        assertTrue(Settings.VALET_SHOWREGISTERUSER.getValueAsBoolean());

        Settings.ClearValetCacheInformation();
        assertEquals("", Settings.VALET_SERVERCODE.getValue());
        assertFalse(Settings.VALET_SHOWREGISTERUSER.getValueAsBoolean());
    }
}
