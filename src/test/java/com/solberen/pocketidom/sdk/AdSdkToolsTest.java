/*
 * Drives the GDT ad calls through UnityPlayerNativeActivity and checks the views they leave. The
 * ad container is taken as the content's second child, after the Unity player. shownBanner drains
 * the main looper before reading the container, so any work posted to the main thread has run
 * first. Banner gravity follows the position argument, and the cover ad appears as a dialog only
 * after the looper runs.
 */
package com.solberen.pocketidom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.BannerView;
import com.solberen.pocketidom.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdSdkToolsTest {
	private UnityPlayerNativeActivity activity;
	private FrameLayout adContainer;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		adContainer = (FrameLayout) content.getChildAt(1);
	}

	private BannerView shownBanner() {
		shadowOf(Looper.getMainLooper()).idle();
		if (adContainer.getChildCount() == 0) return null;
		// More than one child would mean a show left the previous banner in place.
		assertEquals(1, adContainer.getChildCount());
		return (BannerView) adContainer.getChildAt(0);
	}

	@Test
	public void bannerShowsAtTheTopOrBottomOverTheGameAndCloses() {
		// Closing when no banner is shown does nothing.
		activity.CloseGDTBannerAD();
		assertNull(shownBanner());

		activity.ShowGDTBannerAD(0);
		BannerView banner = shownBanner();
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals("AD", ((TextView) banner.getChildAt(0)).getText().toString());

		activity.ShowGDTBannerAD(1);
		assertEquals(Gravity.BOTTOM,
				((FrameLayout.LayoutParams) shownBanner().getLayoutParams()).gravity);

		activity.CloseGDTBannerAD();
		assertNull(shownBanner());
	}

	@Test
	public void coverAdShowsOnceLoaded() {
		activity.PlayCoverAD();
		// Nothing shows yet, because the ad arrives only after the call returns.
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idle();
		Dialog cover = ShadowDialog.getLatestDialog();
		assertTrue(cover.isShowing());
		ViewGroup content = cover.findViewById(android.R.id.content);
		assertEquals("AD", ((TextView) content.getChildAt(0)).getText().toString());
		// Tapping the ad closes its dialog.
		content.getChildAt(0).performClick();
		assertFalse(cover.isShowing());

		// reset clears the previous dialog, so the next check sees the new one.
		ShadowDialog.reset();
		activity.ShowGDTCoverAD();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
