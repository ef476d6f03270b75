// Stand-in for the Yixin SDK im.yixin.sdk.api.YXAPIFactory: makes an IYXAPI that keeps every
// sent request in YXAPIFactory.sentRequests (for runs and tests to read) instead of handing it
// to the Yixin app; nothing leaves the machine.
package im.yixin.sdk.api;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class YXAPIFactory {
	/** Every request sent through any IYXAPI made here, oldest first. */
	public static final List<SendMessageToYX.Req> sentRequests = new ArrayList<SendMessageToYX.Req>();

	public static IYXAPI createYXAPI(Context context, String appId) {
		return new IYXAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(SendMessageToYX.Req req) {
				sentRequests.add(req);
				return true;
			}
		};
	}
}
