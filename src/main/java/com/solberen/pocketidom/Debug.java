/*
 * Holds process-wide switches that gate debug logging and result dialogs, which SetDebugMode sets
 * together. The toast helper ignores both switches and uses the activity stored by
 * UnityPlayerNativeActivity, which is null until that activity's onCreate runs.
 */
package com.solberen.pocketidom;

import android.content.Context;
import android.util.Log;

public class Debug {
	public static final String TAG = "pocketidom";
	/**
	 * Both flags start true, so logging and dialogs stay on until SetDebugMode turns them off.
	 */
	private static boolean IsDebugMode = true;
	private static boolean IsShowDialog = true;
	
	public static void Log(String message) {
		if(IsDebugMode) Log.d(TAG, message);
	}
	
	public static void SetDebugMode(boolean isDebugMode, boolean isShowDialog) {
		 IsDebugMode = isDebugMode;
		 IsShowDialog = isShowDialog;
	}
	
	public static void showResultDialog(Context context, String title, String message){
		if(IsShowDialog) Util.showResultDialog(context, title, message);
	}
	
	public static void toastMessage(String message) {
		Util.toastMessage(UnityPlayerNativeActivity.GetActivity(), message);
	}
}
