// 替身（stand-in）：代替微信开放平台 SDK 的 com.tencent.mm.sdk.modelmsg.WXWebpageObject（分享的网页）。
package com.tencent.mm.sdk.modelmsg;

/**
 * 分享的网页内容
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	/** 网页地址 */
	public String webpageUrl;
}
