// Stand-in for the Kahlua Lua VM API, on LuaJ: maps Kahlua's Java view of Lua values (Double,
// String, Boolean, null, LuaTable, LuaClosure, JavaFunction, other objects as userdata) to LuaJ values.
package se.krka.kahlua.vm;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

public final class LuaConverter {

    private LuaConverter() {
    }

    public static LuaValue toLua(final Object value) {
        if (value == null)
            return LuaValue.NIL;
        if (value instanceof LuaValue)
            return (LuaValue)value;
        if (value instanceof Boolean)
            return LuaValue.valueOf((Boolean)value);
        if (value instanceof Number)
            return LuaValue.valueOf(((Number)value).doubleValue());
        if (value instanceof String)
            return LuaValue.valueOf((String)value);
        if (value instanceof LuaTable)
            return ((LuaTable)value)._table;
        if (value instanceof LuaClosure)
            return ((LuaClosure)value)._function;
        if (value instanceof JavaFunction)
            return new JavaFunctionAdapter((JavaFunction)value);
        return LuaValue.userdataOf(value);
    }

    public static Object toJava(final LuaValue value) {
        switch (value.type()) {
            case LuaValue.TBOOLEAN:
                return value.toboolean();
            case LuaValue.TNUMBER:
                return value.todouble();
            case LuaValue.TSTRING:
                return value.tojstring();
            // Each read wraps the LuaJ table in a new LuaTable, and LuaTable defines no equals, so
            // two reads of one table give unequal objects in this stub, unlike Kahlua, where a
            // table is the same Java object each time.
            case LuaValue.TTABLE:
                return new LuaTable((org.luaj.vm2.LuaTable)value);
            case LuaValue.TFUNCTION:
                return value instanceof JavaFunctionAdapter ? ((JavaFunctionAdapter)value)._function : new LuaClosure(value);
            case LuaValue.TUSERDATA:
                return value.touserdata();
            default:
                return value.isnil() ? null : value;
        }
    }

    static Varargs toLua(final Object[] values) {
        final LuaValue[] luaValues = new LuaValue[values == null ? 0 : values.length];
        for (int i = 0; i < luaValues.length; i++)
            luaValues[i] = toLua(values[i]);
        return LuaValue.varargsOf(luaValues);
    }

    private static final class JavaFunctionAdapter extends VarArgFunction {
        private final JavaFunction _function;

        JavaFunctionAdapter(final JavaFunction function) {
            _function = function;
        }

        @Override
        public Varargs invoke(final Varargs args) {
            final LuaCallFrame frame = new LuaCallFrame(args);
            return frame.results(_function.call(frame, args.narg()));
        }
    }
}
