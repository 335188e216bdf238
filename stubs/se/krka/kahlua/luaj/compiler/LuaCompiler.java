// Stand-in for the Kahlua Lua VM API, on LuaJ: compiles Lua source with LuaJ's compiler (LuaC).
package se.krka.kahlua.luaj.compiler;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.compiler.LuaC;

import java.io.IOException;

import se.krka.kahlua.vm.JavaFunction;
import se.krka.kahlua.vm.LuaCallFrame;
import se.krka.kahlua.vm.LuaClosure;
import se.krka.kahlua.vm.LuaConverter;
import se.krka.kahlua.vm.LuaState;
import se.krka.kahlua.vm.LuaTable;

public final class LuaCompiler {
    private static final Globals COMPILER = new Globals();

    static {
        LoadState.install(COMPILER);
        LuaC.install(COMPILER);
    }

    private LuaCompiler() {
    }

    /**
     * Defines the global loadstring(source [, chunkName]) in the state's environment: it returns the
     * compiled function, or nil and the error message.
     */
    public static void register(final LuaState state) {
        final LuaTable environment = state.getEnvironment();
        environment.rawset("loadstring", new JavaFunction() {
            public int call(final LuaCallFrame callFrame, final int nArguments) {
                final String source = (String)callFrame.get(0);
                final Object chunkName = nArguments > 1 ? callFrame.get(1) : null;
                try {
                    callFrame.push(loadstring(source, chunkName != null ? chunkName.toString() : source, environment));
                    return 1;
                } catch (IOException e) {
                    callFrame.push(null);
                    callFrame.push(e.getMessage());
                    return 2;
                }
            }
        });
    }

    /**
     * Compiles source as a chunk whose globals live in environment.
     * @throws IOException - the source does not compile; the message names the chunk and line
     */
    public static LuaClosure loadstring(final String source, final String chunkName, final LuaTable environment) throws IOException {
        try {
            return new LuaClosure(COMPILER.load(source, chunkName, (org.luaj.vm2.LuaTable)LuaConverter.toLua(environment)));
        } catch (LuaError e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
