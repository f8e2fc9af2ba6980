// 替身（stand-in）：代替微信开放平台 SDK 的 com.tencent.mm.sdk.openapi.IWXAPI（app 调微信的接口）。
// 实现见 WXApiStandIn。
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** 向微信注册 app */
	boolean registerApp(String appId);

	/** 取出 intent 里微信的回应并交给 handler；intent 里没有回应时返回 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** 微信是否已安装 */
	boolean isWXAppInstalled();

	/** 已安装的微信是否支持这些接口 */
	boolean isWXAppSupportAPI();

	/** 发请求给微信（登录、分享、支付） */
	boolean sendReq(BaseReq req);
}
