/*
 * Bridges the game to the Dorratia SDK and TDAnalytics through static state shared by every
 * method. init2 reads channel.json and either starts the SDK at once or first fetches examine.json
 * to choose debug mode. initSdk then registers a callback built by createCallback. initState moves
 * from 0 to 1 to 2 as this proceeds, and it gates login and most lifecycle forwarding. SDK
 * callbacks fill or clear userInfo and settle payments, and each result goes to JsCallbacks to run
 * script in the game. pay2 relies on userInfo from an earlier login and leaves pendingOrderId for
 * onPayResult to report.
 */
package sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.MainActivity;

import cn.thinkingdata.analytics.TDAnalytics;

import com.dorratia.cdk.FunctionCall;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.DorratiaOpenSDK;
import com.dorratia.cdk.LoginParams;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;
import com.dorratia.cdk.http.OkHttpUtils;

import utils.DeviceInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrapper around DorratiaOpenSDK and TDAnalytics. activity must be assigned before any method
 * runs, since nearly all of them dereference it.
 */
public class DorratiaManager {

    /**
     * Receives the outcome of the examine check. A match turns on SDK debug mode, while a miss, an
     * HTTP failure or a malformed response all pass false.
     */
    static void onExamineResult(boolean isDebug) {
        initSdk(isDebug);
    }

    public static void finishActivity() {
        activity.finish();
    }

