// Stand-in for the WeChat SDK (libammsdk) com.tencent.mm.sdk.openapi.SendMessageToWX: the share
// request (a message for a chat session or the timeline).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
