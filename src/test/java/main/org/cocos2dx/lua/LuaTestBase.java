/*
 * Prepares each Robolectric test with an empty record of Lua's values, then lets the test serve
 * HTTP answers and wait for Lua values. The activity is built only after the bridge's static list
 * is cleared, so any values sent while it starts land in the emptied list. serve records request
 * bodies in requests, lua(n) runs the main looper until n values exist, and the server stops after
 * each test.
 */
package main.org.cocos2dx.lua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the game as Android would, with storage mounted, and reads what Lua receives. */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaTestBase {
    protected LuaActivity activity;
    /** The bodies of the requests that the local server took, as ISO-8859-1 text. */
    protected final List<String> requests = new ArrayList<>();
    private HttpServer server;

    @Before
    public void startGame() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // received is static, so without this clear the values from an earlier test would stay in
        // it; the lock is the same one the bridge adds under.
        synchronized (Cocos2dxLuaJavaBridge.received) {
            Cocos2dxLuaJavaBridge.received.clear();
        }
        activity = Robolectric.buildActivity(LuaActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Starts a server on 127.0.0.1 that answers every request with status and body; returns its URL. */
    protected String serve(final int status, final String body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the URL; the
        // second 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length counts UTF-8 bytes, not the chars of body: "é" is one char but two bytes,
            // so body.length() would cut the answer short.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Runs the main looper until Lua has received count values (ten seconds at most); returns them. */
    protected static List<String> lua(int count) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (Cocos2dxLuaJavaBridge.received) {
                // The check is at least count, so lua(0) returns after a single idle; ServicesTest
                // uses it only to run queued main-thread work.
                if (Cocos2dxLuaJavaBridge.received.size() >= count) {
                    return new ArrayList<>(Cocos2dxLuaJavaBridge.received);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Lua received " + Cocos2dxLuaJavaBridge.received + ", not " + count + " values");
        // fail always throws AssertionError, so this return never runs; Java requires it because
        // fail is not known to end the method.
        return null;
    }
}
