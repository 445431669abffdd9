/*
 * Runs UnityPlayerNativeActivity under Robolectric and checks what reaches the Unity player and
 * the debug log, read back from ShadowLog by tag. Each test starts from a set-up activity with the
 * start-up log cleared. Debug mode is switched back on afterwards, because it is set through a
 * static call and one test turns it off. messages and sentToUnity are public static so the SDK
 * tests can reuse them to read log lines and the JSON last sent to a game object.
 */
package com.solberen.pocketidom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
	private ActivityController<UnityPlayerNativeActivity> controller;
	private UnityPlayerNativeActivity activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		activity = controller.get();
		// Clearing after setup drops the start-up lines, so index 0 of each log is this test's
		// first message.
		ShadowLog.clear();
	}

	@After
	public void restoreDebugMode() {
		Debug.SetDebugMode(true, true);
	}

	/**
	 * Keeps only the message text for one tag, in logging order.
	 */
	public static List<String> messages(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	/** The JSON that reached UnitySendMessage for gameObject.method, the last one sent. */
	public static JSONObject sentToUnity(String gameObject, String method) throws Exception {
		List<String> unity = messages("Unity");
		// Only the last line is read, so each check must come right after the send it tests; an
		// empty log throws IndexOutOfBoundsException.
		String message = unity.get(unity.size() - 1);
		// The trailing space separates the target from the JSON: for "SdkRoot.OnSdkMessage {...}"
		// everything after the space is parsed.
		String target = gameObject + "." + method + " ";
		assertTrue(message, message.startsWith(target));
		return new JSONObject(message.substring(target.length()));
	}

	@Test
	public void engineFollowsTheActivity() {
		controller.pause();
		controller.resume();
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(config);
		controller.windowFocusChanged(true);
		// Each controller step forwards one call to the player, logged in order: pause, resume,
		// the new configuration, then focus.
		assertEquals("pause", messages("Unity").get(0));
		assertEquals("resume", messages("Unity").get(1));
		assertTrue(messages("Unity").get(2).startsWith("configurationChanged"));
		assertEquals("windowFocusChanged true", messages("Unity").get(3));
		// A change of language or font size also goes to the running player, which can't restart.
		config = new Configuration(config);
		config.setLocale(Locale.GERMAN);
		config.fontScale = 1.3f;
		controller.configurationChange(config);
		// The same activity object shows the configuration change did not recreate it.
		assertEquals(activity, controller.get());
		assertTrue(messages("Unity").get(4).startsWith("configurationChanged"));

		ShadowLog.clear();
		long now = SystemClock.uptimeMillis();
		// A KeyEvent built from a characters string is ACTION_MULTIPLE. Each key, touch and scroll
		// event is passed to the player, which logs it and returns true.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, "ab", 0, 0)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertTrue(activity.dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		MotionEvent scroll = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 10, 10, 0);
		scroll.setSource(InputDevice.SOURCE_MOUSE);
		assertTrue(activity.dispatchGenericMotionEvent(scroll));
		List<String> unity = messages("Unity");
		// Five events went in and five were injected, so none was dropped or passed twice.
		assertEquals(unity.toString(), 5, unity.size());
		assertTrue(unity.get(0).contains("ACTION_MULTIPLE"));
		assertTrue(unity.get(1).contains("ACTION_DOWN"));
		assertTrue(unity.get(2).contains("ACTION_UP"));
		assertTrue(unity.get(3).contains("ACTION_DOWN"));
		assertTrue(unity.get(4).contains("ACTION_SCROLL"));

		ShadowLog.clear();
		controller.pause().stop().destroy();
		// This uses contains rather than an index, because pause also logs before quit.
		assertTrue(messages("Unity").contains("quit"));
	}

	@Test
	public void debugModeGatesTheLogAndTheDialog() {
		UnityPlayerNativeActivity.SetDebugMode(true, true);
		Debug.Log("shown");
		Debug.showResultDialog(activity, "Title", "message");
		assertEquals(List.of("shown"), messages(Debug.TAG));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Title", shadowOf(dialog).getTitle());
		dialog.dismiss();

		// reset clears the last dialog, so the null check below can't see the one just dismissed.
		ShadowAlertDialog.reset();
		UnityPlayerNativeActivity.SetDebugMode(false, false);
		Debug.Log("hidden");
		Debug.showResultDialog(activity, "Title", "message");
		// With debug mode off, neither the log line nor the dialog appears, while the toast still
		// shows.
		assertEquals(List.of("shown"), messages(Debug.TAG));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Debug.toastMessage("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void javaCallCSReachesTheGameObjectSetFromUnity() throws Exception {
		// Messages go to whichever game object and method Unity last set.
		UnityPlayerNativeActivity.SetGameObject("SdkRoot", "OnSdkMessage");

		// Each send wraps its payload as command, sc and root: a success carries the JSON object,
		// an error its text and a cancel the word UserCancel.
		JavaCallCS.SendSuccess(CommandCode.Login, new JSONObject().put("uid", "7"));
		JSONObject json = sentToUnity("SdkRoot", "OnSdkMessage");
		assertEquals("Login", json.getString("command"));
		assertEquals("7", json.getJSONObject("root").getString("uid"));
		assertEquals("Success", json.getString("sc"));

		JavaCallCS.SendError(CommandCode.ShowAD, "no ad");
		json = sentToUnity("SdkRoot", "OnSdkMessage");
		assertEquals("ShowAD", json.getString("command"));
		assertEquals("no ad", json.getString("root"));
		assertEquals("Error", json.getString("sc"));

		JavaCallCS.SendCancel(CommandCode.QzoneShare);
		json = sentToUnity("SdkRoot", "OnSdkMessage");
		assertEquals("QzoneShare", json.getString("command"));
		assertEquals("UserCancel", json.getString("root"));
		assertEquals("Cancel", json.getString("sc"));

		JavaCallCS.SendPayComplete(CommandCode.PayComplete, true);
		assertEquals("Success", sentToUnity("SdkRoot", "OnSdkMessage").getString("sc"));
		// A failed payment is reported as Error with UserCancel as its root, not as Cancel.
		JavaCallCS.SendPayComplete(CommandCode.PayComplete, false);
		json = sentToUnity("SdkRoot", "OnSdkMessage");
		assertEquals("PayComplete", json.getString("command"));
		assertEquals("UserCancel", json.getString("root"));
		assertEquals("Error", json.getString("sc"));
	}

	@Test
	public void purchaseStatAndAppraiseOnlyLog() {
		activity.StartBuyItem("{\"appUserId\":\"u1\",\"appUserName\":\"Ann\",\"tradeNo\":\"T9\","
				+ "\"price\":6,\"diamondNum\":60}");
		// price is missing: the trade number read before it stays, the rest keep their defaults.
		activity.StartBuyItem("{\"appUserId\":\"u1\",\"appUserName\":\"Ann\",\"tradeNo\":\"T10\"}");
		activity.DiamondSpendStat("gp1", 30, 2);
		activity.Appraise();
		// price is logged as a double, so 6 prints as 6.0.
		assertEquals(List.of("BuyWithAlipay,tradeNo=T9,price=6.0,diamondNum=60",
				"BuyWithAlipay,tradeNo=T10,price=0.0,diamondNum=0",
				"DiamondSpendStat:gpId=gp1,diamondNum=30,spendType=2", "Appraise"),
				messages(Debug.TAG));
		assertTrue(messages("Unity").isEmpty());
	}
}
