/*
 * Checks PaymentSDK end to end against CYMGPlatform and UnityPlayer. Each request goes in through
 * UnityHost.callFromUnityThread, then the main looper is idled, and results are read back from
 * ShadowLog: UnityPlayer's messages appear under its TAG, and the platform's and SDK's own lines
 * appear under their class names. start resets shared state before every test, because
 * CYMGPlatform is one shared instance and SDKAgent.isLogout is static. Without that reset, a paid
 * price or the logout flag from one test would leak into the next.
 */
package com.zenlanor.df.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.changyou.mgp.sdk.mbi.platform.CYMGPlatform;
import com.changyou.mgp.sdk.mbi.utils.UserInfoSPUtil;
import com.unity3d.player.UnityPlayer;
import com.zenlanor.df.Payment;
import com.zenlanor.df.example.UnityHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Drives PaymentSDK as Unity does: init on the UI thread, onFuncCall from another thread. */
@RunWith(RobolectricTestRunner.class)
public class PaymentSDKTest {

	private static final String ORDER = "{\"UID\":\"u1\",\"ROLEID\":\"r1\",\"SERVERID\":\"s1\",\"TOKEN\":\"t1\",\"OID\":\"o1\"}";
	private static final String SDK_AGENT = SDKAgent.class.getName();

	private Activity activity;
	private PaymentSDK sdk;

