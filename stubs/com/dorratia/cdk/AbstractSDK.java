// Stand-in for the maker's login and payment SDK (a sign-in and billing service): the base of a
// channel. Its helpers hand the channel's results on to the game's DorratiaCallback.
package com.dorratia.cdk;

import android.app.Activity;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class AbstractSDK {
    protected static DorratiaCallback dorratiaCallback;
    /** The order being paid, set by DorratiaOpenSDK.pay. */
    PayOrder order;

    public void init(Activity activity, DorratiaCallback callback) {
        dorratiaCallback = callback;
    }

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void report(Activity activity, int type, RoleInfo role);

    protected abstract void toPay(Activity activity, JSONObject parObj, PayOrder order);

    public abstract void onBackPressed(Activity activity);

    public abstract void exit(Activity activity);

    public abstract void gameEventReport(Activity activity, String eventTag, String eventTime, String ext);

    protected void initCallSuc() {
        dorratiaCallback.onInitResult(0, "init success");
    }

    /** The channel's account JSON holds its uid; the login's keys are made from it. */
    protected void loginSuccess(JSONObject json, boolean isVisitor) {
        String uid = json.optString("uid");
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        LoginParams params = new LoginParams();
        params.setOpenId(uid);
        params.setSnOpenId(uid);
        params.setSnUserInfoJson(json.toString());
        params.setTimestamp(timestamp);
        params.setSign(digest(uid + timestamp + json));
        params.setSnKey(digest(uid + json.optString("sessionId")));
        dorratiaCallback.onLoginResult(-997, params);
    }

    protected void loginCallFail(String msg) {
        dorratiaCallback.onLoginResult(-998, null);
    }

    protected void loginCallCancel(String msg) {
        dorratiaCallback.onLoginResult(-999, null);
    }

    protected void payCallSuc(String msg) {
        dorratiaCallback.onPayResult(-996, order.getGameOrderNo());
    }

    protected void payCallFail(String msg) {
        dorratiaCallback.onPayResult(-995, msg);
    }

    protected void payCallCancel(String msg) {
        dorratiaCallback.onPayResult(-994, msg);
    }

    protected void onLogoutCall() {
        dorratiaCallback.onLogout();
    }

    protected void onExitCall() {
        dorratiaCallback.onExit();
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
