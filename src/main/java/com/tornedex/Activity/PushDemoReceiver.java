/*
 * Receives broadcasts from the push SDK and acts on the "action" code in the intent extras: 10001
 * carries a pass-through message, 10002 a client ID, and 10006 a third-party receipt. For a
 * message, it sends feedback to the SDK first. Then, unless the "open" flag in the "ks_job"
 * preferences is false, it hands the payload text to showNotification. That method parses the text
 * as JSON and posts a notification. A client ID is written under "client_id" in both the "ks_job"
 * and "ks_recruitment" preference files.
 */
package com.tornedex.Activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tornedex.JobWanted.Activity.JobWantedSearchResumeInforActivity;
import com.tornedex.Recruitment.Activity.RecruitmentResumeListActivity;
import com.tornedex.Recruitment.Activity.RecruitmentSearchInforActivity;
import com.igexin.sdk.PushManager;

/**
 * 继承 BroadcastReceiver, 用于接收 个推SDK 相关的广播事件.
 */
@SuppressLint("NewApi")
public class PushDemoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {


//		数据转换
		Bundle bundle = intent.getExtras();
		// The log line and the switch below both read the int extra "action".
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		
		// Any action code other than the three cases falls through to default and does nothing.
		switch (bundle.getInt("action")) {

		// 透传消息
		case 10001:

			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");

			// taskid and messageid identify the delivered message to the SDK's feedback call
			// below.
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			// The feedback call is made before the payload is checked, so it happens even when no
			// payload arrived. The result is only printed.
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			// Without a payload nothing is shown, although the feedback above has already been
			// sent.
			if (payload != null) {
				// new String(byte[]) decodes with the platform's default charset.
				String data = new String(payload);

				Log.d("GetuiSdkDemo", "Got Payload:" + data);
				SharedPreferences share = context.getSharedPreferences("ks_job", Context.MODE_PRIVATE);

				// The default is true, so notifications are shown unless "open" has been stored as
				// false.
				boolean open = share.getBoolean("open",true);//设置默认值

				if(open){
						showNotification(context,data);
				}

					}
			break;

		// 获取ClientID(CID)
		case 10002:

			String clientid = bundle.getString("clientid");
			System.out.println("clientid = " + clientid);

			SharedPreferences share = context.getSharedPreferences("ks_job", Context.MODE_PRIVATE);


			// commit() writes synchronously and finishes before the second preference file is
			// written.
			SharedPreferences.Editor editor = share.edit();//取得编辑器
			editor.putString("client_id", clientid);
			editor.commit();//提交修改

			// The same client id is stored under the same key for the recruitment side.
			SharedPreferences share2 = context.getSharedPreferences("ks_recruitment", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor2 = share2.edit();//取得编辑器
			editor2.putString("client_id", clientid);
			editor2.commit();//提交修改
			break;
			
		// 第三方回执
		case 10006:
			// For a receipt, these values are read into locals only, and nothing else happens for
			// this action.
			String appid1 = bundle.getString("appid");
			String taskId = bundle.getString("taskid");
			String actionId = bundle.getString("actionid");
			String result1 = bundle.getString("result");
			long timestamp = bundle.getLong("timestamp");
			break;
			      
		default:
			break;
		}

	}

	/**
	 * Builds the notification from a JSON payload whose "type" field, "0" to "5", sets the text
	 * and the target screen; a payload with no type or another type shows nothing.
	 */
	private void showNotification(Context context,String message) {
		// The payload must be JSON object text, because fastjson's parseObject is used here.
		JSONObject jsonObj = JSONObject.parseObject(message);

		String type =  jsonObj.getString("type");
		// A payload with no "type" returns before any intent is built.
		if (type == null) {
			return;
		}

		Intent[] intent ;	
		PendingIntent pi;
		String notiContext = "";

		// PendingIntent.getActivities starts these as a back stack, with intent[1] shown on top of
		// MainActivity. Pressing back from the target screen therefore lands on MainActivity.
		intent = new Intent[2];

		intent[0] = new Intent(context,MainActivity.class);
		if(type.equals("0")){
			intent[1] = new Intent(context, MainActivity.class);
			notiContext = "有企业收藏了您！";
		}
		if(type.equals("1")){
			intent[1] = new Intent(context, RecruitmentResumeListActivity.class);
			notiContext = "您收到一份新简历，请点击查看！";
		}
		if(type.equals("2")){
			intent[1] = new Intent(context, MainActivity.class);
			notiContext ="有人收藏了您";
		}
		if(type.equals("3")){
			intent[1] = new Intent(context, MainActivity.class);
			notiContext = "有企业收藏了您！";
		}
		// For type "4", the "parameId" field is passed on as the "resume_id" extra to
		// JobWantedSearchResumeInforActivity.
		if(type.equals("4")){
			intent[1] = new Intent(context, JobWantedSearchResumeInforActivity.class);
			String resumeId = jsonObj.getString("parameId").toString();
			intent[1].putExtra("resume_id", resumeId);

			notiContext = "您收藏的企业发布了新的招聘信息,请点击查看!";
		}
		if(type.equals("5")){
			String resumeId = jsonObj.getString("parameId").toString();
			intent[1] = new Intent(context, RecruitmentSearchInforActivity.class);
			intent[1].putExtra("resume_id", resumeId);

			intent[1].putExtra("resume_id", resumeId);
			notiContext = "有匹配您的新简历，请点击查看！";
		}
		// Array elements start as null, so intent[1] is still null when no branch above matched.
		if (intent[1] == null) {
			return;
		}

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	
		// notiContext serves both as the ticker text and as the notification body set below.
		Notification notify = new Notification(R.drawable.push, notiContext, System.currentTimeMillis());
		notify.defaults = Notification.DEFAULT_VIBRATE; 
		// Request code 0 is reused on every push, and FLAG_CANCEL_CURRENT replaces the earlier
		// PendingIntent so the new extras take effect.
		pi = PendingIntent.getActivities(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT); 



		notify.flags |= Notification.FLAG_AUTO_CANCEL;//自动清除
		notify.contentIntent = pi;	
		notify.setLatestEventInfo(context, "快试招聘", notiContext, pi);
		// The fixed id 0 makes each new push replace the notification already shown rather than
		// add another one.
		nm.notify(0, notify);


	}
}
