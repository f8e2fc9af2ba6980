// 替身（stand-in）：代替微信开放平台 SDK 的 com.tencent.mm.sdk.modelmsg.SendAuth（微信登录授权的请求与响应）。
// 替身里登录请求总是被回答为用户拒绝（ERR_USER_CANCEL），见 openapi.WXApiStandIn。
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	/**
	 * 登录授权请求
	 */
	public static class Req extends BaseReq {
		/** 申请的权限，如 "snsapi_userinfo" */
		public String scope;
		/** app 自带的状态串，防止请求被伪造 */
		public String state;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}
	}

	/**
	 * 登录授权响应：同意时 code 为换取 access_token 的授权码，拒绝时为 null
	 */
	public static class Resp extends BaseResp {
		public String code;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}
	}
}
