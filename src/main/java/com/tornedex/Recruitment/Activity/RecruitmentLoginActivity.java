/*
 * Login screen for a recruiting company account. It fills the phone and password boxes from the
 * "ks_recruitment" preferences, checks the input when login is tapped, then posts it to
 * company/login.json from an AsyncTask. On a "success" status it saves the company details into
 * the same preferences, drops the saved password and opens the personal screen. Otherwise it shows
 * the server's message, or a connection-failure toast. onRestart refills the boxes from the
 * preferences, so values written by other screens show up when the user comes back.
 */
package com.tornedex.Recruitment.Activity;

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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RecruitmentLoginActivity extends BaseActivity {
	private TextView login_btn, register_btn, wjPassword_btn;
	private EditText phone_edit, password_edit;
	private String activityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_recruitment_login);
		// The preferences must be opened before the two setText calls below read "tel" and
		// "password" from them.
		sharePre = getSharedPreferences("ks_recruitment",
				android.content.Context.MODE_PRIVATE);
		back_img = (ImageView) findViewById(R.id.recruitment_login_back);
		login_btn = (TextView) findViewById(R.id.recruitment_login_btn);
		register_btn = (TextView) findViewById(R.id.recruitment_login_register);
		wjPassword_btn = (TextView) findViewById(R.id.recruitment_login_wangjimima);
		phone_edit = (EditText) findViewById(R.id.recruitment_login_phone);
		password_edit =  (EditText) findViewById(R.id.recruitment_login_password);
		activityName = getIntent().getStringExtra("activityName");
		phone_edit.setText(sharePre.getString("tel", ""));
		password_edit.setText(sharePre.getString("password", ""));
		// 返回
		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecruitmentLoginActivity.this.finish();
			}
		});
		// 注册按钮
		register_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecruitmentLoginActivity.this,
						RecruitmentRegisterActivity.class);
				startActivity(intent);
				// Finishing here means going back from the register screen does not return to this
				// login screen.
				RecruitmentLoginActivity.this.finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		// 忘记密码
		wjPassword_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecruitmentLoginActivity.this,
						RecruitmentPasswordActivity.class);
				// Unlike register, this screen is not finished, so back from the password screen
				// lands here again.
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		// 登录点击事件
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone =phone_edit.getText().toString().trim();
				String password =  password_edit.getText().toString().trim();
				// Checks run in this order: empty phone, empty password, then a phone shorter than
				// six characters. For example, "12345" with any password gets the 6-16 message and
				// no request is sent.
				if(phone.length()<1){
					ToastUtil.show(getContext(), "您的用户名为空！");
				}
				else if(password.length()<1){
					ToastUtil.show(getContext(), "您的登陆密码为空！");
				}else if(phone.length()<6){
					ToastUtil.show(getContext(), "用户名为6-16位数字和字母组合!");
				}else{
					InitData(phone,password);
				}
				
			}
		});

		// 显示版本号
		TextView versionName = (TextView) findViewById(R.id.versionName_text);
		versionName.setText("当前版本号" + BaseActivity.versionName);

	}

	/**
	 * The parameters are final so the anonymous AsyncTask can use them on the background thread
	 * and again in onPostExecute.
	 */
	private void InitData(final String name, final String pass) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Stays "" for any status other than 200 or any exception, and onPostExecute
				// treats "" as a failed server connection.
				String content = "";
				try {
					HttpPost post = new HttpPost(Urlstr + "company/login.json");
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					params1.add(new BasicNameValuePair("name", String
							.valueOf(name)));
					// The form carries MD5(pass), not the typed text, along with the client_id
					// stored in preferences (or "" if none is stored).
					params1.add(new BasicNameValuePair("password",
							String.valueOf(MD5(pass))));
					params1.add(new BasicNameValuePair("client_id", String
							.valueOf(sharePre.getString("client_id", ""))));
					params1.add(new BasicNameValuePair("versionCode", String
							.valueOf(versionCode)));
					post.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
					HttpClient client = new DefaultHttpClient();
					HttpResponse response = client.execute(post);
					System.out.println("StatusCode = "
							+ response.getStatusLine().getStatusCode());
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						content = EntityUtils.toString(response.getEntity(),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				return content;
			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println("登录 ： " + "\n" + result);
				// The overlay added in onPreExecute is only hidden here, not removed from the
				// content view.
				progress_view.setVisibility(View.GONE);
				// The "" check short-circuits, so checkjson only sees a non-empty body, and
				// parseObject runs only when checkjson accepts it.
				if (!"".equals(result) && checkjson(result)) {
					JSONObject object = JSONObject.parseObject(result);
					if (object.getString("status").equals("success")) {
						String company_id = object.getJSONObject("data")
								.getString("company_id");
						String company_name = object.getJSONObject("data")
								.getString("company_name");
						// Each value is written with its own edit and a synchronous commit, so
						// every field is on disk before the next screen reads the preferences.
						sharePre.edit().putString("company_id", company_id)
								.commit();
						sharePre.edit().putString("company_name", company_name)
								.commit();
						sharePre.edit().putString("tel", name).commit();
						// The phone is kept and the password removed, so a later onRestart or new
						// launch shows the phone with an empty password box.
						sharePre.edit().remove("password").commit();
						sharePre.edit()
								.putString(
										"company_tel",
										object.getJSONObject("data")
												.getString("company_tel"))
								.commit();
						sharePre.edit()
								.putString(
										"video_path",
										object.getJSONObject("data").getString(
												"video_path")).commit();
						sharePre.edit()
								.putString(
										"image_path",
										object.getJSONObject("data").getString(
												"image_path")).commit();
						Intent intent = new Intent(
								RecruitmentLoginActivity.this,
								RecruitmentPersonalActivity.class);
						startActivity(intent);
						// The login screen is closed after a successful login, so back from the
						// personal screen does not return here.
						finish();
						overridePendingTransition(R.anim.fade_in,
								R.anim.fade_out);
					} else {
						ToastUtil.show(getContext(),
								object.getString("message"));
					}
				} else {
					ToastUtil.show(getContext(), "服务器连接失败！");
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before doInBackground. It inflates a loading layout and
				// adds it over the whole screen with MATCH_PARENT in both directions.
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				progress_view = inflater.inflate(R.layout.loading, null);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				RecruitmentLoginActivity.this.addContentView(progress_view, lp);
				super.onPreExecute();
			}
		};
		task.execute();
	}

	/**
	 * Gives ToastUtil this activity as its context.
	 */
	@Override
	protected Context getContext() {
		return RecruitmentLoginActivity.this;
	}
	
	@Override
	protected void onRestart() {
		sharePre = getSharedPreferences("ks_recruitment",
				android.content.Context.MODE_PRIVATE);
		phone_edit.setText(sharePre.getString("tel", ""));
		password_edit.setText(sharePre.getString("password", ""));
		super.onRestart();
	}
}