    /**
     * Builds a PayOrder from the game's JSON plus the openId and snKey of the logged-in user, so
     * userInfo must already be set by a successful onLoginResult. The game ID comes from the
     * htsd_pay_game_id manifest meta-data, not from the JSON. Missing JSON fields fall back to
     * optString/optInt defaults; for example serverId becomes "0" and roleLevel becomes 0.
     */
    public static void pay2(String data) {
        String openId = userInfo.optString("openId");
        Integer gameId = Integer.parseInt(DeviceInfo.getMetaData(activity, "htsd_pay_game_id"));
        String snKey = userInfo.optString("snKey");
        try {
            JSONObject obj = new JSONObject(data);
            String sdkPayId = obj.optString("sdkPayId");
            String productName = obj.optString("productName");
            int amount = obj.optInt("amount");
            String orderId = obj.optString("orderId");
            String sign = obj.optString("sign");
            String extra = obj.optString("extra");
            String exData = obj.optString("exData");
            String serverId = obj.optString("serverId", "0");
            String serverName = obj.optString("serverName", "");
            String playerId = obj.optString("playerId");
            String roleName = obj.optString("roleName", "");
            int roleLevel = obj.optInt("roleLevel", 0);
            int vipLevel = obj.optInt("vipLevel", 0);
            int timestamp = obj.optInt("timestamp", 0);
            PayOrder order = new PayOrder();
            order.setGameId(gameId);
            order.setOpenId(openId);
            order.setAreaId(serverId);
            order.setAreaName(serverName);
            order.setRoleLevel(roleLevel);
            order.setRoleName(roleName);
            order.setRoleId(playerId);
            order.setProductId(sdkPayId);
            order.setProductName(productName);
            // The product name is also sent as the description.
            order.setProductDescribe(productName);
            order.setVipGrade(vipLevel);
            order.setAmount(amount);
            order.setExtension(extra);
            order.setTimestamp(timestamp);
            order.setGameOrderNo(orderId);
            order.setSign(sign);
            order.setSnKey(snKey);
            // Recorded before pay so onPayResult can report this order ID; a newer pay2 call
            // overwrites it.
            pendingOrderId = orderId;
            DorratiaOpenSDK.getInstance().pay(activity, order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order ID from the most recent pay2 call. onPayResult reads and clears it on success; on
     * cancel or failure it stays in place.
     */
    private static String pendingOrderId = null;


    /**
     * A new callback object is created for each initSdk call. Its handlers write the shared static
     * fields rather than any state held by the callback.
     */
    private static DorratiaCallback createCallback() {
        return new DorratiaCallback() {

            @Override
            public void onExit() {
                // 退出回调
                finishActivity();

            }

            @Override
            public void onGamePay(Boolean isPay) {
                logDebug("isPay:" + isPay);

            }

            // Only code 0 moves initState to 2. Any other code sets it back to 0, so the next
            // login2 starts init again.
            @Override
            public void onInitResult(int code, String msg) {
                // SDK初始化回调
                if (code == 0) {
                    initState = 2;
                    activity.onSdkInitialized();
                } else {
                    initState = 0;
                }
            }

            @Override
            public void onLoginResult(int code, LoginParams loginParams) {
                // Both IDs are parsed from manifest meta-data on every login result, before the
                // code is checked, and are copied into userInfo as gameId and payGameId.
                Integer gameId = Integer.parseInt(DeviceInfo.getMetaData(activity, "htsd_pack_id"));
                Integer payGameId = Integer.parseInt(DeviceInfo.getMetaData(activity, "htsd_pay_game_id"));
                // Only code -997 builds userInfo and notifies the game. Any other code is ignored
                // and leaves an earlier userInfo unchanged.
                if (code == -997) {
                    //登录成功
                    String sign = loginParams.getSign();
                    String openId = loginParams.getOpenId();
                    Integer timestamp = loginParams.getTimestamp();
                    String snOpenId = loginParams.getSnOpenId();
                    String snUserInfoJson = loginParams.getSnUserInfoJson();
                    String snKey = loginParams.getSnKey();
                    JSONObject object = new JSONObject();
                    // userInfo points at the object before it is filled. If snUserInfoJson fails
                    // to parse, the RuntimeException leaves userInfo as an empty object and no
                    // success reaches the game.
                    userInfo = object;
                    JSONObject snUserInfo;
                    try {
                        snUserInfo = new JSONObject(snUserInfoJson);
                        object.put("sign", sign);
                        object.put("openId", openId);
                        object.put("timestamp", timestamp);
                        object.put("snOpenId", snOpenId);
                        object.put("gameId", gameId);
                        object.put("payGameId", payGameId);
                        object.put("snKey", snKey);
                        // Stored as a nested object rather than the raw string, so the game
                        // receives it as parsed JSON.
                        object.put("snUserInfoJson", snUserInfo);
                        // Adds the analytics distinct ID so the game can link the account to the
                        // analytics visitor.
                        object.put("visitorId", TDAnalytics.getDistinctId());
                        JsCallbacks.notifyLoginSuccess(object.toString());

                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    logDebug("openId:" + openId);
                    logDebug("snOpenId:" + snOpenId);
                    logDebug("snUserInfoJson:" + snUserInfoJson);
                    logDebug("timestamp:" + timestamp);
                    logDebug("sign : " + sign);
                }

            }

            @Override
            public void onLogout() {
                //退出登录回调
                userInfo = null;
                // userInfo is cleared before this notification is posted, so a getUserInfo from
                // the game's handler already returns null.
                JsCallbacks.notifyLogoutSuccess("logout", "登出成功");
            }

            @Override
            public void onPayResult(int code, String orderNo) {
                // 支付回调通知
                if (code == -996) {
                    // Success reports the order ID kept by pay2, not orderNo, and then clears it.
                    // With no pending order an empty ID is sent.
                    String tempOrderId = pendingOrderId != null ? pendingOrderId : "";
                    pendingOrderId = null;
                    JsCallbacks.notifyPaymentSuccess(tempOrderId, "支付成功");
                } else if (code == -994) {
                    // -994 is reported as cancel and every other non-success code as fail, so the
                    // game can tell them apart by failureReason.
                    JsCallbacks.notifyPaymentFailure("cancel", "支付取消");
                } else {
                    JsCallbacks.notifyPaymentFailure("fail", "支付失败");
                }
            }

            @Override
            public void onSwitchAccount(LoginParams loginParams) {
                //切换账号回调
                JsCallbacks.notifyLogoutSuccess("switch", "账号切换成功");
                // The notification runs later on the main thread, so by then userInfo is already
                // null, just as after onLogout.
                userInfo = null;
            }
        };
    }

    public static MainActivity activity = null;
    /**
     * 0 means not initialised or init failed, 1 means init is in progress, and 2 means the SDK
     * reported success. Only init2 and onInitResult change it.
     */
    public static int initState = 0;
    /**
     * Login data built by onLoginResult. It is null before the first login and after a logout or
     * account switch.
     */
    private static JSONObject userInfo = null;

    /**
     * Returns the shared object itself rather than a copy, so any change a caller makes is also
     * seen by pay2.
     */
    public static JSONObject getUserInfo() {
        return userInfo;
    }

    /**
     * Runs once at a time, because initState leaves 0 here and returns to 0 only if init fails. A
     * missing or unreadable channel.json, or checkExamine false, initialises the SDK without debug
     * mode.
     */
    public static void init2() {
        // Without an activity there is nothing to read assets from or pass to the SDK, so the call
        // is skipped and initState stays 0.
        if (activity == null) {
            return;
        }
        // 防重复初始化
        if (initState != 0) {
            return;
        }
        logDebug("INIT_SDK");
        // Set before any work so that repeated init2 calls, such as from login2, return early
        // while init is pending.
        initState = 1;
        JSONObject json = readAssetJson("channel.json");
        if (json != null) {
            boolean checkExamine = json.optBoolean("checkExamine");
            if (checkExamine) {
                // 需要审核校验，先判断 examine.json 的 oids 是否包含 channel.json 的 examine
                int examine = json.optInt("examine");
                // Initialisation continues asynchronously in the HTTP callback, so init2 returns
                // with initState still 1.
                checkExamine(examine);
            } else {
                initSdk(false);
            }
        } else {
            initSdk(false);
        }
    }

    // ========= 登录流程 =========
    public static void login2() {
        // When the SDK is not yet initialised this only starts init and returns without logging
        // in. The game must call login2 again after the SDK reports success.
        if (initState != 2) {
            init2();
            return;
        }
        DorratiaOpenSDK.getInstance().login(activity);
    }

    public static void logout2() {
        DorratiaOpenSDK.getInstance().logout(activity);
    }

    public static void onBackPressed2() {
        DorratiaOpenSDK.getInstance().onBackPressed(activity);
    }

    public static void onDestroy2() {
        // Lifecycle calls are forwarded only once initState is 2, so events that arrive before or
        // during init do not reach the SDK.
        if (initState == 2) {
            DorratiaOpenSDK.getInstance().onDestroy(activity);
        }
    }

    public static void onPause2() {
        if (initState == 2) {
            DorratiaOpenSDK.getInstance().onPause(activity);
        }
    }

    public static void onRestart2() {
        if (initState == 2) {
            DorratiaOpenSDK.getInstance().onRestart(activity);
        }
    }

    public static void onResume2() {
        if (initState == 2) {
            DorratiaOpenSDK.getInstance().onResume(activity);
        }
    }

    public static void onStart2() {
        if (initState == 2) {
            DorratiaOpenSDK.getInstance().onStart(activity);
        }
    }

    public static void onStop2() {
        if (initState == 2) {
            DorratiaOpenSDK.getInstance().onStop(activity);
        }
    }


    public static void openForumPage() {
        DorratiaOpenSDK.getInstance().functionObject("openForumPage", null, new FunctionCall() {
            @Override
            public void onFailure(String s) {
                JsCallbacks.notifyOpenForumFailure(s);
            }

            @Override
            public void onSuccess(String s) {
                JsCallbacks.notifyOpenForumSuccess(s);
            }
        });
    }

    public static void openPrivacyPolicy() {
        DorratiaOpenSDK.getInstance().openPrivacyPolicyActivity(activity);
    }

    public static void openUserAgreement() {
        DorratiaOpenSDK.getInstance().openUserAgreementActivity(activity);
    }

    /**
     * Reads an asset from the APK and parses it as a single JSON object, joining the lines without
     * their line breaks. Returns null on any failure, such as a missing asset or text that is not
     * a JSON object.
     */
    private static JSONObject readAssetJson(String assetName) {
        try {
            InputStream is = activity.getAssets().open(assetName);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String str = "";
            String line = "";

            while ((line = br.readLine()) != null) {
                str = str + line;
            }

            is.close();
            return new JSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes the scene name straight to the SDK. The outcome goes through the same forum success
     * and failure callbacks as openForumPage, so the game cannot tell the two requests apart by
     * the result.
     */
    public static void openScene(String scene) {
        DorratiaOpenSDK.getInstance().functionObject("openScene", scene, new FunctionCall() {
            @Override
            public void onFailure(String s) {
                JsCallbacks.notifyOpenForumFailure(s);
            }

            @Override
            public void onSuccess(String s) {
                JsCallbacks.notifyOpenForumSuccess(s);
            }
        });
    }

    /**
     * Posts the text with an empty list of image paths. The request is sent even if building the
     * JSON throws, carrying whatever fields were already added.
     */
    public static void publishForum(String text) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("paths", new JSONArray());
            obj.put("content", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DorratiaOpenSDK.getInstance().functionObject("publish", obj.toString(), new FunctionCall() {
            @Override
            public void onFailure(String s) {
                JsCallbacks.notifyPublishForumFailure(s);
            }

            @Override
            public void onSuccess(String s) {
                JsCallbacks.notifyPublishForumSuccess(s);
            }
        });
    }


    /**
     * Maps the game's event name to the SDK's numeric report status and sends a snapshot of the
     * role. An absent event counts as EnterServer, which is status 3. For example LevelUp sends 4,
     * while an unrecognised name such as Logout returns without any report.
     */
    public static void reportRoleInfo(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            String event = obj.optString("event", "EnterServer");
            String openId = obj.optString("openId");
            String serverId = obj.optString("serverId", "0");
            String serverName = obj.optString("serverName", "");
            String roleName = obj.optString("roleName", "");
            String timestamp = obj.optString("timestamp");
            String playerId = obj.optString("playerId");
            int roleLevel = obj.optInt("roleLevel", 0);
            int vipLevel = obj.optInt("vipLevel", 0);
            String money = obj.optString("money", "0");
            String chapter = obj.optString("chapter", "");
            String power = obj.optString("power", "0");
            int openServerTime = obj.optInt("openServerTime", 0);
            String loginTime = obj.optString("loginTime", "");

            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setOpenId(openId);
            roleInfo.setAreaId(serverId);
            roleInfo.setAreaName(serverName);
            roleInfo.setRoleName(roleName);
            // The game's timestamp field is reported as the role's creation time.
            roleInfo.setCreateTime(timestamp);
            // Family fields and the turn-up count are always sent as empty strings and 0; no JSON
            // field feeds them.
            roleInfo.setFamilyID("");
            roleInfo.setFamilyName("");
            roleInfo.setRoleId(playerId);
            roleInfo.setRoleLevel(roleLevel);
            roleInfo.setVipGrade(vipLevel);
            roleInfo.setMoneyNum(money);
            roleInfo.setRoleTurnup(0);
            roleInfo.setChapter(chapter);
            roleInfo.setRolePower(power);
            roleInfo.setCreateServiceTime(openServerTime);
            roleInfo.setLoginTime(loginTime);

            int reportStatus = -1;
            switch (event) {
                case "EnterServer":
                    reportStatus = 3;
                    break;
                case "CreateRole":
                    reportStatus = 2;
                    break;
                case "SelectServer":
                    reportStatus = 1;
                    break;
                case "LevelUp":
                    reportStatus = 4;
                    break;
                case "VipUpgrade":
                    reportStatus = 5;
                    break;
                case "ExitGame":
                    reportStatus = 6;
                    break;
            }
            if (reportStatus == -1) {
                return;
            }
            logDebug("report: " + event);
            DorratiaOpenSDK.getInstance().report(activity, reportStatus, roleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void onWindowFocusChanged2(boolean hasFocus) {
        DorratiaOpenSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
    }


    public static void loginAnalytics(String userId) {
        TDAnalytics.login(userId);
    }

    private static void checkExamine(int examine) {
        // Builds the examine.json address by inserting hotupdate before every ios in the resource
        // base URL. A base ending in /ios becomes .../hotupdate/ios/examine.json?v= followed by
        // the current time in milliseconds. The time value makes each request URL distinct.
        String checkUrl = activity.getResourceBaseUrl().replace("ios", "hotupdate/ios") + "/examine.json?v=" + new Date().getTime();
        OkHttpUtils.builder()
                .url(checkUrl)
                .get()
                .async(new OkHttpUtils.ICallBack() {
                    @Override
                    public void onFailure(Call call, String msg) {
                        onExamineResult(false);
                    }

                    @Override
                    public void onSuccessful(Call call, String data) {
                        try {
                            boolean matched = false;
                            JSONObject obj = new JSONObject(data);
                            // getJSONArray throws if oids is missing or not an array, which leads
                            // to the catch and an init without debug. Example: oids [101, 205]
                            // with examine 205 matches on the second entry and inits with debug
                            // on.
                            JSONArray oids = obj.getJSONArray("oids");
                            int len = oids.length();
                            int i;
                            for (i = 0; i < len; i++) {
                                if (oids.getInt(i) == examine) {
                                    matched = true;
                                    break;
                                }
                            }
                            onExamineResult(matched);
                        } catch (JSONException e) {
                            onExamineResult(false);
                        }
                    }
                });
    }

    /**
     * Sends an analytics event that carries extra as its properties.
     */
    public static void trackEvent(String event, JSONObject extra, boolean once) {
        TDAnalytics.track(event, extra);
    }

    /**
     * When once is true, userSetOnce is used, which keeps values already set; otherwise userSet
     * overwrites them.
     */
    public static void setUserProperties(JSONObject properties, boolean once) {
        if (once) {
            TDAnalytics.userSetOnce(properties);
        } else {
            TDAnalytics.userSet(properties);
        }
    }

    public static void onCreate2(Bundle savedInstanceState) {
        DorratiaOpenSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    public static void logDebug(String message) {
    }

    public static void onNewIntent2(Intent intent) {
        if (initState == 2) {
            DorratiaOpenSDK.getInstance().onNewIntent(activity, intent);
        }
    }

    private static void initSdk(boolean isDebug) {
        // Moves the work to the UI thread, so the SDK is set up there whichever thread calls this,
        // including the HTTP callback from checkExamine. setDebug is applied before init so the
        // SDK starts in the chosen mode.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                logDebug("isDebug：" + isDebug);
                DorratiaOpenSDK.getInstance().setDebug(isDebug);
                DorratiaOpenSDK.getInstance().init(activity, createCallback());
            }
        });
    }

    public static void onSaveInstanceState2(Bundle outState) {
        DorratiaOpenSDK.getInstance().onSaveInstanceState(outState);
    }

    public static void onActivityResult2(int requestCode, int resultCode, Intent data) {
        if (initState == 2) {
            DorratiaOpenSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void dispatchTouchEvent2(MotionEvent ev) {
        DorratiaOpenSDK.getInstance().dispatchTouchEvent(ev);
    }

    public static void onKeyDown2(int keyCode, KeyEvent event) {
        DorratiaOpenSDK.getInstance().onKeyDown(activity, keyCode, event);
    }

    public static void onRequestPermissionsResult2(int requestCode, String[] permissions, int[] grantResults) {
        DorratiaOpenSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static boolean handleBackKey(KeyEvent event) {
        // Once the SDK is initialised, the back key is consumed on both down and up, but exitSdk
        // runs only on ACTION_DOWN, so one press starts it once. Before init this returns false
        // and the key is handled normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && initState == 2) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                exitSdk();
            }
            return true;
        }
        return false;
    }

    /**
     * Asks the SDK to run its exit flow. If the SDK then calls onExit, the callback finishes the
     * activity.
     */
    public static void exitSdk() {
        DorratiaOpenSDK.getInstance().exit(activity);
    }
}
