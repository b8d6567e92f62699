/*
 * Static entry points that pass splash-screen settings (tips, text visibility, font colour,
 * loading progress, background colour, show and hide) on to MainActivity.splashView. Each posts a
 * lambda to the main-looper Handler, so callers may be on any thread, the view is touched only on
 * the UI thread, and calls take effect later in the order they were posted.
 */
package app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

/**
 * JSBridge API接口类, 设置载入界面文字对应的API
 */
public class JSBridge {
    public static Activity activity;

    public JSBridge() {
    }

    public static void setTips(final JSONArray tips) {
        mainHandler.post(() -> MainActivity.splashView.setTips(tips));
    }

    public static void showTextInfo(final boolean show) {
        mainHandler.post(() -> MainActivity.splashView.showTextInfo(show));
    }

    public static void setFontColor(final String color) {
        mainHandler.post(() -> MainActivity.splashView.setFontColor(color));
    }

    public static void loading(final double progress) {
        mainHandler.post(() -> MainActivity.splashView.setLoading(progress));
    }

    public static void bgColor(final String color) {
        mainHandler.post(() -> MainActivity.splashView.setBgColor(color));
    }

    public static void hideSplash() {
        mainHandler.post(() -> MainActivity.splashView.hideSplash());
    }

    public static void showSplash() {
        mainHandler.post(() -> MainActivity.splashView.showSplash());
    }

    /**
     * As a static initializer this runs when the class is initialised, before any static method
     * here can post to it, even though it is declared below them.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
}
