/*
 * Stand-in for the GDT ad network's cover (interstitial) ad (an ad service, not rebuilt here): it
 * loads without a network and shows a plain placeholder, a dark red square with the word AD, in
 * a dialog that a tap closes.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class CoverAD {
	public interface ADListener {
		void onADReceive();
	}

	private final Activity mActivity;
	private final String mPosId;
	private ADListener mListener;

	public CoverAD(Activity activity, String appId, String posId) {
		mActivity = activity;
		mPosId = posId;
	}

	public void setADListener(ADListener listener) {
		mListener = listener;
	}

	/** The ad arrives after this call returns, as a network answer would. */
	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.i(BannerView.TAG, "cover loaded " + mPosId);
				if (mListener != null) mListener.onADReceive();
			}
		});
	}

	public void show() {
		final Dialog dialog = new Dialog(mActivity);
		TextView view = BannerView.placeholder(mActivity, Color.rgb(160, 20, 40), 250);
		view.setWidth(view.getMinHeight());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
}
