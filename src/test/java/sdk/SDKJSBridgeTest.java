/*
 * Robolectric tests that call SDKJSBridge's static entry points and check what reaches the game by
 * reading log lines. Scripts run through ConchJNI.RunJS are read with js() and sent(), values
 * returned through ExportJavaFunction.CallBackToJS are read with userInfo(), and the TDAnalytics,
 * ht_xiaomi and DorratiaOpenSDK tags record the other effects. Each test starts with
 * TestHost.launch(), and most log in before the call under test. The static answer codes on
 * MiCommplatform (loginCode, payCode, exitCode) choose success, failure or cancel. Those codes
 * keep their value between steps, so later steps in a test see what earlier steps set.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import app.MainActivity;
import app.TestHost;

import cn.thinkingdata.analytics.TDAnalytics;

import com.dorratia.cdk.AbstractSDK;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.DorratiaOpenSDK;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKJSBridgeTest {
    /**
     * Every script the game was asked to run, in the order TestHost.logs returns the ConchJNI
     * lines.
     */
    private static List<String> js() {
        return TestHost.logs(ConchJNI.TAG);
    }

    /** The argument of the last script calling the SDK's JS function. */
    private static String sent(String function) {
        // Every script is scanned and the last match wins, so a check made after a repeated call
        // reads the newest answer; null means no script called the function.
        String found = null;
        for (String script : js()) {
            int at = script.indexOf(function + "('");
            if (at >= 0) {
                // The payload runs from just after "('" to the last "');". For example, in
                // loginSuccessResult('{"a":1}'); the name has 18 characters, so the payload starts
                // at 0 + 18 + 2 = 20 and yields {"a":1}.
                found = script.substring(at + function.length() + 2, script.lastIndexOf("');"));
            }
        }
        return found;
    }

    private static String userInfo() {
        // getUserInfo answers through CallBackToJS, which logs "class.method: value", so the
        // newest ExportJavaFunction line holds this call's answer.
        SDKJSBridge.getUserInfo();
        List<String> answers = TestHost.logs(ExportJavaFunction.TAG);
        return answers.get(answers.size() - 1);
    }

    private static JSONObject login() throws Exception {
        // The log size is counted before the call so that only scripts from this login can end the
        // wait. A loginSuccessResult left over from an earlier login in the same test would
        // otherwise satisfy the wait at once.
        int before = js().size();
        SDKJSBridge.login();
        TestHost.waitFor(() -> js().stream().skip(before).anyMatch(script -> script.contains("loginSuccessResult")));
        // The payload is parsed from the last loginSuccessResult script, which after the wait
        // belongs to this login.
        return new JSONObject(sent("loginSuccessResult"));
    }

    @Test
    public void loginSendsTheUserToJsAndLogoutClearsIt() throws Exception {
        TestHost.launch();
        // Before any login, the bridge answers with a null user.
        assertEquals("sdk.SDKJSBridge.getUserInfo: null", userInfo());

        JSONObject user = login();
        assertFalse(user.getString("openId").isEmpty());
        // The openId sent to JS must equal the uid inside the channel's account JSON, as
        // AbstractSDK.loginSuccess builds both from the same uid.
        assertEquals(user.getString("openId"), user.getJSONObject("snUserInfoJson").getString("uid"));
        // The test expects fixed ids of 1001 and 2001 and expects the analytics distinct id as
        // visitorId.
        assertEquals(1001, user.getInt("gameId"));
        assertEquals(2001, user.getInt("payGameId"));
        assertEquals(TDAnalytics.getDistinctId(), user.getString("visitorId"));
        // After login, getUserInfo returns the same string that DorratiaManager holds.
        assertEquals("sdk.SDKJSBridge.getUserInfo: " + DorratiaManager.getUserInfo(), userInfo());

        SDKJSBridge.logout();
        // Logging out sends logoutSuccessResult with the message 登出成功 ("logged out") and clears
        // the user, as the next line checks.
        assertEquals("登出成功", new JSONObject(sent("logoutSuccessResult")).getString("msg"));
        assertEquals("sdk.SDKJSBridge.getUserInfo: null", userInfo());
    }

    @Test
    public void cancelledLoginSendsNothing() throws Exception {
        TestHost.launch();
        // Any loginCode other than 0 makes MiCommplatform pass a null account with that code.
        MiCommplatform.loginCode = -12;
        SDKJSBridge.login();
        // A cancelled login sends no script to wait on, so the test waits for
        // DorratiaManager.initState to reach 2 instead.
        TestHost.waitFor(() -> DorratiaManager.initState == 2);
        assertEquals(null, sent("loginSuccessResult"));
        assertEquals("sdk.SDKJSBridge.getUserInfo: null", userInfo());
    }

    @Test
    public void failedInitStartsAgainOnTheNextLogin() throws Exception {
        TestHost.launch();
        login();
        // An init still pending, which the SDK then answers with a failure.
        DorratiaManager.initState = 1;
        // The callback that AbstractSDK.init stored is protected and static, so it is read by
        // reflection and driven directly.
        DorratiaCallback callback = ReflectionHelpers.getStaticField(AbstractSDK.class, "dorratiaCallback");
        callback.onInitResult(-1, "network error");
        // The login after the failed init must still deliver a user with an openId.
        assertFalse(login().getString("openId").isEmpty());
    }

    @Test
    public void paymentAnswers() throws Exception {
        TestHost.launch();
        login();
        String order = "{\"sdkPayId\":\"gem60\",\"productName\":\"60 gems\",\"amount\":6,\"orderId\":\"G-1\"}";
        // payCode starts at -18003, so this first payment is expected to fail with 支付失败 ("payment
        // failed").
        SDKJSBridge.payment(order);
        assertEquals("支付失败", new JSONObject(sent("paymentFailureResult")).getString("msg"));

        MiCommplatform.payCode = 0;
        SDKJSBridge.payment(order);
        // With payCode 0, the success answer carries the game's own orderId from the order JSON.
        assertEquals("G-1", new JSONObject(sent("paymentSuccessResult")).getString("orderId"));

        MiCommplatform.payCode = -18004;
        // sent() reads the newest paymentFailureResult, so this check sees the third payment's
        // answer, 支付取消 ("payment cancelled"), and not the first one's.
        SDKJSBridge.payment(order);
        assertEquals("支付取消", new JSONObject(sent("paymentFailureResult")).getString("msg"));
    }

    @Test
    public void exitFlowFinishesTheActivity() throws Exception {
        MainActivity activity = TestHost.launch();
        // With no login, exiting is expected to finish the activity straight away.
        SDKJSBridge.exitGame();
        TestHost.idle();
        assertTrue(activity.isFinishing());

        activity = TestHost.launch();
        login();
        // An exitCode of 0 from miAppExit must leave the activity running, and 10001 must finish
        // it.
        MiCommplatform.exitCode = 0;
        SDKJSBridge.exitGameDialog();
        TestHost.idle();
        assertFalse(activity.isFinishing());
        MiCommplatform.exitCode = 10001;
        SDKJSBridge.exitGameDialog();
        TestHost.idle();
        assertTrue(activity.isFinishing());

        activity = TestHost.launch();
        login();
        // The back key must be consumed. exitCode is still 10001 from the step above, so the
        // activity is expected to finish.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportPlayerInfoSendsKnownEventsOnly() throws Exception {
        TestHost.launch();
        login();
        SDKJSBridge.reportPlayerInfo("{\"event\":\"LevelUp\",\"roleLevel\":12}");
        SDKJSBridge.reportPlayerInfo("{\"event\":\"Dance\"}");
        // Only the known events, LevelUp and ExitGame, should produce a report. "Dance" must be
        // dropped without a success line.
        SDKJSBridge.reportPlayerInfo("{\"event\":\"ExitGame\"}");
        List<String> reports = new ArrayList<>(TestHost.logs("ht_xiaomi"));
        // Lines other than 数据上报成功 ("report succeeded") are dropped, leaving one line per sent
        // report with its numeric prefix, in call order.
        reports.removeIf(line -> !line.contains("数据上报成功"));
        assertEquals(List.of("4数据上报成功", "6数据上报成功"), reports);
    }

    @Test
    public void forumCallsAnswerThroughJs() {
        TestHost.launch();
        // DorratiaOpenSDK.functionObject answers with the param when there is one, else with the
        // function name. A call with no param therefore echoes "openForumPage", and the scene call
        // echoes "guild".
        SDKJSBridge.openForumPage();
        assertEquals("openForumPage", sent("openForumSuccess"));
        SDKJSBridge.openForumScene("guild");
        assertEquals("guild", sent("openForumSuccess"));
        SDKJSBridge.publishForum("hello");
        assertTrue(sent("publishForumSuccess").contains("\"content\":\"hello\""));
    }

    @Test
    public void showPrivacyPolicyOpensTheDocument() {
        TestHost.launch();
        SDKJSBridge.showPrivacyPolicy("POLICY");
        // The title of the newest dialog tells the documents apart: 隐私政策 ("privacy policy") for
        // POLICY and 用户协议 ("user agreement") for AGREEMENT.
        assertEquals("隐私政策", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        SDKJSBridge.showPrivacyPolicy("AGREEMENT");
        assertEquals("用户协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void analyticsCallsDropBadExtra() {
        TestHost.launch();
        // extra arrives as a JSON string inside the JSON and is parsed again before it is sent.
        SDKJSBridge.uploadEvent("{\"event\":\"open\",\"extra\":\"{\\\"a\\\":1}\"}");
        // The event whose extra is not JSON must produce no track line at all, which is why the
        // expected list has only four lines.
        SDKJSBridge.uploadEvent("{\"event\":\"broken\",\"extra\":\"not json\"}");
        // once:true is expected to map to userSetOnce. Without once, the call maps to userSet.
        SDKJSBridge.uploadEventUser("{\"once\":true,\"extra\":\"{\\\"b\\\":2}\"}");
        SDKJSBridge.uploadEventUser("{\"extra\":\"{\\\"c\\\":3}\"}");
        SDKJSBridge.uploadEventUID("u-7");
        assertEquals(List.of("track open {\"a\":1}", "userSetOnce {\"b\":2}", "userSet {\"c\":3}", "login u-7"),
                TestHost.logs(TDAnalytics.TAG));
    }

    @Test
    public void examineCheckSetsDebugMode() throws Exception {
        // The server adds requests from its own thread, so the list is synchronized.
        List<String> requests = Collections.synchronizedList(new ArrayList<>());
        // The served oids list includes 1001, the gameId the login test sees, and the test expects
        // this to switch debug on.
        HttpServer server = TestHost.serve("/hotupdate/ios/examine.json", "{\"oids\":[7,1001]}", requests);
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            TestHost.launch();
            TestHost.setMetaData("resource_base_url", base + "/ios");
            login();
            assertEquals(List.of("debug: true"), TestHost.logs(DorratiaOpenSDK.TAG));
            // Only the start of the request is checked, so the value of the v query can change
            // between runs.
            assertTrue(requests.get(0).startsWith("/hotupdate/ios/examine.json?v="));

            TestHost.launch();
            // Nothing is served under /missing, so this login is expected to set debug false.
            TestHost.setMetaData("resource_base_url", base + "/missing");
            login();
            assertEquals(List.of("debug: true", "debug: false"), TestHost.logs(DorratiaOpenSDK.TAG));
        } finally {
            // The server is stopped in finally so its port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
