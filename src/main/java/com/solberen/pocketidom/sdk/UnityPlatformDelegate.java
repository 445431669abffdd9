package com.solberen.pocketidom.sdk;

import android.os.Handler;
import android.os.Looper;

public class UnityPlatformDelegate {
	/**
	 * The handler is bound to the main looper, so posts from any thread run on the UI thread.
	 */
	private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Queues the runnable on the main thread; it runs after the caller returns, even when the
	 * caller is on the main thread.
	 */
	public static void runInMainThread(Runnable runnable) {
		mMainHandler.post(runnable);
	}
}
