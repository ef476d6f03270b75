/*
 * Runs a two-step password reset for a phone number: one button asks the server to send a
 * verification code, and the other submits the phone, new password and code. Each button checks
 * its form fields in a fixed order and stops at the first failure with a toast, so only fully
 * valid input reaches a network helper. Both helpers post a UTF-8 form on an AsyncTask to a path
 * under the inherited Urlstr base. They handle the reply on the UI thread, where a successful
 * reset closes the activity.
 */
package com.tornedex.JobWanted.Activity;

import android.content.Context;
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
 *类描述：找回密码 <br>
 */
public class JobWantedForgetPasswordActivity extends BaseActivity {

	/**
	 * Form inputs, read and trimmed only when a button is clicked, so spaces around a phone number
	 * or password are dropped before any check.
	 */
	private EditText phone_edit,passwordre_edit,password_edit,code_edit;
	/**
	 * Text views used as buttons: com_btn submits the reset and code_btn requests the verification
	 * code.
	 */
	private TextView com_btn,code_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands this activity to the application singleton's addActivity, as the login screen also
		// does.
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_jobwanted_password);
		// back_img is inherited from BaseActivity and must be assigned here before its listener is
		// set below.
		back_img = (ImageView)findViewById(R.id.jobwanted_password_back);
		com_btn = (TextView)findViewById(R.id.jobwanted_password_btn);
		code_btn = (TextView)findViewById(R.id.jobwanted_password_codebtn);
		code_edit = (EditText)findViewById(R.id.jobwanted_password_code);
		phone_edit = (EditText)findViewById(R.id.jobwanted_password_phone);
		password_edit = (EditText)findViewById(R.id.jobwanted_password_password);
		passwordre_edit = (EditText)findViewById(R.id.jobwanted_password_passwordre);
		
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JobWantedForgetPasswordActivity.this.finish();
			}
		});
		
		code_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = phone_edit.getText().toString().trim();
				// Requesting a code needs only the phone; the empty check comes first so an empty
				// field gets its own message rather than the format one.
				if(phone.length() < 1)
				{
					ToastUtil.show(getContext(), "您的电话号码为空！");
				}
				else if(!checkMobile(phone))
				{
					ToastUtil.show(getContext(), "您的电话号码格式不正确！");
				}
				else{
					InitCodeData(phone);
				}
			}
		});
		
		com_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = phone_edit.getText().toString().trim();
				String password = password_edit.getText().toString().trim();
				String passwordre = passwordre_edit.getText().toString().trim();
				String code = code_edit.getText().toString().trim();
				// Checks run top to bottom and stop at the first failure: empty phone, empty new
				// password, empty confirmation, fewer than six characters, mismatch, empty code,
				// then phone format. For example, password "abc12" stops at the length check, and
				// "abc123" with confirmation "abc124" stops at the mismatch.
				if(phone.length() < 1)
				{
			    	ToastUtil.show(getContext(), "您的电话号码为空！");
				}
				else if(password.length() < 1)
				{
					ToastUtil.show(getContext(), "您的新密码为空！");
				}
				else if(passwordre.length() < 1)
				{
					ToastUtil.show(getContext(), "您的确认密码为空！");
				}
				else if(password.length() > 0 && password.length() < 6)
				{
					ToastUtil.show(getContext(), "密码最少为六位数字和字母组合！");
				}
				else if(!password.equals(passwordre))
				{
					ToastUtil.show(getContext(), "两次输入的密码不一致！");
				}
				else if(code.length() < 1)
				{
					ToastUtil.show(getContext(), "您的验证码为空！");
				}
				else if(!checkMobile(phone))
				{
					ToastUtil.show(getContext(), "您的电话号码格式不正确！");
				}
				else{
					InitData(phone,password,code);
				}
			}
		});
	}

	
	/**
	 * Requests a verification code for tel and shows the reply's message field as a toast; unlike
	 * InitData, no loading overlay is shown.
	 */
	private void InitCodeData(final String tel)
	{
		AsyncTask<Void, Void, String> mTask = new AsyncTask<Void, Void, String>(){
			
	        @Override  
	        protected void onPreExecute() {  
	        	
	            super.onPreExecute();  
	        }  
	 
			@Override
			protected String doInBackground(Void... params) {
				// Stays empty unless the server answers HTTP 200; any exception is printed and
				// also leaves it empty, which onPostExecute treats as a connection failure.
				String result = "";
		        try{
		            HttpPost post = new HttpPost(Urlstr+"JobSeeker/upsms.json"); 
		            List<NameValuePair> mPairList = new ArrayList<NameValuePair>();      
		            mPairList.add(new BasicNameValuePair("tel", String.valueOf(tel)));
		            // The form body is encoded as UTF-8 instead of the entity's default charset.
		            UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(mPairList, HTTP.UTF_8);  
		            post.setEntity(mEntity);  
		            HttpResponse response = new DefaultHttpClient().execute(post);  
		            ToastUtil.show("StatusCode = "+response.getStatusLine().getStatusCode() );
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
				ToastUtil.show("验证码 ： \n"+result);
				// An empty body and one that checkjson rejects get the same connection-failed
				// toast; only other bodies are parsed with fastjson.
				if("".equals(result) || !checkjson(result)){
					ToastUtil.show(getContext(), "服务器连接失败！");
				}
				else
				{
					JSONObject jsonObject =JSONObject.parseObject(result);
					ToastUtil.show(getContext(), jsonObject.getString("message"));
				}
				
				super.onPostExecute(result);
			}
		};
		mTask.execute();
	}
	
	/**
	 * Submits the reset with phone, new password and code, and covers the screen with a loading
	 * view until the reply arrives.
	 */
	private void InitData(final String tel,final String password,final String code)
	{
		AsyncTask<Void, Void, String> mTask = new AsyncTask<Void, Void, String>(){
			
			
	        @Override  
	        protected void onPreExecute() {  
	            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	            // The overlay goes into the inherited progress_view field and is added at full
	            // size over the content, so it blocks the form while the request runs.
	            progress_view = mInflater.inflate(R.layout.loading, null);
	            ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);  
	            addContentView(progress_view, mParams);
	            super.onPreExecute();  
	        }  
			@Override
			protected String doInBackground(Void... params) {
				String result = "";
		        try{
		            HttpPost post = new HttpPost(Urlstr+"JobSeeker/findPassword.json"); 
		            List<NameValuePair> mPairList = new ArrayList<NameValuePair>();      
		            mPairList.add(new BasicNameValuePair("tel", String.valueOf(tel)));
		            mPairList.add(new BasicNameValuePair("password", String.valueOf(password)));
		            // Third form field; the reply's status and message say whether the tel,
		            // password and code were accepted.
		            mPairList.add(new BasicNameValuePair("code", String.valueOf(code)));
		            UrlEncodedFormEntity mEntity = new UrlEncodedFormEntity(mPairList, HTTP.UTF_8);  
		            post.setEntity(mEntity);  
		            HttpResponse response = new DefaultHttpClient().execute(post);  
		            System.out.println("StatusCode = "+response.getStatusLine().getStatusCode() );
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
				ToastUtil.show("修改密码 ： \n"+result);
				// The overlay is hidden before the reply is examined, so it goes away on every
				// outcome, including a failed connection.
				progress_view.setVisibility(View.GONE);

				if("".equals(result) || !checkjson(result)){
					ToastUtil.show(getContext(), "服务器连接失败！");
				}
				else
				{
					JSONObject jsonObject =JSONObject.parseObject(result);
					// Only a status of exactly "success" closes the screen; any other status keeps
					// the form open and shows the server's message so the user can correct the
					// input.
					if(jsonObject.getString("status").equals("success")){
						ToastUtil.show(getContext(), jsonObject.getString("message"));
						JobWantedForgetPasswordActivity.this.finish();
					}
					else{
						ToastUtil.show(getContext(), jsonObject.getString("message"));
					}
				}
			}
		};
		mTask.execute();
	}
	
	/**
	 * Supplies this activity as the context that the click handlers and reply handlers pass to
	 * ToastUtil.
	 */
	@Override
	protected Context getContext() {
		return this;
	}

}
