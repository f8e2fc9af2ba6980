// 替身（stand-in）：代替微信开放平台 SDK 的 com.tencent.mm.sdk.modelbase.BaseResp（微信回给 app 的响应的基类）。
package com.tencent.mm.sdk.modelbase;

/**
 * 响应基类：errCode 为结果码，getType() 为 ConstantsAPI 里的命令类型
 */
public abstract class BaseResp {

	/**
	 * 结果码（app 在 switch 里用到，必须是编译期常量）
	 */
	public interface ErrCode {
		/** 成功 */
		int ERR_OK = 0;
		/** 用户取消（拒绝） */
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;

	public abstract int getType();
}
