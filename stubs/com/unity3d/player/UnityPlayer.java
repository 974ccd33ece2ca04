/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (the engine is not rebuilt here): only
 * UnitySendMessage, which logs each message under the tag "Unity" instead of sending it to a
 * GameObject. The plug-in jar leaves this class out; the game brings Unity's own.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static final String TAG = "Unity";

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Logged here; real Unity delivers asynchronously.
		Log.i(TAG, gameObject + " " + method + " " + message);
	}
}
