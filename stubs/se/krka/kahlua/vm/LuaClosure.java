// Stand-in for the Kahlua Lua VM API, on LuaJ: a compiled Lua function.
package se.krka.kahlua.vm;

import org.luaj.vm2.LuaValue;

public final class LuaClosure {
    final LuaValue _function;

    public LuaClosure(final LuaValue function) {
        _function = function;
    }
}
