// Stand-in for the Kahlua Lua VM API, on LuaJ: the arguments and results of one JavaFunction call.
package se.krka.kahlua.vm;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

import java.util.ArrayList;
import java.util.List;

public final class LuaCallFrame {
    private final Varargs _args;
    private final List<LuaValue> _pushed = new ArrayList<LuaValue>();

    LuaCallFrame(final Varargs args) {
        _args = args;
    }

    /** The argument at the 0-based index, as a Java value (nil gives null). */
    public Object get(final int index) {
        return LuaConverter.toJava(_args.arg(index + 1));
    }

    public void push(final Object value) {
        _pushed.add(LuaConverter.toLua(value));
    }

    /** The last count values pushed, in push order. */
    Varargs results(final int count) {
        final List<LuaValue> last = _pushed.subList(_pushed.size() - count, _pushed.size());
        return LuaValue.varargsOf(last.toArray(new LuaValue[0]));
    }
}
