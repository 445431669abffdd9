/*
 * Hosts the Unity player inside a NativeActivity and exposes public methods for ads, purchases and
 * WeChat sharing. onCreate builds the UnityPlayer, stores this instance in the static mActivity,
 * and then queues WeChat and ad SDK setup. Lifecycle, key and motion events are forwarded to the
 * player. The SDK-facing methods log and then post their work through
 * UnityPlatformDelegate.runInMainThread; each runnable reaches the SDK singletons through
 * mActivity. SetDebugMode and SetGameObject are static relays to Debug and JavaCallCS.
 */
package com.solberen.pocketidom;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.solberen.pocketidom.sdk.AdSdkTools;
import com.solberen.pocketidom.sdk.UnityPlatformDelegate;
import com.solberen.pocketidom.sdk.WechatSdkManage;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerNativeActivity extends NativeActivity {
	protected UnityPlayer mUnityPlayer;
	/**
	 * Set in onCreate, and GetActivity returns null before then. The SDK runnables read this field
	 * when they run, not when they are posted.
	 */
	public static UnityPlayerNativeActivity mActivity = null;
	

	public static UnityPlayerNativeActivity GetActivity() {
		return mActivity;
	}

	public static void SetDebugMode(boolean isDebugMode, boolean isShowDialog) {
		Debug.SetDebugMode(isDebugMode, isShowDialog);
	}

	public static void SetGameObject(String name, String callback) {
		JavaCallCS.SetGameObject(name, callback);
	}
	
	private static final Handler HandlerOfAlipay = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
		}
	};

	/**
	 * Queues two independent runnables, WeChat first and the ad SDK second. The log line before
	 * each one marks when it is queued and the line inside marks when it runs, so a missing inner
	 * line shows a runnable that did not execute.
	 */
	private void initSDKs() {
		Debug.Log("initSDKs");

		Debug.Log("init wechatSDK begin");
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				Debug.Log("init wechatSDK");
				WechatSdkManage.getInstance(mActivity).initSDK();
			}
		});

		Debug.Log("init gdt ad begin");
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				Debug.Log("init gdt ad");
				AdSdkTools.getInstance(mActivity).init();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Setup activity layout
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(Debug.TAG, "onCreate begin");

		// Must come before super.onCreate, because NativeActivity installs a content view there
		// and Android rejects window features requested after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Passing null takes the window surface away from NativeActivity's native callbacks, so
		// the UnityPlayer view set below does the drawing.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		// The setting defaults to true when it is absent, so the status bar is hidden unless the
		// key is explicitly false.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		// Assigned before initSDKs because the queued SDK runnables read mActivity.
		mActivity = this;

		// A failure while queuing SDK setup is logged and swallowed so the game still starts.
		// Exceptions thrown later inside the runnables are not caught here.
		try {
			initSDKs();
		} catch (Exception ex) {
			Debug.Log(ex.getMessage());
		}
		Log.i(Debug.TAG, "onCreate end");
	}

	// Quit Unity
	@Override
	protected void onDestroy() {
		mUnityPlayer.quit();
		super.onDestroy();

	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Key events of type ACTION_MULTIPLE are injected into Unity directly.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE events skip the view hierarchy. Down and up events go through super
		// and reach Unity through onKeyDown and onKeyUp.
		return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer
				.injectEvent(event) : super.dispatchKeyEvent(event);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns injectEvent's result, which tells Android whether Unity consumed the key.
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	
	/**
	 * Banner calls go to the Mv variants. The GDT banner is reached only through ShowGDTBannerAD
	 * and CloseGDTBannerAD.
	 */
	public void CloseBannerAd(){
		CloseMvBannerAd();
	}
	
	public void CloseGDTBannerAD(){
		// The try covers only posting the runnable; an exception thrown by closeGDTBannerAd on the
		// main thread falls outside it.
		try {
			Debug.Log("CloseGDTBannerAD");
			UnityPlatformDelegate.runInMainThread(new Runnable() {
				@Override
				public void run() {
					AdSdkTools.getInstance(mActivity).closeGDTBannerAd();
				}
			});
		} catch (Exception ex) {
			Debug.Log("CloseGDTBannerAD error:"+ex.toString());
		}
	}
	
	public void CloseMvBannerAd() {
	}

	/**
	 * Only logs the three values.
	 */
	public void DiamondSpendStat(String gpId, int diamondNum, int spendType){
		Debug.Log("DiamondSpendStat:gpId="+gpId+",diamondNum="+diamondNum+",spendType="+spendType);
	}
	
	/**
	 * Has the same effect as ShowGDTCoverAD: both show the GDT cover ad through the posted
	 * runnable.
	 */
	public void PlayCoverAD(){
		Debug.Log("playCoverAD");
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				AdSdkTools.getInstance(mActivity).showGdtCoverAD();
			}
		});
	}
	
	public void PlayOtherCoverAD(){
	}
	
	/**
	 * Takes a type but does nothing; only the parameterless overload shows an ad.
	 */
	public void PlayCoverAD(int type){
	}	
	
	public void PlayVideoAD(int type){
	}
	
	public void Appraise(){
		Debug.Log("Appraise");
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	public void ShowBannerAd(int bPos){
		ShowMvBannerAd(bPos);
	}
	
	/**
	 * bPos is final because the anonymous runnable captures it, and it is passed unchanged to
	 * showGDTBannerAd.
	 */
	public void ShowGDTBannerAD(final int bPos){
		Debug.Log("ShowGDTBannerAD");
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				AdSdkTools.getInstance(mActivity).showGDTBannerAd(bPos);
			}
		});
	}
	
	public void ShowGDTCoverAD(){
		Debug.Log("ShowGDTCoverAD");
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				AdSdkTools.getInstance(mActivity).showGdtCoverAD();
			}
		});
	}

	public void ShowMvBannerAd(int bPos) {
	}
	
	public void ShowPointAd(int pointType) {
	}

	/**
	 * For {"appUserId":"u","appUserName":"n","tradeNo":"T1","price":6,"diamondNum":60} this logs
	 * tradeNo=T1, price=6.0, diamondNum=60. The getters throw on a missing key, so every field
	 * after the first absent one keeps its default of null or 0 in the log.
	 */
	public void StartBuyItem(String jsonstr) {
		String orderno = null;
		float price = 0;
		int diamond = 0;
		try {
			JSONObject jsonobj = new JSONObject(jsonstr);
			// These values are discarded, but a missing key still throws and skips the remaining
			// reads.
			jsonobj.getString("appUserId");
			jsonobj.getString("appUserName");
			orderno = jsonobj.getString("tradeNo");
			// The price is read as a double and narrowed to float.
			price = (float) jsonobj.getDouble("price");
			diamond = jsonobj.getInt("diamondNum");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Debug.Log("BuyWithAlipay,tradeNo="+orderno+",price="+price+",diamondNum="+diamond);
	}
	
	/*
	 * QQ, WEIBO SDK
	 */
	public void QQShareApp(String jsonstr) {
	}

	public void QQShareContent(String jsonstr) {
	}

	public void QWeiboShare(String jsonstr) {
	}

	public void QzoneShare(String jsonstr) {
	}
	
	/**
	 * The JSON string is forwarded unchanged to WechatSdkManage.
	 */
	public void WechatFriend(final String strJson) {
		Debug.Log("WechatFriend:" + strJson);
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				WechatSdkManage.getInstance(mActivity).wechatFriend(strJson);
			}
		});
	}
	
	/**
	 * Logs under the same "WechatFriend" label as the text variant, so the log does not tell the
	 * two apart.
	 */
	public void WechatFriendImg(final String strJson) {
		Debug.Log("WechatFriend:" + strJson);
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				WechatSdkManage.getInstance(mActivity).wechatFriendImg(strJson);
			}
		});
	}
	
	/**
	 * Friend and timeline invites share wechatInvite, and the boolean selects the target: false
	 * here and true in WechatInviteTimeline.
	 */
	public void WechatInviteFriend(final String strJson) {
		Debug.Log("WechatInvite:" + strJson);
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				WechatSdkManage.getInstance(mActivity).wechatInvite(
						strJson, false);
			}
		});
	}
	
	public void WechatInviteTimeline(final String strJson) {
		Debug.Log("WechatInviteTimeline:" + strJson);
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				WechatSdkManage.getInstance(mActivity).wechatInvite(
						strJson, true);
			}
		});
	}
	
	public void WechatTimeline(final String strJson) {
		Debug.Log("WechatTimeline:" + strJson);
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				WechatSdkManage.getInstance(mActivity).wechatTimeline(strJson);
			}
		});
	}
	
	/**
	 * Like WechatFriendImg, this logs with its text sibling's label.
	 */
	public void WechatTimelineImg(final String strJson) {
		Debug.Log("WechatTimeline:" + strJson);
		UnityPlatformDelegate.runInMainThread(new Runnable() {
			@Override
			public void run() {
				WechatSdkManage.getInstance(mActivity).wechatTimelineImg(strJson);
			}
		});
	}
}
