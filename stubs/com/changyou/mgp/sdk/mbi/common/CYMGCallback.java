/*
 * Stand-in for the game platform's SDK (sign-in and billing, not served by any registry): the
 * callback that receives every answer of CYMGPlatform as a JSON string keyed by "state_code".
 */
package com.changyou.mgp.sdk.mbi.common;

public interface CYMGCallback {
	void onFinished(String jsonStr);
}
