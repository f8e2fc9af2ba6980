// 替身（stand-in）：代替微信开放平台 SDK 里 IWXAPI 的实现（此处没有微信 app，也没有可用的 SDK 包）。
// 替身的回答：
//  - 登录（SendAuth.Req）：回答为用户拒绝（ERR_USER_CANCEL，code 为 null）；
//  - 分享（SendMessageToWX.Req）：收下（记在 lastShared），回答 ERR_OK；
//  - 支付（PayReq）：收下（记在 lastPay），不扣款；app 没有支付结果页（wxapi.WXPayEntryActivity），所以不回答；
//  - registerApp / isWXAppInstalled / isWXAppSupportAPI 都回答 true，让 app 自己的代码往下走。
// 回答的送达方式和微信一样：启动 app 的 <包名>.wxapi.WXEntryActivity，回应放在 Intent 的 extras 里；
// 那个页面再调 handleIntent(intent, handler) 读出回应，交给 handler.onResp(resp)。
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXApiStandIn implements IWXAPI {

	// Intent extras 里回应的各项
	private static final String EXTRA_TYPE = "wx_standin_resp_type";
	private static final String EXTRA_ERR_CODE = "wx_standin_resp_errcode";
	private static final String EXTRA_AUTH_CODE = "wx_standin_resp_auth_code";

	/** 最近一次收下的分享请求（测试可读） */
	public static SendMessageToWX.Req lastShared;
	/** 最近一次收下的支付请求（测试可读） */
	public static PayReq lastPay;

	private Context context;

	WXApiStandIn(Context context) {
		this.context = context;
	}

	/**
	 * 没有微信 app 可注册，直接回答成功
	 */
	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (req instanceof SendAuth.Req) {
			// 登录授权：回答为用户拒绝
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			resp.code = null;
			deliver(resp);
			return true;
		} else if (req instanceof SendMessageToWX.Req) {
			// 分享：收下并回答成功
			lastShared = (SendMessageToWX.Req) req;
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = BaseResp.ErrCode.ERR_OK;
			deliver(resp);
			return true;
		} else if (req instanceof PayReq) {
			// 支付：收下，不扣款，没有支付结果页可回答
			lastPay = (PayReq) req;
			return true;
		}
		return false;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras == null || !extras.containsKey(EXTRA_TYPE)) {
			return false;
		}
		BaseResp resp;
		switch (extras.getInt(EXTRA_TYPE)) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				SendAuth.Resp authResp = new SendAuth.Resp();
				authResp.code = extras.getString(EXTRA_AUTH_CODE);
				resp = authResp;
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				resp = new SendMessageToWX.Resp();
				break;
			// Only login and share responses are read back, and any other type gives false. The
			// WeChat SDK's handleIntent also delivers payment responses.
			default:
				return false;
		}
		resp.errCode = extras.getInt(EXTRA_ERR_CODE);
		handler.onResp(resp);
		return true;
	}

	/**
	 * 把回应送到 app 的 <包名>.wxapi.WXEntryActivity
	 */
	private void deliver(BaseResp resp) {
		Bundle extras = new Bundle();
		extras.putInt(EXTRA_TYPE, resp.getType());
		extras.putInt(EXTRA_ERR_CODE, resp.errCode);
		if (resp instanceof SendAuth.Resp) {
			extras.putString(EXTRA_AUTH_CODE, ((SendAuth.Resp) resp).code);
		}
		String packageName = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
		intent.putExtras(extras);
		// 回应从 app 之外送来，context 也可能是 Application，所以开新任务
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
