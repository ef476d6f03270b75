/*
 * Registers a job-seeker account from a phone number, a password typed twice and an SMS code.
 * Tapping the code button posts the phone number to the SMS endpoint. Tapping register first
 * validates the form and then posts the sign-up request. Both requests run in an AsyncTask: the
 * POST happens in doInBackground, and the JSON reply is handled on the UI thread in onPostExecute.
 * A successful sign-up stores the returned id and phone number in the "ks_job" preferences,
 * removes any stored "password" entry and closes the screen.
 */
package com.tornedex.JobWanted.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.MyApplication;
import com.tornedex.Activity.R;
import com.tornedex.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Suppresses lint's newer-API check for the whole class.
 */
@SuppressLint("NewApi")
public class JobWantedRegisterActivity extends BaseActivity {
	private TextView code_btn, register_btn;
	private EditText phone_edit, password_edit, passwordre_edit, code_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_jobwanted_register);
		// The same private "ks_job" preferences supply client_id for the sign-up request and
		// receive id and tel after a successful sign-up.
		sharePre = getSharedPreferences("ks_job", Context.MODE_PRIVATE);

		back_img = (ImageView) findViewById(R.id.jobwanted_regsiter_back);
		register_btn = (TextView) findViewById(R.id.jobwanted_regsiter_btn);
		code_btn = (TextView) findViewById(R.id.jobwanted_regsiter_codebtn);
		phone_edit = (EditText) findViewById(R.id.jobwanted_regsiter_phone);
		password_edit = (EditText) findViewById(R.id.jobwanted_regsiter_password);
		passwordre_edit = (EditText) findViewById(R.id.jobwanted_regsiter_passwordre);
		code_edit = (EditText) findViewById(R.id.jobwanted_regsiter_code);

		back_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		code_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// The trimmed phone number is sent as typed. No empty or format check runs
					// before the code request, unlike the register path.
					String phone = phone_edit.getText().toString().trim();
					InitDataCode(phone);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		register_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String phone = phone_edit.getText().toString().trim();
				String password = password_edit.getText().toString().trim();
				String passwordre = passwordre_edit.getText().toString().trim();
				String code = code_edit.getText().toString().trim();

				// The checks run in order, and only the first failing one shows a toast. For
				// example, with every field filled, phone "123" gets the format message before the
				// password is looked at. A five-character password with a valid phone gets the
				// minimum-length message, because only the length is checked here.
				if (phone.length() < 1) {
					ToastUtil.show(getContext(), "您的电话号码为空！");
				} else if (password.length() < 1) {
					ToastUtil.show(getContext(), "您的密码为空！");
				} else if (passwordre.length() < 1) {
					ToastUtil.show(getContext(), "您的确认密码为空！");
				} else if (code.length() < 1) {
					ToastUtil.show(getContext(), "您的手机验证码为空！");
				} else if (!checkMobile(phone)) {
					ToastUtil.show(getContext(), "您的电话号码格式不正确！");
				} else if (password.length() > 0 && password.length() < 6) {
					ToastUtil.show(getContext(), "密码最少为六位数字和字母组合！");
				} else if (!password.equals(passwordre)) {
					ToastUtil.show(getContext(), "您的两次输入密码不一致！");
				} else {
					InitData(phone, password, code);
				}
			}
		});
	}

	/**
	 * Posts tel, the MD5 of the password, the code, the stored client_id and versionCode to
	 * JobSeeker/SignUp.json. It shows a full-screen loading overlay while the request is pending.
	 */
	private void InitData(final String phone, final String password,
			final String code) {
		AsyncTask<Void, Void, String> Init = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				// The loading layout is added on top of the existing content, filling it, and is
				// stored in progress_view so onPostExecute can hide it again.
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				progress_view = inflater.inflate(R.layout.loading, null);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				JobWantedRegisterActivity.this.addContentView(progress_view,
						layoutParams);
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... arg0) {
				// result stays "" on a non-200 status or on any exception, and onPostExecute
				// reports "" as a server connection failure.
				String result = "";
				try {
					HttpPost HttpPost = new HttpPost(Urlstr
							+ "JobSeeker/SignUp.json");// 创建HttpPost
					List<NameValuePair> httpParams = new ArrayList<NameValuePair>();// 生成传送的数据
					httpParams.add(new BasicNameValuePair("tel", String
							.valueOf(phone)));// 传送的数据
					httpParams.add(new BasicNameValuePair("password", String
							.valueOf(MD5(password))));// 传送的数据
					httpParams.add(new BasicNameValuePair("code", String
							.valueOf(code)));// 传送的数据
					httpParams.add(new BasicNameValuePair("client_id", String
							.valueOf(sharePre.getString("client_id", ""))));// 传送的数据
					httpParams.add(new BasicNameValuePair("versionCode", String
							.valueOf(versionCode)));// 传送的数据
					HttpPost.setEntity(new UrlEncodedFormEntity(httpParams,
							HTTP.UTF_8));// 发送数据

					org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
							.execute(HttpPost);
					ToastUtil.show("StatusCode = "
							+ httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity httpEntity = httpResponse.getEntity();
						result = EntityUtils.toString(httpEntity, HTTP.UTF_8);// 解析返回的内容
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				ToastUtil.show("注册 ： \n" + result);
				progress_view.setVisibility(View.GONE);
				// A reply is used only if it is non-empty and checkjson accepts it. A "status"
				// other than "success" shows the server's "message" instead.
				if (result.length() > 0 && checkjson(result)) {
					JSONObject json = JSONObject.parseObject(result);
					if (json.getString("status").equals("success")) {
						String id = json.getJSONObject("data").getString("id");
						// Each preference change is committed separately, and the id comes from
						// data.id in the reply.
						sharePre.edit().putString("id", id).commit();
						sharePre.edit().putString("tel", phone).commit();
						// Removing "password" means that after sign-up only id and tel from this
						// flow remain for later screens.
						sharePre.edit().remove("password").commit();
						finish();
					} else {
						ToastUtil.show(getContext(), json.getString("message"));
					}
				} else {
					ToastUtil.show(getContext(), "服务器连接失败！");
				}
			}
		};
		Init.execute();
	}

	/**
	 * Posts only tel to JobSeeker/upsms.json, with no loading overlay. Whatever status comes back,
	 * the server's "message" is shown, as long as the reply passes the empty and checkjson test.
	 */
	private void InitDataCode(final String phone) throws IOException {
		AsyncTask<Void, Void, String> Init = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String result = "";
				try {
					HttpPost HttpPost = new HttpPost(Urlstr
							+ "JobSeeker/upsms.json");// 创建HttpPost
					List<NameValuePair> httpParams = new ArrayList<NameValuePair>();// 生成传送的数据
					httpParams.add(new BasicNameValuePair("tel", String
							.valueOf(phone)));// 传送的数据
					HttpPost.setEntity(new UrlEncodedFormEntity(httpParams,
							HTTP.UTF_8));// 发送数据

					org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
							.execute(HttpPost);
					ToastUtil.show("StatusCode = "
							+ httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity httpEntity = httpResponse.getEntity();
						result = EntityUtils.toString(httpEntity, HTTP.UTF_8);// 解析返回的内容
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				ToastUtil.show("验证码 ： \n" + result);
				if ("".equals(result) || !checkjson(result)) {
					ToastUtil.show(getContext(), "服务器连接失败！");
				} else {
					JSONObject json = JSONObject.parseObject(result);
					ToastUtil.show(getContext(), json
							.getString("message"));
				}
			}
		};
		Init.execute();
	}

	@Override
	protected Context getContext() {
		return JobWantedRegisterActivity.this;
	}
}
