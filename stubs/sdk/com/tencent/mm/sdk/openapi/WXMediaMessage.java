// Stand-in for the WeChat SDK (libammsdk) com.tencent.mm.sdk.openapi.WXMediaMessage: a shared message
// (title, description, thumbnail bytes and the shared web page).
package com.tencent.mm.sdk.openapi;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;

	/**
	 * Only web pages; WeChat's takes any IMediaObject.
	 */
	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** Keeps the thumbnail as JPEG bytes in thumbData. */
	public void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}
}
