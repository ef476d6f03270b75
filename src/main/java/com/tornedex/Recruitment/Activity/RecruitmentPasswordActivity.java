/*
 * Lets a company account request a password recovery. The submit button reads four trimmed fields
 * and checks them in order, and hands them to InitData only when every check passes. InitData runs
 * an AsyncTask: onPreExecute adds a loading overlay on the UI thread, doInBackground posts the
 * fields as a UTF-8 form to findPassword.json under the inherited Urlstr base, and onPostExecute
 * removes the overlay and reports the JSON reply by toast and dialog. The overlay lives in the
 * inherited progress_view field, which both UI-thread callbacks use.
 */
package com.tornedex.Recruitment.Activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.tornedex.recorder.Util;
import com.tornedex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class RecruitmentPasswordActivity extends BaseActivity{
	
	private TextView com_btn;
	
	private EditText accont_edit,name_edit,tel_edit,email_edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_recruitment_password);
		
		back_img = (ImageView)findViewById(R.id.recruitment_password_back);
		com_btn = (TextView)findViewById(R.id.recruitment_password_btn);
		accont_edit = (EditText)findViewById(R.id.recruitment_password_account);
		name_edit =(EditText)findViewById(R.id.recruitment_password_companyname);
		tel_edit =(EditText) findViewById(R.id.recruitment_password_tel);
		email_edit = (EditText)findViewById(R.id.recruitment_password_email);
		
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 完成提交
		com_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String account = accont_edit.getText().toString().trim();
				String name = name_edit.getText().toString().trim();
				String tel = tel_edit.getText().toString().trim();
				String email = email_edit.getText().toString().trim();
				
				// The checks stop at the first failure, so each tap shows at most one toast. For
				// example, account "abc" with every other field filled passes the four empty
				// checks and is rejected by the length test, since 3 < 6.
				if(account.length() < 1){
					ToastUtil.show(getContext(), "您的用户名为空！");
				}else if(name.length()<1){
					ToastUtil.show(getContext(), "您的企业名称为空！");
				}else if(tel.length()<1){
					ToastUtil.show(getContext(), "您的联系电话为空！");
				}else if(email.length()<1){
					ToastUtil.show(getContext(), "您的联系邮箱为空！");
				}else if(account.length()>0&&account.length()<6){
					ToastUtil.show(getContext(), "用户名为6到16位数字和字母组合！");
				}else if(checkTel(tel)==false){
					ToastUtil.show(getContext(), "您的电话号码格式不正确！");
				}else{
					
					InitData(account, name,tel,email);
				}
			}
		});
		 
	}
	/**
	 * 获取网络数据
	 */
	private void InitData(final String phone, final String name, final String tel,
			final String email) {
		// The phone parameter holds the text of accont_edit, not the tel field; it is posted under
		// the key "name", while tel goes out as "company_tel".
		AsyncTask<Void, Void, String> execute = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... voids) {
				// result stays empty on any exception or on a status other than 200, and
				// onPostExecute treats empty as a connection failure.
				String result = "";
				 try {
					    HttpPost httpPut = new HttpPost(Urlstr+"Company/findPassword.json");  
					    // 设置HTTP POST请求参数必须用NameValuePair对象
					    List<NameValuePair> params = new ArrayList<NameValuePair>();  
					    params.add(new BasicNameValuePair("name", String.valueOf(phone)));
					    params.add(new BasicNameValuePair("company_name", String.valueOf(name)));
					    params.add(new BasicNameValuePair("company_email", String.valueOf(email)));
					    params.add(new BasicNameValuePair("company_tel", String.valueOf(tel)));
					    httpPut.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));  
					    HttpClient httpClient = new DefaultHttpClient();  
					    // This runs on the background thread, and each submission builds a new
					    // DefaultHttpClient.
					    HttpResponse httpResponse = httpClient.execute(httpPut);
					    System.out.println("StatusCode = "+httpResponse.getStatusLine().getStatusCode());
					    if (httpResponse.getStatusLine().getStatusCode() == 200) { 
					         // 使用EntityUtils的toString方法传递HttpEntity  
					         result= EntityUtils.toString(httpResponse.getEntity(),"UTF-8"); 
					     }  
					    
					} catch (Exception e) {
						e.printStackTrace();
					}
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {// 在doInBackgroud()完成后在主函数里执行
				System.out.println("修改密码 ："+" \n"+result);
				// progress_view is the overlay added in onPreExecute; it is removed here, so
				// submissions do not pile up overlays.
				((ViewGroup) progress_view.getParent()).removeView(progress_view);// 让自定义进度条消失
				// The empty test comes first, so the inherited checkjson and the JSON parse only
				// see a non-empty body.
				if(!"".equals(result)&&checkjson(result)){
					JSONObject json = JSONObject.parseObject(result);
					// On "success" the top-level message is toasted and data.message is shown in a
					// dialog whose handler finishes this screen when it receives what == 1. Any
					// other status only toasts the top-level message.
					if(json.getString("status").equals("success")){
						ToastUtil.show(getContext(), json.getString("message"));
						Util.showDialog(getContext(),"",
								json.getJSONObject("data").getString("message"),1,null,new Handler(){
									@Override
									public void dispatchMessage(Message msg) {
										if(msg.what ==1){
											finish();
										}
									}
						});
					}else{
						ToastUtil.show(getContext(), json.getString("message"));
					}
				}else{
					ToastUtil.show(getContext(), "服务器连接失败！");
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {// 在doInBackgroud().执行之前执行

				// 动态载入一个自定义的进度条
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with no parent and added as a full-screen overlay, removed again when
				// the reply is in.
				progress_view = inflater.inflate(R.layout.loading, null);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				// addContentView puts the overlay on top of the existing layout, so it covers the
				// form while the request runs.
				RecruitmentPasswordActivity.this.addContentView(progress_view, params);

				super.onPreExecute();
			}
		};
		execute.execute(); // 启动线程
	}
	//判断电话号码
	public boolean checkTel(String tel){
		// Only the length is tested; the characters are not checked to be digits.
		if(tel.length()==11){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Returns the activity itself, which the inherited helpers and the listeners use as the
	 * Context for toasts and dialogs.
	 */
	@Override
	protected Context getContext() {
		return this;
	}


}
