/*
 * Shows a paged list of résumés filtered by the city, job and industry ids passed in the starting
 * intent, with a footer that loads further pages. initAdapter fetches the first page by POSTing
 * those filters plus the stored company id and pageIndex, turns each record into a HashMap in
 * items, and installs SecrchListViewAdapter over that same list. Later pages come from loadMore,
 * reached from the footer button or by scrolling idle onto the footer; after a two-second delay it
 * calls loadData while pageIndex <= pageAll. loadData appends to items and notifies the adapter,
 * so the fields items, pageIndex, pageAll and isLoading are shared by all three paths.
 */
package com.tornedex.Recruitment.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * @Description 找简历的列表
 * 
 */
public class RecruitmentSearchListActivity extends BaseActivity implements AbsListView.OnScrollListener{

	/**
	 * Stays null until the first page arrives successfully; onScrollStateChanged returns early
	 * while it is null.
	 */
	private SecrchListViewAdapter adapter;
	private ListView listView;
	private TextView login_btn;
	private TextView title_text;
	private TextView loadMoreButton;
	/**
	 * Created during construction, so the delayed load-more step posted through it runs on the
	 * thread that built the activity.
	 */
	private Handler handler = new Handler();//加载更多

	/**
	 * The adapter keeps this same list reference, so rows appended by loadData appear after
	 * notifyDataSetChanged without a new adapter.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	/**
	 * Counts the footer row too, so it equals items.size() when the footer is the last visible
	 * row.
	 */
	private int visibleLastIndex = 0; //最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * Sent as the page parameter and incremented only after a successful response, so a failed
	 * page is requested again next time.
	 */
	private int pageIndex = 1; //查询的当前页码
	/**
	 * Zero until the first response sets it, so loadMore's check (1 <= 0) fails and no later page
	 * is requested before page one succeeds.
	 */
	private int pageAll = 0; //查询数据总的分页
	/**
	 * Set by loadMore and cleared either by loadData's result or by loadMore itself when no pages
	 * remain.
	 */
	private boolean isLoading = false; //loadMore正在加载下一页
	private String city_code;
	private String job_ids;
	private String type;
	private String industry_job_ids;
	private String company_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication.getInstance().addActivity(this);//保存去打开的Activity,便于关闭所有的Activity
		setContentView(R.layout.activity_jobwanted_searchlist);
		// sharePre, like back_img, nodata_img, progress_view and Urlstr, comes from BaseActivity.
		sharePre = getSharedPreferences("ks_recruitment", Activity.MODE_PRIVATE);
		
		// Falls back to "-1" when no company id has been stored.
		company_id = sharePre.getString("company_id", "-1");
		
		// Missing extras stay null and are later sent as the text "null" through String.valueOf.
		city_code = getIntent().getStringExtra("city_code");
		job_ids = getIntent().getStringExtra("job_ids");
		type = getIntent().getStringExtra("type");
		industry_job_ids = getIntent().getStringExtra("industry_job_ids");
		back_img = (ImageView) findViewById(R.id.jobwanted_searchlist_back);
		nodata_img = (ImageView) findViewById(R.id.jobwanted_searchlist_nodata);
		login_btn = (TextView) findViewById(R.id.jobwanted_searchlist_login);
		title_text = (TextView) findViewById(R.id.jobwanted_searchlist_title);
		title_text.setText("简历列表");
		login_btn.setText("企业中心");
		
		listView = (ListView) findViewById(R.id.jobwanted_searchlist_listview);
		
