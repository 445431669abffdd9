/*
 * Receives WeChat's answers to requests this app sent. onCreate passes the starting intent to a
 * WeChat API object with this activity as handler, so the answer reaches onResp, and then finishes
 * at once because the activity shows nothing. onResp matches the answer's transaction against the
 * two invite command codes, and report turns its error code into a success, cancel or error for
 * Unity. Answers with any other transaction are only logged.
 */
package com.quavovel.pocketidom2.benjie.uc.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.solberen.pocketidom.CommandCode;
import com.solberen.pocketidom.Debug;
import com.solberen.pocketidom.JavaCallCS;
import com.solberen.pocketidom.sdk.WechatSdkManage;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * WeChat answers a request by starting this activity; invite results go on to Unity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WechatSdkManage.APP_ID, false).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Debug.Log("wechat onResp:" + resp.transaction + ",errCode=" + resp.errCode);
		// An invite's transaction is its command code; plain shares report nothing.
		if (CommandCode.WechatInviteFriend.toString().equals(resp.transaction)) {
			report(CommandCode.WechatInviteFriend, resp);
		} else if (CommandCode.WechatInviteTimeline.toString().equals(resp.transaction)) {
			report(CommandCode.WechatInviteTimeline, resp);
		}
	}

	/**
	 * ERR_OK sends an empty JSON success and ERR_USER_CANCEL sends a cancel. Any other code, such
	 * as ERR_SENT_FAILED, sends an error whose text is "errCode=" followed by the code, a comma
	 * and errStr.
	 */
	private void report(CommandCode command, BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			JavaCallCS.SendSuccess(command, new JSONObject());
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			JavaCallCS.SendCancel(command);
			break;
		default:
			JavaCallCS.SendError(command, "errCode=" + resp.errCode + "," + resp.errStr);
			break;
		}
	}
}
