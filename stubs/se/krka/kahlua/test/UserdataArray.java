// Stand-in for the Kahlua Lua VM API, on LuaJ: Java-list-backed arrays for scripts.
package se.krka.kahlua.test;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;

import java.util.ArrayList;
import java.util.List;

import se.krka.kahlua.vm.LuaConverter;
import se.krka.kahlua.vm.LuaState;

public final class UserdataArray {

    private UserdataArray() {
    }

    /**
     * Sets the global array, whose array.new() gives an empty userdata array: a[i] reads element i
     * (from 1; nil past the end), a[i] = v sets it or, at #a + 1, appends it, and #a is its length.
     */
    public static void register(final LuaState state) {
        final LuaTable meta = new LuaTable();
        meta.set(LuaValue.INDEX, new TwoArgFunction() {
            public LuaValue call(final LuaValue array, final LuaValue index) {
                final List<Object> list = list(array);
                final int i = index.isint() ? index.toint() : 0;
                return i >= 1 && i <= list.size() ? LuaConverter.toLua(list.get(i - 1)) : NIL;
            }
        });
        meta.set(LuaValue.NEWINDEX, new ThreeArgFunction() {
            public LuaValue call(final LuaValue array, final LuaValue index, final LuaValue value) {
                final List<Object> list = list(array);
                final int i = index.checkint();
                if (i == list.size() + 1)
                    list.add(LuaConverter.toJava(value));
                else if (i >= 1 && i <= list.size())
                    list.set(i - 1, LuaConverter.toJava(value));
                else
                    error("array index out of range: " + i);
                return NONE;
            }
        });
        meta.set(LuaValue.LEN, new OneArgFunction() {
            public LuaValue call(final LuaValue array) {
                return valueOf(list(array).size());
            }
        });
        final LuaTable array = new LuaTable();
        array.set("new", new ZeroArgFunction() {
            public LuaValue call() {
                return userdataOf(new ArrayList<Object>(), meta);
            }
        });
        LuaConverter.toLua(state.getEnvironment()).set("array", array);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(final LuaValue array) {
        return (List<Object>)array.checkuserdata(List.class);
    }
}
