/*
 * Stand-in for the game platform's SDK: the callback told when the statistics part (MBI) is ready.
 */
package com.changyou.mgp.sdk.mbi.mbi.callback;

public interface MBICallBack {
	void onFinished();
}
