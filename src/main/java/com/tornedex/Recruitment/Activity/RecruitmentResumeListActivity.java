/*
 * Shows a company's received resumes page by page, with a popup that narrows the list to one of
 * the company's job posts. onCreate reads company_id from preferences, then starts one request for
 * the post list, which fills more_items and moreListAdapter for the popup, and one for the first
 * resume page through initAdapter. initAdapter replaces items and attaches a new
 * SecrchListViewAdapter. Later pages come through loadMore and loadData, which append to that same
 * items list, so the existing adapter only needs a notify. company_hiring_id, pageIndex and
 * pageAll are shared by every resume request, and pageIndex holds the page the next request asks
 * for. Tapping a row opens RecruitmentResumeInforActivity, and a long press reveals a delete
 * button that goes through deleteItem.
 */
package com.tornedex.Recruitment.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class RecruitmentResumeListActivity extends BaseActivity implements OnScrollListener{  
	/**
	 * Post filter sent with every resume request; it is replaced by the id of whichever popup
	 * entry is chosen.
	 */
	private String company_hiring_id="0";
	/**
	 * Overwritten in onCreate from the "ks_recruitment" preferences, with "-1" when no company_id
	 * is stored.
	 */
	private String company_id="0";
	/**
	 * Runs loadMore's delayed page check on the thread that created the activity.
	 */
	private Handler handler = new Handler();
	private ListView listView;
    private SecrchListViewAdapter adapter;
    /**
     * login_btn is relabelled 筛选 and toggles the post filter popup; loadMoreButton is the footer
     * text that shows loading state and also triggers loadMore when tapped.
     */
    private TextView login_btn,title_text,loadMoreButton;
    /**
     * Resume rows, one HashMap per resume. SecrchListViewAdapter holds this same list object, so
     * appends and removals here appear after notifyDataSetChanged.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Popup rows for the post filter: a fixed "全部" entry followed by the company's posts, each a
     * map with id, job_name and salary_id.
     */
    private ArrayList<Object> more_items = new ArrayList<Object>();
    /**
     * pageAll comes from the server's all_page. Example: after page 1 succeeds with all_page 3,
     * pageIndex is 2. loadMore then fetches pages 2 and 3, and after that pageIndex 4 exceeds
     * pageAll, so loading stops.
     */
    private int pageAll = 0,pageIndex = 1; 
    /** Set while loadMore is loading a page, so a second trigger does not request it again. */
    private boolean isLoading = false;
    /**
     * Non-null only while a popup built by ShowPopSelect exists; the filter button checks it to
     * decide whether to close or open one.
     */
    private PopupWindow pop = null; 
    private View view = null;
    /**
     * Both are updated in onScroll. onScrollStateChanged compares visibleLastIndex with the
     * footer's index, and loadMore uses both to restore the scroll position.
     */
    private int visibleLastIndex = 0;   // 最后的可视项索引  
    private int visibleItemCount;       // 当前窗口可见项总数
	/**
	 * Set by InitMyRecrumentData once the post list arrives with a success status; ShowPopSelect
	 * hands it to the popup's list.
	 */
	private MoreListViewAdapter moreListAdapter;
    private ListView more_listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	MyApplication.getInstance().addActivity(this); 
		setContentView(R.layout.activity_jobwanted_myresumelist);
		sharePre =getSharedPreferences("ks_recruitment", Activity.MODE_PRIVATE); 
	    company_id = sharePre.getString("company_id", "-1");
	    
		back_img = (ImageView)findViewById(R.id.jobwanted_myresumelist_back);
		nodata_img = (ImageView)findViewById(R.id.jobwanted_myresumelist_nodata);
		login_btn = (TextView)findViewById(R.id.jobwanted_myresumelist_infor);
		title_text = (TextView)findViewById(R.id.jobwanted_myresumelist_title);
		title_text.setText("已收简历");
		login_btn.setText("筛选");
		listView = (ListView)findViewById(R.id.jobwanted_myresumelist_listview);
		nodata_img.setVisibility(View.GONE);
        LayoutInflater layoutInflater = getLayoutInflater();
        // The footer stays as the last list row, one index past the last resume, which
        // onScrollStateChanged uses as its load trigger.
        View footView = layoutInflater.inflate(R.layout.loadmore, null);
        loadMoreButton = (TextView)footView.findViewById(R.id.Load_more);
		// The footer is added before setAdapter is first called, as older ListView versions
		// require.
		listView.addFooterView(footView);
		loadMoreButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				loadMore();
			}
		});
		
		InitMyRecrumentData();
		
        initAdapter();
        
        listView.setOnScrollListener(this);
        //事件监听
        back_img.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				RecruitmentResumeListActivity.this.finish();
			}
        });
        
        // A second press while the popup shows closes it and drops the popup references,
        // moreListAdapter included; otherwise a new popup is built.
        login_btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(pop!=null&&pop.isShowing()){
					pop.dismiss();
					view = null;
					pop = null;
					moreListAdapter = null;
				}else{
					ShowPopSelect();
				}
			}
        });
		
	}
	/**
	 * Fetches the company's job posts once at start-up and turns them into popup rows. The "全部"
	 * entry is added before the response is checked, so it is present even when the request fails.
	 * moreListAdapter is only built on a success status, and any other status hides the filter
	 * button.
	 */
	private void InitMyRecrumentData() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				try {
					HttpPost httppost = new HttpPost(Urlstr +"companyHiring/list.json");
	                List <NameValuePair>  params1 = new ArrayList <NameValuePair> ();  
					params1.add(new BasicNameValuePair("company_id",String.valueOf(company_id))); 
					httppost.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
					HttpResponse response = new DefaultHttpClient().execute(httppost);  
		            System.out.println("StatusCode = "
		                    + response.getStatusLine().getStatusCode());
		            // A network error is caught and printed and a non-200 status is ignored; both
		            // leave result empty, which onPostExecute treats as a connection failure.
		            if (response.getStatusLine().getStatusCode() == 200) {//正常  
		            	result = EntityUtils.toString(response.getEntity(),HTTP.UTF_8);  
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
				
			}
			@Override
			protected void onPostExecute(String result) {
				ToastUtil.show("我的招聘 ： \n" + result);
				HashMap<String, String> h = new HashMap<String, String>();
				// id "0" equals company_hiring_id's starting value, so choosing this entry sends
				// the same filter as the first load.
				h.put("id", "0");
				h.put("job_name", "全部");
				h.put("salary_id", "");   
				more_items.add(h);
				if ("".equals(result)
						|| checkjson(result) == false) {
					ToastUtil.show(getContext(), "服务器连接失败！");
				} else {
					JSONObject json = JSONObject.parseObject(result);
					if (json.getString("status").equals("success")) {
						JSONArray arrays = json.getJSONArray("data");
						for (int i = 0; i < arrays.size(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", arrays.getJSONObject(i).getString("company_hiring_id"));
							map.put("job_name", arrays.getJSONObject(i).getString("company_hiring_job_title"));
							// getSalaries turns the id into a title; an id not found in the cached
							// table becomes an empty string.
							map.put("salary_id", getSalaries(arrays.getJSONObject(i).getString("salary_id")));  
							more_items.add(map);
						}
						moreListAdapter = new MoreListViewAdapter(RecruitmentResumeListActivity.this, more_items);     
					}else{
						login_btn.setVisibility(View.INVISIBLE);
					} 
				}							
				super.onPostExecute(result);
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			};
		task.execute();
	}
	/**
	 * Builds a new popup on each opening. A chosen post restarts paging from pageIndex 1 and
	 * reloads the list from scratch through initAdapter.
	 */
	private void ShowPopSelect() {
		LayoutInflater inflater = getLayoutInflater();
		view = inflater.inflate(R.layout.more_popupwindow, null);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
		more_listView = (ListView) view.findViewById(R.id.more_pop_listview);
		more_listView.setAdapter(moreListAdapter);
		more_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> h = (HashMap<String, String>)moreListAdapter.getItem(position);
				company_hiring_id = h.get("id").toString();
				// After this reset, initAdapter requests page 1 and then advances pageIndex to 2.
				pageIndex = 1;
				pageAll = 0;
				pop.dismiss();
				pop = null;
				initAdapter();
			} 
		});
		// Focusable plus a background drawable let an outside touch or the back key dismiss the
		// popup.
		pop.setFocusable(true);  
		pop.setBackgroundDrawable(new BitmapDrawable()); 
		pop.showAsDropDown(login_btn);
	}
	
    /**
     * Loads pageIndex as a fresh first page: items is cleared when the response arrives, whatever
     * the outcome, and a new adapter is attached on success. Used at start-up and after each
     * filter choice. pageIndex advances only on a success status, so a failed load leaves the same
     * page to be requested next time.
     */
    private void initAdapter(){
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				try {
					HttpPost httppost = new HttpPost(Urlstr+ "companyResume/companyGetResumeList.json");
	                List <NameValuePair>  params1 = new ArrayList <NameValuePair> ();  
					params1.add(new BasicNameValuePair("company_hiring_id",String.valueOf(company_hiring_id))); 
					params1.add(new BasicNameValuePair("company_id",String.valueOf(company_id))); 
					params1.add(new BasicNameValuePair("page",String.valueOf(pageIndex))); 
					httppost.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
					HttpResponse response = new DefaultHttpClient().execute(httppost);  
		            System.out.println("StatusCode = "
		                    + response.getStatusLine().getStatusCode());
		            if (response.getStatusLine().getStatusCode() == 200) {//正常  
		            	result = EntityUtils.toString(response.getEntity(),HTTP.UTF_8);  
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
				
			}
			@Override
			protected void onPostExecute(String result) {
				// Clearing here rather than before the request keeps the old rows visible until
				// the response arrives; on failure the list is then hidden and the no-data image
				// shown.
				items.clear();
				System.out.println("收到简历 ： \n" + result);
				progress_view.setVisibility(View.GONE);
				if ("".equals(result)
						|| checkjson(result) == false) {
					ToastUtil.show(getContext(), "服务器连接失败！");
					listView.setVisibility(View.GONE);
					nodata_img.setVisibility(View.VISIBLE);
				} else {
					JSONObject json = JSONObject.parseObject(result);
					if (json.getString("status").equals("success")) {
						// loadMore compares pageIndex with this value to decide whether another
						// page exists.
						pageAll = json.getInteger("all_page");
						JSONArray arrays = json.getJSONArray("data");
						for (int i = 0; i < arrays.size(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("resume_id", arrays.getJSONObject(i).getString("resume_id"));
							map.put("jobseeker_id", arrays.getJSONObject(i).getString("jobseeker_id"));
							
							map.put("name", arrays.getJSONObject(i).getString("jobseeker_name"));
							map.put("age", arrays.getJSONObject(i).getString("jobseeker_age"));
							String s = arrays.getJSONObject(i).getString("jobseeker_sex");
							// Sex codes 1, 2 and 3 map to labels. Any other code leaves an empty
							// "sex", which the adapter reads when it builds the row title.
							map.put("sex","");
							if(s.equals("1")){
								map.put("sex","男");
							}else if(s.equals("2")){
								map.put("sex","女");
							}else if(s.equals("3")){
								map.put("sex","不限");
							}
							// getJobs joins the titles in the jobseeker_jobs JSON array with
							// commas.
							map.put("job_title", getJobs(arrays.getJSONObject(i).getString("jobseeker_jobs")));

							map.put("image_path", arrays.getJSONObject(i).getString("simage_path"));  
							map.put("video_path", arrays.getJSONObject(i).getString("video_path"));  
							map.put("time", arrays.getJSONObject(i).getString("push_create_time"));
							map.put("address", getAddress(arrays.getJSONObject(i).getString("pro_code"),arrays.getJSONObject(i).getString("city_code"),arrays.getJSONObject(i).getString("area_code"),false));  
							items.add(map);
						}
						// A new adapter over the same items list replaces any earlier one,
						// dropping the delete-button state the old one tracked.
						adapter = new SecrchListViewAdapter(RecruitmentResumeListActivity.this, items);
						listView.setAdapter(adapter);
						if(items.size()>0){
							nodata_img.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}else{
							listView.setVisibility(View.GONE);
							nodata_img.setVisibility(View.VISIBLE);
						}
						// Both callers start this request with pageIndex 1, so it becomes 2 and
						// the next loadMore asks for the second page.
						pageIndex++;
					}else{
						ToastUtil.show(getContext(),json.getString("message"));
						listView.setVisibility(View.GONE);
						nodata_img.setVisibility(View.VISIBLE);
					}
				}							
				super.onPostExecute(result);
			}
			@Override
			protected void onPreExecute() {
				// Each call points progress_view at a newly inflated full-screen loading view
				// added over the content; onPostExecute hides it.
				LayoutInflater inflater;
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
				progress_view = inflater.inflate(R.layout.loading, null);  
				ViewGroup.LayoutParams progressmParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				addContentView(progress_view, progressmParams);
				super.onPreExecute();
			}
			
			};
		task.execute();
	}
    /**
     * Fetches pageIndex and appends its rows to items, then notifies the existing adapter. It
     * never creates an adapter, so the rows appear only through the one initAdapter attached. On
     * failure nothing is added and pageIndex stays put, so the next loadMore retries the same
     * page.
     */
    private void loadData(){
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				try {
					HttpPost httppost = new HttpPost(Urlstr+ "companyResume/companyGetResumeList.json");
	                List <NameValuePair>  params1 = new ArrayList <NameValuePair> ();  
					params1.add(new BasicNameValuePair("company_hiring_id",String.valueOf(company_hiring_id))); 
					params1.add(new BasicNameValuePair("company_id",String.valueOf(company_id))); 
					params1.add(new BasicNameValuePair("page",String.valueOf(pageIndex))); 
					httppost.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
					HttpResponse response = new DefaultHttpClient().execute(httppost);  
		            System.out.println("StatusCode = "
		                    + response.getStatusLine().getStatusCode());
		            if (response.getStatusLine().getStatusCode() == 200) {//正常  
		            	result = EntityUtils.toString(response.getEntity(),HTTP.UTF_8);  
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
				
			}
			@Override
			protected void onPostExecute(String result) {
				// Cleared first so that a failed or rejected page still lets the next scroll or
				// tap retry.
				isLoading = false;
				System.out.println("收到简历 1 ： \n" + result);
				if(progress_view!=null)
				progress_view.setVisibility(View.GONE);
				if ("".equals(result)
						|| checkjson(result) == false) {
					ToastUtil.show(getContext(), "服务器连接失败！");
				} else {
					JSONObject json = JSONObject.parseObject(result);
					if (json.getString("status").equals("success")) {
						// pageAll is refreshed on every page, so a changed all_page from the
						// server moves the point where loading stops.
						pageAll = json.getInteger("all_page");
						JSONArray arrays = json.getJSONArray("data");
						for (int i = 0; i < arrays.size(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("resume_id", arrays.getJSONObject(i).getString("resume_id"));
							map.put("jobseeker_id", arrays.getJSONObject(i).getString("jobseeker_id"));
							
							map.put("name", arrays.getJSONObject(i).getString("jobseeker_name"));
							map.put("age", arrays.getJSONObject(i).getString("jobseeker_age"));
							// Same sex-code mapping as in initAdapter.
							String s = arrays.getJSONObject(i).getString("jobseeker_sex");
							map.put("sex","");
							if(s.equals("1")){
								map.put("sex","男");
							}else if(s.equals("2")){
								map.put("sex","女");
							}else if(s.equals("3")){
								map.put("sex","不限");
							}
							map.put("job_title", getJobs(arrays.getJSONObject(i).getString("jobseeker_jobs")));

							map.put("image_path", arrays.getJSONObject(i).getString("simage_path"));  
							map.put("video_path", arrays.getJSONObject(i).getString("video_path"));  
							map.put("time", arrays.getJSONObject(i).getString("push_create_time"));
							map.put("address", getAddress(arrays.getJSONObject(i).getString("pro_code"),arrays.getJSONObject(i).getString("city_code"),arrays.getJSONObject(i).getString("area_code"),false));  
							items.add(map);
						}
						// 通知ListView数据更新  
						if(adapter!=null)
						adapter.notifyDataSetChanged();
						pageIndex++;
					}else{
						ToastUtil.show(getContext(),json.getString("message"));
					}
				}							
				super.onPostExecute(result);
			}
			@Override
			protected void onPreExecute() {
				if(progress_view!=null)
				progress_view.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}
			
			};
		task.execute();
	}
    /**
     * Uses isLoading to block overlapping loads, then waits 2000 ms on the handler before checking
     * whether another page exists. When pageIndex exceeds pageAll it only shows a toast and
     * releases the flag; otherwise isLoading stays set until loadData's response clears it. The
     * footer text and progress view are reset as soon as the request is started, not when it
     * finishes.
     */
    private void loadMore(){
		if(isLoading)
			return;
		isLoading = true;
		if(progress_view!=null)
			progress_view.setVisibility(View.VISIBLE);
		loadMoreButton.setText("正在加载中...");
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				// 加载数据  
				if(pageIndex<=pageAll){
					loadData();  
					
				}else{
					ToastUtil.show(getContext(), "没有更多数据了！");
					isLoading = false;
				}
				System.out.println(pageIndex);

                // visibleLastIndex - visibleItemCount + 1 equals the firstVisibleItem seen in
                // onScroll, e.g. 10 - 7 + 1 = 4, so the list stays at the same top row.
                listView.setSelection(visibleLastIndex-visibleItemCount+1); // 设置选中项  
				loadMoreButton.setText("更多");
				if(progress_view!=null)
				progress_view.setVisibility(View.GONE);
			}
		}, 2000);}
	/**
	 * Takes the row map at position before the dialog opens, so the later removal targets that
	 * map. The delete request is sent only when the dialog's handler receives what == 1. On
	 * success the list is updated, and when that empties it the list view is hidden and the
	 * no-data image shown.
	 */
	public void deleteItem(final int position) {
		final HashMap<String, String> item = (HashMap<String, String>)adapter.getItem(position);
		Util.showDialog(this, "快试提醒", "确定要删除吗？", 2, null, new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
			if (msg.what == 1) {
					AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>(){

						@Override
						protected String doInBackground(Void... params) {
							String result = "";
							try {
								HttpPost httppost = new HttpPost(Urlstr + "companyResume/Delete.json");
								List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
								nameValuePairs.add(new BasicNameValuePair("resume_id", String.valueOf(item.get("resume_id").toString())));
								httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
								HttpResponse response = new DefaultHttpClient().execute(httppost); 
								System.out.println("StatusCode = "
								        + response.getStatusLine().getStatusCode());
								if (response.getStatusLine().getStatusCode() == 200) {//正常  
									result = EntityUtils.toString(response.getEntity(),HTTP.UTF_8);  
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							return result;
							
						}
						@Override
						protected void onPostExecute(String result) {
							ToastUtil.show("删除收藏 ： \n" + result);
							progress_view.setVisibility(View.GONE);
							if ("".equals(result)
									|| checkjson(result) == false) {
								ToastUtil.show(getContext(), "服务器连接失败！");
							} else {
								JSONObject json = JSONObject.parseObject(result);
								if (json.getString("status").equals("success")) {
									// remove(Object) drops the first map equal to item, and
									// HashMap equality compares entries, so a row with identical
									// contents earlier in the list would be removed instead.
									items.remove(item);
									adapter.notifyDataSetChanged();
									ToastUtil.show(getContext(),json.getString("message"));
									if (items.size() > 0) {
										nodata_img.setVisibility(View.GONE);
									}else{
										nodata_img.setVisibility(View.VISIBLE);
										listView.setVisibility(View.GONE);
									}
								}else{
									ToastUtil.show(getContext(),json.getString("message"));
								}
							}						
							super.onPostExecute(result);
						}
						@Override
						protected void onPreExecute() {
							if(progress_view!=null)
							progress_view.setVisibility(View.VISIBLE);
							super.onPreExecute();
						}
						
						};
					task.execute();}					
			}			
		});
	}
	
	/**
	 * Row view references for the resume list; each row stores one as its tag so the long-press
	 * handler can find that row's delete button.
	 */
	public class ViewHolder {    
		public ImageView video_image,video_play;
	    public TextView title_text,zhiwei_text,time_text,address_text;
	    public Button button;
	}  
	/**
	 * Shows the popup's post rows, each with a job title and salary text, inflating a new row view
	 * on every getView call without reusing convertView.
	 */
	public class MoreListViewAdapter extends BaseAdapter {      
        private Activity context;  
    	private ArrayList<Object> items;
        private LayoutInflater inflater;  
        public MoreListViewAdapter(Activity context,ArrayList<Object> items) {  
            this.context = context;  
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }    
        public int getCount() {  
            return items.size();  
        }  
        public Object getItem(int position) {  
            return items.get(position);  
        }  
        public long getItemId(int position) {    
            return position;  
        }    
        public View getView(int position, View convertView, ViewGroup parent) {    
        	ViewHolder holder = new ViewHolder();    
            convertView = inflater.inflate(R.layout.more_listview_item, null);   

			holder.title_text = (TextView) convertView.findViewById(R.id.more_list_title);
			holder.zhiwei_text = (TextView) convertView.findViewById(R.id.more_list_money);			
			convertView.setTag(holder);
			@SuppressWarnings("unchecked")
			HashMap<String, String> h = (HashMap<String, String>)items.get(position);
			// salary_id here already holds the title produced by getSalaries, not the numeric id.
			holder.title_text.setText(h.get("job_name").toString());
			holder.zhiwei_text.setText(h.get("salary_id").toString());
            return convertView;    
        }

        /**
         * Shadows the activity's ViewHolder inside this adapter; only the two text fields are
         * used.
         */
        public class ViewHolder {
            public TextView title_text,zhiwei_text;
        }
}
	/**
	 * Renders resume rows from items and owns the delete-button toggle: the button field remembers
	 * the one delete button currently shown, so revealing another hides the previous one. Rows are
	 * inflated fresh on every call.
	 */
	public class SecrchListViewAdapter extends BaseAdapter {      
        private RecruitmentResumeListActivity context;  
    	private ArrayList<Object> items;
        private LayoutInflater inflater;  
        /**
         * The delete button currently revealed by a long press, or null when none is.
         */
        private Button button;
        public SecrchListViewAdapter(RecruitmentResumeListActivity context,ArrayList<Object> items) {  
            this.context = context;  
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }    
        public int getCount() {  
            return items.size();  
        }  
		public Object getItem(int position) {   
            return items.get(position);  
        }  
        public long getItemId(int position) {    
            return position;  
        }    
        @SuppressWarnings({ "unchecked", "static-access" })
		public View getView(final int position, View convertView, ViewGroup parent) {    
        	final ViewHolder holder = new ViewHolder();    
            convertView = inflater.inflate(R.layout.jobwanted_serchlist_item, null);   
            holder.video_image = (ImageView) convertView.findViewById(R.id.listview_item_image);
            holder.video_play = (ImageView) convertView.findViewById(R.id.listview_item_play);
			holder.title_text = (TextView) convertView.findViewById(R.id.listview_item_title);
			holder.zhiwei_text = (TextView) convertView.findViewById(R.id.listview_item_zhiwei);
			holder.time_text = (TextView) convertView.findViewById(R.id.listview_item_time);
			holder.address_text = (TextView) convertView.findViewById(R.id.listview_item_address);
			holder.button = (Button) convertView.findViewById(R.id.listview_item_delete);
			convertView.setTag(holder);
			HashMap<String, String> h = (HashMap<String, String>)items.get(position);
			// Joins name, sex and age with three spaces, e.g. name A, sex 男, age 25 gives "A   男
			// 25".
			holder.title_text.setText(h.get("name").toString()+"   "+h.get("sex").toString()+"   "+h.get("age").toString());
			holder.zhiwei_text.setText(h.get("job_title").toString());
			holder.time_text.setText(h.get("time").toString());
			holder.address_text.setText(h.get("address").toString());

			// A path of two characters or fewer counts as no image: the play icon is hidden and no
			// download is started.
			if(h.get("image_path").toString().length() > 2){
				setImageDownLoading(h.get("image_path").toString(),holder.video_image, false);
			}else{
				holder.video_play.setVisibility(View.INVISIBLE);
			}
			//listener
			convertView.setOnLongClickListener(new OnLongClickListener() {

				
				// Shows this row's button and hides the one shown before, or hides this one if it
				// was already visible. Returning true consumes the long press so the row's click
				// does not also fire.
				public boolean onLongClick(View v) {
					// Reads the holder back from the tag set above, which belongs to the pressed
					// row.
					final ViewHolder holder = (ViewHolder)v.getTag();
					if(holder.button!=null){
						if(holder.button.getVisibility()==View.GONE){
							holder.button.setVisibility(View.VISIBLE);
							// 隐藏之前显示的删除按钮
							if(button!=null)
							button.setVisibility(View.GONE);
							button = holder.button;
						}else{
							holder.button.setVisibility(View.GONE);
							button = null;
						}
					}
					return true;
				}
			});
            convertView.setOnClickListener(new OnClickListener(){
                public void onClick(View v) {
                	// position is the one captured when this row was bound.
                	onItemClick(position);
                } 
            });
            holder.button.setOnClickListener(new OnClickListener(){
                public void onClick(View v) {
                	// Hides the revealed button before the confirmation dialog opens.
                	if(button!=null)
                	button.setVisibility(View.GONE);
                	context.deleteItem(position);
                } 
            });
            return convertView;    
        }
    } 
	/**
	 * Joins the job_title of every object in the JSON array text with commas, e.g.
	 * [{"job_title":"A"},{"job_title":"B"}] gives "A,B"; null or empty input gives "".
	 */
	public String getJobs(String jobIds) {	
		if (null != jobIds && jobIds.length() > 0) {
			String mesStr = "";
			JSONArray jsonArray = JSONArray.parseArray(jobIds);
			ToastUtil.show(jsonArray.toString());
			for (int i = 0; i < jsonArray.size(); i++) {
				// An empty first title leaves mesStr empty, so the next title is then written
				// without a leading comma.
				if (mesStr.equals("")) {
					mesStr = jsonArray.getJSONObject(i).getString("job_title");
					} else {
						mesStr = mesStr + "," + jsonArray.getJSONObject(i).getString("job_title");
						}
				
			}
			return mesStr;
		} else {
			return "";
		}

	}
	@Override
	public String getSalaries(String ids) {
		String TitleString = "";
		if (null != ids && ids.length() > 0) {
			SharedPreferences sharePre = getSharedPreferences("ks", MODE_PRIVATE);
			String dataString = sharePre.getString("salaries", "-");
			
			if (!dataString.equals("-")) {
				JSONArray jsonArray = JSONArray.parseArray(dataString);

				for (int i = 0; i < jsonArray.size(); i++) {
					if (jsonArray.getJSONObject(i).getString("id")
							.equals(ids)) {
						TitleString = jsonArray.getJSONObject(i).getString(
								"title");
					}						
				}
				return TitleString;
			} else {
				return TitleString;
			}
		} else {
			return TitleString;
		}

	}
    @Override
    protected Context getContext() {
        return this;
    }
    /**
     * Opens the detail screen for the row at position, passing jobseeker_id, resume_id, video_path
     * and image_path as extras. A position equal to the item count, the footer's slot, is ignored.
     * The progress view is shown and hidden again within this call, before the new activity
     * appears.
     */
    public void onItemClick(int position) {
        if (position == items.size()) {
            return;
        } else {
            if (progress_view!=null) {
				progress_view.setVisibility(View.VISIBLE);
			}
			HashMap<String, String> item = (HashMap<String, String>) adapter.getItem(position);
			Intent intent = new Intent(getContext(),RecruitmentResumeInforActivity.class);
			intent.putExtra("jobseeker_id", item.get("jobseeker_id").toString());  			
			intent.putExtra("resume_id", item.get("resume_id").toString());  
			intent.putExtra("path", item.get("video_path").toString());  
			intent.putExtra("imagePath", item.get("image_path").toString());  
			getContext().startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			if (progress_view!=null) {
				progress_view.setVisibility(View.GONE);
			}
		}		
	}
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK) {   
            finish(); 
            return true;    
        } else {  
            return super.onKeyDown(keyCode, event);  
        }  
          
    } 
	  /**
	   * Triggers loadMore when scrolling stops with the footer as the last visible row. Example:
	   * 10 resumes take indexes 0 to 9 and the footer takes 10; with firstVisibleItem 4 and 7 rows
	   * visible, visibleLastIndex is 10 and a load starts. Until initAdapter attaches an adapter,
	   * nothing is loaded.
	   */
	  public void onScrollStateChanged(AbsListView view, int scrollState) {  
	        if (adapter == null) {
	        	return;
	        }
	        int itemsLastIndex = adapter.getCount() - 1;    // 数据集最后一项的索引  
	        int lastIndex = itemsLastIndex + 1;             // 加上底部的loadMoreView项  
	        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {  
	        	 loadMore(); 
	        }  
	    }  
	  
	    /**
	     * Runs on every scroll update and only records positions; visibleLastIndex is the list
	     * index of the last row on screen, counting the footer.
	     */
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,  
	            int totalItemCount) {  
	        this.visibleItemCount = visibleItemCount;  
	        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;  
	    }  
}
