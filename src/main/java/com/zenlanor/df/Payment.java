/*
 * Base class of the plug-in: init and onFuncCall here only log, so a subclass overrides them to
 * serve Unity's requests. unity3dCallback is the single way back to Unity; it logs and then
 * addresses the GameObject by the name UNITY_GAME_OBJECT, which must match that GameObject's name
 * in the scene.
 */
package com.zenlanor.df;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * 插件基类：Unity端创建子类(PaymentSDK)，调用init后再通过onFuncCall传入请求，
 * 结果经unity3dCallback送回Unity端。
 */
public class Payment {

	private static final String TAG = Payment.class.getName();
	/**
	 * Unity端接收插件结果的GameObject名称
	 */
	public static final String UNITY_GAME_OBJECT = "PaymentSDK";

	public void init(Activity activity) {
		Log.d(TAG, "----init: activity=" + activity);
	}

	public void onFuncCall(String func, String paramJson) {
		Log.d(TAG, "----onFuncCall: func=" + func + " paramJson=" + paramJson);
	}

	/**
	 * 回调Unity端：func为GameObject上的方法名，paramJson为参数
	 */
	protected void unity3dCallback(String func, String paramJson) {
		Log.d(TAG, "----unity3dCallback: func=" + func + " paramJson=" + paramJson);
		UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, func, paramJson);
	}
}
