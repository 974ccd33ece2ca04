/*
 * Wraps the CYMGPlatform SDK: initSDK configures it for sensor landscape and registers one
 * callback that receives every later SDK event as JSON carrying a state_code. Login, logout and
 * payment requests go straight to the platform. Their outcomes return through that shared
 * callback, which turns success codes into SDKAgentListener calls. doOrder keeps the parsed order
 * data in fields that doPay reads. The static isLogout flag chooses which listener method a logout
 * success reaches.
 */
package com.zenlanor.df.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.changyou.mgp.sdk.mbi.common.CYMGCallback;
import com.changyou.mgp.sdk.mbi.mbi.callback.MBICallBack;
import com.changyou.mgp.sdk.mbi.platform.CYMGPlatform;
import com.changyou.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;
import com.changyou.mgp.sdk.mbi.utils.UserInfoSPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKAgent {
	private static final String TAG = SDKAgent.class.getName();
	private boolean isDebug = true;
	private Activity mActivity;

	private SDKAgentListener sdkListener;
	private ProgressDialog mDialog;

	private String roleId = "";
	private String serverID = "";
	protected String uid;
	protected String token;
	protected String orderId;
	protected String price;
	protected String oid;
	protected String gameName = "LOL";
	private JSONObject productJson;
	/**
	 * Static, so every SDKAgent shares it; doLogout sets it true, and the init callback sets it
	 * false after handling any event.
	 */
	public static boolean isLogout = true;

	public SDKAgent(Activity activity, SDKAgentListener sdkAgentListener) {
		mActivity = activity;
		sdkListener = sdkAgentListener;
		mDialog = new ProgressDialog(mActivity);
		mDialog.setMessage("登录验证中");
	}

	public void initSDK() {
		Log.d(TAG, "----init SDK");
		CYMGPlatformConfiguration config = new CYMGPlatformConfiguration.Builder(mActivity)
				.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
				.setDebug(isDebug)// 调试模式   false:发布模式
				.build();
		// This single callback handles every later SDK event; a state_code not listed in the
		// switch is ignored.
		CYMGPlatform.getInstance().init(config, new CYMGCallback() {
			@Override
			public void onFinished(String jsonStr) {
				Log.d(TAG, "----CallBack-jsonStr==" + jsonStr);
				JSONObject obj;
				try {
					obj = new JSONObject(jsonStr);
					// getInt throws when state_code is missing or not a number; the catch below
					// logs the error and no listener is called.
					int state_code = obj.getInt("state_code");
					switch (state_code) {
					// 初始化
					case 400:
						Log.d(TAG, "----init SDK-success");
						break;
					case 401:
						Log.d(TAG, "----init SDK-fail");
						break;
					// 登录
					case 300:
						Log.d(TAG, "----Login-success");
						onLogin(obj);
						break;
					// Failure, cancel and user-change codes are only logged, so the listener hears
					// nothing about them.
					case 301:
						Log.d(TAG, "----Login-fail");
						break;
					case 203:
						Log.d(TAG, "----change-user");
						break;
					// 登出账号
					case 200:
						Log.d(TAG, "----Logout-success");
						// A logout success goes to onLogoutResult while isLogout is set, otherwise
						// to onChangeAccountResult, in both cases with an empty JSON string.
						if(isLogout)
							sdkListener.onLogoutResult(SDKLogoutResult.SDK_LOGOUT_OK, "");
						else
							sdkListener.onChangeAccountResult(SDKChangeAccountResult.SDK_CHANGEACCOUNT_OK, "");
						break;
					case 202:
						Log.d(TAG, "----Logout-fail");
						break;
					// 支付
					case 100:
						Log.d(TAG, "----SDK-doPay-success");
						onPay(obj);
						break;
					case 101:
						Log.d(TAG, "----SDK-doPay-fail");
						break;
					case 102:
						Log.d(TAG, "----SDK-doPay-cancel");
						break;
					}
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}finally{
					// This runs after every event, even after an exception, so isLogout stays true
					// only from doLogout until the next callback.
					isLogout = false;
				}
			}
		});
		Log.d(TAG,"----init SDK--end");
		// 初始化第三方数据统计
		initMBI();
	}

	private void initMBI() {
		Log.d(TAG, "----init MBI");
		// The MBI completion callback is empty, so nothing waits for it.
		CYMGPlatform.getInstance().initMBI(mActivity, "LOLMBI", true,
				new MBICallBack() {
					@Override
					public void onFinished() {
						// MBI初始化完成回调
					}
				});
	}

	/**
	 * 登录
	 */
	public void doLogin() {
		Log.d(TAG, "-----doLogin-start");
		// This only starts the login; the result comes back later as state_code 300 in the init
		// callback.
		CYMGPlatform.getInstance().login(mActivity, true);
	}

	/**
	 * Login成功
	 * 
	 * @param obj
	 */
	private void onLogin(JSONObject obj) {
		Log.d(TAG, "-----Login-success");
		try {
			JSONObject jobj = new JSONObject();
			// The payload for the listener copies data, opcode and channel_id (renamed channelid)
			// and adds the device ID; a missing key throws JSONException and no login result is
			// sent.
			jobj.put("data", obj.getString("data"));
			jobj.put("opcode", obj.getString("opcode"));
			jobj.put("channelid", obj.getString("channel_id"));
			jobj.put("deviceid", getDeviceIMEI());
			sdkListener.onLoginResult(SDKLoginResult.SDK_LOGIN_OK,
					jobj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注销
	 */
	public void doLogout(String paramJson) {
		Log.d(TAG, "----doLogout paramJson=" + paramJson);
		isLogout = true;
		Bundle loginOutBundle = new Bundle();
		// The logout request carries the token from the SDK's own stored user info.
		loginOutBundle.putString("token", UserInfoSPUtil.getToken(mActivity));
		CYMGPlatform.getInstance().logout(mActivity, loginOutBundle);

	}

	/**
	 * 支付
	 */
	public void doOrder(String paramJson) {
		// Each order starts empty, so a key that this order lacks never carries the last order's value.
		uid = token = oid = null;
		roleId = serverID = "";
		// A JSONException at any key stops reading there: earlier keys keep their values, later
		// ones stay null or empty, and doPay still runs.
		try {
			productJson = new JSONObject(paramJson);
			uid = productJson.getString("UID");
			roleId = productJson.getString("ROLEID");
			serverID = productJson.getString("SERVERID");
			token = productJson.getString("TOKEN");
			oid = productJson.getString("OID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPay();
	}

	private void doPay() {
		Log.d(TAG, "----SDKAgent.dopay----");
		Bundle payBundle = new Bundle();
		payBundle.putString("uid", uid);
		payBundle.putString("role_id", roleId); // 游戏角色ID
		payBundle.putString("group_id", serverID);// 游戏服务器ID
		payBundle.putString("level", "99");// 等级
		payBundle.putString("pushInfo", "pushinfo");// 透传信息
		payBundle.putString("oid", oid);
		payBundle.putString("game_name", gameName);
		payBundle.putString("token", token);
		// The payment outcome returns as state_code 100, 101 or 102 in the init callback.
		CYMGPlatform.getInstance().payment(mActivity, payBundle);
	}

	private void onPay(JSONObject obj) {
		Log.d(TAG, "-----dopay-success--resultJson==" + obj);
		try {
			// The result's data field is itself a JSON string, so it is parsed again; order_id and
			// price are kept in fields and the whole data object goes to the listener.
			JSONObject dataJson = new JSONObject(obj.getString("data"));
			orderId = dataJson.getString("order_id");
			price = dataJson.getString("price");
			Log.d(TAG, "----dopay-result-orderId==" + orderId + "--price=="
					+ price);
			sdkListener.onPayResult(SDKPayResult.SDK_PAY_OK, dataJson.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 切换账号注销
	 */
	public void doChangeAccount(String paramJson) {
		// An account change is a plain logout, and doLogout sets isLogout to true.
		doLogout(paramJson);
	}

	/**
	 * 获取IMEI
	 * 
	 * @return
	 */
	public String getDeviceIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) mActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission, else it throws SecurityException, and
		// may return null; either way the login goes on without deviceid.
		String IMEI = null;
		try {
			IMEI = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "----IMEI==" + IMEI);
		return IMEI;
	}

	/**
	 * Each method receives an outcome value and a JSON string for the listener to pass on.
	 */
	public interface SDKAgentListener {
		void onLoginResult(SDKLoginResult sdkLoginResult, String loginResultJson);

		void onPayResult(SDKPayResult sdkPayResult, String payResultJson);

		void onOrderResult(SDKOrderResult sdkOrderResult, String orderResultJson);

		void onLogoutResult(SDKLogoutResult sdkLogoutResult, String logoutResultJson);
		
		void onChangeAccountResult(SDKChangeAccountResult sdkChangeAccountResult, String changeAccountResultJson);

	}

	enum SDKLoginResult {
		SDK_LOGIN_OK, SDK_LOGIN_CANCEL, SDK_LOGIN_FAILED
	}

	enum SDKPayResult {
		SDK_PAY_OK, SDK_PAY_CANCEL, SDK_PAY_FAILED
	}

	enum SDKOrderResult {
		SDK_ORDER_OK, SDK_ORDER_ERROR
	}
	
	enum SDKLogoutResult {
		SDK_LOGOUT_OK, SDK_LOGOUT_ERROR
	}
	enum SDKChangeAccountResult {
		SDK_CHANGEACCOUNT_OK, SDK_CHANGEACCOUNT_ERROR
	}

}
