/*
 * Delivers SDK results to the game's JavaScript. Each notify method posts work to the main looper.
 * It then packs its arguments into a JSON string or takes one as given, escapes it with escapeJs,
 * and runs, through ConchJNI.RunJS, a script that calls the matching method on
 * cygame.SdkManager.instance.getSdk(). The && chain makes the script do nothing when SdkManager is
 * undefined or isEnable() is false, so results sent before the game's SDK layer is ready are
 * dropped.
 */
package sdk;

import android.os.Handler;
import android.os.Looper;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallbacks {
    /**
     * Handler on the main looper. The notify methods post through it, so script runs on the main
     * thread whatever thread the SDK callback uses.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static String tag = "SDKJSRun";

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // String.valueOf turns null into the text null. Backslashes are doubled first so that the
        // backslashes added for quotes and line breaks are not doubled again; for example a'b
        // becomes a\'b rather than a\\'b.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    public static void notifyLogoutSuccess(String reason, String msg) {
        mainHandler.post(() -> {
            JSONObject obj = new JSONObject();
            try {
                obj.put("reason", reason);
                obj.put("msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String script = "cygame.SdkManager"
                    + " && cygame.SdkManager.instance.isEnable()"
                    + " && cygame.SdkManager.instance.getSdk().logoutSuccessResult('"
                    + escapeJs(obj.toString()) + "');";
            ConchJNI.RunJS(script);
        });
    }

    public static void notifyPaymentFailure(String reason, String msg) {
        mainHandler.post(() -> {
            JSONObject obj = new JSONObject();
            try {
                // The key here is failureReason, with the values cancel or fail from
                // DorratiaManager, unlike reason in the logout payload.
                obj.put("failureReason", reason);
                obj.put("msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String script = "cygame.SdkManager"
                    + " && cygame.SdkManager.instance.isEnable()"
                    + " && cygame.SdkManager.instance.getSdk().paymentFailureResult('"
                    + escapeJs(obj.toString()) + "');";
            ConchJNI.RunJS(script);

        });
    }

    public static void notifyPaymentSuccess(String orderId, String msg) {
        mainHandler.post(() -> {
            JSONObject obj = new JSONObject();
            try {
                obj.put("orderId", orderId);
                obj.put("msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String script = "cygame.SdkManager"
                    + " && cygame.SdkManager.instance.isEnable()"
                    + " && cygame.SdkManager.instance.getSdk().paymentSuccessResult('"
                    + escapeJs(obj.toString()) + "');";
            ConchJNI.RunJS(script);
        });
    }

    /**
     * data is already serialised JSON, so it is escaped and passed through without being rebuilt.
     */
    public static void notifyLoginSuccess(String data) {
        mainHandler.post(() -> {
            String script = "cygame.SdkManager"
                    + " && cygame.SdkManager.instance.isEnable()"
                    + " && cygame.SdkManager.instance.getSdk().loginSuccessResult('"
                    + escapeJs(data) + "');";
            ConchJNI.RunJS(script);
        });
    }

    public static void notifyOpenForumFailure(String data) {
        mainHandler.post(() -> {
            String script = "cygame.SdkManager"
                    + " && cygame.SdkManager.instance.isEnable()"
                    + " && cygame.SdkManager.instance.getSdk().openForumFailure('"
                    + escapeJs(data) + "');";
            ConchJNI.RunJS(script);
        });
    }

    public static void notifyOpenForumSuccess(String data) {
        mainHandler.post(() -> {
            String script = "cygame.SdkManager"
                    + " && cygame.SdkManager.instance.isEnable()"
                    + " && cygame.SdkManager.instance.getSdk().openForumSuccess('"
                    + escapeJs(data) + "');";
            ConchJNI.RunJS(script);
        });
    }

    public static void notifyPublishForumFailure(String data) {
        mainHandler.post(() -> {
            String script = "cygame.SdkManager"
                    + " && cygame.SdkManager.instance.isEnable()"
                    + " && cygame.SdkManager.instance.getSdk().publishForumFailure('"
                    + escapeJs(data) + "');";
            ConchJNI.RunJS(script);
        });
    }

    public static void notifyPublishForumSuccess(String data) {
        mainHandler.post(() -> {
            String script = "cygame.SdkManager"
                    + " && cygame.SdkManager.instance.isEnable()"
                    + " && cygame.SdkManager.instance.getSdk().publishForumSuccess('"
                    + escapeJs(data) + "');";
            ConchJNI.RunJS(script);
        });
    }
}
