// Stand-in for the Yixin SDK im.yixin.sdk.api.YXWebPageMessageData: a web page to share.
package im.yixin.sdk.api;

public class YXWebPageMessageData {
	public String webPageUrl;
}
