// Stand-in for the Kahlua Lua VM API, on LuaJ: one Lua state with the base, string, table, math and
// coroutine libraries in its global environment.
package se.krka.kahlua.vm;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseMathLib;

import java.io.PrintStream;

public class LuaState {
    private final LuaTable _environment;

    /** @param out - where the script's print output goes */
    public LuaState(final PrintStream out) {
        final Globals globals = new Globals();
        globals.load(new JseBaseLib());
        globals.load(new PackageLib());
        globals.load(new StringLib());
        globals.load(new TableLib());
        globals.load(new JseMathLib());
        globals.load(new CoroutineLib());
        LoadState.install(globals);
        LuaC.install(globals);
        globals.STDOUT = out;
        _environment = new LuaTable(globals);
    }

    public LuaTable getEnvironment() {
        return _environment;
    }

    /**
     * Calls a Lua or Java function and returns its results. A Lua error, or an exception thrown by
     * a Java function that Lua code calls, comes out as LuaJ's LuaError (a RuntimeException).
     */
    public Object[] call(final Object function, final Object[] args) {
        final Varargs results = LuaConverter.toLua(function).invoke(LuaConverter.toLua(args));
        final Object[] values = new Object[results.narg()];
        for (int i = 0; i < values.length; i++)
            values[i] = LuaConverter.toJava(results.arg(i + 1));
        return values;
    }
}
