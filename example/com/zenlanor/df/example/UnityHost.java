/*
 * Runs PaymentSDK outside a game. main packs the command-line arguments into one system property
 * and runs the single test method through JUnit, so that RobolectricTestRunner sets up the Android
 * environment first. run builds an Activity, gives the phone a device id, creates the SDK and
 * calls init. It then replays the arguments as func/JSON pairs: each call runs on a fresh thread,
 * and the main looper is drained afterwards, so work the SDK hands to the UI thread finishes
 * before the next call. PaymentSDKTest uses callFromUnityThread in the same way.
 */
package com.zenlanor.df.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zenlanor.df.sdk.PaymentSDK;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity host's part under Robolectric: makes the game's Activity, gives the phone an
 * IMEI, creates PaymentSDK, calls init, then onFuncCall for each pair of func name and JSON on the
 * command line, from a thread that is not the UI thread, as Unity does. The plug-in's log lines
 * are printed, and the Unity stand-in's lines (tag "Unity": GameObject, method, message) show
 * what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	private static final String CALLS = "unityhost.calls";
	private static final String SEPARATOR = "\u001f";

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// Joining with SEPARATOR lets all the arguments pass into the test through one property,
		// and run splits them again there; an argument that contains SEPARATOR comes out as two.
		System.setProperty(CALLS, String.join(SEPARATOR, args));
		Result result = JUnitCore.runClasses(UnityHost.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Robolectric's main thread keeps the JVM alive otherwise.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws InterruptedException {
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		PaymentSDK sdk = new PaymentSDK();
		sdk.init(activity);
		String[] args = System.getProperty(CALLS, "").split(SEPARATOR);
		// Arguments are taken two at a time, and an odd last one has no JSON and is skipped: with
		// three arguments, the loop makes one call and stops because 2 + 1 < 3 is false.
		for (int i = 0; i + 1 < args.length; i += 2) {
			callFromUnityThread(sdk, args[i], args[i + 1]);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Calls onFuncCall from a thread that is not the UI thread, as Unity does, and waits for it. */
	public static void callFromUnityThread(final PaymentSDK sdk, final String func, final String json)
			throws InterruptedException {
		Thread unity = new Thread(new Runnable() {
			@Override
			public void run() {
				sdk.onFuncCall(func, json);
			}
		});
		unity.start();
		unity.join();
	}
}
