/*
 * Shows the signed-in jobseeker's resumes in a list, with a tip panel as the list header and a
 * create-resume view as the footer. onCreate reads the user id from preferences, builds the
 * header, then starts two background POSTs: InitData fills items with one map per resume and sets
 * a new adapter, while getName stores the user's name in user_name. creatResume checks user_name
 * to decide whether to open the resume editor directly or to show a dialog first. deleteItem and
 * onItemClick take a list position and act on the adapter's item at that position. onRestart
 * repeats both requests when the "ifOne" flag in the "ks" preferences is true.
 */
package com.tornedex.JobWanted.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.MyApplication;
import com.tornedex.Activity.R;
import com.tornedex.adapter.ResumeListViewAdapter;
import com.tornedex.recorder.Util;
import com.tornedex.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

@SuppressLint("ResourceAsColor")
public class JobWantedMyResumeListActivity extends BaseActivity {
	private ListView listView;
	private ResumeListViewAdapter adapter;
	private TextView loadMoreButton;
	/**
	 * One HashMap<String,String> per resume with keys id, image, video, name, time and address;
	 * InitData refills it, deleteItem shrinks it, and the adapter is built over this same list, so
	 * notifyDataSetChanged shows removals without rebuilding.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	/**
	 * Read in onCreate from the "ks_job" preferences key "id", falling back to "-1", and posted as
	 * jobseeker_id by InitData and as id by getName.
	 */
	private String user_id = "";
	private TextView infor_btn;
	/**
	 * Stays "" until getName succeeds; creatResume takes a length above 1 as proof that personal
	 * info exists, so a one-character name such as "A" still triggers the dialog.
	 */
	private String user_name = "";
	private View creatResumeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_jobwanted_myresumelist);
		sharePre = getSharedPreferences("ks_job", MODE_PRIVATE);
		user_id = sharePre.getString("id", "-1");
		back_img = (ImageView) findViewById(R.id.jobwanted_myresumelist_back);
		nodata_img = (ImageView) findViewById(R.id.jobwanted_myresumelist_nodata);
		infor_btn = (TextView) findViewById(R.id.jobwanted_myresumelist_infor);

		creatResumeView = getLayoutInflater().inflate(R.layout.creat_resume,
				null);
		listView = (ListView) findViewById(R.id.jobwanted_myresumelist_listview);
		// Header and footer are both added before InitData sets an adapter, because older ListView
		// versions reject headers and footers added after setAdapter.
		listView.addFooterView(creatResumeView);
		nodata_img.setVisibility(View.GONE);

		// The "ks" preferences supply the tip text, with a built-in default when the key
		// "resume_potion_info" is absent.
		SharedPreferences share = getSharedPreferences("ks", MODE_PRIVATE);

		LinearLayout linLayout = new LinearLayout(this);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		linLayout.setBackgroundResource(R.drawable.btn_oragen);

		TextView resume_tip = new TextView(this);
		resume_tip.setTextSize(20);
		resume_tip.setTextColor(getResources().getColor(R.color.black));
		resume_tip.setText("温馨提醒:");
		resume_tip.setPadding(15, 15, 15, 0);
		linLayout.addView(resume_tip);

		TextView resume_tip_info = new TextView(this);
		resume_tip_info.setTextSize(17);
		resume_tip_info.setTextColor(getResources().getColor(R.color.black));
		resume_tip_info.setPadding(15, 15, 15, 15);

		resume_tip_info.setText(share.getString("resume_potion_info",
				"发布简历，职等你来！"));
		linLayout.addView(resume_tip_info);
		listView.addHeaderView(linLayout);

		// Both requests run concurrently and can finish in either order, so a tap on create-resume
		// before getName returns still sees an empty user_name.
		InitData();
		getName();
		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		infor_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(JobWantedMyResumeListActivity.this,
						JobWantedMyInforActivity.class);
				intent.putExtra("isEdit", false);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		nodata_img.setVisibility(View.GONE);
	}

	/**
	 * Posts jobseeker_id to jobResume/list.json in the background and rebuilds the list on the
	 * main thread; onPreExecute adds a full-screen loading overlay that onPostExecute hides.
	 */
	private void InitData() {
		AsyncTask<Void, Void, String> getJsonTask = new AsyncTask<Void, Void, String>() {
			// Stays "" on a non-200 status or on any exception, and onPostExecute treats "" as a
			// connection failure.
			String jsonString = "";

			@Override
			protected String doInBackground(Void... unused) {
				try {
					HttpPost httpRequest = new HttpPost(Urlstr
							+ "jobResume/list.json");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("jobseeker_id", String
							.valueOf(user_id)));
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							"UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);

					System.out.println("StatusCode = "
							+ httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						jsonString = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return jsonString;
			}

			@Override
			protected void onPostExecute(String result) {
				progress_view.setVisibility(View.GONE);
				// Cleared first so that a reload from onRestart replaces the old rows instead of
				// appending duplicates.
				items.clear();
				if ("".equals(result) || !checkjson(result)) {
					ToastUtil.show(getContext(), "服务器连接失败！");
					nodata_img.setVisibility(View.GONE);
				} else {
					JSONObject obj = JSONObject.parseObject(result);
					if (obj.getString("status").equals("success")) {
						JSONArray arry = obj.getJSONArray("data");
						int i = 0;
						// Each array element becomes one map; the address is built by getAddress
						// from the element's province, city and area codes.
						while (arry.size() > i) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", arry.getJSONObject(i).getString("id"));
							map.put("image", arry.getJSONObject(i).getString(
									"simage_path"));
							map.put("video", arry.getJSONObject(i).getString(
									"video_path"));
							map.put("name", arry.getJSONObject(i).getString(
									"job_title"));

							map.put("time",
									arry.getJSONObject(i).getString("date"));
							map.put("address", getAddress(arry.getJSONObject(i)
									.getString("pro_code"), arry
									.getJSONObject(i).getString("city_code"),
									arry.getJSONObject(i).getString("area_code"),
									false));
							items.add(map);
							i++;
						}
						// A fresh adapter over items replaces any earlier one on every load.
						adapter = new ResumeListViewAdapter(
								JobWantedMyResumeListActivity.this, items);
						listView.setAdapter(adapter);
						if (items.size() > 0) {
							nodata_img.setVisibility(View.GONE);
						} else {
							nodata_img.setVisibility(View.VISIBLE);
						}
						nodata_img.setVisibility(View.GONE);
					} else {
						ToastUtil.show(getContext(), obj.getString("message"));
						nodata_img.setVisibility(View.GONE);
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Kept in progress_view so that getName's callback and the delete task can hide or
				// show the same overlay; each call of InitData inflates and adds another one.
				progress_view = inflater.inflate(R.layout.loading, null);
				ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				addContentView(progress_view, mLayoutParams);
				super.onPreExecute();
			}
		};
		getJsonTask.execute();
	}

	/**
	 * Posts the user id to JobSeeker/getmessage.json and, on status "success", stores the trimmed
	 * data.name in user_name; it shows no overlay of its own.
	 */
	private void getName() {
		AsyncTask<Void, Void, String> getJsonTask = new AsyncTask<Void, Void, String>() {
			String jsonString = "";

			@Override
			protected String doInBackground(Void... unused) {
				try {
					HttpPost httpRequest = new HttpPost(Urlstr
							+ "JobSeeker/getmessage.json");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("id", String
							.valueOf(user_id)));
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							"UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);

					System.out.println("StatusCode = "
							+ httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						jsonString = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return jsonString;
			}

			@Override
			protected void onPostExecute(String result) {
				// InitData is called first, and its onPreExecute runs inside execute() on the main
				// thread, so progress_view is already set by the time this callback runs.
				progress_view.setVisibility(View.GONE);
				if (("").equals(result) || !checkjson(result)) {
					ToastUtil.show(getContext(), "服务器连接失败！");
				} else {
					JSONObject obj = JSONObject.parseObject(result);

					if (obj.getString("status").equals("success")) {
						JSONObject obj_2 = obj.getJSONObject("data");
						user_name = obj_2.getString("name").toString().trim();
					} else {
						ToastUtil.show(getContext(), obj.getString("message"));
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		};
		getJsonTask.execute();
	}

	/**
	 * When user_name is longer than one character, opens the resume editor with json "0", type
	 * "job" and empty paths. Otherwise it shows a two-button dialog whose handler opens the
	 * personal-info screen in edit mode on message 1, or the same editor on message 0.
	 */
	public void creatResume(View v) {
		if (user_name.length() > 1) {
			Intent intent = new Intent(JobWantedMyResumeListActivity.this,
					JobWantedMyResumeInforEditActivity.class);
			intent.putExtra("json", "0");
			intent.putExtra("type", "job");
			intent.putExtra("path", "");
			intent.putExtra("imagePath", "");
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else {
			Handler handler = new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					if (msg.what == 1) {
						Intent intent = new Intent(
								JobWantedMyResumeListActivity.this,
								JobWantedMyInforActivity.class);
						intent.putExtra("isEdit", true);
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in,
								R.anim.fade_out);
					} else if (msg.what == 0) {
						Intent intent = new Intent(
								JobWantedMyResumeListActivity.this,
								JobWantedMyResumeInforEditActivity.class);
						intent.putExtra("json", "0");
						intent.putExtra("type", "job");
						intent.putExtra("path", "");
						intent.putExtra("imagePath", "");
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in,
								R.anim.fade_out);

					}
				}
			};
			Util.showDialog(JobWantedMyResumeListActivity.this, "温馨提醒",
					"您还没有填写个人信息，请填写！", 2, null, handler);
		}
	}

	/**
	 * Asks for confirmation through Util.showDialog; only message 1 starts the POST of resume_id
	 * to jobResume/delete.json, and on "success" the row is removed locally with no reload from
	 * the server.
	 */
	public void deleteItem(final int p) {
		// A position equal to items.size() is ignored; for example, with 3 resumes, p = 3 skips
		// the dialog and only hides the no-data image.
		if (p != items.size()) {
			// Final so that the handler and the task inside it can capture the chosen row after
			// this method returns.
			final HashMap<String, String> map = (HashMap<String, String>) adapter
					.getItem(p);
			Handler handler = new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					if (msg.what == 1) {
						AsyncTask<Void, Void, String> getJsonTask = new AsyncTask<Void, Void, String>() {
							String jsonString = "";

							@Override
							protected String doInBackground(Void... unused) {
								try {
									HttpPost httpRequest = new HttpPost(Urlstr
											+ "jobResume/delete.json");
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair(
											"resume_id", String.valueOf(map
													.get("id").toString())));
									httpRequest.setEntity(new UrlEncodedFormEntity(
											params, "UTF-8"));
									HttpResponse httpResponse = new DefaultHttpClient()
											.execute(httpRequest);

									System.out
											.println("StatusCode = "
													+ httpResponse
															.getStatusLine()
															.getStatusCode());
									if (httpResponse.getStatusLine()
											.getStatusCode() == 200) {
										jsonString = EntityUtils
												.toString(
														httpResponse
																.getEntity(),
														"UTF-8");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								return jsonString;
							}

							@Override
							protected void onPostExecute(String result) {
								ToastUtil.show("删除求职 ： \n" + result);
								progress_view.setVisibility(View.GONE);
								if ("".equals(result) || !checkjson(result)) {
									ToastUtil.show(getContext(), "服务器连接失败！");

								} else {
									JSONObject obj = JSONObject
											.parseObject(result);
									if (obj.getString("status").equals(
											"success")) {

										// Removes by equals, so the first map with identical
										// entries is removed; the one taken from the adapter is
										// that same object.
										items.remove(map);
										adapter.notifyDataSetChanged();
										ToastUtil.show(getContext(),
												obj.getString("message"));
										if (items.size() == 0) {
											nodata_img
													.setVisibility(View.GONE);
										}
									} else {
										ToastUtil.show(getContext(),
												obj.getString("message"));
									}
								}
								super.onPostExecute(result);
							}

							@Override
							protected void onPreExecute() {
								// Shows the overlay again if a load has already created it.
								if (progress_view != null) {
									progress_view.setVisibility(View.VISIBLE);
								}
								super.onPreExecute();
							}
						};
						getJsonTask.execute();
					}
				}
			};
			Util.showDialog(this, "快试提醒：", "确定要删除这个简历吗？", 2, null, handler);
		}
		nodata_img.setVisibility(View.GONE);
	}

	@Override
	protected Context getContext() {
		return this;
	}

	/**
	 * Positions equal to items.size() do nothing; other positions open the resume detail screen
	 * with the row's id, video path and image path.
	 */
	public void onItemClick(int p) {
		if (p != items.size()) {
			SharedPreferences share = getSharedPreferences("ks", MODE_PRIVATE);
			// Storing false here means onRestart skips the reload when the user comes back from
			// the detail screen, unless the flag is set to true again before then.
			share.edit().putBoolean("ifOne", false).commit();
			HashMap<String, String> map = (HashMap<String, String>) adapter
					.getItem(p);
			Intent intent = new Intent(JobWantedMyResumeListActivity.this,
					JobWantedMyResumeInforActivity.class);
			intent.putExtra("resume_id", map.get("id").toString());
			intent.putExtra("path", map.get("video").toString());
			intent.putExtra("imagePath", map.get("image").toString());
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SharedPreferences share = getSharedPreferences("ks", MODE_PRIVATE);
		if (share.getBoolean("ifOne", false)) {
			InitData();
			getName();
		}

	}
}
