// 替身（stand-in）：代替微信开放平台 SDK 的 com.tencent.mm.sdk.constants.ConstantsAPI。
// 此处没有可用的微信 SDK 包；这里只给出 app 用到的命令类型，以及替身自己的请求/响应要用的两个类型。
package com.tencent.mm.sdk.constants;

/**
 * 请求/响应的命令类型（BaseReq.getType()/BaseResp.getType() 的值）
 */
public final class ConstantsAPI {

	/** 登录授权（SendAuth） */
	public static final int COMMAND_SENDAUTH = 1;
	/** 发送消息到微信（分享，SendMessageToWX） */
	public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
	/** 微信向 app 要消息 */
	public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
	/** 微信让 app 显示消息 */
	public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;
	/** 微信支付（PayReq） */
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}