		// The footer is added before any adapter is set. In the list it takes the position just
		// after the last item, which onItemClick and onScrollStateChanged both account for.
		View footView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (TextView) footView.findViewById(R.id.Load_more);
		listView.addFooterView(footView);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				loadMore();
			}
		});
		nodata_img.setVisibility(View.GONE);
		
		/**
		 * 初始化加载内容
		 */
		this.initAdapter();
		
		// Scroll events can arrive before the first page loads, which is why onScrollStateChanged
		// checks adapter for null.
		listView.setOnScrollListener(this);
		
		/**
		 * 设置点击事件：返回按钮
		 */
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Unlike the hardware back key in onKeyDown, this button explicitly opens
				// RecruitmentActivity before finishing.
				Intent intent = new Intent(RecruitmentSearchListActivity.this,
						RecruitmentActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
		/**
		 * 设置点击事件：企业中心
		 */
		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RecruitmentSearchListActivity.this,
						RecruitmentPersonalActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
	}
	
	/**
	 * 传入请求参数，获取到简历列表
	 */
	private void initAdapter() {
		// doInBackground does the network call off the UI thread; onPostExecute and onPreExecute
		// run on the UI thread and touch the views.
		AsyncTask<Void, Void, String> mTasks = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				// Stays empty on a non-200 status or any exception, and onPostExecute treats an
				// empty string as a connection failure.
				String result = "";
				try {

					/**
					 * 封装请求参数
					 */
					HttpPost mPost = new HttpPost(Urlstr+"Search/companySearch.json");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("city_code",String.valueOf(city_code)));
					params.add(new BasicNameValuePair("job_ids",String.valueOf(job_ids)));
					params.add(new BasicNameValuePair("industry_job_ids",String.valueOf(industry_job_ids)));
					params.add(new BasicNameValuePair("company_id",String.valueOf(company_id)));
					params.add(new BasicNameValuePair("page",String.valueOf(pageIndex)));
					mPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpClient mClient = new DefaultHttpClient();
					HttpResponse response = mClient.execute(mPost);
					System.out.println("StatusCode = "+response.getStatusLine().getStatusCode());
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						result = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println("找简历 ： \n"+result);
				// progress_view was created in onPreExecute, so it is never null here.
				progress_view.setVisibility(View.GONE);
				if (!result.equals("") && checkjson(result)) {
					JSONObject obj = JSONObject.parseObject(result);
					// A result_status longer than one character makes the code show a notice that
					// recommended entries are listed instead of matches.
					if(obj.getString("result_status").length()>1){
						ToastUtil.show(getContext(), "暂无匹配求职，以下为为您推荐的热门求职！");
					}
					if(obj.getString("status").equals("success")){
						// The total page count is taken only from this first response; loadData
						// never updates it.
						pageAll = obj.getInteger("all_page");
						JSONArray array = obj.getJSONArray("data");
						for(int i =0;i<array.size();i++){
							HashMap<String,Object> map = new HashMap<String,Object>();
							map.put("resume_id", array.getJSONObject(i).getString("resume_id"));
							map.put("jobseeker_id", array.getJSONObject(i).getString("jobseeker_id"));
							map.put("name", array.getJSONObject(i).getString("name"));
							map.put("age", array.getJSONObject(i).getString("age"));
							String sex =  array.getJSONObject(i).getString("sex");
							// Codes 1, 2 and 3 become display labels; any other value keeps the
							// empty string, so the adapter's toString call still has a value.
							map.put("sex", "");
							if(sex.equals("1")){
								map.put("sex", "男");
							} else if(sex.equals("2")){
								map.put("sex", "女");
							} else if(sex.equals("3")){
								map.put("sex", "不限");
							}
							map.put("job", array.getJSONObject(i).getString("job_title"));
							// The thumbnail comes from the simage_path field, and the adapter
							// loads it only when it is longer than two characters.
							map.put("image_path", array.getJSONObject(i).getString("simage_path"));
							map.put("video_path", array.getJSONObject(i).getString("video_path"));
							map.put("time", array.getJSONObject(i).getString("created_at"));
							// getAddress from BaseActivity turns the province, city and area codes
							// into the displayed address.
							map.put("address", getAddress(array.getJSONObject(i).getString("pro_code"),array.getJSONObject(i).getString("city_code"),array.getJSONObject(i).getString("area_code"),false));
								
							items.add(map);
						}
						// A new adapter wraps the shared items list; loadData later reuses this
						// instance.
						adapter = new SecrchListViewAdapter(RecruitmentSearchListActivity.this,items);
						listView.setAdapter(adapter);
						// After page one, pageIndex becomes 2, so the next loadMore asks for page
						// 2.
						pageIndex ++;
						if(items.size()>0){
							listView.setVisibility(View.VISIBLE);
							nodata_img.setVisibility(View.GONE);
						} else{
							listView.setVisibility(View.GONE);
							nodata_img.setVisibility(View.VISIBLE);
						}
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long id) {
								// position是点击的条目索引值，items.size()是总的条目数量  
								if (position == items.size()) {  
									return;     //点击了底部按钮  
								}  
								// Positions below items.size() are data rows; for example, with 10
								// items, rows 0–9 are data and 10 is the footer that returned
								// above.
								HashMap<String,Object> item = (HashMap<String,Object>)adapter.getItem(position);
								Intent intent = new Intent(getContext(),RecruitmentSearchInforActivity.class);
								intent.putExtra("jobseeker_id",item.get("jobseeker_id").toString());
								intent.putExtra("resume_id", item.get("resume_id").toString());
								intent.putExtra("path", item.get("video_path").toString());
								intent.putExtra("imagePath", item.get("image_path").toString());
								getContext().startActivity(intent);

								overridePendingTransition(R.anim.cancel_rc,R.anim.cancel_rc2);
							}
						});
					} else{
						// A non-success status shows the server's message and reveals the
						// empty-state image.
						ToastUtil.show(getContext(), obj.getString("message"));
						nodata_img.setVisibility(View.VISIBLE);
					}
				} else{
					ToastUtil.show(getContext(), "服务器连接失败！");
					nodata_img.setVisibility(View.VISIBLE);
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				/**
				 * 加载进度条部分
				 */
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The overlay is added to the content once; loadData and loadMore only toggle the
				// visibility of this same view.
				progress_view = inflater.inflate(R.layout.loading,null);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				addContentView(progress_view, layoutParams);
				super.onPreExecute();
			}

		};
		mTasks.execute();
	}
	
	/**
	 * 传入请求参数，获取到简历列表
	 */
	private void loadData() {
		// Sends the same request as initAdapter, with the current pageIndex, but appends the
		// results to the existing list instead of building a new adapter.
		AsyncTask<Void, Void, String> mTasks = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				String result = "";
				try {

					/**
					 * 封装请求参数
					 */
					HttpPost mPost = new HttpPost(Urlstr+"Search/companySearch.json");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("city_code",String.valueOf(city_code)));
					params.add(new BasicNameValuePair("job_ids",String.valueOf(job_ids)));
					params.add(new BasicNameValuePair("industry_job_ids",String.valueOf(industry_job_ids)));
					params.add(new BasicNameValuePair("company_id",String.valueOf(company_id)));
					params.add(new BasicNameValuePair("page",String.valueOf(pageIndex)));
					mPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpClient mClient = new DefaultHttpClient();
					HttpResponse response = mClient.execute(mPost);
					System.out.println("StatusCode = "+response.getStatusLine().getStatusCode());
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						result = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// Cleared before the result is checked, so a failed or empty response still lets
				// the next loadMore run.
				isLoading = false;
				ToastUtil.show("找简历 1： \n"+result);
				// Guarded because progress_view is set only once initAdapter's onPreExecute has
				// run.
				if(progress_view != null){
					progress_view.setVisibility(View.GONE);
				}
				if (!result.equals("") && checkjson(result)) {
					JSONObject obj = JSONObject.parseObject(result);
					if(obj.getString("status").equals("success")){
						JSONArray array = obj.getJSONArray("data");
						for(int i =0;i<array.size();i++){
							HashMap<String,Object> map = new HashMap<String,Object>();
							map.put("resume_id", array.getJSONObject(i).getString("resume_id"));
							map.put("jobseeker_id", array.getJSONObject(i).getString("jobseeker_id"));
							map.put("name", array.getJSONObject(i).getString("name"));
							map.put("age", array.getJSONObject(i).getString("age"));
							String sex =  array.getJSONObject(i).getString("sex");
							map.put("sex", "");
							if(sex.equals("1")){
								map.put("sex", "男");
							} else if(sex.equals("2")){
								map.put("sex", "女");
							} else if(sex.equals("3")){
								map.put("sex", "不限");
							}
							map.put("job", array.getJSONObject(i).getString("job_title"));
							map.put("image_path", array.getJSONObject(i).getString("simage_path"));
							map.put("video_path", array.getJSONObject(i).getString("video_path"));
							map.put("time", array.getJSONObject(i).getString("created_at"));
							map.put("address", getAddress(array.getJSONObject(i).getString("pro_code"),array.getJSONObject(i).getString("city_code"),array.getJSONObject(i).getString("area_code"),false));
								
							items.add(map);
						}
						// Advanced only on success; for example, after loading page 2 it becomes
						// 3.
						pageIndex++;
						// Works because the adapter created in initAdapter holds the same items
						// list; loadMore reaches here only after that first page succeeded and set
						// pageAll.
						adapter.notifyDataSetChanged();
					} else{
						ToastUtil.show(getContext(), obj.getString("message"));
					}
				} else{
					ToastUtil.show(getContext(), "服务器连接失败！");
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				if(progress_view != null){
					progress_view.setVisibility(View.VISIBLE);
				}
				super.onPreExecute();
			}

		};
		mTasks.execute();
	}
	
	@Override
	protected Context getContext() {
		return RecruitmentSearchListActivity.this;
	}
	
	/**
	 * 点击加载更多的时候调用的方法
	 */
	private void loadMore() {
		// A page still loading is not requested a second time.
		if(isLoading){
			return;
		}
		// Claimed before the two-second delay, so clicks or scrolls during the wait are ignored.
		isLoading = true;
		// 延迟加载下一页
		if(progress_view != null){
			progress_view.setVisibility(View.VISIBLE);
		}
		loadMoreButton.setText("正在加载中...");
		// The page check runs after 2000 ms on the handler's thread.
		handler.postDelayed(new Runnable() {
			public void run() {
				// With pageAll 3, pageIndex 2 and 3 trigger loads; once pageIndex reaches 4, the
				// user sees the "no more data" toast and isLoading is released here.
				if(pageIndex<= pageAll){
					loadData();
				} else{
					ToastUtil.show(getContext(), "没有更多数据了！");
					isLoading = false;
				}
				System.out.println(loadMoreButton.getVisibility());
				// Uses the latest scroll values; for example, visibleLastIndex 10 with 5 visible
				// rows selects position 6, the first row that was visible.
				listView.setSelection(visibleLastIndex - visibleItemCount + 1); //设置选中项
				// The label is reset as soon as loadData starts, not when its response arrives.
				loadMoreButton.setText("更多");
				if(progress_view != null){
					progress_view.setVisibility(View.GONE);
				}
			}
		}, 2000);
	}
	
	/**
	 * 将职位JSON数组中的job_titel用逗号拼接成字符串
	 * @param jobs
	 * @return
	 */
	public  String getJobs(String jobs){
		// Null or empty input returns an empty string.
		String result = "";
		if(jobs != null && jobs.length()>0){
			// Parses a JSON array of objects and joins their job_titel values with commas; for
			// example, titles "a" and "b" give "a,b". If the first title is empty, the result is
			// still empty, so the next title is added without a leading comma.
			JSONArray array = JSONArray.parseArray(jobs);
			ToastUtil.show( array.toString());
			for(int i=0;i<array.size();i++){
				if(result.equals("")){
					result = array.getJSONObject(i).getString("job_titel");
				} else{
					result += ","+ array.getJSONObject(i).getString("job_titel");
				}
			}
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; it finishes this screen without starting another one,
		// and all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 适配器基类
	 * @ClassName: SecrchListViewAdapter
	 */
	public class SecrchListViewAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Activity context;
		/**
		 * The same list object as the activity's items, so appends made by the activity are
		 * visible through getCount and getItem.
		 */
		private ArrayList<Object> items;
		
		public SecrchListViewAdapter(Activity context,ArrayList<Object> items){
			this.context = context;
			this.items = items;
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Counts data rows only; the ListView adds the footer position itself.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is the id because rows are only ever appended, so indices stay stable.
			return position;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// A new row is inflated on every call; the recycled view passed in is not reused.
			ViewHolder holder = new ViewHolder();
			View v = inflater.inflate(R.layout.jobwanted_serchlist_item, null);
			holder.video_image = (ImageView) v.findViewById(R.id.listview_item_image);
			holder.video_play  = (ImageView) v.findViewById(R.id.listview_item_play);
			holder.title_text = (TextView) v.findViewById(R.id.listview_item_title);
			holder.zhiwei_text = (TextView) v.findViewById(R.id.listview_item_zhiwei);
			holder.time_text = (TextView) v.findViewById(R.id.listview_item_time);
			holder.address_text = (TextView) v.findViewById(R.id.listview_item_address);
			v.setTag(holder);
			HashMap<String,Object> map = (HashMap<String,Object>)items.get(position);
			// Name, sex label and age are joined by four spaces; the sex entry is never null
			// because loading always stores at least an empty string.
			holder.title_text.setText(map.get("name").toString()+"    "+map.get("sex").toString()+"    "+map.get("age").toString());
			holder.zhiwei_text.setText(map.get("job").toString());
			holder.time_text.setText(map.get("time").toString());
			holder.address_text.setText(map.get("address").toString());
			// A path of two characters or fewer counts as no image; the image download is skipped
			// and the play overlay is hidden.
			if(map.get("image_path").toString().length()>2){
				setImageDownLoading(map.get("image_path").toString(), holder.video_image, false);
			} else{
				holder.video_play.setVisibility(View.INVISIBLE);
			}
			return v;
		}
		
		public class ViewHolder {
			public ImageView  video_image;
			public ImageView  video_play;
			public TextView   title_text;
			public TextView   zhiwei_text;
			public TextView   time_text;
			public TextView   address_text;
		}
	}
	
	/**
	 * listView滚动监听
	 * 滚动状态改变时调用
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 列表尚未加载成功时没有适配器
		if (adapter == null) {
			return;
		}
		// With 10 items, itemsLastIndex is 9 and lastIndex is 10, the footer's position; stopping
		// with the footer as the last visible row calls loadMore.
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的ID
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			// 调用加载数据.
			loadMore();
		}
	}

	/**
	 * 滚动时一直调用
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCouont, int totalItemCount) {
		// Both values are stored for loadMore's setSelection; for example, first row 6 with 5
		// visible gives visibleLastIndex 10.
		this.visibleItemCount = visibleItemCouont;
		//获取到界面最后一个显示item的索引
		visibleLastIndex = firstVisibleItem + visibleItemCouont - 1;
	}
}
