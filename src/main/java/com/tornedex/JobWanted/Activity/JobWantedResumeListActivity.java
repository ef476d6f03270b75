/*
 * Lists the signed-in job seeker's resumes and, after a yes/no dialog, submits the tapped resume
 * to the hiring named by the intent extra "company_id". In onCreate, InitData posts the stored
 * "id" to jobResume/list.json. It turns each returned record into a HashMap in items, which
 * ResumeListViewAdapter renders row by row. A row tap calls onItemClick, which confirms and then
 * runs SendResume. SendResume reuses the progress_view overlay that InitData added, shows the
 * server's message in a dialog and closes the activity. Only a successful delivery sets the static
 * iStoudi flag.
 */
package com.tornedex.JobWanted.Activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.MyApplication;
import com.tornedex.Activity.R;
import com.tornedex.recorder.Util;
import com.tornedex.util.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class JobWantedResumeListActivity extends BaseActivity {
	/**
	 * Static, so it is shared by every instance and readable from other classes. onCreate resets
	 * it to false, and it becomes true only when the success dialog after a delivery reports what
	 * == 1.
	 */
	public static boolean iStoudi = false;
	private TextView infor_btn;
	private ListView listView;
	private ResumeListViewAdapter adapter;
	/**
	 * Holds one HashMap per resume, with keys id, image, video, name, time and address. The
	 * adapter holds this same list reference.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_jobwanted_myresumelist);
		sharePre = getSharedPreferences("ks_job", Context.MODE_PRIVATE);

		back_img = (ImageView) findViewById(R.id.jobwanted_myresumelist_back);
		infor_btn = (TextView) findViewById(R.id.jobwanted_myresumelist_infor);
		listView = (ListView) findViewById(R.id.jobwanted_myresumelist_listview);

		// Loading starts before the back listener is set up. The overlay added in InitData's
		// onPreExecute is what SendResume later shows again.
		InitData();

		infor_btn.setVisibility(View.GONE);
		back_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		iStoudi = false;
	}

	private void InitData() {
		AsyncTask<Void, Void, String> Init = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				String result = "";
				try {
					HttpPost HttpPost = new HttpPost(Urlstr
							+ "jobResume/list.json");// 创建HttpPost
					List<NameValuePair> httpParams = new ArrayList<NameValuePair>();// 生成传送的数据
					httpParams.add(new BasicNameValuePair("jobseeker_id",
							String.valueOf(sharePre.getString("id", "-1"))));// 传送的数据
					HttpPost.setEntity(new UrlEncodedFormEntity(httpParams,
							HTTP.UTF_8));// 发送数据

					org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
							.execute(HttpPost);
					System.out.println("StatusCode = "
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
				ToastUtil.show("我的简历 ： \n" + result);
				progress_view.setVisibility(View.GONE);
				// An empty reply or one that checkjson rejects only shows a toast, leaving the
				// list empty.
				if ("".equals(result) || !checkjson(result)) {
					ToastUtil.show(getContext(), "服务器连接失败！");
				} else {
					JSONObject json = JSONObject.parseObject(result);
					if (json.getString("status").equals("success")) {
						JSONArray array = json.getJSONArray("data");
						// Each record's fields are copied under display keys, such as simage_path
						// to image and job_title to name. The address is built by getAddress from
						// the province, city and area codes, with its flag set to false.
						for (int i = 0; i < array.size(); i++) {
							HashMap<Object, Object> map = new HashMap<Object, Object>();
							map.put("id", array.getJSONObject(i).getString(
									"id"));
							map.put("image", array.getJSONObject(i).getString(
									"simage_path"));
							map.put("video", array.getJSONObject(i).getString(
									"video_path"));
							map.put("name", array.getJSONObject(i).getString(
									"job_title"));
							map.put("time", array.getJSONObject(i).getString(
									"date"));
							map.put("address",
									getAddress(array.getJSONObject(i)
											.getString("pro_code"), array
											.getJSONObject(i).getString(
													"city_code"), array
											.getJSONObject(i).getString(
													"area_code"), false));
							// items is appended to and never cleared, so every successful load
							// adds its rows after any rows already present.
							items.add(map);
						}
						// A new adapter is created around items each time loading succeeds.
						adapter = new ResumeListViewAdapter(
								JobWantedResumeListActivity.this, items);
						listView.setAdapter(adapter);
					} else {
						ToastUtil.show(getContext(), json.getString("message"));
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				progress_view = inflater.inflate(R.layout.loading, null);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				JobWantedResumeListActivity.this.addContentView(progress_view,
						layoutParams);
				super.onPreExecute();
			}
		};
		Init.execute();
	}

	/**
	 * Posts the hiring id and the chosen resume's id to
	 * companyResume/pushResumeCompanyHiring.json, then reports the outcome in a dialog whose
	 * handler closes the screen.
	 */
	private void SendResume(final Map<String, Object> map) {
		AsyncTask<Void, Void, String> Init = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				// Shows the overlay again rather than inflating a second one. The null check
				// covers the case where no overlay has been created yet.
				if (progress_view != null) {
					progress_view.setVisibility(View.VISIBLE);
				}
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String result = "";
				try {
					HttpPost HttpPost = new HttpPost(Urlstr
							+ "companyResume/pushResumeCompanyHiring.json");// 创建HttpPost
					List<NameValuePair> httpParams = new ArrayList<NameValuePair>();// 生成传送的数据
					httpParams.add(new BasicNameValuePair("company_hiring_id",
							String.valueOf(getIntent().getStringExtra(
									"company_id"))));// 传送的数据
					httpParams.add(new BasicNameValuePair("resume_id", String
							.valueOf(map.get("id").toString())));// 传送的数据
					HttpPost.setEntity(new UrlEncodedFormEntity(httpParams,
							HTTP.UTF_8));// 发送数据

					org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
							.execute(HttpPost);
					System.out.println("StatusCode = "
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
				ToastUtil.show("投递简历 ： \n" + result);
				progress_view.setVisibility(View.GONE);
				// On a connection failure the activity closes right after the toast, without
				// showing a dialog.
				if ("".equals(result) || !checkjson(result)) {
					ToastUtil.show(JobWantedResumeListActivity.this, "服务器连接失败！");
					finish();
				} else {
					JSONObject json = JSONObject.parseObject(result);
					if (json.getString("status").equals("success")) {
						// On success, iStoudi is set to true and the screen is closed only when
						// the dialog's handler receives what == 1.
						Util.showDialog(JobWantedResumeListActivity.this,
								null, json.getString("message"), 1, null,
								new Handler() {
									@Override
									public void dispatchMessage(Message msg) {
										if (msg.what == 1) {
											iStoudi = true;
											finish();
										}
									}
								});
					} else {
						// On failure, the server's message is shown and the screen closes on what
						// == 1, leaving iStoudi unchanged.
						Util.showDialog(JobWantedResumeListActivity.this,
								null, json.getString("message"), 1, null,
								new Handler() {
									@Override
									public void dispatchMessage(Message msg) {
										if (msg.what == 1) {
											finish();
										}
									}
								});
					}
				}
				super.onPostExecute(result);
			}
		};
		Init.execute();
	}

	@Override
	protected Context getContext() {
		return JobWantedResumeListActivity.this;
	}

	/**
	 * Renders the shared items list. Each element must be a HashMap containing the name, time,
	 * address and image keys that InitData fills in.
	 */
	public class ResumeListViewAdapter extends BaseAdapter {
		private JobWantedResumeListActivity context;
		private ArrayList<Object> items;
		private LayoutInflater inflater;

		public ResumeListViewAdapter(JobWantedResumeListActivity context,
				ArrayList<Object> items) {
			this.context = context;
			this.items = items;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row's position doubles as its id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is not reused, so the holder
			// stored as the tag is rebuilt each time.
			ViewHolder viewHolder = new ViewHolder();
			View view = inflater.inflate(R.layout.jobwanted_resumelist_item,
					null);
			viewHolder.video_image = (ImageView) view
					.findViewById(R.id.listview_item_image);
			viewHolder.video_play = (ImageView) view
					.findViewById(R.id.listview_item_play);
			viewHolder.title_text = (TextView) view
					.findViewById(R.id.listview_item_title);
			viewHolder.time_text = (TextView) view
					.findViewById(R.id.listview_item_time);
			viewHolder.address_text = (TextView) view
					.findViewById(R.id.listview_item_address);
			viewHolder.button = (Button) view
					.findViewById(R.id.listview_item_delete);
			view.setTag(viewHolder);

			HashMap<Object, Object> map = (HashMap<Object, Object>) items
					.get(position);
			viewHolder.title_text.setText(map.get("name").toString());
			viewHolder.time_text.setText(map.get("time").toString());
			viewHolder.address_text.setText(map.get("address").toString());
			// The image is requested only when its path is longer than two characters. For
			// example, "" or "ab" leaves the layout's default image in place.
			if (map.get("image").toString().length() > 2) {
				setImageDownLoading(map.get("image").toString(),
						viewHolder.video_image, false);
			}

			// A tap anywhere on the row passes its position to onItemClick.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					onItemClick(position);
				}
			});

			// The play icon is always hidden in this list.
			viewHolder.video_play.setVisibility(View.INVISIBLE);
			return view;
		}

		public class ViewHolder {
			public ImageView video_image;
			public ImageView video_play;
			public TextView title_text;
			public TextView address_text;
			public TextView time_text;
			public Button button;
		}
	}

	/**
	 * Shows a yes/no confirmation dialog for the tapped row. When the handler receives what == 1,
	 * that row's map is passed to SendResume, which reads its "id".
	 */
	public void onItemClick(int position) {
		final HashMap<String, Object> map = (HashMap<String, Object>) adapter
				.getItem(position);
		Util.showDialog(this, null, "是否投递该简历？", 2, null, new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				if (msg.what == 1) {
					SendResume(map);
				}
			}
		});
	}
}
