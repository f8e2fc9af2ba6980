// 替身（stand-in）：代替微信开放平台 SDK 的 com.tencent.mm.sdk.modelmsg.WXMediaMessage（分享出去的一条消息）。
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享的消息：标题、描述、缩略图和消息内容（如网页）
 */
public class WXMediaMessage {

	/**
	 * 消息内容，如 WXWebpageObject
	 */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	/** 缩略图（JPEG 字节）；调用方在分享后会回收 Bitmap，所以这里存一份字节 */
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject object) {
		this.mediaObject = object;
	}

	/**
	 * 设置缩略图：压成 JPEG 字节存下
	 */
	public void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}
}
