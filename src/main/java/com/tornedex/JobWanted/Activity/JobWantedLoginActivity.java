/*
 * Signs a job seeker in with phone and password and records the result in the "ks_job" shared
 * preferences. The fields start filled from the saved tel and password entries and are refilled on
 * restart, and links open the register and forgot-password screens. A valid form is posted on an
 * AsyncTask together with the saved client_id and the app version code. On a success reply the
 * user id and phone are saved and the saved password removed. The screen then closes, first
 * opening the personal screen when the activityName extra names one of two callers.
 */
package com.tornedex.JobWanted.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.MyApplication;
import com.tornedex.Activity.R;
import com.tornedex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 *类描述：登录 <br>
 */
public class JobWantedLoginActivity extends BaseActivity {

	private EditText phone_edit,password_edit;
	private TextView login_btn,wjPassword_btn,register_btn;
	/**
	 * Name of the screen that opened login, taken from the activityName intent extra; it decides
	 * where to go after a successful login.
	 */
	private String activityName = "";

	@Override
	protected Context getContext() {
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_jobwanted_login);
		// Preferences must be loaded before the fields are filled from them below and before
		// InitData reads client_id.
		sharePre = getSharedPreferences("ks_job", MODE_PRIVATE);
		back_img = (ImageView)findViewById(R.id.jobwanted_login_back);
		login_btn = (TextView)findViewById(R.id.jobwanted_login_btn);
		register_btn = (TextView)findViewById(R.id.jobwanted_login_register);
		wjPassword_btn = (TextView)findViewById(R.id.jobwanted_login_wangjimima);
		phone_edit = (EditText)findViewById(R.id.jobwanted_login_phone);
		password_edit = (EditText)findViewById(R.id.jobwanted_login_password);
		activityName = getIntent().getStringExtra("activityName");
		phone_edit.setText(sharePre.getString("tel", ""));
		password_edit.setText(sharePre.getString("password", ""));
		
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JobWantedLoginActivity.this.finish();
			}
		});
		register_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// These screens are started without finishing login, so coming back from them goes
				// through onRestart.
				Intent mIntent = new Intent(JobWantedLoginActivity.this, JobWantedRegisterActivity.class);
		        startActivity(mIntent);
		        overridePendingTransition(R.anim.fade_in, R.anim.fade_out); 
			}
		});
		
		wjPassword_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(JobWantedLoginActivity.this, JobWantedForgetPasswordActivity.class);
		        startActivity(mIntent);
		        overridePendingTransition(R.anim.fade_in, R.anim.fade_out); 
			}
		});
		
		login_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = phone_edit.getText().toString().trim();
				String password = password_edit.getText().toString().trim();
				// Checks stop at the first failure: empty phone, empty password, then phone format
				// through checkMobile.
				if(phone.length() < 1)
				{
					ToastUtil.show(getContext(), "您的电话号码为空！");
				}
				else if(password.length() < 1)
				{
					ToastUtil.show(getContext(), "您的登陆密码为空！");
				}
				else if(!checkMobile(phone))
				{
					ToastUtil.show(getContext(), "您的电话号码格式不正确！");
				}
				else{
					InitData(phone,password);
				}
			}
		});
		
		TextView versionName = (TextView) findViewById(R.id.versionName_text);
		// versionName is a static field on BaseActivity and is only displayed here.
		versionName.setText("当前版本号"+BaseActivity.versionName);

	}
	
	private void InitData(final String phone,final String password)
	{
		AsyncTask<Void, Void, String> mTask = new AsyncTask<Void, Void, String>(){
			
	        @Override  
	        protected void onPreExecute() {  
	            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	            progress_view = mInflater.inflate(R.layout.loading, null);
	            ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);  
	            addContentView(progress_view, mParams);
	            super.onPreExecute();  
	        }  
			@Override
			protected String doInBackground(Void... params) {
				String result = "";
		        try{
		            HttpPost post = new HttpPost(Urlstr+"JobSeeker/login.json"); 
		            List<NameValuePair> mPairList = new ArrayList<NameValuePair>();      
		            mPairList.add(new BasicNameValuePair("tel", String.valueOf(phone)));
		            // The password is sent as the result of MD5, not as typed; client_id falls
		            // back to an empty string when none has been saved.
		            mPairList.add(new BasicNameValuePair("password", String.valueOf(MD5(password))));
		            mPairList.add(new BasicNameValuePair("client_id", String.valueOf(sharePre.getString("client_id", ""))));
		            mPairList.add(new BasicNameValuePair("versionCode", String.valueOf(versionCode)));
		            UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(mPairList, HTTP.UTF_8);  
		            post.setEntity(mEntity);  
		            HttpResponse response = new DefaultHttpClient().execute(post);  
		            System.out.println("StatusCode = "+response.getStatusLine().getStatusCode() );
		            // Any status other than HTTP 200, or any exception, leaves the result empty,
		            // which ends in the connection-failed toast.
		            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		            {  
		            	result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		            }  
		        }catch(Exception e){
		            e.printStackTrace();
		        }
				return result;
			}
						
			@Override
			protected void onPostExecute(String result) {
				ToastUtil.show("登录 ： \n"+result);
				progress_view.setVisibility(View.GONE);

				if("".equals(result) || !checkjson(result)){
					ToastUtil.show(getContext(), "服务器连接失败！");
				}
				else
				{
					JSONObject jsonObject =JSONObject.parseObject(result);
					if(jsonObject.getString("status").equals("success"))
					{
						// The account id from data.id is saved under "id", and tel is saved so the
						// phone field is prefilled next time.
						JSONObject data  = jsonObject.getJSONObject("data");
						String id = data.getString("id");
						sharePre.edit().putString("id", id).commit(); 
						sharePre.edit().putString("tel", phone).commit();
						// With the password entry removed, the password field comes back empty on
						// the next visit or restart.
						sharePre.edit().remove("password").commit();
						// JobWantedActivity and JobWantedSearchListActivity both lead to the
						// personal screen; JobWantedSearchResumeInforActivity and any other caller
						// just see login close.
						if(activityName.equals("JobWantedActivity"))
						{
							Intent mIntent = new Intent(JobWantedLoginActivity.this, JobWantedPersonalActivity.class);
					        startActivity(mIntent);
						}
						if(activityName.equals("JobWantedSearchListActivity"))
						{
							Intent mIntent = new Intent(JobWantedLoginActivity.this, JobWantedPersonalActivity.class);
					        startActivity(mIntent);
						}
						if(activityName.equals("JobWantedSearchResumeInforActivity"))
						{
							
						}
						// Login closes in every success case, after any new screen has been
						// started.
						JobWantedLoginActivity.this.finish();
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out); 
					}
					else
					{
						// A non-success status keeps the user on the form and shows the server's
						// message.
						ToastUtil.show(getContext(), jsonObject.getString("message"));
					}
				}
			}
		};
		mTask.execute();
	}
	@Override
	protected void onRestart() {
		sharePre = getSharedPreferences("ks_job", MODE_PRIVATE);
		phone_edit.setText(sharePre.getString("tel", ""));
		password_edit.setText(sharePre.getString("password", ""));
		super.onRestart();
	}

}
