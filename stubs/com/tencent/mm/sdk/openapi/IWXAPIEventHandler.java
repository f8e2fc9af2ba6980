// 替身（stand-in）：代替微信开放平台 SDK 的 com.tencent.mm.sdk.openapi.IWXAPIEventHandler（接收微信请求/回应的回调）。
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	/** 微信发给 app 的请求 */
	void onReq(BaseReq req);

	/** 微信对 app 请求的回应 */
	void onResp(BaseResp resp);
}
