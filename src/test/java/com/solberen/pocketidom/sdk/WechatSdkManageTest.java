/*
 * Tests the WeChat calls on UnityPlayerNativeActivity end to end. Setup installs a package under
 * WeChat's name so the SDK finds WeChat. sentToWeChat reads the request back from the intent the
 * activity started, and answer sends a response the way WeChat does, which starts WXEntryActivity.
 * Shares are checked for scene and content. Invites are checked for the Success, Cancel or Error
 * that reaches the game object, including errors sent at once when the JSON lacks fields or WeChat
 * is gone.
 */
package com.solberen.pocketidom.sdk;

import static com.solberen.pocketidom.UnityPlayerNativeActivityTest.messages;
import static com.solberen.pocketidom.UnityPlayerNativeActivityTest.sentToUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.quavovel.pocketidom2.benjie.uc.wxapi.WXEntryActivity;
import com.solberen.pocketidom.UnityPlayerNativeActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/** Plays WeChat: an installed com.tencent.mm that reads each request and can answer it. */
@RunWith(RobolectricTestRunner.class)
public class WechatSdkManageTest {
	private static final String WECHAT = "com.tencent.mm";
	private static final String PAGE =
			"{\"title\":\"Pocket\",\"description\":\"Come and play\",\"webpageUrl\":\"https://example.com/p\"}";
	private Application app;
	private UnityPlayerNativeActivity activity;

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = WECHAT;
		// Without this package, isWXAppInstalled would report false and every send would be
		// skipped.
		shadowOf(app.getPackageManager()).installPackage(wechat);
		activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		UnityPlayerNativeActivity.SetGameObject("SdkRoot", "OnSdkMessage");
		// Drops the start-up lines so the Unity log holds only this test's messages.
		ShadowLog.clear();
	}

	/** The request that the last call sent to WeChat, or null when none was sent. */
	private SendMessageToWX.Req sentToWeChat() {
		// Idling runs any send posted to the main thread before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// No started activity means nothing was sent, as after bad JSON.
		if (intent == null) return null;
		assertEquals(WECHAT, intent.getComponent().getPackageName());
		// The request is rebuilt from the intent's extras, the form in which the SDK sent it.
		return new SendMessageToWX.Req(intent.getExtras());
	}

	/** WeChat answers a request by starting the app's WXEntryActivity. */
	private void answer(SendMessageToWX.Req req, int errCode) throws Exception {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		// Copying the transaction is what lets WXEntryActivity match the answer to its invite.
		resp.transaction = req.transaction;
		resp.errCode = errCode;
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		// The target is the package name plus .wxapi.WXEntryActivity, the class that WeChat
		// starts.
		args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		MMessageActV2.send(app.createPackageContext(WECHAT, 0), args);
		Intent intent = shadowOf(app).getNextStartedActivity();
		intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		// The entry activity must finish right after it handles the answer.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void sharesAWebpageToAFriendAndTheTimeline() throws Exception {
		activity.WechatFriend(PAGE);
		SendMessageToWX.Req req = sentToWeChat();
		// Friend calls use WXSceneSession and timeline calls use WXSceneTimeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("Pocket", req.message.title);
		assertEquals("Come and play", req.message.description);
		assertEquals("https://example.com/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

		activity.WechatTimeline(PAGE);
		req = sentToWeChat();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("Pocket", req.message.title);

		// A plain share's answer is not reported, and JSON without the page sends nothing.
		answer(req, BaseResp.ErrCode.ERR_OK);
		// JSON without webpageUrl fails in shareWebpage, and a plain share has no command to send
		// the error to.
		activity.WechatFriend("{\"title\":\"Pocket\"}");
		assertNull(sentToWeChat());
		assertTrue(messages("Unity").isEmpty());
	}

	@Test
	public void sharesAnImageFileToAFriendAndTheTimeline() throws Exception {
		File image = new File(app.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		}
		String json = new JSONObject().put("imagePath", image.getPath()).toString();

		activity.WechatFriendImg(json);
		SendMessageToWX.Req req = sentToWeChat();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// Only the file path is sent, carried in the request as imagePath.
		assertEquals(image.getPath(), ((WXImageObject) req.message.mediaObject).imagePath);

		activity.WechatTimelineImg(json);
		req = sentToWeChat();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(image.getPath(), ((WXImageObject) req.message.mediaObject).imagePath);

		// Text that isn't JSON is logged and nothing is sent.
		activity.WechatTimelineImg("not json");
		assertNull(sentToWeChat());
	}

	@Test
	public void invitesReportWeChatsAnswerToUnity() throws Exception {
		activity.WechatInviteFriend(PAGE);
		SendMessageToWX.Req req = sentToWeChat();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		answer(req, BaseResp.ErrCode.ERR_OK);
		JSONObject json = sentToUnity("SdkRoot", "OnSdkMessage");
		assertEquals("WechatInviteFriend", json.getString("command"));
		assertEquals("Success", json.getString("sc"));

		activity.WechatInviteTimeline(PAGE);
		req = sentToWeChat();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("Pocket", req.message.title);
		// ERR_USER_CANCEL maps to Cancel, and below, ERR_SENT_FAILED falls to the default case and
		// becomes Error; the same request can be answered more than once.
		answer(req, BaseResp.ErrCode.ERR_USER_CANCEL);
		json = sentToUnity("SdkRoot", "OnSdkMessage");
		assertEquals("WechatInviteTimeline", json.getString("command"));
		assertEquals("Cancel", json.getString("sc"));

		answer(req, BaseResp.ErrCode.ERR_SENT_FAILED);
		json = sentToUnity("SdkRoot", "OnSdkMessage");
		assertEquals("WechatInviteTimeline", json.getString("command"));
		assertEquals("Error", json.getString("sc"));
	}

	@Test
	public void inviteThatCannotBeSentIsAnErrorAtOnce() throws Exception {
		// Missing description and webpageUrl make parsing fail, so the error goes to Unity before
		// any request is made.
		activity.WechatInviteFriend("{\"title\":\"Pocket\"}");
		assertNull(sentToWeChat());
		JSONObject json = sentToUnity("SdkRoot", "OnSdkMessage");
		assertEquals("WechatInviteFriend", json.getString("command"));
		assertEquals("Error", json.getString("sc"));

		// With WeChat removed, isWXAppInstalled is false and send reports the error instead.
		shadowOf(app.getPackageManager()).removePackage(WECHAT);
		activity.WechatInviteTimeline(PAGE);
		assertNull(sentToWeChat());
		json = sentToUnity("SdkRoot", "OnSdkMessage");
		assertEquals("WechatInviteTimeline", json.getString("command"));
		assertEquals("Error", json.getString("sc"));
	}
}
