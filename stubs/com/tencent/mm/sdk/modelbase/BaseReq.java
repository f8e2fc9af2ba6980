// 替身（stand-in）：代替微信开放平台 SDK 的 com.tencent.mm.sdk.modelbase.BaseReq（发给微信的请求的基类）。
package com.tencent.mm.sdk.modelbase;

/**
 * 请求基类：getType() 为 ConstantsAPI 里的命令类型
 */
public abstract class BaseReq {

	/** 调用方给请求的唯一标识 */
	public String transaction;

	public abstract int getType();
}
