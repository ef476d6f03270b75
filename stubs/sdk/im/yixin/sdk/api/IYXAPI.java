// Stand-in for the Yixin SDK im.yixin.sdk.api.IYXAPI: the share API; YXAPIFactory makes it and
// keeps what is sent. Nothing leaves the machine.
package im.yixin.sdk.api;

public interface IYXAPI {
	boolean registerApp();

	boolean sendRequest(SendMessageToYX.Req req);
}
