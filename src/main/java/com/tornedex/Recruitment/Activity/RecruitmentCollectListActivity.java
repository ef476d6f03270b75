/*
 * Shows a company's saved resumes as a paged list, each page fetched by a POST to
 * companyFavorite/list.json with the stored company_id and a page number. initAdapter loads the
 * first page, reads the page count, builds the adapter and advances pageIndex. Later pages come
 * through loadMore, started from the footer or by scrolling to it. loadMore waits two seconds and
 * then calls loadData, which appends to the same items list the adapter wraps. deleteItem asks for
 * confirmation, posts to companyFavorite/delete.json and removes the row when the server reports
 * success.
 */
package com.tornedex.Recruitment.Activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.tornedex.recorder.Util;
import com.tornedex.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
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

/**
 * Implements OnScrollListener so that onScroll can record the visible range and
 * onScrollStateChanged can start paging when the footer row is reached.
 */
public class RecruitmentCollectListActivity extends BaseActivity implements OnScrollListener{
	private ListView listView;
	private TextView title_text,loadMoreButton,login_btn;
	private CollectListViewAdapter adapter;
	private Handler handler = new Handler();
	/**
	 * Holds one HashMap per resume with the keys resume_id, name, age, sex, job_title, image_path,
	 * video_path, time and address. The adapter is built over this same list, so adding or
	 * removing rows and then calling notifyDataSetChanged updates the screen.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	/**
	 * pageAll comes from the server's all_page field. pageIndex is the next page to request: it
	 * starts at 1 and goes up by one after each page that loads. onScroll keeps visibleLastIndex
	 * and visibleItemCount current for loadMore's scroll restore.
	 */
	private int pageAll = 0 , pageIndex = 1 ,visibleLastIndex = 0,visibleItemCount;
	/** Set while loadMore is loading a page, so a second trigger does not request it again. */
	private boolean isLoading = false;
	private String city_code,job_ids,type,industry_job_ids;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_jobwanted_searchlist);
		
		// sharePre is inherited; this preferences file supplies the company_id sent with every
		// request.
		sharePre= getSharedPreferences("ks_recruitment", Context.MODE_PRIVATE);
		city_code = getIntent().getStringExtra("city_code");
		job_ids = getIntent().getStringExtra("job_ids");
		type = getIntent().getStringExtra("type");
		industry_job_ids = getIntent().getStringExtra("industry_job_ids");
		
		back_img = (ImageView)findViewById(R.id.jobwanted_searchlist_back);
		nodata_img = (ImageView)findViewById(R.id.jobwanted_searchlist_nodata);
		login_btn = (TextView) findViewById(R.id.jobwanted_searchlist_login);
		title_text = (TextView) findViewById(R.id.jobwanted_searchlist_title);
		title_text.setText("收藏简历");
		login_btn.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.jobwanted_searchlist_listview);
		
		LayoutInflater mInflater = getLayoutInflater();
		// The footer holds the load-more text. It is added before initAdapter's callback sets the
		// adapter, and it takes the list position just after the last data row.
		View mFooterView = mInflater.inflate(R.layout.loadmore, null);
		loadMoreButton = (TextView) mFooterView.findViewById(R.id.Load_more);
		listView.addFooterView(mFooterView);
		loadMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadMore();
			}
		});
		// Starts the first-page request; adapter stays null until that response arrives.
		initAdapter();
		listView.setOnScrollListener(this);
		back_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * Fetches page pageIndex, which is 1 on the first call, then builds the adapter and shows
	 * either the list or the no-data image. A loading overlay is created here and later reused by
	 * loadData and deleteItem.
	 */
	private void initAdapter(){
		sharePre= getSharedPreferences("ks_recruitment", Context.MODE_PRIVATE);
		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				try {
					HttpPost request = new HttpPost(Urlstr + "companyFavorite/list.json");
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					// Sends "-1" as company_id when none is stored.
					pairs.add(new BasicNameValuePair("company_id", String.valueOf(sharePre.getString("company_id", "-1"))));
					pairs.add(new BasicNameValuePair("page", String.valueOf(pageIndex)));
					request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
					HttpClient client = new DefaultHttpClient();
					HttpResponse response = client.execute(request);
					System.out.println("StatusCode = " + response.getStatusLine().getStatusCode());
					// Any status other than 200, or any exception above, leaves result empty, and
					// onPostExecute treats that as a connection failure.
					if (response.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				ToastUtil.show("收藏简历 ： \n"+result);
				// progress_view is the overlay that onPreExecute added over the whole screen.
				progress_view.setVisibility(View.GONE);
				if (!"".equals(result) && checkjson(result)) {
					JSONObject object = JSONObject.parseObject(result);
					if (object.getString("status").equals("success")) {
						// Only this first-page load sets pageAll; loadData never updates it.
						pageAll = object.getInteger("all_page");
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.size(); i++) {
							HashMap<String, Object> item = new HashMap<String, Object>();
							item.put("resume_id", array.getJSONObject(i).getString("resume_id"));
							item.put("name", array.getJSONObject(i).getString("jobseeker_name"));
							item.put("age", array.getJSONObject(i).getString("age"));
							item.put("sex", array.getJSONObject(i).getString("sex"));
							// The job field is itself a JSON array string, which getJobs flattens
							// into comma-separated titles.
							item.put("job_title", getJobs(array.getJSONObject(i).getString("job")));
							item.put("image_path", array.getJSONObject(i).getString("simage_path"));
							item.put("video_path", array.getJSONObject(i).getString("video_path"));
							item.put("time", array.getJSONObject(i).getString("created_at"));
							// Builds the address text through the inherited getAddress from the
							// row's pro_code, city_code and area_code fields.
							item.put("address", getAddress(array.getJSONObject(i).getString("pro_code"),array.getJSONObject(i).getString("city_code"),array.getJSONObject(i).getString("area_code"), false));
							items.add(item);
						}
						// The adapter wraps the activity's own items list, not a copy, so later
						// appends only need notifyDataSetChanged.
						adapter = new CollectListViewAdapter(RecruitmentCollectListActivity.this, items);
						listView.setAdapter(adapter);
						// After the first page pageIndex is 2, so the next loadMore asks for page
						// 2.
						pageIndex++;
						// A successful response with an empty data array hides the list and shows
						// the no-data image.
						if (items.size() > 0) {
							nodata_img.setVisibility(View.GONE);
						}else {
							nodata_img.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}else {
						ToastUtil.show(getContext(), object.getString("message"));
						nodata_img.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}else {
					ToastUtil.show(getContext(), "服务器连接失败！");
					nodata_img.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				// The overlay is inflated and attached to the activity once here. The other tasks
				// only toggle its visibility, guarded by null checks.
				LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);  
				progress_view = inflater.inflate(R.layout.loading, null);
  				LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
  				addContentView(progress_view, layout);
				super.onPreExecute();
			}
		};
		asyncTask.execute();
	}
	
	/**
	 * Requests page pageIndex just as initAdapter does, but appends the rows to the existing
	 * adapter instead of creating one, and leaves pageAll unchanged.
	 */
	private void loadData(){
		sharePre= getSharedPreferences("ks_recruitment", Context.MODE_PRIVATE);
		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				try {
					HttpPost request = new HttpPost(Urlstr + "companyFavorite/list.json");
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("company_id", String.valueOf(sharePre.getString("company_id", "-1"))));
					pairs.add(new BasicNameValuePair("page", String.valueOf(pageIndex)));
					request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
					HttpClient client = new DefaultHttpClient();
					HttpResponse response = client.execute(request);
					System.out.println("StatusCode = " + response.getStatusLine().getStatusCode());
					if (response.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// The flag is cleared before the result is checked, so a failed or empty response
				// still lets a later trigger try again.
				isLoading = false;
				ToastUtil.show("收到简历 1："+" \n" + result);
				if (progress_view != null) {
					progress_view.setVisibility(View.GONE);
				}
				if (!"".equals(result) && checkjson(result)) {
					JSONObject object = JSONObject.parseObject(result);
					if (object.getString("status").equals("success")) {
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.size(); i++) {
							HashMap<String, Object> item = new HashMap<String, Object>();
							item.put("resume_id", array.getJSONObject(i).getString("resume_id"));
							item.put("name", array.getJSONObject(i).getString("jobseeker_name"));
							item.put("age", array.getJSONObject(i).getString("age"));
							item.put("sex", array.getJSONObject(i).getString("sex"));
							item.put("job_title", getJobs(array.getJSONObject(i).getString("job")));
							item.put("image_path", array.getJSONObject(i).getString("simage_path"));
							item.put("video_path", array.getJSONObject(i).getString("video_path"));
							item.put("time", array.getJSONObject(i).getString("created_at"));
							item.put("address", getAddress(array.getJSONObject(i).getString("pro_code"),array.getJSONObject(i).getString("city_code"),array.getJSONObject(i).getString("area_code"), false));
							items.add(item);
						}
						// pageIndex advances only here; loadMore ignores triggers until this
						// response has arrived, so the same page is not asked for twice.
						pageIndex++;
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}else {
						// On a failure status pageIndex is not advanced, so the next loadMore
						// requests the same page again.
						ToastUtil.show(getContext(), object.getString("message"));
					}
				}else {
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
		asyncTask.execute();
	}
	
	/**
	 * Pages on from pageIndex up to pageAll. For example, with pageAll 3 and pageIndex 2, page 2
	 * loads and pageIndex becomes 3; then page 3 loads and pageIndex becomes 4; after that the
	 * check 4 <= 3 fails, so a toast appears and isLoading is cleared straight away.
	 */
	private void loadMore(){
		if (isLoading) {
			return;
		}
		isLoading = true;
		if (progress_view != null) {
			progress_view.setVisibility(View.VISIBLE);
		}
		//分页
		loadMoreButton.setText("正在加载中...");
		// Runs on the main thread after 2000 ms. The request itself starts only inside this
		// runnable, so isLoading stays set during the whole delay.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pageIndex <= pageAll) {
					loadData();
				} else {
					ToastUtil.show(RecruitmentCollectListActivity.this, "没有更多数据了！");
					isLoading = false;
				}
				// This runs right after loadData starts its request. The new rows appear when
				// loadData's own onPostExecute notifies the adapter.
				adapter.notifyDataSetChanged();
				// visibleLastIndex - visibleItemCount + 1 equals the first visible position. With
				// rows 4 to 8 on screen it gives 8 - 5 + 1 = 4, so the list stays where it was.
				listView.setSelection(visibleLastIndex - visibleItemCount + 1);
				loadMoreButton.setText("更多");
				if (progress_view != null) {
					progress_view.setVisibility(View.GONE);
				}
			}
		}, 2000);
	}
	
	//删除收藏
	 public void deleteItem(final int i){
		sharePre= getSharedPreferences("ks_recruitment", Context.MODE_PRIVATE);
		@SuppressWarnings("unchecked")
		final HashMap<String, String> map = (HashMap<String, String>)adapter.getItem(i);
		Util.showDialog(RecruitmentCollectListActivity.this, "快试提醒：", "确定要删除吗？", 2, null, new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				if (msg.what==1) {
					AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
						@Override
						protected String doInBackground(Void... params) {
							String result = "";
							try {
								HttpPost request = new HttpPost(Urlstr+"companyFavorite/delete.json");
								List<NameValuePair> pairs = new ArrayList<NameValuePair>();
								
								pairs.add(new BasicNameValuePair("company_id", String.valueOf(sharePre.getString("company_id", "-1"))));
								// Identifies the favorite to delete by the resume_id saved in the
								// row when it was parsed.
								pairs.add(new BasicNameValuePair("resume_id", String.valueOf(map.get("resume_id").toString())));
								request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
								HttpClient client = new DefaultHttpClient();
								HttpResponse response = client.execute(request);
								System.out.println("StatusCode = "+response.getStatusLine().getStatusCode());
								if (response.getStatusLine().getStatusCode()==200) {
									result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							return result;
						}
						@Override
						protected void onPostExecute(String result) {
							ToastUtil.show("删除收藏 ： "+"\n"+result);
							progress_view.setVisibility(View.GONE);
							if (!"".equals(result) && checkjson(result)) {
								JSONObject object = JSONObject.parseObject(result);
								if (object.getString("status").equals("success")) {
									// List.remove uses HashMap.equals, so it removes the first row
									// whose contents match this map.
									items.remove(map);
									adapter.notifyDataSetChanged();
									ToastUtil.show(getContext(),object.getString("message"));
									// When the last row is removed, the list is hidden and the
									// no-data image is shown.
									if (items.size()<=0) {
										nodata_img.setVisibility(View.VISIBLE);
							 			listView.setVisibility(View.GONE);
									}
								}else {
									ToastUtil.show(getContext(),object.getString("message"));
								}
							}else {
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
					asyncTask.execute();
				}
			}
		});
	}
	
	/**
	 * Displays the activity's items list. button tracks the one delete button currently shown, so
	 * that revealing another hides it.
	 */
	public class CollectListViewAdapter extends BaseAdapter {
		private ArrayList<Object> items;
		private LayoutInflater inflater;
		private RecruitmentCollectListActivity context;
		private Button button;
		
		public CollectListViewAdapter(RecruitmentCollectListActivity context,ArrayList<Object> items) {
			this.context = context;
			this.items = items;
			inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);  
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

		/**
		 * Inflates a new row on every call and stores its holder as the row's tag. The long-click
		 * listener uses that tag to find the row's delete button.
		 */
		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			contentView = inflater.inflate(R.layout.jobwanted_serchlist_item, null);
			holder.video_image = (ImageView) contentView.findViewById(R.id.listview_item_image);
			holder.video_play = (ImageView) contentView.findViewById(R.id.listview_item_play);
			holder.title_text = (TextView) contentView.findViewById(R.id.listview_item_title);
			holder.zhiwei_text = (TextView) contentView.findViewById(R.id.listview_item_zhiwei);
			holder.time_text = (TextView) contentView.findViewById(R.id.listview_item_time);
			holder.address_text = (TextView) contentView.findViewById(R.id.listview_item_address);
			holder.button = (Button) contentView.findViewById(R.id.listview_item_delete);
			contentView.setTag(holder);
			@SuppressWarnings("unchecked")
			final HashMap<String, Object> map = (HashMap<String ,Object>)items.get(position);
			holder.title_text.setText(map.get("name").toString() + "   " + map.get("sex").toString() + "   " +map.get("age").toString());
			holder.zhiwei_text.setText(map.get("job_title").toString());
			holder.time_text.setText(map.get("time").toString());
			holder.address_text.setText(map.get("address").toString());
			// A path of two characters or fewer counts as no image: nothing is downloaded and the
			// play icon is hidden.
			if (map.get("image_path").toString().length() > 2) {
				BaseActivity.setImageDownLoading(map.get("image_path").toString(),holder.video_image,false);//设置下载并缓存图片
			}else {
				holder.video_play.setVisibility(View.INVISIBLE);
			}
			// A long press toggles this row's delete button. Showing it hides any other revealed
			// button, and hiding it clears the field.
			contentView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					if (holder.button != null) {
						if (holder.button.getVisibility() == View.GONE) {
							holder.button.setVisibility(View.VISIBLE);
							if (button != null) {
								button.setVisibility(View.GONE);
							}
							button = holder.button;
						}else {
							holder.button.setVisibility(View.GONE);
							button = null;
						}
					}
					return true;
				}
			});
			contentView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					context.onItemClick(position);
				}
			});
			// Hides the revealed delete button, then passes the row position to deleteItem, which
			// asks for confirmation before deleting.
			holder.button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (button != null) {
						button.setVisibility(View.GONE);
					}
					context.deleteItem(position);
				}
			});
			return contentView;
		}
	}
	
	/**
	 * Fields for one row's views, filled in getView and kept as the row's tag.
	 */
	public class ViewHolder {
		public ImageView video_image,video_play;
		public TextView title_text,zhiwei_text,address_text,time_text;
		public Button button;
	}
	
	@Override
	protected Context getContext() {
		return this;
	}
	
	//跳转
	public void onItemClick(int position){
		@SuppressWarnings("unchecked")
		HashMap<String, String> 
		map = (HashMap<String, String>)adapter.getItem(position);
		Intent intent = new Intent(getContext(),RecruitmentCollectInforActivity.class);
		intent.putExtra("resume_id", map.get("resume_id").toString());
		intent.putExtra("path", map.get("video_path").toString());
		intent.putExtra("imagePath", map.get("image_path").toString());
		getContext().startActivity(intent);
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity directly and reports the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
            finish();    
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
        // With firstVisibleItem 3 and visibleItemCount 5, visibleLastIndex is 7.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 10 rows, itemsLastIndex is 9 and lastIndex is 10, the footer's position. Paging
		// therefore starts only when scrolling stops with the footer as the last visible row.
		int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {

            loadMore();

        }
	}
	
	/**
	 * Joins the job_title of each element in a JSON array string with commas, so two jobs titled A
	 * and B give "A,B". A null or empty input returns an empty string.
	 */
	public String getJobs(String string){
		String text = "";
		if (string != null && string.length() > 0 ) {
			JSONArray array = JSONArray.parseArray(string);
			// The parsed array is printed for each row parsed.
			System.out.println(array.toString());
			for (int j = 0; j < array.size(); j++) {
				// The first slot is detected by text still being empty, so if the first title is
				// empty the next title is added without a leading comma.
				if (text.equals("")) {
					text = array.getJSONObject(j).getString("job_title");
				}else {
					text += ","+array.getJSONObject(j).getString("job_title"); 
				}
			}
		}
		return text;
	}
}
