// Stand-in for the WeChat SDK (libammsdk) com.tencent.mm.sdk.openapi.IWXAPI: the share API;
// WXAPIFactory makes it and keeps what is sent. Nothing leaves the machine.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
