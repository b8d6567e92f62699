/*
 * Checks what launching MainActivity sets up and how the loading screen follows JSBridge. The
 * first test checks that the static activity references and the crash handler are set, and that a
 * mark logged through CyJSBridge reaches the log file. The second drives SplashView through
 * JSBridge and runs the main looper before each group of assertions, because the views change only
 * once that looper has run.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import cy.CyJSBridge;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import sdk.DorratiaManager;
import utils.AppLogger;
import utils.CrashHandler;
import utils.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchSetsUpBridgesLoggerAndCrashHandler() throws Exception {
        // The logger starts once a process; a fresh one writes under this test's files dir.
        ReflectionHelpers.setStaticField(AppLogger.class, "instance", null);
        MainActivity activity = TestHost.launch();
        assertSame(activity, JSBridge.activity);
        assertSame(activity, CyJSBridge.activity);
        assertSame(activity, DorratiaManager.activity);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // The device id has to come out the same on repeated calls.
        assertEquals(DeviceInfo.getDeviceId(activity), DeviceInfo.getDeviceId(activity));
        assertEquals(View.VISIBLE, MainActivity.splashView.getVisibility());

        CyJSBridge.logMark("mark one");
        File log = new File(activity.getFilesDir(), "logInfo/yn.log");
        // The file is written off the test thread, so the check is polled; the exact content also
        // proves nothing else was written first.
        TestHost.waitFor(() -> log.exists() && read(log).equals("mark one\n"));
    }

    @Test
    public void loadingScreenFollowsJSBridge() {
        TestHost.launch();
        SplashView splash = MainActivity.splashView;
        // Child 0 is the text view, the only child SplashView adds.
        TextView text = (TextView) splash.getChildAt(0);
        JSBridge.setTips(new JSONArray().put("tip one"));
        JSBridge.loading(42.0);
        JSBridge.setFontColor("#ff0000");
        JSBridge.bgColor("#00ff00");
        TestHost.idle();
        assertEquals("tip one 42%", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) splash.getBackground()).getColor());

        JSBridge.showTextInfo(false);
        JSBridge.hideSplash();
        TestHost.idle();
        // showTextInfo(false) makes the text INVISIBLE, which keeps its layout space; the check
        // only requires that it is no longer visible.
        assertTrue(text.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, splash.getVisibility());
        JSBridge.showTextInfo(true);
        JSBridge.showSplash();
        TestHost.idle();
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.VISIBLE, splash.getVisibility());
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            // An unreadable or missing file reads as empty, so waitFor keeps polling instead of
            // failing at once.
            return "";
        }
    }
}
