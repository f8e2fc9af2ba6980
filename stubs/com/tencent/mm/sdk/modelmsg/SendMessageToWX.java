// 替身（stand-in）：代替微信开放平台 SDK 的 com.tencent.mm.sdk.modelmsg.SendMessageToWX（分享到会话/朋友圈的请求与响应）。
// 替身收下分享请求（记在 openapi.WXApiStandIn.lastShared），并回答 ERR_OK。
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	/**
	 * 分享请求
	 */
	public static class Req extends BaseReq {
		/** 分享到会话（好友） */
		public static final int WXSceneSession = 0;
		/** 分享到朋友圈 */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		/** WXSceneSession 或 WXSceneTimeline */
		public int scene;

		/**
		 * There is no checkArgs here, unlike the WeChat SDK's Req, so an empty message is not
		 * rejected.
		 */
		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
		}
	}

	/**
	 * 分享响应
	 */
	public static class Resp extends BaseResp {

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
		}
	}
}
