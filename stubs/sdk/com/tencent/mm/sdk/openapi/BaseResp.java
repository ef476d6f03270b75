// Stand-in for the WeChat SDK (libammsdk) com.tencent.mm.sdk.openapi.BaseResp: WeChat's answer, with
// its error codes.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	/**
	 * WeChat's ErrCode also defines -1, -3 and -5.
	 */
	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
		public static final int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
