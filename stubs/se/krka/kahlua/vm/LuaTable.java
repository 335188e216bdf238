// Stand-in for the Kahlua Lua VM API, on LuaJ: a Lua table seen with Java keys and values.
package se.krka.kahlua.vm;

import org.luaj.vm2.LuaValue;

public final class LuaTable {
    final org.luaj.vm2.LuaTable _table;

    LuaTable(final org.luaj.vm2.LuaTable table) {
        _table = table;
    }

    /** A null value removes the key. */
    public void rawset(final Object key, final Object value) {
        _table.rawset(LuaConverter.toLua(key), LuaConverter.toLua(value));
    }

    public Object rawget(final Object key) {
        return LuaConverter.toJava(_table.rawget(LuaConverter.toLua(key)));
    }

    /** The key after the given one; null starts the traversal and a null result ends it. */
    public Object next(final Object key) {
        final LuaValue next = _table.next(LuaConverter.toLua(key)).arg1();
        return next.isnil() ? null : LuaConverter.toJava(next);
    }
}
