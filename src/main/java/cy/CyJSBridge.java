/*
 * Static bridge between the game's JavaScript and the Android host. Calls that touch the UI, the
 * clipboard, preference writes or the script engine are posted to a main-thread handler. Results
 * go back to JS through ExportJavaFunction.CallBackToJS or by running script text with
 * ConchJNI.RunJS. The activity field must be set before any method that uses it runs. gameReady
 * gates the event notifications pushed into JS: initGameFinish sets it, reloadGame clears it, and
 * while it is false those calls return without posting.
 */
package cy;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.MainActivity;
import app.VideoSplashDialog;

import utils.AppLogger;
import utils.CrashHandler;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class CyJSBridge {
    /**
     * This handler runs on the main looper, so posted work runs on the UI thread in the order it
     * was posted.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static MainActivity activity = null;
    public static String prefsName = "HtcyData";
    public static String tag = "CyJSBridge";
    public static boolean gameReady = false;


    /**
     * Shows a dialog with a single button. Tapping that button asks the engine to run
     * window.reloadJS.
     */
    public static void alert(final String text) {
        handler.post(()->{
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示").setMessage(text);
            builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        CyJSBridge.reloadJS();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            AlertDialog dialog = builder.create();
            // A tap outside the dialog does not dismiss it, so the button is the only way out.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        });
    }

    public static void clipboard(final String text) {
        handler.post(()->{
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        });
    }
    /**
     * The reply is asynchronous: JS receives crashDir through a callback named "getCrashPath", not
     * as a return value.
     */
    public static void getCrashPath() {
        handler.post(()->{
            ExportJavaFunction.CallBackToJS(CyJSBridge.class, "getCrashPath", CrashHandler.crashDir);
        });
    }

    public static void initGameFinish() {
        gameReady = true;
    }

    public static void isInOpening() {
        handler.post(()->{
            VideoSplashDialog openingDialog = MainActivity.videoSplashDialog;
            // Reports true only when a splash dialog exists and is still in its opening. A null
            // dialog reports false.
            boolean isPlaying = openingDialog != null && openingDialog.isOpening();
            ExportJavaFunction.CallBackToJS(CyJSBridge.class, "isInOpening", isPlaying);
        });
    }
    public static void logMark(final String log) {
        AppLogger.getInstance().enqueue(log);
    }

    public static void onPlayVideoCompletion(final String event) {
        if(!gameReady) return;
        handler.post(()->{
            // The event name is passed as a quoted JS string literal
            ConchJNI.RunJS("cygame && cygame.ConchAPI.onPlayVideoCompletion(" + JSONObject.quote(String.valueOf(event)) + ");");
        });
    }
    public static void onResume() {
        if(!gameReady) return;
        handler.post(()->{
            ConchJNI.RunJS("cygame && cygame.ConchAPI.onResume && cygame.ConchAPI.onResume()");
        });
    }

    public static void onSoftKeyboardStateChange(final boolean sta) {
        if(!gameReady) return;
        handler.post(()->{
            // The boolean is concatenated into the script as the literal true or false.
            ConchJNI.RunJS("cygame && cygame.ConchAPI.onSoftKeyboardStateChange && cygame.ConchAPI.onSoftKeyboardStateChange("+sta+");");
        });
    }

    public static void openUrl(final String u) {
        handler.post(()->{
            Uri uri = Uri.parse(u);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        });
    }

    /**
     * canPass maps to pass mode 2 when true and 0 otherwise. The path also serves as the event
     * name, and the vertical offset is 0.
     */
    public static void playVideo(final String path, final boolean canPass, final String adjust) {
        handler.post(()->{
            activity.playVideo(path, path, canPass ? 2 : 0, adjust, 0);
        });
    }

    /**
     * Missing keys take the opt defaults, "" for strings and 0 for ints. For example,
     * {"path":"a.mp4","canPass":true} plays a.mp4 with event "a.mp4", passMode 2, adjust "" and
     * offsetY 0. Malformed JSON is only printed, and no video plays.
     */
    public static void playVideoByJson(final String jsonStr) {
        handler.post(()->{
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String videoPath = jsonObj.optString("path");
                String event = jsonObj.optString("event");
                int passMode = jsonObj.optInt("passMode");
                String adjust = jsonObj.optString("adjust");
                int offsetY = jsonObj.optInt("offsetY");
                
                // An explicit passMode wins. Only without it does the boolean canPass decide
                // between 2 and 0.
                if(!jsonObj.has("passMode")) {
                    boolean canPass = jsonObj.optBoolean("canPass");
                    passMode = canPass ? 2 : 0;
                }

                if(!jsonObj.has("event")) {
                    event = videoPath;
                }

                activity.playVideo(videoPath, event, passMode, adjust, offsetY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs on the caller's thread, not the handler, and returns "" for a key never saved. Because
     * saveValue is posted, a read made right after a save can run before that write.
     */
    public static String readValue(final String key) {
        SharedPreferences s = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return s.getString(key, "");
    }

    /**
     * Only clears the flag. Notifications are then dropped until initGameFinish is called again.
     */
    public static void reloadGame() {
        gameReady = false;
    }

    public static void reloadJS() {
        handler.post(()->{
            ConchJNI.RunJS("window && window.reloadJS()");
        });
    }

    /**
     * The write runs later on the main thread, and commit persists it before returning there.
     */
    public static void saveValue(final String key, final String value) {
        handler.post(()->{
            SharedPreferences s = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = s.edit();
            editor.putString(key, value);
            editor.commit();
        });
    }
}
