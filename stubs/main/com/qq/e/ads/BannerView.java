/*
 * Stand-in for the GDT ad network's banner (an ad service, not rebuilt here): it loads without a
 * network and shows a plain placeholder, a blue bar with the word AD.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerView extends FrameLayout {
	static final String TAG = "GDT";
	private final String mPosId;

	public BannerView(Activity activity, String appId, String posId) {
		super(activity);
		mPosId = posId;
	}

	public void loadAD() {
		removeAllViews();
		addView(placeholder(getContext(), Color.rgb(30, 90, 200), 50));
		Log.i(TAG, "banner loaded " + mPosId);
	}

	/** One solid shape with the word AD, heightDp tall. */
	static TextView placeholder(Context context, int color, int heightDp) {
		TextView view = new TextView(context);
		view.setText("AD");
		view.setTextColor(Color.WHITE);
		view.setTextSize(20);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(color);
		view.setHeight((int) (heightDp * context.getResources().getDisplayMetrics().density));
		return view;
	}
}
