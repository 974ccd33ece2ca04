/*
 * Stand-in for the game platform's SDK (a sign-in and billing service, not rebuilt here), with
 * only the members that SDKAgent calls. Every answer goes to the one CYMGCallback given to init,
 * as a JSON string keyed by "state_code": 400 init, 300 login, 200/202 logout, 100/101 payment.
 * Sign-in makes a new uid and token for this device and keeps the token in UserInfoSPUtil.
 * Billing answers unpaid (101) unless a test's own call to setPaidForTest has set a price.
 * The settings cymg.opcode and cymg.channel_id (system properties) give the login's opcode and
 * channel_id. In debug it logs each payment request and each answer. The plug-in jar leaves
 * this class out; the game brings the platform's own.
 */
package com.changyou.mgp.sdk.mbi.platform;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.changyou.mgp.sdk.mbi.common.CYMGCallback;
import com.changyou.mgp.sdk.mbi.mbi.callback.MBICallBack;
import com.changyou.mgp.sdk.mbi.utils.UserInfoSPUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class CYMGPlatform {

	private static final String TAG = CYMGPlatform.class.getName();
	private static final CYMGPlatform INSTANCE = new CYMGPlatform();

	private CYMGPlatformConfiguration config;
	private CYMGCallback callback;
	private String paidPrice;

	public static CYMGPlatform getInstance() {
		return INSTANCE;
	}

	public void init(CYMGPlatformConfiguration config, CYMGCallback callback) {
		this.config = config;
		this.callback = callback;
		answer(400);
	}

	public void initMBI(Activity activity, String appKey, boolean debug, MBICallBack callBack) {
		callBack.onFinished();
	}

	public void login(Activity activity, boolean autoLogin) {
		String uid = UUID.randomUUID().toString();
		String token = UUID.randomUUID().toString();
		UserInfoSPUtil.setToken(activity, token);
		answer(300, "data", json("uid", uid, "token", token).toString(),
				"opcode", System.getProperty("cymg.opcode", "10001"),
				"channel_id", System.getProperty("cymg.channel_id", "4001"));
	}

	public void logout(Activity activity, Bundle bundle) {
		String token = UserInfoSPUtil.getToken(activity);
		if (token != null && token.equals(bundle.getString("token"))) {
			UserInfoSPUtil.setToken(activity, null);
			answer(200);
		} else {
			answer(202);
		}
	}

	public void payment(Activity activity, Bundle bundle) {
		if (config.debug) {
			Log.d(TAG, "----payment: " + bundle);
		}
		if (paidPrice == null) {
			answer(101);
		} else {
			answer(100, "data", json("order_id", UUID.randomUUID().toString(), "price", paidPrice).toString());
		}
	}

	/** For a test's own call only: payments then succeed at this price; null: unpaid again. */
	public void setPaidForTest(String price) {
		paidPrice = price;
	}

	private void answer(int stateCode, String... keysAndValues) {
		JSONObject obj = json(keysAndValues);
		try {
			obj.put("state_code", stateCode);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		if (config.debug) {
			Log.d(TAG, "----answer: " + obj);
		}
		callback.onFinished(obj.toString());
	}

	private static JSONObject json(String... keysAndValues) {
		JSONObject obj = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				obj.put(keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return obj;
	}
}
