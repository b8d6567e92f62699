/*
 * Adapts the Xiaomi game center SDK to the AbstractSDK contract by translating its result codes
 * into the base class's success, fail and cancel calls. init stores the activity and the static
 * dorratiaCallback, records user agreement, then reports init success, so it must run before the
 * other calls. login and toPay hand work to MiCommplatform and react in callbacks; exit reports
 * only on one code.
 */
package com.dorratia;

import android.app.Activity;
import android.util.Log;

import com.dorratia.cdk.AbstractSDK;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel extends AbstractSDK {

	String TAG = "ht_xiaomi";
	Activity activity;
	

	/**
	 * Shared by every login; code 0 packs uid and sessionId into JSON for loginSuccess with false,
	 * -12 cancels, and any unlisted code fails.
	 */
	private OnLoginProcessListener loginProcessListener = (code, info) -> {
		switch (code) {
			case 0:
				try {
					String uid = info.getUid();
					JSONObject json = new JSONObject();
					json.put("uid", uid);
					json.put("sessionId", info.getSessionId());
					loginSuccess(json,false);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.d(TAG, "渠道登录异常");
					loginCallFail("渠道登录失败:" + e.getMessage());
				}
				break;
			case -12:
				Log.d(TAG, "取消登录");
				loginCallCancel("取消登录");
				break;
			case -18006:
				// login already in progress: ignored
				break;
			default:
				Log.d(TAG, "渠道登录异常");
				loginCallFail("渠道登录异常");
				break;
		}

	};

	@Override
	public void init(Activity activity, DorratiaCallback dorratiaCallback) {
		super.init(activity, Channel.dorratiaCallback);
		Log.d(TAG, "初始化....");
		this.activity = activity;
		Channel.dorratiaCallback = dorratiaCallback;
		MiCommplatform.getInstance().onUserAgreed(activity);
		initCallSuc();
	}

	@Override
	public void login(Activity activity){
		MiCommplatform.getInstance().miLogin(activity, loginProcessListener);
	}

	@Override
	public void report(Activity activity, int type, RoleInfo role) {
		Log.i(TAG, type + "数据上报成功");
		Log.e(TAG,"没有 report功能");
	}

	@Override
	protected void toPay(final Activity activity, JSONObject parObj, PayOrder order) {
		// Without platform parameters the payment fails before the SDK is called.
		if (parObj == null) {
			payCallFail("平台参数支付失败");
			return;
		}
		try {
			MiBuyInfo miBuyInfo = new MiBuyInfo();
			// Missing keys fall back to defaults, so {"productCode":"p1"} yields count 1, amount 1
			// and empty order id and user info.
			miBuyInfo.setProductCode(parObj.optString("productCode", ""));
			miBuyInfo.setCount(parObj.optInt("count", 1));
			miBuyInfo.setCpOrderId(parObj.optString("cpOrderId", ""));
			miBuyInfo.setAmount(parObj.optInt("amount", 1));
			miBuyInfo.setCpUserInfo(parObj.optString("cpUserInfo", ""));
			// Codes other than 0, -18003 and -18004 trigger no pay callback.
			MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, code -> {
				if (code == 0) {
					Log.d(TAG, "支付成功");
					payCallSuc("支付成功");
				} else if (code == -18003) {
					Log.d(TAG, "支付失败");
					payCallFail("支付失败");
				} else if (code == -18004) {
					Log.d(TAG, "支付取消");
					payCallCancel("支付取消");
				}
			});
		} catch (Exception e) {
			payCallFail("支付失败:" + e.getMessage());
		}
	}

	// ======================== 下面为平台生命周期等函数======================
	@Override
	public void logout(Activity activity) {
		// Logout only notifies through the base class; the SDK is not called.
		onLogoutCall();
	}

	@Override
	public void onBackPressed(final Activity activity) {
		// Back presses take the same path as exit.
		exit(activity);
	}

	@Override
	public void exit(Activity activity) {
		MiCommplatform.getInstance().miAppExit(activity, (code) -> {
			// Only 10001 reports exit; any other code calls nothing.
			if (code == 10001) {
				onExitCall();
			}
		});
	}


	@Override
	public void gameEventReport(Activity activity, String eventTag, String eventTime, String ext) {

	}

}
