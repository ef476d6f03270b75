// Stand-in for the Yixin SDK im.yixin.sdk.api.YXMessage: a shared message (title, description,
// thumbnail bytes and the shared web page).
package im.yixin.sdk.api;

public class YXMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public YXWebPageMessageData messageData;

	public YXMessage(YXWebPageMessageData messageData) {
		this.messageData = messageData;
	}
}
