// Stand-in for the Kahlua Lua VM API, on LuaJ: the os library of a script sandbox.
package se.krka.kahlua.stdlib;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.PackageLib;

import se.krka.kahlua.vm.LuaConverter;
import se.krka.kahlua.vm.LuaState;

public final class OsLib {
    private static final String[] FUNCTIONS = { "clock", "date", "difftime", "time" };

    private OsLib() {
    }

    /** Sets the global os to a table of LuaJ's os clock, date, difftime and time functions only. */
    public static void register(final LuaState state) {
        final Globals scratch = new Globals();
        scratch.load(new PackageLib());
        final LuaValue all = scratch.load(new org.luaj.vm2.lib.OsLib());
        final LuaTable os = new LuaTable();
        for (String name : FUNCTIONS)
            os.set(name, all.get(name));
        LuaConverter.toLua(state.getEnvironment()).set("os", os);
    }
}
