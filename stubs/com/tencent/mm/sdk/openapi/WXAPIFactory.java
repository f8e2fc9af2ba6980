// 替身（stand-in）：代替微信开放平台 SDK 的 com.tencent.mm.sdk.openapi.WXAPIFactory（创建 IWXAPI）。
// 创建的是 WXApiStandIn。
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	/**
	 * appId 在 registerApp 时才用；替身里没有微信 app 可注册，不用它
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiStandIn(context);
	}

	/**
	 * checkSignature：真机上会校验微信的签名；替身里没有微信 app，不用校验
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiStandIn(context);
	}
}
