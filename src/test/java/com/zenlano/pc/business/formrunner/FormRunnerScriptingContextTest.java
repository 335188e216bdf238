/*
 * Runs Lua-style scripts through a FormRunnerScriptingContext subclass whose answer accessors read
 * and write the test's own _answer field, so each script's effect shows up as a plain string.
 * setUp installs a proxy application before the context is built, and tearDown removes it again.
 * Each test seeds _answer, runs a script under a name, and then checks the field. The numeric
 * accessors work on the same string: getNumericAnswer parses it, and a numeric set ends up in the
 * text setter.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.ISettings;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.interfaces.IPCApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A question's script reads and sets the answer through the context's registered functions; the
 * question's stored answer is kept in the test context.
 */
@RunWith(RobolectricTestRunner.class)
public class FormRunnerScriptingContextTest
{
    /**
     * The one stored answer that the context's overridden getters and setter share.
     */
    private String _answer;

    private FormRunnerScriptingContext _context;

    @Before
    public void setUp()
    {
        // A dynamic proxy whose handler returns null for every ISettings method, so any setting
        // the context reads comes back null.
        final ISettings settings = (ISettings) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ISettings.class }, (proxy, method, args) -> null);
        // The application proxy answers getSettings with the settings proxy and returns null for
        // everything else; it must be in place before the context is created.
        BusinessApplication.setApplication((IPCApplication) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IPCApplication.class },
                (proxy, method, args) -> method.getName().equals("getSettings") ? settings : null));
        // Both constructor arguments are null; only the answer accessors are overridden, so the
        // test needs no form or question objects.
        _context = new FormRunnerScriptingContext(null, null)
        {
            @Override
            public Double getScriptNumericAnswer()
            {
                return Utilities.parseDouble(_answer);
            }

            @Override
            public String getScriptTextAnswer()
            {
                return _answer;
            }

            @Override
            protected void setScriptTextAnswer(String value)
            {
                // Only the text setter is overridden, so setNumericAnswer must route through it: 4
                // * 2.5 is stored as "10", not "10.0".
                _answer = value;
            }
        };
    }

    @After
    public void tearDown()
    {
        // Clears the global application so that no later test sees the proxy.
        BusinessApplication.setApplication(null);
    }

    @Test
    public void postScriptChangesTheAnswer() throws Exception
    {
        _answer = "4";
        // "4" passes the text check, and 4 * 2.5 = 10 is written back as a number.
        _context.run("if getTextAnswer() == '4' then setNumericAnswer(getNumericAnswer() * 2.5) end", "FRPost_1_2");
        assertEquals("10", _answer);

        // The .. operator joins strings, so "10" becomes "10 kg".
        _context.run("setTextAnswer(getTextAnswer() .. ' kg')", "FRPost_1_2");
        assertEquals("10 kg", _answer);
    }

    @Test
    public void badCallFailsTheRunAndLeavesTheAnswer()
    {
        _answer = "4";
        try
        {
            // A string given to setNumericAnswer has to make run throw.
            _context.run("setNumericAnswer('lots')", "FRPre_1_2");
            // Reaching this line means the script ran without error, which fails the test.
            fail();
        }
        catch (Exception e)
        {
            // The failure message is shown if the expected text is missing.
            assertTrue(e.getMessage(), e.getMessage().contains("expected Numeric"));
        }
        // The failed call wrote nothing, so the seeded "4" is still there.
        assertEquals("4", _answer);
    }
}
