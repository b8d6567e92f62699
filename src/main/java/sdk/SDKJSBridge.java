/*
 * Static entry points for the game's JavaScript, each forwarding to DorratiaManager. Nearly every
 * method posts its work to the main looper. So it returns before the action happens, and results
 * arrive later through JsCallbacks or CallBackToJS.
 */
package sdk;

import android.os.Handler;
import android.os.Looper;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKJSBridge {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Finishes the activity directly, unlike exitGameDialog, which lets the SDK run its own exit
     * flow.
     */
    public static void exitGame() {
        mainHandler.post(() -> {
            DorratiaManager.finishActivity();
        });
    }

    public static void exitGameDialog() {
        mainHandler.post(() -> {
            DorratiaManager.exitSdk();
        });
    }

    public static void getUserInfo() {
        mainHandler.post(() -> {
            JSONObject jsonObject = DorratiaManager.getUserInfo();
            if (jsonObject != null) {
                // Replies asynchronously under the name getUserInfo; null is sent when nobody is
                // logged in.
                ExportJavaFunction.CallBackToJS(SDKJSBridge.class, "getUserInfo", jsonObject.toString());
            } else {
                ExportJavaFunction.CallBackToJS(SDKJSBridge.class, "getUserInfo", null);
            }
        });

    }

    public static void login() {
        mainHandler.post(() -> {
            DorratiaManager.login2();
        });
    }

    public static void logout() {
        mainHandler.post(() -> {
            DorratiaManager.logout2();
        });
    }

    public static void openForumPage() {
        mainHandler.post(() -> {
            DorratiaManager.openForumPage();
        });
    }

    public static void openForumScene(String scene) {
        mainHandler.post(() -> {
            DorratiaManager.openScene(scene);
        });
    }

    public static void payment(String data) {
        mainHandler.post(() -> {
            DorratiaManager.pay2(data);
        });
    }

    public static void publishForum(String text) {
        mainHandler.post(() -> {
            DorratiaManager.publishForum(text);
        });
    }

    public static void reportPlayerInfo(String data) {
        mainHandler.post(() -> {
            DorratiaManager.reportRoleInfo(data);
        });
    }

    /**
     * Runs on the calling thread without posting. Only the exact text POLICY opens the privacy
     * policy, and any other value opens the user agreement.
     */
    public static void showPrivacyPolicy(String type) {
        if (type.equals("POLICY")) {
            DorratiaManager.openPrivacyPolicy();
        } else {
            DorratiaManager.openUserAgreement();
        }
    }

    public static void uploadEvent(String jsonString) {
        mainHandler.post(() -> {
            try {
                // The extra field is read as a string that holds JSON and is parsed a second time.
                // If it is absent or is not JSON object text, parsing throws and the event is
                // dropped. once defaults to false.
                JSONObject obj = new JSONObject(jsonString);
                String event = obj.optString("event");
                boolean once = obj.optBoolean("once");
                String extra = obj.optString("extra");
                JSONObject extraObj = new JSONObject(extra);
                DorratiaManager.trackEvent(event, extraObj, once);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
    }

    public static void uploadEventUID(String userId) {
        mainHandler.post(() -> {
            DorratiaManager.loginAnalytics(userId);
        });
    }

    public static void uploadEventUser(String jsonString) {
        mainHandler.post(() -> {
            try {
                JSONObject obj = new JSONObject(jsonString);
                boolean once = obj.optBoolean("once");
                String extra = obj.optString("extra");
                // Uses the same two-step parse as uploadEvent. once chooses set-once or overwrite
                // for the user properties.
                JSONObject extraObj = new JSONObject(extra);
                DorratiaManager.setUserProperties(extraObj, once);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
}
