/*
 * Stand-in for the cocos2d-x engine's Lua bridge. There is no Lua VM here: each value sent to Lua
 * is kept, in order, and printed, so that a run and a test can see what Lua receives.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    /** What Lua received, one line each: "function <id> <- <value>" or "global <name> <- <value>". */
    public static final List<String> received = new ArrayList<>();

    private static void receive(String line) {
        synchronized (received) {
            received.add(line);
        }
        System.out.println("Lua " + line);
    }

    /**
     * Returns void here; the engine's native method returns an int.
     */
    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        receive("function " + luaFunctionId + " <- " + value);
    }

    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        receive("global " + luaFunctionName + " <- " + value);
    }

    /** The Lua VM would free the function here; nothing is held for it in this stand-in. */
    public static void releaseLuaFunction(int luaFunctionId) {
    }
}
