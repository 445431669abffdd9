/*
 * Finds the app's launcher activity through the package manager, starts it under Robolectric and
 * checks what start-up leaves behind. It checks for a Unity player as the content's first view,
 * the full-screen window flag and an SDK start order read from the debug log. Draining the main
 * looper runs the work that onCreate queued, so the log shows the WeChat init right after onCreate
 * ends and the ad init later, exactly once.
 */
package com.solberen.pocketidom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;


import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as the launcher does, printing its log: the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
	@Before
	public void printLog() {
		// Sends Robolectric's captured log to standard output, so a run prints it.
		ShadowLog.stream = System.out;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void launcherActivityStartsUnityAndTheSdks() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
		Class<? extends Activity> activityClass =
				(Class<? extends Activity>) Class.forName(info.activityInfo.name);

		Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
		// Posted runnables run only when the main looper idles; without this step the init lines
		// would be missing from the log.
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The SDK inits queued in onCreate run once it has returned, and each runs once.
		List<String> log = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Debug.TAG)) log.add(item.msg);
		int created = log.indexOf("onCreate end");
		assertEquals(created + 1, log.indexOf("init wechatSDK"));
		assertTrue(log.indexOf("init gdt ad") > created);
		assertEquals(log.indexOf("init gdt ad"), log.lastIndexOf("init gdt ad"));
		// Two children means the player plus one ad container, so the ad init added its container
		// only once.
		assertEquals(2, content.getChildCount());
	}
}
