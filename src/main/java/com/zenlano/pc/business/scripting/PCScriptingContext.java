/*
 * Hosts a Kahlua Lua state where scripts run alongside Java callbacks. The constructor stores
 * getAgentID, getServerCode, getSetting and getDBSetting as globals in the state's environment.
 * run compiles and executes a script against that same environment, and getVariables then reads
 * the plain global values the script left behind. The state lives as long as the object, so
 * globals and callbacks carry over between run calls on one instance. Subclasses add callbacks
 * through registerFunction in their own constructors.
 */
package com.zenlano.pc.business.scripting;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.ISettings;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.scripting.lua.HJavaFunction;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import se.krka.kahlua.luaj.compiler.LuaCompiler;
import se.krka.kahlua.stdlib.OsLib;
import se.krka.kahlua.test.UserdataArray;
import se.krka.kahlua.vm.LuaCallFrame;
import se.krka.kahlua.vm.LuaClosure;
import se.krka.kahlua.vm.LuaState;
import se.krka.kahlua.vm.LuaTable;

public class PCScriptingContext {

    protected String _scriptName;

    /**
     * Resolved once when the object is built, before the constructor body runs. The two setting
     * callbacks read through it, which is why they are inner classes rather than static ones.
     */
    protected final ISettings _settings = BusinessApplication.getApplication().getSettings();
    protected final LuaState _state;

    public PCScriptingContext() {

        // The Lua output is sent to System.out
        _state = new LuaState(System.out);

        //
        // This only registers the base functions
        registerFunction(new GetAgentID());
        registerFunction(new GetServerCode());
        registerFunction(new GetSetting());
        registerFunction(new GetDBSetting());

    }


    //------------------------------------------------------------------------------
    //                   Protected
    //------------------------------------------------------------------------------
    protected final void registerFunction(final HJavaFunction javaFunction) {
        // Stores the callback as a global under its getMethodName value, using rawset so
        // metatables are bypassed. Registering a second function with the same name replaces the
        // first, and a subclass constructor runs after this class's constructor.
        _state.getEnvironment().rawset(javaFunction.getMethodName(), javaFunction);
    }



    //------------------------------------------------------------------------------
    //                   Public Methods
    //------------------------------------------------------------------------------
    public final void run(final String script, final String scriptName) throws Exception {

        _scriptName = scriptName;

        //
        // Register any custom libs/class extensions/etc
        UserdataArray.register(_state);
        // These libraries are registered into the same environment on every call, before the
        // script is compiled.
        OsLib.register(_state);

        LuaCompiler.register(_state);
        LuaClosure f;
        Logger.info("Script",  "Running " + _scriptName);
        Logger.verbose("Script", script);
        try {

            // The environment serves as the script's globals, so the script sees the registered
            // callbacks and any globals left by earlier runs. An IOException from compiling is
            // rethrown unchecked.
            f = LuaCompiler.loadstring(script, _scriptName, _state.getEnvironment());

        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        _state.call(f, null);
    }

    public final Map<String, Object> getVariables() {

        LuaTable table = _state.getEnvironment();

        Map<String, Object> variables = new java.util.HashMap<String, Object>();

        Object key = null;
        while(true) {
            // next(null) yields the first key and next(previousKey) the one after it; a null
            // result ends the walk.
            key = table.next(key);
            if (key == null)
                break;

            // Only include simple variables that are not functions
            if (key instanceof String) {
                // A script that sets count = 3, label = 'x', flag = true and t = {} yields count,
                // label and flag. t and the registered callbacks are skipped because they are not
                // numbers, strings or booleans.
                Object value = table.rawget(key);
                // Skip functions/tables, just grab primitives
                if (value instanceof Number ||
                    value instanceof String ||
                    value instanceof Boolean) {
                    variables.put((String)key, value);
                }

            }

        }

        return variables;
    }

    //------------------------------------------------------------------------------
    //                  LUA Callback Methods
    //------------------------------------------------------------------------------
    /** Notes on LUA Callback Methods:
     *
     * You must always perform parameter validations and raise informative IllegalArgumentExceptions
     * for your end users.
     *
     * When java functions have issues, it's almost impossible to debug them from the lua environment.
     *
     */

    private static final class GetAgentID extends HJavaFunction {
        /**
         * Rejects any argument, then pushes one value, the account id setting as a double, so the
         * Lua caller receives a single number.
         */
        public int call(final LuaCallFrame callFrame, final int nArguments) {
            // Define args
            if (nArguments != 0)
                throw new IllegalArgumentException("Expected no arguments");
            // Return values
            return makeReturnValue(callFrame, Settings.ACCOUNT_ID.getValueAsDouble());
        }

        public String getMethodName() {
            return "getAgentID";
        }
    }

    private static final class GetServerCode extends HJavaFunction {
        public int call(final LuaCallFrame callFrame, final int nArguments) {
            // Define args
            if (nArguments != 0)
                throw new IllegalArgumentException("Expected no arguments");
            // Return values
            return makeReturnValue(callFrame, Settings.SERVER_CODE.getValue());
        }

        public String getMethodName() {
            return "getServerCode";
        }
    }

    private final class GetSetting extends HJavaFunction {
        /**
         * Takes one required name; getArg turns a number or boolean argument into its string form.
         * Returns the ENV-type setting with that name.
         */
        public int call(final LuaCallFrame callFrame, final int nArguments) {
            //
            // Define args
            //
            final String settingName =    (String)getArg(callFrame, nArguments, 0,  "settingName", String.class, true);

            return makeReturnValue(callFrame, _settings.getValue(settingName, ISettings.SettingType.ENV));
        }

        public String getMethodName() {
            return "getSetting";
        }
    }

    private final class GetDBSetting extends HJavaFunction {
        /**
         * Same as getSetting but reads the DB-type setting. A missing or nil name fails in getArg
         * before the settings are read.
         */
        public int call(final LuaCallFrame callFrame, final int nArguments) {
            //
            // Define args
            //
            final String settingName =    (String)getArg(callFrame, nArguments, 0,  "settingName", String.class, true);

            //
            // Return values
            //
            return makeReturnValue(callFrame, _settings.getValue(settingName, ISettings.SettingType.DB));
        }

        public String getMethodName() {
            return "getDBSetting";
        }
    }

}
