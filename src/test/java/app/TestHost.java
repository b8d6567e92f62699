/*
 * Gives the tests one way to start MainActivity with its static bridge and SDK state reset, run
 * the main looper, and read what was logged under a tag. It also offers polling for background
 * results, rewriting manifest meta-data, and a local HTTP server. The launch returns the activity
 * and keeps its controller so tests can drive pause and resume later.
 */
package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import cy.CyJSBridge;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import sdk.DorratiaManager;

/** What the tests share: the app started as the engine would, and what reached JS. */
public final class TestHost {
    public static ActivityController<MainActivity> controller;

    /** Starts MainActivity afresh: the bridges' static state would otherwise outlive a test. */
    public static MainActivity launch() {
        // Static state survives between tests in one process, so the init state, user info, the
        // game-ready flag, and MiCommplatform's login, pay and exit codes go back to the values
        // every test starts from.
        DorratiaManager.initState = 0;
        ReflectionHelpers.setStaticField(DorratiaManager.class, "userInfo", null);
        CyJSBridge.gameReady = false;
        MiCommplatform.loginCode = 0;
        MiCommplatform.payCode = -18003;
        MiCommplatform.exitCode = 10001;
        // setup takes the activity through create, start and resume, so onCreate and onResume have
        // both run on return.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    public static void idle() {
        // Runs everything queued on the main looper so far, which is where posted bridge work
        // happens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what is posted, then gives the messages logged under the tag. */
    public static List<String> logs(String tag) {
        idle();
        // ShadowLog keeps every entry of the test, so the list holds all messages under the tag
        // since the start, not just the new ones.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Waits for a background answer, running the main looper meanwhile. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 25 ms give a background answer about five seconds before the test fails.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** Points a manifest setting elsewhere, as an edited manifest would. */
    public static void setMetaData(String key, String value) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // This edits the package manager's own record, so later meta-data reads see the value; it
        // relies on the manifest already having a meta-data bundle.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData.putString(key, value);
    }

    /** A local HTTP server on an ephemeral port answering path with body; requests collects the URIs asked. */
    public static HttpServer serve(String path, String body, List<String> requests) throws Exception {
        // Port 0 lets the system choose a free port; the caller reads it from the returned server
        // and must stop the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext(path, exchange -> {
            // Requests are recorded on the server's thread, before the answer is sent.
            requests.add(exchange.getRequestURI().toString());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is given up front, so the body is sent with a fixed size.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }
}
