/*
 * Shows a paged list of resume submission records for the job seeker id kept in shared
 * preferences. initAdapter posts page 1 to companyResume/pushResumeCompanyList.json on a
 * background thread, turns each element of the data array into a HashMap row and binds the adapter
 * over the shared items list; loadData repeats the request for later pages, appends the rows and
 * notifies the adapter. loadMore runs when the footer is clicked, or from onScrollStateChanged
 * when the list is idle and the footer is the last visible row; it waits two seconds and calls
 * loadData only while pageIndex is at most pageAll. pageIndex, pageAll, isLoading and the values
 * recorded in onScroll are shared by these steps, all on the UI thread. Tapping a row opens a
 * detail activity with that row's id and paths.
 */
package com.tornedex.JobWanted.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Implements OnScrollListener so that the list's scroll callbacks, registered in onCreate, come
 * back to this activity.
 */
public class JobWantedRecordListActivity extends BaseActivity implements
		OnScrollListener {
	/**
	 * Stays null until the first successful response in initAdapter builds it;
	 * onScrollStateChanged checks for null before using it.
	 */
	private RecordListViewAdapter adapter;
	private Handler handler = new Handler();
	/**
	 * Each entry is a HashMap<String, Object> holding string values under the keys set in the
	 * parse loops. The adapter holds this same list by reference.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	private int visibleItemCount;
	/**
	 * pageIndex is the next page to request and starts at 1. pageAll comes from all_page and stays
	 * 0 until a response is parsed, so a loadMore before that finds 1 <= 0 false and shows the
	 * no-more-data toast.
	 */
	private int pageAll = 0, pageIndex = 1, visibleLastIndex = 0;
	private TextView loadMoreButton;
	private ListView listView;
	private String use_Id = "";
	private boolean isLoading = false; // a further page is on its way

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_jobwanted_recordlist);
		sharePre = getSharedPreferences("ks_job", MODE_PRIVATE);
		// Falls back to "-1" when no id is stored; the value is sent as jobseeker_id.
		use_Id = sharePre.getString("id", "-1");
		back_img = (ImageView) findViewById(R.id.jobwanted_record_back);
		nodata_img = (ImageView) findViewById(R.id.jobwanted_record_nolist);
		listView = (ListView) findViewById(R.id.jobwanted_record_listview);
		// Header and footer are added before any adapter is set, which older Android versions
		// require for ListView.
		View view = getLayoutInflater().inflate(R.layout.loadmore, null); // 下面加载控件
		loadMoreButton = (TextView) view.findViewById(R.id.Load_more);
		listView.addFooterView(view);
		loadMoreButton.setOnClickListener(new OnClickListener() { // 更多按钮点击
					@Override
					public void onClick(View v) {
						loadMore();
					}
				});
		TextView textView = new TextView(this);
		textView.setText("简历投递记录");
		listView.addHeaderView(textView);
		nodata_img.setVisibility(View.GONE);
		// Starts the first page request; the adapter is created only when it succeeds.
		initAdapter();
		listView.setOnScrollListener(this);
		back_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initAdapter() {
		// doInBackground runs off the UI thread and returns "" on a non-200 status or on any
		// exception, and onPostExecute treats "" as a connection failure.
		AsyncTask<Void, Void, String> at = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String value = "";
				try {
					HttpPost request = new HttpPost(Urlstr
							+ "companyResume/pushResumeCompanyList.json");
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					paramsList.add(new BasicNameValuePair("jobseeker_id",
							String.valueOf(use_Id)));
					paramsList.add(new BasicNameValuePair("page",
							String.valueOf(pageIndex)));
					request.setEntity(new UrlEncodedFormEntity(paramsList,
							HTTP.UTF_8));

					HttpResponse response = new DefaultHttpClient()
							.execute(request);
					System.out.println("StatusCode = "
							+ response.getStatusLine().getStatusCode());
					if (response.getStatusLine().getStatusCode() == 200) {
						value = EntityUtils.toString(response.getEntity(),
								HTTP.UTF_8);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return value;
			}

			@Override
			protected void onPostExecute(String result) {
				ToastUtil.show("投递记录 ： \n" + result);
				// progress_view was created in onPreExecute, which runs before this, so it is not
				// null here.
				progress_view.setVisibility(View.GONE);
				// Only non-empty text that checkjson accepts is parsed; anything else falls to the
				// failure toast below.
				if (!"".equals(result) && checkjson(result)) {
					JSONObject jsons = JSONObject.parseObject(result);
					// A status other than "success" shows the server's message field instead of
					// rows.
					if (jsons.getString("status").equals("success")) {
						pageAll = jsons.getInteger("all_page");
						JSONArray jsonarray = jsons.getJSONArray("data");
						// Each data element becomes one row map; company_id is taken from
						// company_hiring_id and image_path from simage_path.
						for (int i = 0; i < jsonarray.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("company_id",
									jsonarray.getJSONObject(i).getString(
											"company_hiring_id"));
							map.put("company_name",
									jsonarray.getJSONObject(i).getString(
											"company_name"));
							map.put("job_title",
									jsonarray.getJSONObject(i).getString(
											"job_title"));
							map.put("job_id", jsonarray.getJSONObject(i)
									.getString("job_id"));
							map.put("push_create_time",
									jsonarray.getJSONObject(i).getString(
											"push_create_time"));
							map.put("video_path",
									jsonarray.getJSONObject(i).getString(
											"video_path"));
							map.put("image_path",
									jsonarray.getJSONObject(i).getString(
											"simage_path"));
							map.put("resume_create_time",
									jsonarray.getJSONObject(i).getString(
											"resume_create_time"));
							// The address string is built by getAddress from the province, city
							// and area codes.
							map.put("address", getAddress(jsonarray
									.getJSONObject(i).getString("pro_code"),
									jsonarray.getJSONObject(i).getString(
											"city_code"), jsonarray
											.getJSONObject(i).getString(
													"area_code"), false));
							items.add(map);
						}
						// The adapter is built once over the shared items list. loadData appends
						// later pages to it and only notifies the adapter, so the list keeps its
						// scroll position.
						adapter = new RecordListViewAdapter(
								JobWantedRecordListActivity.this, items);
						listView.setAdapter(adapter);
						// pageIndex advances only after a successful parse, so a failed page is
						// requested again on the next load.
						pageIndex++;
						// An empty first page hides the list and shows the no-data image instead.
						if (items.size() > 0) {
							nodata_img.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						} else {
							nodata_img.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					} else {
						ToastUtil.show(getContext(),
								jsons.getString("message"));
					}

				} else {
					ToastUtil.show(getContext(), "服务器连接失败！");
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the request and adds a full-screen loading overlay;
				// loadData only toggles this same view's visibility.
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				progress_view = inflater.inflate(R.layout.loading, null);
				ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				addContentView(progress_view, param);
				super.onPreExecute();
			}
		};
		at.execute();
	}

	private void loadData() {
		// Sends the same request as initAdapter with the current pageIndex and appends the results
		// to items.
		AsyncTask<Void, Void, String> at = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String value = "";
				try {
					HttpPost request = new HttpPost(
							Urlstr + "companyResume/pushResumeCompanyList.json");
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					paramsList.add(new BasicNameValuePair("jobseeker_id",
							String.valueOf(use_Id)));
					paramsList.add(new BasicNameValuePair("page",
							String.valueOf(pageIndex)));
					request.setEntity(new UrlEncodedFormEntity(paramsList,
							HTTP.UTF_8));
					HttpResponse response = new DefaultHttpClient()
							.execute(request);
					System.out.println("StatusCode = "
							+ response.getStatusLine().getStatusCode());
					if (response.getStatusLine().getStatusCode() == 200) {
						value = EntityUtils.toString(response.getEntity(),
								HTTP.UTF_8);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return value;
			}

			@Override
			protected void onPostExecute(String result) {
				ToastUtil.show("投递记录 ： \n" + result);
				progress_view.setVisibility(View.GONE);
				// Cleared on every completion, success or failure, so the next end-of-list or
				// footer trigger is accepted again.
				isLoading = false;
				if (!"".equals(result) && checkjson(result)) {
					JSONObject jsons = JSONObject.parseObject(result);
					if (jsons.getString("status").equals("success")) {
						pageAll = jsons.getInteger("all_page");
						JSONArray jsonarray = jsons.getJSONArray("data");
						for (int i = 0; i < jsonarray.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("company_id",
									jsonarray.getJSONObject(i).getString(
											"company_hiring_id"));
							map.put("company_name",
									jsonarray.getJSONObject(i).getString(
											"company_name"));
							map.put("job_title",
									jsonarray.getJSONObject(i).getString(
											"job_title"));
							map.put("job_id", jsonarray.getJSONObject(i)
									.getString("job_id"));
							map.put("push_create_time",
									jsonarray.getJSONObject(i).getString(
											"push_create_time"));
							map.put("video_path",
									jsonarray.getJSONObject(i).getString(
											"video_path"));
							map.put("image_path",
									jsonarray.getJSONObject(i).getString(
											"simage_path"));
							map.put("resume_create_time",
									jsonarray.getJSONObject(i).getString(
											"resume_create_time"));
							map.put("address", getAddress(jsonarray
									.getJSONObject(i).getString("pro_code"),
									jsonarray.getJSONObject(i).getString(
											"city_code"), jsonarray
											.getJSONObject(i).getString(
													"area_code"), false));
							items.add(map);
						}
						// Notifying the existing adapter, rather than setting a new one, keeps the
						// list's current position.
						adapter.notifyDataSetChanged();
						pageIndex++;
						if (items.size() > 0) {
							nodata_img.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						} else {
							nodata_img.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					} else {
						ToastUtil.show(getContext(),
								jsons.getString("message"));
					}

				} else {
					ToastUtil.show(getContext(), "服务器连接失败！");
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				// The guard covers progress_view not having been created yet by initAdapter.
				if (progress_view != null)
					progress_view.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}

		};
		at.execute();
	}

	/**
	 * This is triggered by the footer button or by reaching the end of the list while idle. It
	 * shows progress right away and defers the page check by two seconds. While a page is on its
	 * way, further triggers are ignored.
	 */
	private void loadMore() {
		if (isLoading)
			return;
		isLoading = true;
		if (progress_view != null)
			progress_view.setVisibility(View.VISIBLE);
		loadMoreButton.setText("正在加载中...");
		// The handler was created on the UI thread, so the delayed runnable also runs there and
		// can touch views.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				System.out.println(pageIndex + "= (pageIndex <=pageAll ) = "
						+ pageAll);
				// For example, with pageIndex 3 and pageAll 2 the toast is shown and isLoading is
				// reset here; otherwise loadData clears isLoading when its response arrives.
				if (pageIndex <= pageAll) {
					loadData();
				} else {
					ToastUtil.show(getContext(), "没有更多数据了！");
					isLoading = false;
				}
				System.out.println(loadMoreButton.getVisibility());
				// The selection is computed from the last onScroll values, so the row that was at
				// the top before loading stays at the top when the new rows arrive. For example,
				// visibleLastIndex 12 with 5 visible rows gives 12 - 5 + 1 = 8.
				listView.setSelection(visibleLastIndex - visibleItemCount + 1); //设置成当前加载前的显示点
				// The label and overlay are reset as soon as the runnable runs, whether or not
				// loadData's request has finished; loadData's onPostExecute hides the overlay
				// again.
				loadMoreButton.setText("更多");
				if (progress_view != null)
					progress_view.setVisibility(View.GONE);
			}
		}, 2000); //通过Handler实现线程的延迟，两秒后，下面的代码将被执行！
	}

	/**
	 * Positions passed to this adapter are data indices; ListView itself accounts for the header
	 * and footer rows.
	 */
	public class RecordListViewAdapter extends BaseAdapter {
		private ArrayList<Object> items;
		private LayoutInflater inflater;
		private JobWantedRecordListActivity context;
		private Button button;

		// 分配适配器
		public RecordListViewAdapter(JobWantedRecordListActivity context,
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

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row and a new holder, and the holder is stored as the row's
			// tag.
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.jobwanted_recordlist_item,
					null);
			holder.video_image = (ImageView) convertView
					.findViewById(R.id.listview_item_image);
			holder.video_play = (ImageView) convertView
					.findViewById(R.id.listview_item_play);
			holder.title_text = (TextView) convertView
					.findViewById(R.id.listview_item_title);
			holder.time_text = (TextView) convertView
					.findViewById(R.id.listview_item_time);
			holder.zhiwei_text = (TextView) convertView
					.findViewById(R.id.listview_item_zhiwei);
			holder.shenqingtime_text = (TextView) convertView
					.findViewById(R.id.listview_item_shenqingdata);
			holder.address_text = (TextView) convertView
					.findViewById(R.id.listview_item_address);
			holder.button = (Button) convertView
					.findViewById(R.id.listview_item_delete);

			convertView.setTag(holder);
			HashMap<String, Object> map = (HashMap<String, Object>) items
					.get(position);

			// Values are strings from the parse loops, and toString is applied to each.
			holder.title_text.setText(map.get("company_name").toString());
			// The time field is hidden but still takes up space in the layout.
			holder.time_text.setVisibility(View.INVISIBLE);
			holder.address_text.setText(map.get("address").toString());
			holder.zhiwei_text.setText(map.get("job_title").toString());
			holder.shenqingtime_text.setText("申请日期："
					+ map.get("push_create_time").toString());
			// The image is loaded and the play icon hidden only when the path is longer than two
			// characters; otherwise the row keeps the layout's default image and icon.
			if (map.get("image_path").toString().length() > 2) {
				setImageDownLoading(map.get("image_path").toString(),
						holder.video_image, false);
				holder.video_play.setVisibility(View.INVISIBLE);
			}
			// The click forwards this row's data position to the activity's onItemClick.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					context.onItemClick(position);
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public ImageView video_image, video_play;
			public TextView title_text, time_text, zhiwei_text,
					shenqingtime_text, address_text;
			public Button button;
		}
	}

	@Override
	protected Context getContext() {
		return JobWantedRecordListActivity.this;
	}

	/**
	 * Looks up the row map through the adapter and passes company_id as the resume_id extra, along
	 * with the video and image paths, to the detail activity.
	 */
	@SuppressWarnings("unchecked")
	public void onItemClick(int position) {
		HashMap<String, Object> map = (HashMap<String, Object>) adapter
				.getItem(position);
		Intent intent = new Intent(JobWantedRecordListActivity.this,
				JobWantedSearchResumeInforActivity.class);
		intent.putExtra("resume_id", map.get("company_id").toString());
		intent.putExtra("path", map.get("video_path").toString());
		intent.putExtra("imagePath", map.get("image_path").toString());
		startActivity(intent);
		// Replaces the default activity transition with a fade in and fade out.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Records the latest values for loadMore and onScrollStateChanged; for example,
		// firstVisibleItem 8 with 5 visible rows gives visibleLastIndex 12.
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// nothing loaded yet, so there is no list end to react to
		if (adapter == null)
			return;
		// For example, with 10 data rows and one header, itemsLastIndex is 9 and lastIndex is 9 +
		// 1 + 1 = 11, where row 0 is the header, rows 1 to 10 are data and row 11 is the footer.
		int itemsLastIndex = adapter.getCount() - 1; //数据集最后一项的索引
		// The header and the footer count as rows around the data rows, so this index is the row
		// the footer occupies when the list is scrolled to the end.
		int lastIndex = itemsLastIndex + 1 + listView.getHeaderViewsCount(); // 加上顶部标题和底部的loadMoreButton
		// Loading starts only once scrolling stops with the footer as the last visible row, not
		// while the list is still moving.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			loadMore();
		}
	}
}
