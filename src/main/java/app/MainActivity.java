/*
 * Starts the app: onCreate points the bridges and DorratiaManager at this activity, starts the
 * environment, logger and crash handler, shows the loading screen, and hooks the keyboard watcher
 * to CyJSBridge. Only after all of that does it call DorratiaManager.onCreate2. Every later
 * lifecycle callback and result goes to the matching DorratiaManager method after the platform's
 * own handling, while touches and keys reach the manager first. The static videoSplashDialog is
 * made on the first playVideo, and it keeps its playback position across pause and resume.
 */
package app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cy.AppEnvironment;
import cy.CyJSBridge;

import sdk.DorratiaManager;

import utils.AppLogger;
import utils.CrashHandler;
import utils.DeviceInfo;
import utils.KeyboardWatcher;

/**
 * The launcher activity: sets up the bridges, the logger, the crash handler and the loading screen,
 * and hands its lifecycle on to DorratiaManager.
 */
public class MainActivity extends Activity {
    /**
     * Static so the bridges and tests can reach it; each onCreate replaces it with a view bound to
     * the new activity.
     */
    public static SplashView splashView;
    /**
     * Null until playVideo runs in this activity; onResume and onPause skip the video steps while
     * it is null.
     */
    public static VideoSplashDialog videoSplashDialog;
    /** The game's folder on external storage; crash logs go under it. */
    public static String gameDirName = "cygame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three static activity references are set before any setup call below and before
        // DorratiaManager.onCreate2.
        JSBridge.activity = this;
        CyJSBridge.activity = this;
        DorratiaManager.activity = this;
        AppEnvironment.getInstance().init(this);
        AppLogger.getInstance().init(this);
        // Replaces any default handler for every thread of the process, not just this activity's.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        // A dialog belongs to one activity's window.
        videoSplashDialog = null;
        splashView = new SplashView(this);
        this.setContentView(splashView);
        // Show and hide events go to CyJSBridge, which passes them to JS only while the game is
        // ready, as CyJSBridgeTest checks.
        KeyboardWatcher.watch(this, new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                CyJSBridge.onSoftKeyboardStateChange(true);
            }

            @Override
            public void onKeyboardHidden(int height) {
                CyJSBridge.onSoftKeyboardStateChange(false);
            }
        });
        // The manager's own onCreate runs last, after the content view and keyboard watcher are in
        // place.
        DorratiaManager.onCreate2(savedInstanceState);
    }

    /**
     * One dialog is built per activity and reused for every later video; the arguments pass to
     * play unchanged.
     */
    public void playVideo(String path, String event, int passMode, String adjust, int offsetY) {
        if (videoSplashDialog == null) {
            videoSplashDialog = new VideoSplashDialog(this);
        }
        videoSplashDialog.play(path, event, passMode, adjust, offsetY);
    }

    /**
     * login2 only starts the SDK's init; once it has succeeded the login follows here.
     */
    public void onSdkInitialized() {
        DorratiaManager.login2();
    }

    public String getResourceBaseUrl() {
        // The value comes from the app's manifest meta-data, which TestHost.setMetaData can change
        // in tests.
        return DeviceInfo.getMetaData(this, "resource_base_url");
    }

    public String getServerUrl() {
        return DeviceInfo.getMetaData(this, "server_url");
    }

    @Override
    protected void onStart() {
        super.onStart();
        DorratiaManager.onStart2();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DorratiaManager.onRestart2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DorratiaManager.onResume2();
        CyJSBridge.onResume();
        // Pairs with savePosition in onPause: a video paused at 1500 ms is prepared again and
        // seeks back to 1500.
        if (videoSplashDialog != null) {
            videoSplashDialog.restorePlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DorratiaManager.onPause2();
        if (videoSplashDialog != null) {
            videoSplashDialog.savePosition();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DorratiaManager.onStop2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DorratiaManager.onDestroy2();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DorratiaManager.onNewIntent2(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DorratiaManager.onSaveInstanceState2(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DorratiaManager.onActivityResult2(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DorratiaManager.onRequestPermissionsResult2(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DorratiaManager.onWindowFocusChanged2(hasFocus);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The manager sees every touch but cannot consume it; the result always comes from the
        // normal dispatch.
        DorratiaManager.dispatchTouchEvent2(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true answer consumes the event, so neither the views nor onKeyDown and onBackPressed
        // see it.
        if (DorratiaManager.handleBackKey(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DorratiaManager.onKeyDown2(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    // The SDK runs its exit flow, or finishes the activity before it is initialised.
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the platform's default finish does not happen
        // here.
        DorratiaManager.onBackPressed2();
    }
}