	@Before
	public void start() {
		// The field is static in SDKAgent, so it is set again before each test rather than carried
		// over from the previous one.
		SDKAgent.isLogout = true;
		// With no price set, CYMGPlatform.payment answers 101 (unpaid) until a test sets a price.
		CYMGPlatform.getInstance().setPaidForTest(null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// This value is what login is expected to hand to Unity as deviceid, as
		// loginSendsThePlatformUserToUnity checks.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		sdk = new PaymentSDK();
		sdk.init(activity);
	}

	private void unityCalls(String func, String json) throws InterruptedException {
		UnityHost.callFromUnityThread(sdk, func, json);
		// Idling runs what the SDK posted to the main looper, so Unity's message is logged before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What Unity received, each as {GameObject, method, message}. */
	private static List<String[]> unityReceived() {
		List<String[]> received = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			// UnityPlayer logs "gameObject method message", and the limit of 3 keeps any spaces
			// inside the message intact. An empty message still gives a third, empty element:
			// "PaymentSDK onLogout " splits into PaymentSDK, onLogout and "".
			received.add(item.msg.split(" ", 3));
		}
		return received;
	}

	private static String onlyMessageTo(String method) {
		List<String[]> received = unityReceived();
		// Exactly one message must have reached Unity since the log was last cleared.
		assertEquals(1, received.size());
		assertEquals(Payment.UNITY_GAME_OBJECT, received.get(0)[0]);
		assertEquals(method, received.get(0)[1]);
		return received.get(0)[2];
	}

	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// The match is on the whole message, not a substring, so expected texts must be exact.
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void initStartsThePlatformAndStatistics() {
		assertTrue(logged(SDK_AGENT, "----init SDK-success"));
		assertTrue(logged(SDK_AGENT, "----init MBI"));
		assertTrue(unityReceived().isEmpty());
	}

	@Test
	public void loginSendsThePlatformUserToUnity() throws Exception {
		UnityHost.callFromUnityThread(sdk, "doLogin", "{}");
		// This is checked before idling. The answer reaches Unity only once the main looper runs,
		// so nothing may have arrived on the calling thread yet.
		assertTrue("runs on the UI thread, not Unity's", unityReceived().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();

		JSONObject login = new JSONObject(onlyMessageTo("onLogin"));
		JSONObject data = new JSONObject(login.getString("data"));
		assertEquals(UserInfoSPUtil.getToken(activity), data.getString("token"));
		// 10001 and 4001 are CYMGPlatform's defaults when cymg.opcode and cymg.channel_id are
		// unset. The platform's channel_id reaches Unity under the key channelid.
		assertEquals("10001", login.getString("opcode"));
		assertEquals("4001", login.getString("channelid"));
		assertEquals("860000000000001", login.getString("deviceid"));
	}

	@Test
	public void loginWithoutPhonePermissionReachesUnityWithoutDeviceId() throws Exception {
		// Without phone-state permission the device id cannot be read, but login must still reach
		// Unity, just without deviceid.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		unityCalls("doLogin", "{}");
		assertFalse(new JSONObject(onlyMessageTo("onLogin")).has("deviceid"));
	}

	@Test
	public void paidOrderSendsOrderIdAndPriceToUnity() throws Exception {
		// The price set here must come back to Unity unchanged in onPay.
		CYMGPlatform.getInstance().setPaidForTest("6.00");
		unityCalls("doOrder", ORDER);
		JSONObject pay = new JSONObject(onlyMessageTo("onPay"));
		assertEquals("6.00", pay.getString("price"));
		assertTrue(pay.getString("order_id").length() > 0);
	}

	@Test
	public void unpaidOrderIsOnlyLogged() throws Exception {
		unityCalls("doOrder", ORDER);
		// The unpaid answer 101 leaves only this SDKAgent line and sends nothing to Unity.
		assertTrue(logged(SDK_AGENT, "----SDK-doPay-fail"));
		assertTrue(unityReceived().isEmpty());
	}

	@Test
	public void orderWithMissingKeyStillPaysWithNothingFromTheOrderBefore() throws Exception {
		// The first, unpaid order carries r1, s1, t1 and o1. The second order has only UID, so
		// none of those values may appear in its payment request.
		unityCalls("doOrder", ORDER);
		CYMGPlatform.getInstance().setPaidForTest("6.00");
		// After clearing, get(0) below is the second order's payment line, which CYMGPlatform
		// writes before its answer when its config has debug set.
		ShadowLog.clear();
		unityCalls("doOrder", "{\"UID\":\"u2\"}");
		onlyMessageTo("onPay");
		String request = ShadowLog.getLogsForTag(CYMGPlatform.class.getName()).get(0).msg;
		assertTrue(request, request.contains("uid=u2"));
		for (String before : new String[] {"role_id=r1", "group_id=s1", "token=t1", "oid=o1"}) {
			assertFalse(request, request.contains(before));
		}
	}

	@Test
	public void logoutSignsTheUserOut() throws Exception {
		unityCalls("doLogin", "{}");
		ShadowLog.clear();
		unityCalls("doLogout", "{}");
		// onLogout carries an empty message. The null token shows that CYMGPlatform.logout matched
		// the stored token and cleared it, answering 200.
		assertEquals("", onlyMessageTo("onLogout"));
		assertNull(UserInfoSPUtil.getToken(activity));
	}

	@Test
	public void logoutWithNobodySignedInIsOnlyLogged() throws Exception {
		unityCalls("doLogout", "{}");
		// With no token stored, CYMGPlatform.logout answers 202, and the SDK only logs.
		assertTrue(logged(SDK_AGENT, "----Logout-fail"));
		assertTrue(unityReceived().isEmpty());
	}

	@Test
	public void changeAccountLogsOutAsLogout() throws Exception {
		unityCalls("doLogin", "{}");
		ShadowLog.clear();
		unityCalls("doChangeAccount", "{}");
		// doChangeAccount also reaches Unity as onLogout, not as onChangeAccount.
		assertEquals("", onlyMessageTo("onLogout"));
	}

	@Test
	public void logoutThePlatformReportsByItselfIsAChangeOfAccount() throws Exception {
		unityCalls("doLogin", "{}");
		ShadowLog.clear();
		Bundle bundle = new Bundle();
		bundle.putString("token", UserInfoSPUtil.getToken(activity));
		// This logout is called on the platform directly, not through the SDK, so the SDK did not
		// start it. It reaches Unity as onChangeAccount rather than onLogout.
		CYMGPlatform.getInstance().logout(activity, bundle);
		assertEquals("", onlyMessageTo("onChangeAccount"));
	}

	@Test
	public void loginVerifyIsLogged() throws Exception {
		unityCalls("onLoginVerify", "{\"status\": \"1\"}");
		// The double space must match PaymentSDK's log text exactly, since logged compares whole
		// messages.
		assertTrue(logged(PaymentSDK.class.getName(), "----call  onLoginVerify-paramJson=={\"status\": \"1\"}"));
		// a status that is no number must not stop the game
		unityCalls("onLoginVerify", "{\"status\": \"ok\"}");
		// Both calls only log. A status that is not a number must neither throw nor send anything
		// to Unity.
		assertTrue(unityReceived().isEmpty());
	}

	@Test
	public void unknownFuncIsLoggedAsError() throws Exception {
		unityCalls("doSomethingElse", "{}");
		assertTrue(logged(PaymentSDK.class.getName(), "----error jni call: func=doSomethingElse"));
		assertTrue(unityReceived().isEmpty());
	}
}
