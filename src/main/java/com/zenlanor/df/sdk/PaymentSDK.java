/*
 * Bridges calls that the Unity side makes by name to an SDKAgent, and relays the agent's results
 * back through unity3dCallback. init must run first, because it builds the agent and stores the
 * activity that onFuncCall uses to reach the UI thread. Each call name is matched to a private
 * handler that hands the JSON to the agent. The agent answers later through the SDKAgentListener
 * methods, which pass on only success (and, for payment, cancel) under fixed callback names.
 */
package com.zenlanor.df.sdk;

import android.app.Activity;
import android.util.Log;

import com.zenlanor.df.Payment;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSDK extends Payment implements SDKAgent.SDKAgentListener {

	private static final String TAG = PaymentSDK.class.getName();
	private Activity mActivity = null;
	private SDKAgent sdkAgent;

	/**
	 * doLogin sets this false and doLogout sets it back to true; inside this class it is only read
	 * for logging.
	 */
	private boolean isLoginFrist = true; // 用于判断是首次登录还是退出的登录

	@Override
	public void init(Activity activity) {
		super.init(activity);
		sdkAgent = new SDKAgent(activity, this);
		sdkAgent.initSDK();
		// onFuncCall posts through mActivity, which is assigned only here, so every call to
		// onFuncCall must come after init.
		mActivity = activity;
		Log.d(TAG,"----initSDK----");
	}

	/**
	 * 必须实现的接口，用于Unity端到本地平台间的数据交换
	 * <p>
	 * <b>注意：</b>本接口运行在非UI线程，若涉及到UI操作，请自行运行到UI线程
	 * </p>
	 * 
	 * @param func
	 *            接口名称，unity3d调用的接口名称
	 * @param paramJson
	 *            json字符串，参数
	 * @see Payment#onFuncCall
	 */
	@Override
	public void onFuncCall(final String func, final String paramJson) {
		// The parameters are final so the Runnable can capture them; the dispatch itself runs
		// later on the UI thread, not on the calling thread.
		super.onFuncCall(func, paramJson);
		Runnable run = new Runnable() {
			@Override
			public void run() {
				Log.d(TAG,"----onFuncCall: func=" + func);
				Log.d(TAG,"----isLoginFrist=" + isLoginFrist);
				// Names match ignoring case, so "DOLOGIN" also reaches doLogin; an unknown name is
				// only logged and Unity gets no callback.
				if (func.equalsIgnoreCase("doLogin")) {
					doLogin(paramJson);
				} else if (func.equalsIgnoreCase("doOrder")) {
					doOrder(paramJson);
				} else if (func.equalsIgnoreCase("doLogout")) {
					doLogout(paramJson);
				} else if (func.equalsIgnoreCase("doChangeAccount")) {
					doChangeAccount(paramJson);
				} else if (func.equalsIgnoreCase("onLoginVerify")) {
					onLoginVerify(paramJson);
				}else{
					Log.e(TAG, "----error jni call: func=" + func);
				}
			}
		};
		// 切换到UI线程执行
		mActivity.runOnUiThread(run);
	}

	private void doLogin(String paramJson) {
		// 调用SDKAgent的方法
		sdkAgent.doLogin();
		// The flag changes as soon as the login request is sent, not when the SDK reports a
		// result.
		isLoginFrist = false;
	}

	private void doOrder(String paramJson) {
		sdkAgent.doOrder(paramJson);
	}

	private void doLogout(String paramJson) {
		sdkAgent.doLogout(paramJson);
		isLoginFrist = true;
	}

	private void doChangeAccount(String paramJson) {
		// The agent handles this through its own logout, so the answer arrives through the same
		// 200 state code as a logout.
		sdkAgent.doChangeAccount(paramJson);
	}

	/**
	 * 服务器数据校验
	 * @param paramJson
	 */
	private void onLoginVerify(String paramJson) {
		Log.d(TAG, "----call  onLoginVerify-paramJson==" + paramJson);
		// status stays 0 when the JSON cannot be read or has no status key.
		int status = 0;
		try {
			JSONObject verifyJson = new JSONObject(paramJson);
			// status is read as a string and then parsed to int, so both "1" and 1 in the JSON are
			// accepted; a status that is no number is printed like a JSON error.
			status = Integer.parseInt(verifyJson.getString("status"));
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoginResult(SDKAgent.SDKLoginResult sdkLoginResult,String loginResultJson) {
		// Only SDK_LOGIN_OK reaches Unity, as onLogin; cancel and failure outcomes are dropped
		// here.
		if (sdkLoginResult == SDKAgent.SDKLoginResult.SDK_LOGIN_OK) {
			Log.d("----call Unity onLogin -1----", "login ok");
			unity3dCallback("onLogin", loginResultJson);
		}
	}

	@Override
	public void onPayResult(SDKAgent.SDKPayResult sdkPayResult, String payResultJson) {
		// OK and cancel both reach Unity under the one name onPay, so Unity can tell them apart
		// only from the JSON.
		if (sdkPayResult == SDKAgent.SDKPayResult.SDK_PAY_OK
				|| sdkPayResult == SDKAgent.SDKPayResult.SDK_PAY_CANCEL) {
			Log.d("----call Unity onPay ----", payResultJson);
			unity3dCallback("onPay", payResultJson);
		}
	}

	@Override
	public void onOrderResult(SDKAgent.SDKOrderResult sdkOrderResult,String orderResultJson) {
		if (sdkOrderResult == SDKAgent.SDKOrderResult.SDK_ORDER_OK) {
			Log.d("----call Unity onOrder----", orderResultJson);
			unity3dCallback("onOrder", orderResultJson);
		}
	}

	@Override
	public void onLogoutResult(SDKAgent.SDKLogoutResult sdkLogoutResult,String logoutResultJson) {
		// Unity hears onLogout only on SDK_LOGOUT_OK; the agent sends an empty string as its JSON.
		if (sdkLogoutResult == SDKAgent.SDKLogoutResult.SDK_LOGOUT_OK) {
			Log.d(TAG, "----call Unity onLogout");
			unity3dCallback("onLogout", logoutResultJson);
		}
	}

	@Override
	public void onChangeAccountResult(SDKAgent.SDKChangeAccountResult sdkChangeAccountResult, String changeAccountResultJson) {
		if (sdkChangeAccountResult == SDKAgent.SDKChangeAccountResult.SDK_CHANGEACCOUNT_OK) {
			Log.d(TAG, "----call Unity onChangeAccount");
			unity3dCallback("onChangeAccount", changeAccountResultJson);
		}
	}

}
