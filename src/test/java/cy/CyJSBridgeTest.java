/*
 * Checks CyJSBridge calls against what they leave behind: saved values, the clipboard, a started
 * view intent, an alert dialog, the crash path callback, and JS notifications. Notifications are
 * read as JS calls logged under ConchJNI.TAG. They go out only between initGameFinish and
 * reloadGame, and keyboard changes are driven by resizing the window with qualifiers.
 */
package cy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import app.MainActivity;
import app.TestHost;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import utils.CrashHandler;

@RunWith(RobolectricTestRunner.class)
public class CyJSBridgeTest {
    @Test
    public void savedValueReadsBackAndMissingKeyIsEmpty() {
        TestHost.launch();
        CyJSBridge.saveValue("name", "Alice");
        // The value is read back only after the main looper has run the posted save.
        TestHost.idle();
        assertEquals("Alice", CyJSBridge.readValue("name"));
        // A key never saved reads as an empty string, not null.
        assertEquals("", CyJSBridge.readValue("nobody"));
    }

    @Test
    public void clipboardHoldsText() {
        MainActivity activity = TestHost.launch();
        CyJSBridge.clipboard("invite-42");
        TestHost.idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getText().toString());
    }

    @Test
    public void openUrlStartsAViewIntent() {
        MainActivity activity = TestHost.launch();
        CyJSBridge.openUrl("https://example.com/news");
        TestHost.idle();
        // The intent is taken from what the activity tried to start; no activity is really opened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());
    }

    @Test
    public void alertRetryReloadsTheScript() {
        TestHost.launch();
        CyJSBridge.alert("network lost");
        TestHost.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title, message and retry label must match these exact strings.
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("network lost", shadowOf(dialog).getMessage().toString());
        assertEquals("重试", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing retry sends the JS reload call and nothing else.
        assertEquals(List.of("window && window.reloadJS()"), TestHost.logs(ConchJNI.TAG));
    }

    @Test
    public void crashPathIsCalledBack() {
        TestHost.launch();
        CyJSBridge.getCrashPath();
        // The answer goes back through ExportJavaFunction.TAG as the method name followed by the
        // crash directory.
        assertEquals(List.of("cy.CyJSBridge.getCrashPath: " + CrashHandler.crashDir), TestHost.logs(ExportJavaFunction.TAG));
        // The crash directory lies under the game folder named by MainActivity.gameDirName.
        assertTrue(CrashHandler.crashDir.endsWith("/" + MainActivity.gameDirName + "/crashLog"));
    }

    @Test
    public void notificationsGoOutOnlyWhileTheGameIsReady() {
        TestHost.launch();
        CyJSBridge.onResume();
        // Before initGameFinish neither call reaches JS.
        CyJSBridge.onPlayVideoCompletion("intro");
        assertEquals(List.of(), TestHost.logs(ConchJNI.TAG));

        CyJSBridge.initGameFinish();
        // The resume produces the first expected message through MainActivity.onResume, which
        // calls CyJSBridge.onResume.
        TestHost.controller.pause().resume();
        CyJSBridge.onSoftKeyboardStateChange(true);
        CyJSBridge.onPlayVideoCompletion("intro");
        CyJSBridge.reloadGame();
        CyJSBridge.onResume();
        // The last onResume comes after reloadGame and adds nothing, so only three messages are
        // expected.
        assertEquals(List.of("cygame && cygame.ConchAPI.onResume && cygame.ConchAPI.onResume()",
                "cygame && cygame.ConchAPI.onSoftKeyboardStateChange && cygame.ConchAPI.onSoftKeyboardStateChange(true);",
                "cygame && cygame.ConchAPI.onPlayVideoCompletion(\"intro\");"), TestHost.logs(ConchJNI.TAG));
    }

    @Test
    public void keyboardChangesOver200PxAreReported() {
        MainActivity activity = TestHost.launch();
        CyJSBridge.initGameFinish();
        // The height goes 470, 200, 300, 470: the drop of 270 reports shown, the rise of 100 is
        // not reported, and the return to 470 reports hidden.
        RuntimeEnvironment.setQualifiers("w320dp-h470dp");
        layout(activity);
        RuntimeEnvironment.setQualifiers("w320dp-h200dp");
        layout(activity);
        RuntimeEnvironment.setQualifiers("w320dp-h300dp");
        layout(activity);
        RuntimeEnvironment.setQualifiers("w320dp-h470dp");
        layout(activity);
        assertEquals(List.of(
                "cygame && cygame.ConchAPI.onSoftKeyboardStateChange && cygame.ConchAPI.onSoftKeyboardStateChange(true);",
                "cygame && cygame.ConchAPI.onSoftKeyboardStateChange && cygame.ConchAPI.onSoftKeyboardStateChange(false);"),
                TestHost.logs(ConchJNI.TAG));
    }

    private static void layout(MainActivity activity) {
        // A relayout, run by the looper, lets the keyboard watcher see the new window height.
        activity.getWindow().getDecorView().requestLayout();
        TestHost.idle();
    }
}
