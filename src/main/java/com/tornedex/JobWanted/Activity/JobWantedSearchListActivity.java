/*
 * Shows a paged list of job search results fetched by HTTP POST from the search endpoint, filtered
 * by the city code in shared preferences and the job and industry ids passed in the intent.
 * initAdapter runs once at creation: it shows a loading overlay, fetches the first page, and
 * builds the adapter over the shared items list. loadData fetches later pages into that same list
 * and notifies the adapter. Paging state is pageIndex (the next page to ask for) and pageAll (the
 * total the server reports). loadMore is reached from the footer tap or from scrolling onto the
 * footer, and isLoading keeps at most one later-page request running.
 */
package com.tornedex.JobWanted.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class JobWantedSearchListActivity extends BaseActivity implements
		OnScrollListener {
	private TextView login_btn;
	private String city_code; // 工作地点
	private String job_ids; // 职类id
	private String industry_job_ids; // 行业类别id
	/**
	 * One HashMap per result row; the adapter holds this same list, so rows appended by loadData
	 * appear after notifyDataSetChanged.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	private Handler handler = new Handler();
	private ListView listView;
	private SecrchListViewAdapter adapter;
	private TextView loadMoreButton;

	/**
	 * Id of the stored user; "-1" is the default when none is stored and marks the logged-out
	 * state checked by the login button.
	 */
	private String id;
	/**
	 * Filled from the server's all_page; while still 0 before the first reply, loadMore refuses to
	 * request anything.
	 */
	private int pageAll = 0;// 页数
	/**
	 * Advanced only after a page parses successfully, so a failed page is asked for again next
	 * time.
	 */
	private int pageIndex = 1;// 从第一页开始
	private boolean isLoading = false;// 下一页正在加载
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * Last count reported by onScroll, used with visibleLastIndex to keep the scroll position in
	 * loadMore.
	 */
	private int visibleItemCount;
	private String type;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_jobwanted_searchlist);

		sharePre = getSharedPreferences("ks_job", MODE_PRIVATE);
		city_code = sharePre.getString("city_code", "");
		// If an extra is absent, String.valueOf in the request sends the text "null" for it.
		job_ids = getIntent().getStringExtra("job_ids");
		industry_job_ids= getIntent().getStringExtra("industry_job_ids");
		type =getIntent().getStringExtra("type");
		
		back_img = (ImageView) findViewById(R.id.jobwanted_searchlist_back);
		nodata_img = (ImageView) findViewById(R.id.jobwanted_searchlist_nodata);
		login_btn = (TextView) findViewById(R.id.jobwanted_searchlist_login);

		id = sharePre.getString("id", "-1");
		if (!id.equals("-1")) {
			login_btn.setText("个人中心");
		}

		listView = (ListView) findViewById(R.id.jobwanted_searchlist_listview);

		// The footer sits after the data rows, so its list position equals items.size();
		// onItemClick and onScrollStateChanged both rely on that.
		View footView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (TextView) footView.findViewById(R.id.Load_more);
		listView.addFooterView(footView);
		loadMoreButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		// Starts the first-page fetch; the scroll listener is set after, and onScrollStateChanged
		// returns early until the adapter exists.
		initAdapter();
		listView.setOnScrollListener(this);
		// 返回
		back_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back image and the back key both reopen JobWantedActivity and finish this screen
				// rather than popping the back stack.
				Intent intent = new Intent(JobWantedSearchListActivity.this,
						JobWantedActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		// 登录或个人中心
		login_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// id is read at click time, so a login picked up by onRestart changes which screen
				// opens.
				if (id.equals("-1")) {
					Intent intent = new Intent(
							JobWantedSearchListActivity.this,
							JobWantedLoginActivity.class);
					// Tags the login request with this activity's name; this screen stays open
					// underneath, unlike the personal-center branch, which finishes it.
					intent.putExtra("activityName", "JobWantedSearchListActivity");
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} else {
					Intent intent = new Intent(
							JobWantedSearchListActivity.this,
							JobWantedPersonalActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		});

	}

	// 初始化
	private void initAdapter() {
		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				// Runs on the UI thread during execute(), so progress_view is set before any later
				// task or loadMore hides it.
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				progress_view = inflater.inflate(R.layout.loading,
			              null);
				LayoutParams layoutParams =
			          new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				addContentView(progress_view, layoutParams);
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(Void... params) {
				// Stays empty on any exception or non-200 status, which onPostExecute reports as a
				// connection failure.
				String jsonStr = "";
				System.out.println("start  = "+System.currentTimeMillis());
				try {
					String url = Urlstr + "Search/jobseekerSearch.json";
					HttpPost post = new HttpPost(url);
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("city_code", String.valueOf(city_code)));
					values.add(new BasicNameValuePair("job_ids", String.valueOf(job_ids)));
					values.add(new BasicNameValuePair("industry_job_ids", String.valueOf(industry_job_ids)));
					System.out.println("pageIndex="+pageIndex);
					values.add(new BasicNameValuePair("page", String.valueOf(pageIndex)));
					System.out.println("1   = "+System.currentTimeMillis());
					post.setEntity(new UrlEncodedFormEntity(values, HTTP.UTF_8));
					// A new DefaultHttpClient is made for each request; the form body is UTF-8
					// encoded.
					HttpResponse httpResponse = new DefaultHttpClient().execute(post);
					System.out.println("2   = "+System.currentTimeMillis());
					int stateCode = httpResponse.getStatusLine().getStatusCode();
					System.out.println("StatusCode = " + stateCode);
					if (stateCode == HttpStatus.SC_OK) {
						jsonStr = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
						System.out.println("3   = "+System.currentTimeMillis());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("4  = "+System.currentTimeMillis());
				return jsonStr;
			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println("end   = "+System.currentTimeMillis());
				System.out.println("找工作 ： \n" + result);
				
				progress_view.setVisibility(View.GONE);	
				// An empty result or one that fails checkjson leads to a failure toast and the
				// no-data image.
				if (!"".equals(result) && checkjson(result)) {
					JSONObject jsonObject = JSONObject.parseObject(result);
					// A result_status longer than one character shows a toast saying no job
					// matched and popular jobs are recommended instead; the data below is still
					// parsed and listed.
					if(jsonObject.getString("result_status").length()>1)
					{
						ToastUtil.show(getContext(), "暂无匹配职位，以下为您推荐的热门职位！");
					}
					if (jsonObject.getString("status").equals("success")) {

						// Stored so loadMore can stop once pageIndex passes it.
						pageAll = jsonObject.getInteger("all_page");
						
						JSONArray jsonarray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonarray.size(); i++) {
							// Server fields are renamed: company_hiring_id becomes company_id,
							// simage_path becomes image_path, created_at becomes time, and the
							// three location codes go through getAddress into one address string.
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("company_id", jsonarray.getJSONObject(i).getString("company_hiring_id"));
							map.put("company_name", jsonarray.getJSONObject(i).getString("company_name"));
							map.put("job_id", jsonarray.getJSONObject(i).getString("job_id"));
							map.put("job_title", jsonarray.getJSONObject(i).getString("job_title"));
							map.put("video_path", jsonarray.getJSONObject(i).getString("video_path"));
							map.put("image_path", jsonarray.getJSONObject(i).getString("simage_path"));
							map.put("time", jsonarray.getJSONObject(i).getString("created_at"));
							map.put("address",
									getAddress(jsonarray.getJSONObject(i).getString("pro_code"), jsonarray.getJSONObject(i).getString("city_code"),
									jsonarray.getJSONObject(i).getString("area_code"), false));
	
							items.add(map);
						}

						// The adapter exists only after a successful first page; until then it is
						// null.
						adapter = new SecrchListViewAdapter(JobWantedSearchListActivity.this, items);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
								// A tap on the footer arrives here with position equal to
								// items.size(). For example, with 10 rows the footer is position
								// 10. It is ignored here because the footer has its own click
								// listener.
								if(position!=items.size()){
									@SuppressWarnings("unchecked")
									Map<String, Object> map = (HashMap<String, Object>) items.get(position);
									Intent intent = new Intent(getContext(),
											JobWantedSearchResumeInforActivity.class);
									// The company id travels as resume_id, along with the video
									// and image paths, to the detail screen.
									intent.putExtra("resume_id", map.get(
											"company_id").toString());
									intent.putExtra("path", map.get(
											"video_path").toString());
									intent.putExtra("imagePath", map.get(
											"image_path").toString());
									
									getContext().startActivity(intent);
									overridePendingTransition(R.anim.fade_in,
											R.anim.fade_out);
								}
							}
						});
						// A successful reply with an empty data array hides the list and shows the
						// no-data image.
						if (items.size() > 0)
						{	
							listView.setVisibility(View.VISIBLE);
							nodata_img.setVisibility(View.GONE);
						} 
						else
						{	
							listView.setVisibility(View.GONE);
							nodata_img.setVisibility(View.VISIBLE);
						}
						// After the first page succeeds, pageIndex moves from 1 to 2.
						pageIndex++;
						System.out.println("pageIndex="+pageIndex);
						System.out.println("end1   = "+System.currentTimeMillis());
					} else {
						ToastUtil.show(getContext(), jsonObject.getString("message"));
						nodata_img.setVisibility(View.VISIBLE);
					}
				} else {
					ToastUtil.show(getContext(), "服务器连接失败！");
					nodata_img.setVisibility(View.VISIBLE);
				}
			}
		};
		asyncTask.execute();
	}

	// 加载更多数据
	private void loadData() {

		// Unlike initAdapter, this task adds no overlay; it relies on the progress_view created by
		// the first fetch.
		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String jsonStr = "";
				try {
					String url = Urlstr + "Search/jobseekerSearch.json";
					HttpPost post = new HttpPost(url);
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("city_code",
							String.valueOf(city_code)));
					values.add(new BasicNameValuePair("job_ids", String
							.valueOf(job_ids)));
					values.add(new BasicNameValuePair("industry_job_ids", String
							.valueOf(industry_job_ids)));
					System.out.println("pageIndex ==" + pageIndex);
					values.add(new BasicNameValuePair("page", String
							.valueOf(pageIndex)));
					post.setEntity(new UrlEncodedFormEntity(values, HTTP.UTF_8));
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(post);

					int stateCode = httpResponse.getStatusLine().getStatusCode();
					System.out.println("StatusCode = " + stateCode);
					if (stateCode == HttpStatus.SC_OK) {
						jsonStr = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return jsonStr;
			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println("找工作 ： \n" + result);
				
				progress_view.setVisibility(View.GONE);
				// Cleared before the result is checked, so a failed page unblocks loadMore, and
				// the same page is requested again because pageIndex did not advance.
				isLoading = false;
				
				if (!"".equals(result) && checkjson(result)) {
					JSONObject jsonObject = JSONObject.parseObject(result);
					if (jsonObject.getString("status").equals("success")) {

						pageAll = jsonObject.getInteger("all_page");
						JSONArray jsonarray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonarray.size(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("company_id", jsonarray.getJSONObject(i).getString("company_hiring_id"));
							map.put("company_name", jsonarray.getJSONObject(i).getString("company_name"));
							map.put("job_id", jsonarray.getJSONObject(i).getString("job_id"));
							map.put("job_title", jsonarray.getJSONObject(i).getString("job_title"));
							map.put("video_path", jsonarray.getJSONObject(i).getString("video_path"));
							map.put("image_path", jsonarray.getJSONObject(i).getString("simage_path"));
							map.put("time", jsonarray.getJSONObject(i).getString("created_at"));
							map.put("address", getAddress(jsonarray.getJSONObject(i).getString("pro_code"), jsonarray.getJSONObject(i).getString("city_code"),
									jsonarray.getJSONObject(i).getString("area_code"), false));

							items.add(map);
						}
						pageIndex++;
						System.out.println("pageIndex  ==" + pageIndex);
						// The adapter reads the same items list, so notifying it is enough to show
						// the appended rows.
						adapter.notifyDataSetChanged();

					} else {
						ToastUtil.show(getContext(), jsonObject.getString("message"));
					}
				} else {
					ToastUtil.show(getContext(), "服务器连接失败！");
				}
			}
		};
		asyncTask.execute();
	}

	// 显示更多
	private void loadMore() {
		// A page already on its way is not asked for again.
		if (isLoading)
			return;
		// These overlay and button-text steps run right after the request is started, not when it
		// finishes, because loadData only queues an AsyncTask.
		if (progress_view != null) {
			progress_view.setVisibility(View.VISIBLE);
		}
		loadMoreButton.setText("正在加载中...");
		// For example, with pageAll 3 the pages 2 and 3 are fetched in turn. After page 3,
		// pageIndex is 4, which is more than 3, so the toast says there is no more data.
		if(pageIndex<=pageAll){
		isLoading = true;
		loadData();
		}else{
			ToastUtil.show(getContext(), "没有更多数据了！");
		}
		System.out.println(loadMoreButton.getVisibility());
		// The argument equals the first visible position from the last onScroll: with 6 visible
		// rows ending at index 10, it is 10 - 6 + 1 = 5.
		listView.setSelection(visibleLastIndex - visibleItemCount + 1); // 设置选中项

		loadMoreButton.setText("更多");
		if (progress_view != null) {
			progress_view.setVisibility(View.GONE);
		}
	}

	@Override
	protected Context getContext() {
		// Gives toasts and intents this activity as their context.
		return JobWantedSearchListActivity.this;
	}

	/**
	 * Renders the shared items list; each element must be a HashMap with the keys filled by the
	 * two fetch tasks.
	 */
	public class SecrchListViewAdapter extends BaseAdapter {
		private Activity context;// 运行上下文
		private ArrayList<Object> items;
		private LayoutInflater inflater;

		public SecrchListViewAdapter(Activity context, ArrayList<Object> items) {
			this.context = context;
			this.items = items;
			inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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
			// Row ids are just positions.
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row view is inflated on every call and the recycled view is not reused; the
			// holder is attached as a tag but not read back.
			ViewHolder viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.jobwanted_serchlist_item, null);
			// 获取控件
			viewHolder.video_image = (ImageView) view.findViewById(R.id.listview_item_image);
			viewHolder.video_play = (ImageView) view.findViewById(R.id.listview_item_play);
			viewHolder.title_text = (TextView) view.findViewById(R.id.listview_item_title);
			viewHolder.zhiwei_text = (TextView) view.findViewById(R.id.listview_item_zhiwei);
			viewHolder.time_text = (TextView) view.findViewById(R.id.listview_item_time);
			viewHolder.address_text = (TextView) view.findViewById(R.id.listview_item_address);

			view.setTag(viewHolder);
			// Each of the four text keys below must be non-null, since toString is called on every
			// one.
			Map<String, Object> map = (HashMap<String, Object>) items.get(position);

			viewHolder.title_text.setText(map.get("company_name").toString());
			viewHolder.zhiwei_text.setText(map.get("job_title").toString());
			viewHolder.time_text.setText(map.get("time").toString());
			viewHolder.address_text.setText(map.get("address").toString());
			
			// An image path of more than 2 characters counts as present and is loaded into the
			// thumbnail. Shorter paths, such as "" or "0", leave the default image and hide the
			// play icon.
			if (map.get("image_path").toString().length() > 2) {
				setImageDownLoading(map.get("image_path").toString(),
						viewHolder.video_image, false);
			} else {
				viewHolder.video_play.setVisibility(View.INVISIBLE);
			}
		
			return view;
		}

		public class ViewHolder {
			public ImageView video_image; // 视频图片
			public ImageView video_play; // 播放图标
			public TextView title_text;
			public TextView zhiwei_text;
			public TextView time_text;
			public TextView address_text;
		}

	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it behaves like the back image; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, JobWantedActivity.class));
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads the stored id when returning, for example from the login screen, so the button
		// label and its click target follow a new login.
		sharePre = getSharedPreferences("ks_job", MODE_PRIVATE);
		id = sharePre.getString("id", "-1");
		if (!id.equals("-1") ) {
			login_btn.setText("个人中心");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, with the first visible row at 4 and 5 rows visible, the last visible index
		// is 8.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 首次加载未成功时还没有适配器
		if (adapter == null) {
			return;
		}
		// 滚到最后一行
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		// The footer occupies the index just past the data. For example, with 10 rows the footer
		// is index 10, and coming to rest with visibleLastIndex 10 triggers loadMore.
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadmore
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex ) {

			loadMore();
		}

	}

}
