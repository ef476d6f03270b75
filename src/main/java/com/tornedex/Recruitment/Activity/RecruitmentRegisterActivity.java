/*
 * Registers an organization account. A camera photo of the business license is kept in img_file.
 * Clicking register runs the checks in order and, once all pass, an AsyncTask posts a multipart
 * form. On success the task stores the returned company id in sharePre and opens the login screen.
 * The photo must be taken first, through the request code 1 round trip in onActivityResult.
 * totalSize is set on the worker thread and read by the upload progress listener.
 */
package com.tornedex.Recruitment.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.MyApplication;
import com.tornedex.Activity.R;
import com.tornedex.util.CustomMultiPartEntity;
import com.tornedex.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 机构注册页面
 */
public class RecruitmentRegisterActivity extends BaseActivity {
	private TextView register_btn;
	private EditText name_edit, password_edit, passwordre_edit, company_edit;
	private CheckBox checkBox;
	private ImageView img_zizhi;
	private TextView proressText;
	/**
	 * Byte length of the whole multipart body, used as the divisor for upload percentages: 50,000
	 * of 200,000 bytes sent gives 25.
	 */
	private long totalSize;

	/**
	 * Stays null until a captured photo has been written to disk; registration is refused while it
	 * is null, and a later photo replaces it.
	 */
	private File img_file;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_recruitment_register);

		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		sharePre = getSharedPreferences("ks_recruitment", MODE_PRIVATE);

		back_img = (ImageView) findViewById(R.id.recruitment_register_back);
		register_btn = (TextView) findViewById(R.id.recruitment_register_register);
		name_edit = (EditText) findViewById(R.id.recruitment_register_name);
		password_edit = (EditText) findViewById(R.id.recruitment_register_password);
		passwordre_edit = (EditText) findViewById(R.id.recruitment_register_password_);
		company_edit = (EditText) findViewById(R.id.recruitment_register_company);
		checkBox = (CheckBox) findViewById(R.id.recruitment_register_check);
		img_zizhi = (ImageView) findViewById(R.id.recruitment_register_zhizhao);
		// 返回按钮
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 营业执照
		img_zizhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request code 1 must match the check in onActivityResult, or the photo is never
				// saved.
				RecruitmentRegisterActivity.this.startActivityForResult(intent, 1);
			}
		});

		// 注册按钮
		register_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String name = name_edit.getText().toString().trim();
				final String password = password_edit.getText().toString().trim();
				final String passwordRe = passwordre_edit.getText().toString().trim();
				final String company = company_edit.getText().toString().trim();
				// Only the first failing check shows a toast, so order decides the message: a
				// 3-character name gets the length hint, and a 4-character password with an empty
				// company name reports the company first, because that check comes before the
				// password length check.
				if (name.length() < 1) {
					ToastUtil.show(getContext(), "您的用户名为空！");
				} else if (name.length() > 0 && name.length() < 6) {
					ToastUtil.show(getContext(), "用户名为6-16为字母和数字组合！");
				} else if (password.length() < 1) {
					ToastUtil.show(getContext(), "您的登陆密码为空！");
				} else if (passwordRe.length() < 1) {
					ToastUtil.show(getContext(), "您的确认密码为空！");
				} else if (company.length() < 1) {
					ToastUtil.show(getContext(), "企业名称为空！");
				} else if (password.length() > 0 && password.length() < 6) {
					ToastUtil.show(getContext(), "密码最少为六位数字和字母组合！");
				} else if (!password.equals(passwordRe)) {
					ToastUtil.show(getContext(), "您的两次输入密码不一致！");
				} else if (img_file == null) {
					ToastUtil.show(getContext(), "请上传企业执照！");
				} else if (!checkBox.isChecked()) {
					ToastUtil.show(getContext(), "请仔细阅读企业服务协议！");
				} else {

					// onPreExecute and onPostExecute run on the UI thread around doInBackground,
					// which does the network call; name, password and company are final so the
					// anonymous task can read them.
					AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {

						@Override
						protected void onPreExecute() {
							LayoutInflater inflater = (LayoutInflater) RecruitmentRegisterActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							// The loading view is laid over the whole content and later only
							// hidden with GONE, not removed, so each attempt adds another overlay.
							progress_view = inflater.inflate(R.layout.loading, null);
							RelativeLayout.LayoutParams layout_params_parent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							proressText = (TextView) progress_view.findViewById(R.id.progressBar_text);
							proressText.setText("正在注册中...");
							RecruitmentRegisterActivity.this.addContentView(progress_view, layout_params_parent);
							super.onPreExecute();
						}

						@Override
						protected void onPostExecute(String result) {
							// The raw response, or "null" after a failed request, is shown before
							// any parsing.
							ToastUtil.show("注册 ： \n" + result);
							progress_view.setVisibility(View.GONE);
							// result is null whenever doInBackground caught an exception, which
							// leads to the connection-failed toast; a body that checkjson rejects
							// ends the same way.
							if (result != null && result.length() > 0 && checkjson(result)) {
								// {"status":"success","data":{"company_id":...}}
								com.alibaba.fastjson.JSONObject json = JSONObject.parseObject(result);
								String is_success = json.getString("status");
								// Only status "success" counts; any other status shows the
								// server's "message" field and keeps the user on this screen.
								if (is_success.equals("success")) {
									com.alibaba.fastjson.JSONObject datajson = json.getJSONObject("data");
									String company_id = datajson.getString("company_id");
									// Each value is committed separately; the entered user name is
									// saved under "tel", and any stored password is removed so the
									// login screen starts without one.
									sharePre.edit().putString("company_id", company_id).commit();
									sharePre.edit().putString("company_name", company).commit();
									sharePre.edit().putString("tel", name).commit();
									sharePre.edit().remove("password").commit();

									Intent intent = new Intent(RecruitmentRegisterActivity.this, RecruitmentLoginActivity.class);
									// The extra tells the login screen which activity to open
									// after login.
									intent.putExtra("activityName", "RecruitmentActivity");
									startActivity(intent);
									finish();
									overridePendingTransition(R.anim.cancel_rc, R.anim.cancel_rc2);
								} else {
									ToastUtil.show(getContext(), json.getString("message"));
								}
							} else {
								ToastUtil.show(getContext(), "服务器连接失败！");
							}
							super.onPostExecute(result);
						}

						@Override
						protected void onProgressUpdate(Integer... values) {
							System.out.println("上传数据中");
							if (proressText != null) {
								// The percent in values is ignored; the label is only reset to the
								// same text.
								proressText.setText("正在注册中...");
							}
						}

						@Override
						protected String doInBackground(String... params) {
							String result = null;
							HttpClient httpclient = new DefaultHttpClient();
							HttpContext httpContext = new BasicHttpContext();
							try {
								CustomMultiPartEntity muti = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {

									@Override
									public void transferred(long num) {
										// The float cast keeps the division from truncating to 0
										// before the result is multiplied by 100.
										publishProgress((int) ((num / (float) totalSize) * 100));
									}
								});
								HttpPost httpPost = new HttpPost(Urlstr + "company/signup.json");
								muti.addPart("business_file", new FileBody(img_file));
								muti.addPart("company_name", new StringBody(String.valueOf(company), Charset
										.forName("UTF-8")));
								// The password is sent only as the output of BaseActivity.MD5,
								// never as typed.
								muti.addPart("password", new StringBody(String.valueOf(BaseActivity.MD5(password)),
										Charset.forName("UTF-8")));
								muti.addPart("name",
										new StringBody(String.valueOf(name), Charset.forName("UTF-8")));
								// client_id falls back to an empty string when none is stored.
								muti.addPart("client_id", new StringBody(String.valueOf(sharePre.getString("client_id", "")), Charset
										.forName("UTF-8")));
								muti.addPart("versionCode",
										new StringBody(String.valueOf(versionCode), Charset.forName("UTF-8")));

								// Must run before execute, because the listener divides by
								// totalSize while bytes are written.
								totalSize = muti.getContentLength();
								httpPost.setEntity(muti);
								HttpResponse response = httpclient.execute(httpPost, httpContext);
								// Any exception from building the parts, executing or reading the
								// body is caught below, leaving result null for onPostExecute.
								result = EntityUtils.toString(response.getEntity());
								System.out.println(result);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return result;
						}
					};
					task.execute();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// A cancelled capture still reaches this log, but only RESULT_OK continues.
			System.out.println("onActivityResult==>>   " + sharePre.getInt("img_size", 0));
			if (resultCode == RESULT_OK) {
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Log.i("TestFile", "SD card is not avaiable/writeable right now.");
					return;
				}
				DateFormat df = new DateFormat();
				// Names come from the current time to the second, so two captures in the same
				// second share one path and the later file overwrites the earlier.
				String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				String string = "";
				FileOutputStream b = null;
				// The "data" extra holds the small bitmap that ACTION_IMAGE_CAPTURE returns when
				// no output file is requested; without it the method returns and img_file is left
				// as it was.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");

				if (bitmap != null) {
					int bitmap_height = bitmap.getHeight();
					int bitmap_width = bitmap.getWidth();
					System.out.println("宽 = " + bitmap_width + "   ,高 = " + bitmap_height);
					// Portrait images are turned 270 degrees, so a 120-wide, 160-high bitmap
					// becomes 160 wide and 120 high; square or landscape images are kept as they
					// are.
					if (bitmap_height > bitmap_width) {
						Matrix matrix = new Matrix();
						matrix.postRotate(270);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					}
				} else {
					return;
				}

				File mfi = new File("/sdcard/kgg/");
				// The folder is created first so that opening the output stream below can succeed.
				mfi.mkdirs();
				string = "/sdcard/kgg/" + name;
				try {
					b = new FileOutputStream(string);
					// Quality 100 is passed to the JPEG compressor; if the file cannot be opened
					// the method returns and the earlier photo, if any, stays selected.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} finally {
					// The stream is flushed and closed on both the success and failure paths.
					try {
						if (b != null) {
							b.flush();
							b.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// img_file is set only after the write finished, and the preview shows the same
				// rotated bitmap that was saved.
				img_file = new File(string);
				img_zizhi.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	protected Context getContext() {
		// Used by the validation and result toasts so they are tied to this activity.
		return RecruitmentRegisterActivity.this;
	}

}
