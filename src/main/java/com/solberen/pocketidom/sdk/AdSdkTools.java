/*
 * Shows GDT banner and cover ads over the game for one activity. getInstance keeps a single
 * instance and replaces it when called with a different activity. init must run before any banner
 * call, because it adds the full-screen overlay container that banners go into. A new banner
 * replaces any banner already shown, and the cover ad is shown only once its listener reports it
 * received.
 */
package com.solberen.pocketidom.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.BannerView;
import com.qq.e.ads.CoverAD;
import com.solberen.pocketidom.Debug;

public class AdSdkTools {
	/** The app's GDT ids; put the registered ids here. */
	public static final String APP_ID = "1100000000";
	public static final String BANNER_POS_ID = "1000000000000001";
	public static final String COVER_POS_ID = "1000000000000002";

	private static AdSdkTools mInstance;
	private final Activity mActivity;
	/** Lies over the game's view and holds the banner. */
	private FrameLayout mAdContainer;
	private BannerView mBannerView;

	private AdSdkTools(Activity activity) {
		mActivity = activity;
	}

	public static AdSdkTools getInstance(Activity activity) {
		// A new activity gets a new instance, whose container stays null until init runs on it.
		if (mInstance == null || mInstance.mActivity != activity) {
			mInstance = new AdSdkTools(activity);
		}
		return mInstance;
	}

	public void init() {
		mAdContainer = new FrameLayout(mActivity);
		mActivity.addContentView(mAdContainer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** bPos 0 puts the banner at the top, any other value at the bottom. */
	public void showGDTBannerAd(int bPos) {
		// Closing first keeps at most one banner in the container.
		closeGDTBannerAd();
		mBannerView = new BannerView(mActivity, APP_ID, BANNER_POS_ID);
		mAdContainer.addView(mBannerView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				bPos == 0 ? Gravity.TOP : Gravity.BOTTOM));
		mBannerView.loadAD();
		Debug.Log("gdt banner shown,bPos=" + bPos);
	}

	public void closeGDTBannerAd() {
		if (mBannerView == null) return;
		mAdContainer.removeView(mBannerView);
		mBannerView = null;
		Debug.Log("gdt banner closed");
	}

	public void showGdtCoverAD() {
		// This is final so the listener can show this same ad once it arrives.
		final CoverAD coverAD = new CoverAD(mActivity, APP_ID, COVER_POS_ID);
		coverAD.setADListener(new CoverAD.ADListener() {
			@Override
			public void onADReceive() {
				coverAD.show();
			}
		});
		coverAD.loadAD();
	}
}
