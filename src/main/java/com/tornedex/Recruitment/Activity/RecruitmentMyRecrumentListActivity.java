/*
 * Lists the company's own job postings and lets the user open one, delete one, or start a new one.
 * onCreate reads company_id from the "ks_recruitment" preferences and starts two background POSTs.
 * The first fetches the company's stored video and image paths, which creatResume later checks.
 * The second fetches the postings and rebuilds the shared items list that the adapter draws. The
 * company task's onPreExecute creates progress_view, which the list and delete tasks only toggle.
 * Row taps and delete-button taps call back into onItemClick and deleteItem by position, and
 * coming back to this screen reloads the list.
 */
package com.tornedex.Recruitment.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.MyApplication;
import com.tornedex.Activity.R;
import com.tornedex.recorder.RecrumentFFmpegPreviewActivity;
import com.tornedex.recorder.Util;
import com.tornedex.recorder.VideoActivity;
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

public class RecruitmentMyRecrumentListActivity extends BaseActivity {
	private TextView resume_title;
	private ListView listView;
	private TextView title_btn;
	private TextView infor_btn;
	private TextView loadMoreButton;
	private ResumeListViewAdapter adapter;
	/**
	 * Each entry is a HashMap<String, String> with the keys id, image, video, job_name, time,
	 * address and status. The same instance is passed to every adapter built here, so edits made
	 * here appear once notifyDataSetChanged is called.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	/**
	 * Being static, this flag is shared by all instances of this activity. Within this file it is
	 * only set and cleared inside onRestart.
	 */
	public static boolean IsOne = false;// 是否刷新数据
	/**
	 * Set true when the user picks the company's existing video and false when they choose to
	 * record again. Being static, it keeps that value after this activity is gone.
	 */
	public static boolean isCompany = false; // 选取是否直接选取公司的视频
	/**
	 * Stays empty until InitCompanyData succeeds. While it is empty, creatResume skips the popup
	 * and goes straight to recording.
	 */
	private String video_path = "";
	private String image_path = "";
	private String company_id = "";
	private PopupWindow popupWindow;
	private View popupWindowView;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_recruitment_myresumelist);
		sharePre = getSharedPreferences("ks_recruitment", MODE_PRIVATE);
		// When no company_id has been saved, the literal "-1" is used and sent to the server as
		// is.
		company_id = sharePre.getString("company_id", "-1");
		back_img = (ImageView) findViewById(R.id.jobwanted_myresumelist_back);
		nodata_img = (ImageView) findViewById(R.id.jobwanted_myresumelist_nodata);
		title_btn = (TextView) findViewById(R.id.jobwanted_myresumelist_title);
		infor_btn = (TextView) findViewById(R.id.jobwanted_myresumelist_infor);
		resume_title = (TextView) findViewById(R.id.creat_resume_title);
		listView = (ListView) findViewById(R.id.jobwanted_myresumelist_listview);
		SharedPreferences share = getSharedPreferences("ks", MODE_PRIVATE);
		LinearLayout linLayout = new LinearLayout(this);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		linLayout.setBackgroundResource(R.drawable.btn_oragen);
		TextView txtView2 = new TextView(this);
		txtView2.setTextSize(20);
		txtView2.setTextColor(R.color.black);
		txtView2.setText("温馨提醒:");
		txtView2.setPadding(15, 15, 15, 0);
		linLayout.addView(txtView2);
		TextView txtView3 = new TextView(this);
		txtView3.setTextSize(17);
		txtView3.setTextColor(R.color.black);
		txtView3.setPadding(15, 15, 15, 15);
		txtView3.setText(share.getString("company_potion_info", "发布招聘，职等你来！"));
		linLayout.addView(txtView3);
		title_btn.setText("发布招聘");
		resume_title.setText("新建招聘");
		resume_title.setVisibility(View.VISIBLE);
		infor_btn.setVisibility(View.GONE);
		nodata_img.setVisibility(View.GONE);

		// The company task must be started first. Its onPreExecute runs inside execute() on this
		// thread and adds progress_view, so that view exists by the time InitData's onPreExecute
		// tries to show it.
		InitCompanyData();
		InitData();

		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 访问服务器数据
	 */
	private void InitData() {
		// Loads the company's postings. It runs at creation and again on each onRestart.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				if (progress_view != null) {
					progress_view.setVisibility(View.VISIBLE);
				}
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				try {
					// Posts company_id as a UTF-8 form field. The result stays "" on a non-200
					// status or on any exception, and onPostExecute treats that as a connection
					// failure.
					HttpPost httpRequest = new HttpPost(Urlstr
							+ "companyHiring/list.json");
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("company_id", String
							.valueOf(company_id)));
					httpRequest
							.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					System.out.println("StatusCode = "
							+ httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(httpResponse.getEntity(),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(final String result) {
				System.out.println("=====我的招聘=====" + result);
				if (progress_view != null) {
					progress_view.setVisibility(View.GONE);
				}
				// items is the same list instance the adapter holds, so it is cleared before the
				// rows are rebuilt and the shown list is told at once. On a failed or empty
				// response the list stays empty.
				items.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// An empty result is never parsed. Any other result must pass checkjson before
				// JSONObject.parseObject runs.
				if (!"".equals(result) && checkjson(result)) {
					JSONObject all = JSONObject.parseObject(result);
					if (all.getString("status").equals("success")) {
						JSONArray array = all.getJSONArray("data");
						// Each record in "data" becomes one row map. Only the fields the row view
						// and the detail screen need are copied, under shorter keys.
						for (int i = 0; i < array.size(); i++) {
							HashMap<String, String> item = new HashMap<String, String>();
							item.put("id",
									array.getJSONObject(i).getString(
											"company_hiring_id"));
							item.put("image",
									array.getJSONObject(i).getString(
											"simage_path"));
							item.put("video",
									array.getJSONObject(i).getString(
											"video_path"));
							System.out.println(array.getJSONObject(i)
									.getString("video_path"));
							item.put(
									"job_name",
									array.getJSONObject(i).getString(
											"company_hiring_job_title"));
							item.put("time", array.getJSONObject(i)
									.getString("created_at"));
							// The location text is built by getAddress from the province, city and
							// area codes.
							item.put(
									"address",
									getAddress(array.getJSONObject(i)
											.getString("pro_code"), array
											.getJSONObject(i).getString(
													"city_code"), array
											.getJSONObject(i).getString(
													"area_code"), false));
							item.put("status", array.getJSONObject(i)
									.getString("status"));
							items.add(item);
						}
						// A new adapter is created on every successful load, wrapping the same
						// items list. This replaces the previous adapter, together with its record
						// of which delete button was revealed.
						adapter = new ResumeListViewAdapter(RecruitmentMyRecrumentListActivity.this, items);
						listView.setAdapter(adapter);
						if (items.size() > 0) {
							nodata_img.setVisibility(View.GONE);
						} else {
							nodata_img.setVisibility(View.VISIBLE);
						}
						nodata_img.setVisibility(View.GONE);
					} else {
						ToastUtil.show(getContext(), all.getString("message"));
						nodata_img.setVisibility(View.VISIBLE);
						nodata_img.setVisibility(View.GONE);
					}
				} else {
					ToastUtil.show(getContext(), "服务器连接失败！");
					nodata_img.setVisibility(View.VISIBLE);
					nodata_img.setVisibility(View.GONE);
				}
				super.onPostExecute(result);
			}

		};
		task.execute();
	}

	/**
	 * 公司资料
	 */
	private void InitCompanyData() {
		// Fetches the company profile for its default video and image. Its onPreExecute also
		// creates the loading overlay that the other tasks reuse.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				LayoutInflater inflater_progress = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The loading layout is added over the whole screen with addContentView.
				// Visibility is the only thing that hides it afterwards.
				progress_view = inflater_progress.inflate(R.layout.loading,
						null);
				LayoutParams layout_progress = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				addContentView(progress_view, layout_progress);
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				try {
					// Same request pattern as InitData: company_id posted as a UTF-8 form, with an
					// empty result on a non-200 status or an exception.
					HttpPost httpRequest = new HttpPost(Urlstr
							+ "company/getMessage.json");
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("company_id", String
							.valueOf(company_id)));
					httpRequest
							.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					System.out.println("StatusCode = "
							+ httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(httpResponse.getEntity(),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				ToastUtil.show("企业信息 ： \n" + result);
				progress_view.setVisibility(View.GONE);
				if (!"".equals(result) && checkjson(result)) {
					JSONObject all = JSONObject.parseObject(result);
					if (all.getString("status").equals("success")) {
						JSONObject data = all.getJSONObject("data");
						// Both paths are trimmed because creatResume compares the suffix of
						// video_path exactly. Trailing whitespace would stop ".mp4" from matching.
						video_path = data.getString("video_path").toString()
								.trim();
						image_path = data.getString("image_path").toString()
								.trim();
					} else {
						ToastUtil.show(RecruitmentMyRecrumentListActivity.this,
								all.getString("message"));
					}
				} else {
					ToastUtil.show(RecruitmentMyRecrumentListActivity.this,
							"服务器连接失败！");
				}
				super.onPostExecute(result);
			}
		};
		task.execute();
	}

	/**
	 * 按钮点击
	 */
	public void creatResume(View b) {
		// For example, if video_path is "v/company.mp4", the popup offers the existing video or a
		// new recording. If it is "" because the company task has not finished or has failed,
		// VideoActivity opens directly with json "0" and type "Recrument".
		if (video_path.endsWith(".mp4")) {
			ShowPopwindows();
		} else {
			Intent intent = new Intent(this, VideoActivity.class);
			intent.putExtra("json", "0");
			intent.putExtra("type", "Recrument");
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	/**
	 * 新建视频弹框
	 */
	@SuppressWarnings("deprecation")
	public void ShowPopwindows() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup view is inflated fresh on each call, so every button listener below is
		// attached to a new view.
		popupWindowView = layoutInflater.inflate(R.layout.popupwindow, null);
		// The popup is focusable and fills the whole screen.
		popupWindow = new PopupWindow(popupWindowView,
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 触摸其他区域popupWindow消失
		popupWindow.setAnimationStyle(R.style.PopupAnimation); // 设置动画
		Button camera_btn = (Button) popupWindowView
				.findViewById(R.id.cameraButton);
		Button photo_btn = (Button) popupWindowView
				.findViewById(R.id.photoButton);
		camera_btn.setText("使用企业已有视频");
		photo_btn.setText("重新拍摄视频");
		Button cancel_btn = (Button) popupWindowView
				.findViewById(R.id.cancleButton);
		camera_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set before the preview starts, so the preview screen finds it
				// already set.
				isCompany = true;
				Intent intent = new Intent(
						RecruitmentMyRecrumentListActivity.this,
						RecrumentFFmpegPreviewActivity.class);
				// Passes the company's stored video and cover image, with the json and video
				// extras both set to "0".
				intent.putExtra("path", video_path);
				intent.putExtra("imagePath", image_path);
				intent.putExtra("json", "0");
				intent.putExtra("video", "0");
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		photo_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the flag, then opens the recorder with the same extras creatResume uses
				// when there is no company video.
				isCompany = false;
				Intent intent = new Intent(
						RecruitmentMyRecrumentListActivity.this,
						VideoActivity.class);
				intent.putExtra("json", "0");
				intent.putExtra("type", "Recrument");
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				popupWindow.dismiss();
			}
		});
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(camera_btn, Gravity.CENTER, 0, 0);
	}

	@Override
	protected Context getContext() {
		return this;
	}

	// 删除item
	public void deleteItem(int position) {
		// The row map is captured before the dialog opens. The later removal is then done by
		// object rather than by index, so it does not depend on positions staying the same while
		// the request runs. ArrayList.remove uses equals, so if two rows hold identical maps, the
		// first one is removed.
		final HashMap<String, String> item = (HashMap<String, String>) adapter
				.getItem(position);
		// A message whose what equals 1 starts the delete request. A message with any other what
		// does nothing.
		Util.showDialog(this, "快试提醒：", "确定要删除吗？", 2, null, new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				if (msg.what == 1) {
					AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
						@Override
						protected String doInBackground(Void... params) {
							String result = "";
							try {
								HttpPost httpRequest = new HttpPost(Urlstr
										+ "companyHiring/delete.json");
								List<NameValuePair> list = new ArrayList<NameValuePair>();
								// The posting's id, kept under "id" from the list load, is sent as
								// company_hiring_id.
								list.add(new BasicNameValuePair("company_hiring_id", String.valueOf(item.get(
										"id").toString())));
								httpRequest.setEntity(new UrlEncodedFormEntity(
										list, "UTF-8"));
								HttpResponse httpResponse = new DefaultHttpClient()
										.execute(httpRequest);
								System.out
										.println("StatusCode = "
												+ httpResponse.getStatusLine()
														.getStatusCode());
								if (httpResponse.getStatusLine().getStatusCode() == 200) {
									result = EntityUtils
											.toString(httpResponse.getEntity(),
													"UTF-8");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							return result;
						}

						@Override
						protected void onPostExecute(final String result) {
							ToastUtil.show("删除招聘 ： \n" + result);
							// This line expects progress_view to exist already, which
							// InitCompanyData's onPreExecute provides.
							progress_view.setVisibility(View.GONE);
							if (!"".equals(result) && checkjson(result)) {
								JSONObject all = JSONObject.parseObject(result);
								if (all.getString("status").equals("success")) {
									// Only a success status changes the list. On a failure or an
									// empty response, the rows stay as they were and only a toast
									// is shown.
									items.remove(item);
									adapter.notifyDataSetChanged();
									ToastUtil.show(getContext(),
											all.getString("message"));
									if (items.size() > 0) {
										nodata_img.setVisibility(View.GONE);
									} else {
										nodata_img
												.setVisibility(View.VISIBLE);
									}
									nodata_img.setVisibility(View.GONE);
								} else {
									ToastUtil.show(getContext(),
											all.getString("message"));
								}
							} else {
								ToastUtil.show(getContext(), "服务器连接失败！");
							}
							super.onPostExecute(result);
						}

						@Override
						protected void onPreExecute() {
							if (progress_view != null) {
								progress_view.setVisibility(View.VISIBLE);
							}
							super.onPreExecute();
						}
					};
					task.execute();
				}
			}
		});
	}

	// 转到详情页面
	public void onItemClick(int position) {
		if (progress_view != null) {
			progress_view.setVisibility(View.VISIBLE);
		}
		HashMap<String, String> item = (HashMap<String, String>) adapter
				.getItem(position);
		Intent intent = new Intent(this,
				RecruitmentRecrumentInforActivity.class);
		// The posting id is passed under the key "resume_id", together with the row's video and
		// image paths for playback.
		intent.putExtra("resume_id", item.get("id").toString());
		intent.putExtra("path", item.get("video").toString());
		intent.putExtra("imagePath", item.get("image").toString());
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		if (progress_view != null) {
			progress_view.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		IsOne = true;
		if (IsOne == true) {
			InitData();
			IsOne = false;
		}
		super.onRestart();
	}

	/**
	 * Draws one row per map in the activity's items list. It also tracks which row's delete button
	 * is revealed, so only one shows at a time.
	 */
	public class ResumeListViewAdapter extends BaseAdapter {
		private ArrayList<Object> items;
		private LayoutInflater inflater;
		private RecruitmentMyRecrumentListActivity context;
		/**
		 * Holds the delete button currently revealed by a long press, or null when none is
		 * showing.
		 */
		private Button button;

		public ResumeListViewAdapter(RecruitmentMyRecrumentListActivity context,
				ArrayList<Object> items) {
			this.context = context;
			this.items = items;
			inflater = (LayoutInflater) context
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, whether or not convertView is passed in. The
			// holder is stored as the row's tag so the long-press listener can find this row's
			// delete button.
			final ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.jobwanted_resumelist_item,
					null);
			holder.video_image = (ImageView) convertView
					.findViewById(R.id.listview_item_image);
			holder.video_play = (ImageView) convertView
					.findViewById(R.id.listview_item_play);
			holder.title_text = (TextView) convertView
					.findViewById(R.id.listview_item_title);
			holder.time_text = (TextView) convertView
					.findViewById(R.id.listview_item_time);
			holder.address_text = (TextView) convertView
					.findViewById(R.id.listview_item_address);
			holder.button = (Button) convertView
					.findViewById(R.id.listview_item_delete);
			convertView.setTag(holder);
			HashMap<String, String> item = (HashMap<String, String>) items
					.get(position);
			holder.title_text.setText(item.get("job_name").toString());
			holder.time_text.setText(item.get("time").toString());
			holder.address_text.setText(item.get("address").toString());
			// Only status "0" shows the posting's image. An image path of two characters or fewer
			// counts as missing and hides the play icon. Any other status shows the lock images
			// instead.
			if (item.get("status").toString().equals("0")) {
				if (item.get("image").toString().length() > 2) {
					setImageDownLoading(item.get("image").toString(),
							holder.video_image, false);
				} else {
					holder.video_play.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.video_image
						.setBackgroundResource(R.drawable.img_lockcamera);
				holder.video_play.setBackgroundResource(R.drawable.img_lock);
			}
			// A long press on a row whose button is hidden hides the previously revealed button
			// and shows this one. A long press on a row whose button is showing hides it and
			// clears the tracked button. Returning true consumes the event, so the click listener
			// does not also fire.
			convertView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					if (holder.button != null) {
						if (holder.button.getVisibility() == View.GONE) {
							if (button != null) {
								button.setVisibility(View.GONE);
							}
							holder.button.setVisibility(View.VISIBLE);
							button = holder.button;
						} else {
							holder.button.setVisibility(View.GONE);
							button = null;
						}
					}
					return true;
				}
			});
			// The final position is captured per row and passed to the activity, which looks the
			// map up again through getItem.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					context.onItemClick(position);
				}
			});
			// Hides the revealed button before asking the activity to confirm. That way no delete
			// button stays visible once the dialog closes.
			holder.button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (button != null) {
						button.setVisibility(View.GONE);
					}
					context.deleteItem(position);
				}
			});
			return convertView;
		}

		/**
		 * Plain holder of one row's views, stored as the row's tag.
		 */
		public class ViewHolder {
			public ImageView video_image;
			public ImageView video_play;
			public TextView title_text;
			public TextView time_text;
			public TextView address_text;
			public Button button;
		}
	}
}
