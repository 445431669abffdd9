/*
 * Stand-in for the Unity engine's player (a host program, not rebuilt here): a plain view that
 * logs each call the activity and JavaCallCS make under the tag "Unity", so a run shows what
 * reached the game.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "Unity";
	private final Bundle mSettings = new Bundle();

	public UnityPlayer(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		Log.i(TAG, "UnityPlayer created");
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "." + method + " " + message);
	}

	public Bundle getSettings() {
		return mSettings;
	}

	public void quit() {
		Log.i(TAG, "quit");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i(TAG, "configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(KeyEvent event) {
		Log.i(TAG, "injectEvent " + event);
		return true;
	}

	public boolean injectEvent(MotionEvent event) {
		Log.i(TAG, "injectEvent " + event);
		return true;
	}
}
