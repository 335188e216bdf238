package com.zenlano.pc.business.scripting.lua;

import se.krka.kahlua.vm.JavaFunction;
import se.krka.kahlua.vm.LuaCallFrame;

/**Abstract class that Handles invoking a callback function.
 */
public abstract class HJavaFunction implements JavaFunction {

    /**Override this method to register the method name.
     * @return the name the function is registered under in the Lua environment
     */
    public abstract String getMethodName();


    /**Handles argument validation.
     * Throws appropriate IllegalArgumentException when parameter count/type are invalid,
     * and NullPointerException when a required argument is null.
     * Returns a valid argument; numbers and booleans are converted when a String is expected.
     *
     * @param callFrame
     * @param nArguments
     * @param position
     * @param name
     * @param type
     * @param required
     * @return the argument at the given position
     */
    protected static Object getArg(final LuaCallFrame callFrame, final int nArguments, final int position, final String name, final Class<?> type, final boolean required) {

        // Position is 0-based and must be below nArguments. For example, position 1 with
        // nArguments 1 throws.
        if (position >= nArguments)
            throw new IllegalArgumentException("Invalid number of arguments: " + nArguments);

        final Object arg = callFrame.get(position);
        if (arg == null) {
            if (required)
                throw new NullPointerException(name + " cannot be null");

            // Null is OK
            return null;
        }

        // A null type skips the type check.
        if (type != null && !type.isInstance(arg)) {

            if (type == String.class) {
                // Numbers are converted with Double.toString, so 5 becomes "5.0".
                if (arg instanceof Double)
                    return arg.toString();

                if (arg instanceof Boolean) {
                    final Boolean b = (Boolean)arg;
                    return Boolean.TRUE.equals(b) ? "true" : "false";
                }
            }
            // The error message names Double as "Numeric" and any other type by its simple class
            // name.
            throw new IllegalArgumentException("Argument supplied for '" + name + "' was type " + LuaTypeName(arg.getClass()) + ", expected " + LuaTypeName(type));
        }

        return arg;
    }

    /**Pushes return values onto the lua stack.
     * You can typically just invoke this method and return.
     * <pre>
     * @SuppressWarnings("unused")
     * public int call(final LuaCallFrame callFrame, int nArguments) {
     *    ...
     *    // Return posted value
     *    return makeReturnValue(callFrame, new Double(131313), 55, true, "messin");
     * }
     * </pre>
     * @param callFrame
     * @param objs
     * @return number of return values
     */
    protected static int makeReturnValue(final LuaCallFrame callFrame, final Object...objs) {
        // Values are pushed in argument order, and the count returned tells Lua how many there
        // are. Passing no values returns 0.
        final int nObjs = objs.length;
        for (Object obj : objs)
            callFrame.push(obj);
        return nObjs;
    }

    //------------------------------------------------------------------------------
    //                   Private Functions
    //------------------------------------------------------------------------------

    private static String LuaTypeName(final Class<?> type) {
        return type == Double.class ? "Numeric" : type.getSimpleName();
    }
}
