/*
 * Drives LuaCall from the command line under Robolectric. main joins the arguments into a system
 * property and runs the run test through JUnit. run builds LuaActivity, then takes each
 * ';'-separated call in turn. For each call it finds the LuaCall method with that name and
 * argument count, invokes it statically and prints any return value. It then idles the main looper
 * through settle and prints every intent the activity passed to startActivity. The process exit
 * code is 0 only when the test passed, and any failure traces are printed first.
 */
package main.org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start. Android is the host, and Robolectric stands in for it here; the engine that would
 * call LuaCall is not here, so this plays its part and no more: it launches LuaActivity, sends the
 * Lua calls given on the command line to LuaCall by method name with their arguments (as the
 * engine's bridge does), lets the main looper run, and prints what comes back to Lua and what
 * Android was asked to start. Calls are split by ';', their arguments by spaces:
 * "savePassword abc; getPassword 1".
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Robolectric runs this class again in its own class loader: the calls go by a property.
        System.setProperty("lua.calls", String.join(" ", args));
        // JUnitCore runs every @Test of Start under RobolectricTestRunner, which here is the one
        // run method, inside Robolectric's own class loader.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The phone that Robolectric plays: its storage mounted, no SIM card (a real one names no
        // operator with "", where Robolectric answers null).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() carries the activity through create, start and resume, so LuaActivity.onCreate
        // has already set GameBase and its handler before the first call is sent.
        LuaActivity activity = Robolectric.buildActivity(LuaActivity.class).setup().get();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperatorName("");
        // A piece such as the middle of "a 1;;b" trims to an empty string. Splitting that gives a
        // single empty word, which the isEmpty check skips.
        for (String call : System.getProperty("lua.calls").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            Method method = null;
            // Only the name and the number of words choose among overloads. When two LuaCall
            // methods match both, the last one in getMethods' order wins.
            for (Method candidate : LuaCall.class.getMethods()) {
                if (candidate.getName().equals(words[0]) && candidate.getParameterCount() == words.length - 1) {
                    method = candidate;
                }
            }
            if (method == null) throw new IllegalArgumentException("LuaCall has no " + call.trim());
            Object[] values = new Object[words.length - 1];
            for (int i = 0; i < values.length; i++) {
                // An int parameter gets Integer.parseInt of its word, so "getPassword 1" passes
                // Integer 1, and a non-number such as "abc" throws NumberFormatException. Every
                // other parameter gets the word as a String.
                values[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
            }
            System.out.println("> " + call.trim());
            // The target is null because LuaCall's methods are static. invoke wraps anything they
            // throw in InvocationTargetException, which fails the test.
            Object value = method.invoke(null, values);
            if (value != null) System.out.println(words[0] + " returned \"" + value + "\"");
            // The handler's messages only run when the main looper is idled, so settle must come
            // before the started activities are read.
            settle();
            // getNextStartedActivity removes what it returns, so this loop drains the whole queue
            // and the next call starts with an empty one.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("Android was asked to start " + intent + " " + intent.getExtras());
            }
        }
    }

    /** Runs the main looper until no answer has come to Lua for half a second (ten at most). */
    private static void settle() throws InterruptedException {
        // Two deadlines apply, and the loop stops at the earlier one. end caps the wait at ten
        // seconds, and quiet moves 500 ms ahead whenever the received count changes. For example,
        // answers at 100 ms and 300 ms push quiet to 800 ms.
        long end = System.currentTimeMillis() + 10000;
        long quiet = System.currentTimeMillis() + 500;
        int seen = Cocos2dxLuaJavaBridge.received.size();
        while (System.currentTimeMillis() < Math.min(end, quiet)) {
            // idle runs every task now due on Robolectric's main looper. The 20 ms sleep gives
            // background threads, such as a download, time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (Cocos2dxLuaJavaBridge.received.size() != seen) {
                seen = Cocos2dxLuaJavaBridge.received.size();
                quiet = System.currentTimeMillis() + 500;
            }
        }
    }
}
