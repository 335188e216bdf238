// Stand-in for the Kahlua Lua VM API, on LuaJ: a Java function callable from Lua.
package se.krka.kahlua.vm;

public interface JavaFunction {
    /**
     * Reads its nArguments arguments from the frame, pushes its results on it and returns how many
     * it pushed.
     */
    int call(LuaCallFrame callFrame, int nArguments);
}
