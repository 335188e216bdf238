/*
 * Tests PCScriptingContext, which runs Lua scripts under a chunk name and exposes Java functions
 * to them, against a fake application installed in setUp. The fake answers only getSettings, and
 * its settings answer only the two-argument getValue, by lookup in _settings. Any other call
 * throws UnsupportedOperationException, so a test fails loudly if the context reaches for more.
 * tearDown sets the static application back to null so later tests do not see the fake.
 */
package com.zenlano.pc.business.scripting;

import com.zenlano.interfaces.ISettings;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.interfaces.IPCApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PCScriptingContextTest
{
    /**
     * Keys are built from getValue's second argument, a colon, then its first, matching the lookup
     * in the settings proxy.
     */
    private final Map<String, String> _settings = new HashMap<String, String>();

    @Before
    public void setUp()
    {
        final ISettings settings = (ISettings) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ISettings.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("getValue") && args.length == 2)
                        return _settings.get(args[1] + ":" + args[0]);
                    throw new UnsupportedOperationException(method.getName());
                });
        BusinessApplication.setApplication((IPCApplication) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IPCApplication.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("getSettings"))
                        return settings;
                    throw new UnsupportedOperationException(method.getName());
                }));
    }

    @After
    public void tearDown()
    {
        BusinessApplication.setApplication(null);
    }

    @Test
    public void scriptCallsJavaFunctionsAndLeavesItsSimpleGlobals() throws Exception
    {
        // getAgentID reads the CONFIG ACCOUNT_ID value and getSetting the ENV one, as the results
        // 42 and 14 show.
        _settings.put("CONFIG:ACCOUNT_ID", "42");
        _settings.put(ISettings.SettingType.ENV + ":Limit", "7");
        final PCScriptingContext context = new PCScriptingContext();

        // Limit 7 times 2 gives 14; getDBSetting of an absent key gives nil, so known is true;
        // helper is a function and is not reported back.
        context.run("limit = tonumber(getSetting('Limit')) * 2\n"
                + "agent = getAgentID()\n"
                + "known = getDBSetting('Missing') == nil\n"
                + "helper = function() end", "Test_1");
        context.run("label = 'agent ' .. agent", "Test_2");

        final Map<String, Object> variables = context.getVariables();
        // Lua numbers come back as Double, hence 14.0 and 42.0 even for whole values.
        assertEquals(14.0, variables.get("limit"));
        assertEquals(42.0, variables.get("agent"));
        assertEquals(Boolean.TRUE, variables.get("known"));
        assertEquals("globals of an earlier run stay visible", "agent 42", variables.get("label"));
        assertFalse("functions are left out", variables.containsKey("helper") || variables.containsKey("getSetting"));
    }

    @Test
    public void scriptErrorsReachTheCaller()
    {
        final PCScriptingContext context = new PCScriptingContext();
        assertRunFails(context, "error('bad value')", "bad value");
        // Wrong argument counts and types passed to the Java functions are reported as script
        // errors too.
        assertRunFails(context, "getAgentID(1)", "Expected no arguments");
        assertRunFails(context, "getSetting({})", "expected String");
        // A syntax error carries the chunk name given to run, here Test_error, in its message.
        assertRunFails(context, "x = = 1", "Test_error");
    }

    /**
     * Passes when run throws an Exception whose message contains messagePart. fail throws an
     * AssertionError, which is an Error and not an Exception, so it is not caught here, and a
     * script that runs without error fails the test.
     */
    private static void assertRunFails(final PCScriptingContext context, final String script, final String messagePart)
    {
        try
        {
            context.run(script, "Test_error");
            fail("no error from: " + script);
        }
        catch (Exception e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains(messagePart));
        }
    }
}
