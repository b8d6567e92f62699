// Stand-in for the maker's login and payment SDK (a sign-in and billing service): creates the
// channel, com.dorratia.Channel, and hands the game's calls on to it.
package com.dorratia.cdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorratia.Channel;

import org.json.JSONException;
import org.json.JSONObject;

public class DorratiaOpenSDK {
    public static final String TAG = "DorratiaOpenSDK";
    private static final DorratiaOpenSDK instance = new DorratiaOpenSDK();
    private AbstractSDK channel;
    private boolean debug;

    public static DorratiaOpenSDK getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        Log.i(TAG, "debug: " + debug);
    }

    public void init(Activity activity, DorratiaCallback callback) {
        channel = new Channel();
        channel.init(activity, callback);
    }

    public void login(Activity activity) {
        channel.login(activity);
    }

    public void logout(Activity activity) {
        channel.logout(activity);
    }

    public void report(Activity activity, int type, RoleInfo role) {
        channel.report(activity, type, role);
    }

    public void exit(Activity activity) {
        channel.exit(activity);
    }

    public void onBackPressed(Activity activity) {
        if (channel == null) {
            activity.finish();
        } else {
            channel.onBackPressed(activity);
        }
    }

    /** Hands the channel what the maker's order server would give for the order. */
    public void pay(Activity activity, PayOrder order) {
        JSONObject params = new JSONObject();
        try {
            params.put("productCode", order.getProductId())
                    .put("count", 1)
                    .put("cpOrderId", order.getGameOrderNo())
                    .put("amount", order.getAmount())
                    .put("cpUserInfo", order.getExtension());
        } catch (JSONException e) {
            params = null;
        }
        channel.order = order;
        channel.toPay(activity, params, order);
    }

    public void functionObject(String name, String param, FunctionCall call) {
        call.onSuccess(param != null ? param : name);
    }

    public void openPrivacyPolicyActivity(Activity activity) {
        showDocument(activity, "隐私政策");
    }

    public void openUserAgreementActivity(Activity activity) {
        showDocument(activity, "用户协议");
    }

    private void showDocument(Activity activity, String title) {
        new AlertDialog.Builder(activity).setTitle(title).setPositiveButton(android.R.string.ok, null).show();
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void dispatchTouchEvent(MotionEvent ev) {
    }

    public void onKeyDown(Activity activity, int keyCode, KeyEvent event) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
