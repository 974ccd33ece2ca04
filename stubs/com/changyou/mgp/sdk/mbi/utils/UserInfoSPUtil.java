/*
 * Stand-in for the game platform's SDK: the signed-in user's token, kept in the app's
 * SharedPreferences by CYMGPlatform.login and cleared by its logout.
 */
package com.changyou.mgp.sdk.mbi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoSPUtil {

	private static final String PREFS = "cymg_user_info";
	private static final String KEY_TOKEN = "token";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The stored token, or null when nobody is signed in. */
	public static String getToken(Context context) {
		return prefs(context).getString(KEY_TOKEN, null);
	}

	/** Stores the token of the user who signed in; null clears it. */
	public static void setToken(Context context, String token) {
		prefs(context).edit().putString(KEY_TOKEN, token).commit();
	}
}
