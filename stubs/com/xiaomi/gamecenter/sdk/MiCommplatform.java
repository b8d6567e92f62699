// Stand-in for Xiaomi's game SDK entry point, a sign-in and billing service: login succeeds with an
// account made on this device, payment answers unpaid and exit confirms. Only a test's own call
// sets another answer.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();
    private static final String deviceUid = UUID.randomUUID().toString();

    // The answers; only a test sets others.
    public static int loginCode = 0;
    public static int payCode = -18003;
    public static int exitCode = 10001;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        MiAccountInfo info = loginCode == 0 ? new MiAccountInfo(deviceUid, UUID.randomUUID().toString()) : null;
        listener.finishLoginProcess(loginCode, info);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListener listener) {
        listener.onExit(exitCode);
    }
}
