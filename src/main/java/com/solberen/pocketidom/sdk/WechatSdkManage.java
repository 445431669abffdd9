package com.solberen.pocketidom.sdk;

import android.app.Activity;

import com.solberen.pocketidom.CommandCode;
import com.solberen.pocketidom.Debug;
import com.solberen.pocketidom.JavaCallCS;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatSdkManage {
	/** The app id registered on WeChat's open platform; put the app's own id here. */
	public static final String APP_ID = "wx0000000000000000";
	/**
	 * Transaction of plain shares; an invite's transaction is its command code, so that
	 * WXEntryActivity can tell which invite WeChat answers.
	 */
	private static final String SHARE_TRANSACTION = "share";

	private static WechatSdkManage mInstance;
	private final Activity mActivity;
	private IWXAPI mApi;

	private WechatSdkManage(Activity activity) {
		mActivity = activity;
	}

	/**
	 * A new activity gets a new instance with mApi unset, so initSDK must run again before any
	 * share.
	 */
	public static WechatSdkManage getInstance(Activity activity) {
		if (mInstance == null || mInstance.mActivity != activity) {
			mInstance = new WechatSdkManage(activity);
		}
		return mInstance;
	}

	public void initSDK() {
		// A stand-in for WeChat can't carry WeChat's signing certificate, so it is not checked.
		mApi = WXAPIFactory.createWXAPI(mActivity, APP_ID, false);
		// The registerApp result is only logged; a false result does not stop later sends.
		Debug.Log("wechat registerApp:" + mApi.registerApp(APP_ID));
	}

	public void wechatFriend(String strJson) {
		shareWebpage(strJson, SendMessageToWX.Req.WXSceneSession, null);
	}

	public void wechatTimeline(String strJson) {
		shareWebpage(strJson, SendMessageToWX.Req.WXSceneTimeline, null);
	}

	public void wechatFriendImg(String strJson) {
		shareImage(strJson, SendMessageToWX.Req.WXSceneSession);
	}

	public void wechatTimelineImg(String strJson) {
		shareImage(strJson, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * The scene and the command are chosen together, so WeChat's answer is reported under the
	 * command that matches the scene.
	 */
	public void wechatInvite(String strJson, boolean timeline) {
		if (timeline) {
			shareWebpage(strJson, SendMessageToWX.Req.WXSceneTimeline, CommandCode.WechatInviteTimeline);
		} else {
			shareWebpage(strJson, SendMessageToWX.Req.WXSceneSession, CommandCode.WechatInviteFriend);
		}
	}

	/**
	 * Shares {"title", "description", "webpageUrl"}; command is null for plain shares, which
	 * report nothing to Unity.
	 */
	private void shareWebpage(String strJson, int scene, CommandCode command) {
		WXMediaMessage msg;
		try {
			JSONObject json = new JSONObject(strJson);
			// getString throws when a key is absent, so webpageUrl, title and description are all
			// required.
			msg = new WXMediaMessage(new WXWebpageObject(json.getString("webpageUrl")));
			msg.title = json.getString("title");
			msg.description = json.getString("description");
		} catch (JSONException e) {
			Debug.Log("wechat share json error:" + e.getMessage());
			// An invite reports the JSON error at once, because no request reaches WeChat that
			// could be answered.
			if (command != null) JavaCallCS.SendError(command, e.getMessage());
			return;
		}
		send(msg, scene, command);
	}

	/** Shares {"imagePath"}, a local image file. */
	private void shareImage(String strJson, int scene) {
		WXImageObject image = new WXImageObject();
		try {
			// Bad JSON or a missing imagePath drops the share with only a log line, since image
			// shares have no command to report.
			image.setImagePath(new JSONObject(strJson).getString("imagePath"));
		} catch (JSONException e) {
			Debug.Log("wechat share json error:" + e.getMessage());
			return;
		}
		send(new WXMediaMessage(image), scene, null);
	}

	private void send(WXMediaMessage msg, int scene, CommandCode command) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// WeChat sends the transaction back in its answer. For invites it is command.toString(),
		// the same text WXEntryActivity compares against.
		req.transaction = command == null ? SHARE_TRANSACTION : command.toString();
		req.message = msg;
		req.scene = scene;
		// The SDK hands the request on even when WeChat is missing, so that is checked first.
		boolean sent = mApi.isWXAppInstalled() && mApi.sendReq(req);
		Debug.Log("wechat sendReq:" + req.transaction + "," + sent);
		// An unsent invite is an Error at once; a sent one is reported only when WeChat answers.
		// Plain shares report neither.
		if (!sent && command != null) JavaCallCS.SendError(command, "WeChat request not sent");
	}
}
