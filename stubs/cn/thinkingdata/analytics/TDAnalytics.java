// Stand-in for ThinkingData's analytics SDK: it sends nothing and logs each call with its values.
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Unlike ThinkingData's SDK, which attaches the account id from login to the events that follow,
 * login here stores nothing, and track logs only the event and its properties.
 */
public class TDAnalytics {
    public static final String TAG = "TDAnalytics";
    private static final String distinctId = UUID.randomUUID().toString();

    public static String getDistinctId() {
        return distinctId;
    }

    public static void login(String accountId) {
        Log.i(TAG, "login " + accountId);
    }

    public static void track(String event, JSONObject properties) {
        Log.i(TAG, "track " + event + " " + properties);
    }

    public static void userSet(JSONObject properties) {
        Log.i(TAG, "userSet " + properties);
    }

    public static void userSetOnce(JSONObject properties) {
        Log.i(TAG, "userSetOnce " + properties);
    }
}
