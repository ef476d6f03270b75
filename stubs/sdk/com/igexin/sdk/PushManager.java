// Stand-in for the Getui push SDK com.igexin.sdk.PushManager: initialize() hands the app's
// receiver (com.tornedex.Activity.PushDemoReceiver) its client id as the push service would,
// a broadcast with extras action=10002 and clientid=<an id made once per install>.
// No push server is contacted.
package com.igexin.sdk;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PushManager {
	private static final PushManager instance = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("igexin_standin", Context.MODE_PRIVATE);
		String clientId = prefs.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", clientId).commit();
		}
		Intent intent = new Intent();
		intent.setClassName(context, "com.tornedex.Activity.PushDemoReceiver");
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		// Reports nothing; Getui's sends this message action back to its server.
		return true;
	}
}
