// Stand-in for the Yixin SDK im.yixin.sdk.api.SendMessageToYX: the share request (scene 0 a chat,
// 1 the timeline, as the app sets it).
package im.yixin.sdk.api;

public class SendMessageToYX {
	public static class Req {
		public String transaction;
		public YXMessage message;
		public int scene;
	}
}
