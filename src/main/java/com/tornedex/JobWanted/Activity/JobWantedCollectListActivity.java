/*
 * Shows the signed-in job seeker's saved favourites, fetched page by page from the server's
 * jobseekerFavorite list endpoint, and lets each one be opened or deleted after a confirmation
 * dialog. InitData fetches the first page, records the page total and creates the adapter. Later
 * pages come through loadMore, which waits two seconds and then calls loadData while pages remain.
 * A footer button or scrolling to the footer triggers loadMore. Both loaders append row maps to
 * the items list that the adapter shares. deleteItem removes a row from that list only after the
 * server reports success.
 */
package com.tornedex.JobWanted.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class JobWantedCollectListActivity extends BaseActivity implements AbsListView.OnScrollListener
{
    /**
     * Main-thread handler that loadMore uses to post its delayed page check.
     */
    private Handler handler = new Handler();
    
    private ListView listView;
    
    private CollectListViewAdapter adapter;
    
    /**
     * The adapter is given this same list object, so rows appended or removed here show up after
     * notifyDataSetChanged without creating a new adapter.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    
    /**
     * Total page count taken from all_page in the first-page response. It stays 0 until InitData
     * succeeds, so the loadMore check pageIndex <= pageAll fails before then and loadData is not
     * reached.
     */
    private int pageAll = 0;
    
    /**
     * Next page number to request. It starts at 1, and each successful load posts the current
     * value and then increments it. With all_page = 3, InitData loads page 1, loadData loads pages
     * 2 and 3, and pageIndex then sits at 4 > 3, so loadMore reports there is no more data.
     */
    private int pageIndex = 1;
    
    /**
     * Set by loadMore so that repeated footer clicks or scroll events do not queue overlapping
     * requests. It is cleared either when loadData's response arrives or when no pages remain.
     */
    private boolean isLoading = false; // 下一页正在加载
    
    /**
     * Read from the "ks_job" preferences under "id". It falls back to "-1" when no id is stored,
     * and is sent as jobseeker_id with every request.
     */
    private String user_id = "";
    
    /**
     * Adapter position of the last visible row as reported by onScroll. This position includes the
     * footer view.
     */
    private int visibleLastIndex = 0; // 最后的可视项索引
    
    private int visibleItemCount; // 当前窗口可见项总数
    
    private TextView loadMoreButton;
    
    private TextView record_title;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_jobwanted_recordlist);
        
        // Preferences must be read before InitData runs, because the request body includes
        // user_id.
        sharePre = getSharedPreferences("ks_job", Context.MODE_PRIVATE);
        
        user_id = sharePre.getString("id", "-1");
        
        back_img = (ImageView) findViewById(R.id.jobwanted_record_back);
        nodata_img = (ImageView) findViewById(R.id.jobwanted_record_nolist);
        record_title = (TextView) findViewById(R.id.jobwanted_record_title);
        record_title.setText("我的收藏");
        listView = (ListView) findViewById(R.id.jobwanted_record_listview);
        
        // The footer is attached here, before InitData's callback calls setAdapter, because older
        // ListView versions only accept footers added before an adapter is set.
        View view = getLayoutInflater().inflate(R.layout.loadmore, null);
        loadMoreButton = (TextView)view.findViewById(R.id.Load_more);
        listView.addFooterView(view);
        loadMoreButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                loadMore();
            }
        });
        
        TextView tip = new TextView(this);
        tip.setText("简历收藏");
        nodata_img.setVisibility(View.GONE);
        // Starts the asynchronous first-page load. The adapter stays null until its response
        // succeeds.
        InitData();
        
        listView.setOnScrollListener(this);
        back_img.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
    }
    
    /**
     * Gives callbacks inside the AsyncTask classes a reference to the activity, because inside
     * those classes this refers to the task.
     */
    @Override
    protected Context getContext()
    {
        return this;
    }
    
    // 加载下一页数据
    private void loadData()
    {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                // An empty string stands for both a non-200 status and a thrown exception.
                // onPostExecute treats either one as a failed connection.
                String response = "";
                try
                {
                    HttpPost httpPost = new HttpPost(Urlstr + "jobseekerFavorite/list.json");
                    List<NameValuePair> values = new ArrayList<NameValuePair>();
                    values.add(new BasicNameValuePair("jobseeker_id", user_id + ""));
                    values.add(new BasicNameValuePair("page", pageIndex + ""));
                    httpPost.setEntity(new UrlEncodedFormEntity(values, HTTP.UTF_8));
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    System.out.println("StatusCode = " + httpResponse.getStatusLine().getStatusCode());
                    if (httpResponse.getStatusLine().getStatusCode() == 200)
                    {
                        response = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return response;
            }
            
            @Override
            protected void onPostExecute(String s)
            {
                ToastUtil.show("简历收藏 1： \n" + s);
                if (progress_view != null)
                {
                    progress_view.setVisibility(View.GONE);
                }
                // Cleared before parsing, so the next scroll or click can request again even if
                // this response was an error.
                isLoading = false;
                if(!"".equals(s) && checkjson(s)) {
                    JSONObject json = JSONObject.parseObject(s);
                    if(json.getString("status").equals("success"))
                    {
                        JSONArray dataJson = json.getJSONArray("data");
                        // Each row map renames some server fields: job_title becomes job_name,
                        // simage_path becomes image_path and created_at becomes time. The address
                        // is built from pro_code, city_code and area_code.
                        for (int i = 0; i < dataJson.size(); i++)
                        {
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("company_id", dataJson.getJSONObject(i).getString("company_id"));
                            hashMap.put("company_hiring_id", dataJson.getJSONObject(i).getString("company_hiring_id"));
                            hashMap.put("company_name", dataJson.getJSONObject(i).getString("company_name"));
                            hashMap.put("job_id", dataJson.getJSONObject(i).getString("job_id"));
                            hashMap.put("job_name", dataJson.getJSONObject(i).getString("job_title"));
                            hashMap.put("video_path", dataJson.getJSONObject(i).getString("video_path"));
                            hashMap.put("image_path", dataJson.getJSONObject(i).getString("simage_path"));
                            hashMap.put("time", dataJson.getJSONObject(i).getString("created_at"));
                            hashMap.put("address", getAddress(dataJson.getJSONObject(i).getString("pro_code"), dataJson.getJSONObject(i).getString("city_code"),dataJson.getJSONObject(i).getString("area_code"), false));
                            items.add(hashMap);
                        }
                        // pageIndex advances only on success, so a failed page is requested again
                        // on the next loadMore.
                        pageIndex++;
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        ToastUtil.show(getContext(), json.getString("message"));
                    }
                }else{
                    ToastUtil.show(getContext(), "服务器连接失败！");
                }
                
                super.onPostExecute(s);
            }
            
            @Override
            protected void onPreExecute()
            {
                if (progress_view != null)
                {
                    progress_view.setVisibility(View.VISIBLE);
                }
                super.onPreExecute();
            }
        };
        task.execute();
    }
    
    // 加载第一页数据
    private void InitData()
    {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                String response = "";
                try
                {
                    HttpPost httpPost = new HttpPost(Urlstr + "jobseekerFavorite/list.json");
                    List<NameValuePair> values = new ArrayList<NameValuePair>();
                    values.add(new BasicNameValuePair("jobseeker_id", user_id + ""));
                    values.add(new BasicNameValuePair("page", pageIndex + ""));
                    httpPost.setEntity(new UrlEncodedFormEntity(values, HTTP.UTF_8));
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                    System.out.println("StatusCode = " + httpResponse.getStatusLine().getStatusCode());
                    if (httpResponse.getStatusLine().getStatusCode() == 200)
                    {
                        response = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return response;
            }
            
            @Override
            protected void onPostExecute(String s)
            {
                ToastUtil.show("简历收藏 ： \n" + s);
                // No null check is needed here, because this task's own onPreExecute always
                // assigns progress_view.
                progress_view.setVisibility(View.GONE);
                if(!"".equals(s) && checkjson(s)) {
                    JSONObject json = JSONObject.parseObject(s);
                    if(json.getString("status").equals("success"))
                    {
                        
                        // all_page is read only from the first page. Later pages never update
                        // pageAll.
                        pageAll = json.getInteger("all_page");
                        JSONArray dataJson = json.getJSONArray("data");
                        for (int i = 0; i < dataJson.size(); i++)
                        {
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("company_id", dataJson.getJSONObject(i).getString("company_id"));
                            hashMap.put("company_name", dataJson.getJSONObject(i).getString("company_name"));
                            hashMap.put("company_hiring_id", dataJson.getJSONObject(i).getString("company_hiring_id"));
                            hashMap.put("job_id", dataJson.getJSONObject(i).getString("job_id"));
                            hashMap.put("job_name", dataJson.getJSONObject(i).getString("job_title"));
                            hashMap.put("video_path", dataJson.getJSONObject(i).getString("video_path"));
                            hashMap.put("image_path", dataJson.getJSONObject(i).getString("simage_path"));
                            hashMap.put("time", dataJson.getJSONObject(i).getString("created_at"));
                            
                            hashMap.put("address", getAddress(dataJson.getJSONObject(i).getString("pro_code"), dataJson.getJSONObject(i).getString("city_code"),dataJson.getJSONObject(i).getString("area_code"), false));
                            items.add(hashMap);
                        }
                        
                        // The adapter is bound to the shared items list. Because it is created
                        // only on success, onScrollStateChanged returns early until it exists.
                        adapter = new CollectListViewAdapter(JobWantedCollectListActivity.this, items);
                        listView.setAdapter(adapter);
                        pageIndex++;
                        // An empty first page swaps the list for the no-data image. With at least
                        // one row, the list is shown and the image stays hidden.
                        if (items.size() > 0)
                        {
                            listView.setVisibility(View.VISIBLE);
                            nodata_img.setVisibility(View.GONE);
                        }
                        else
                        {
                            nodata_img.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        ToastUtil.show(getContext(), json.getString("message"));
                        // On a non-success status or a failed connection, only the no-data image
                        // is shown, and pageAll keeps its value of 0.
                        nodata_img.setVisibility(View.VISIBLE);
                    }
                }else{
                    ToastUtil.show(getContext(), "服务器连接失败！");
                    nodata_img.setVisibility(View.VISIBLE);
                }
                super.onPostExecute(s);
            }
            
            @Override
            protected void onPreExecute()
            {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflates a full-screen loading view and lays it over the content. loadData and
                // deleteItem later reuse it by toggling its visibility.
                progress_view = inflater.inflate(R.layout.loading, null);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addContentView(progress_view, params);
                
                super.onPreExecute();
            }
        };
        task.execute();
    }
    
    /**
     * Looks up the row's map now and keeps that exact map for the dialog callback. The request is
     * then tied to this row even if positions shift before the user answers.
     */
    public void deleteItem(final int myPosition)
    {
        final HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(myPosition);
        
        Util.showDialog(this, "快试提醒：", "确定要删除吗？", 2, null, new Handler(){
            @Override
            public void dispatchMessage(Message msg)
            {
                // Only a message whose what is 1 starts the delete request. Any other message
                // leaves the list unchanged.
                if(msg.what == 1) {
                    AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
                    {
                        @Override
                        protected String doInBackground(Void... params)
                        {
                            String response = "";
                            try
                            {
                                HttpPost httpPost = new HttpPost(Urlstr + "jobseekerFavorite/delete.json");
                                List<NameValuePair> values = new ArrayList<NameValuePair>();
                                values.add(new BasicNameValuePair("jobseeker_id", user_id + ""));
                                // The row is identified to the server by its company_hiring_id
                                // together with the job seeker's id.
                                values.add(new BasicNameValuePair("company_hiring_id", map.get("company_hiring_id").toString() + ""));
                                ToastUtil.show(user_id);
                                ToastUtil.show(map.get("company_hiring_id").toString());
                                httpPost.setEntity(new UrlEncodedFormEntity(values, HTTP.UTF_8));
                                HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
                                System.out.println("StatusCode = " + httpResponse.getStatusLine().getStatusCode());
                                if (httpResponse.getStatusLine().getStatusCode() == 200)
                                {
                                    response = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            return response;
                        }
                        
                        @Override
                        protected void onPostExecute(String s)
                        {
                            ToastUtil.show("删除收藏： \n" + s);
                            if (progress_view != null)
                            {
                                progress_view.setVisibility(View.GONE);
                            }
                            if(!"".equals(s) && checkjson(s)) {
                                
                                JSONObject json = JSONObject.parseObject(s);
                                if(json.getString("status").equals("success"))
                                {
                                    // remove(Object) drops the first element equal to the map.
                                    // HashMap equality compares contents, so a row with identical
                                    // fields earlier in the list would be the one removed.
                                    items.remove(map);
                                    adapter.notifyDataSetChanged();
                                    ToastUtil.show(getContext(), json.getString("message"));
                                    
                                    // Removing the last row hides the list and shows the no-data
                                    // image, matching how InitData handles an empty first page.
                                    if (items.size() > 0)
                                    {
                                        listView.setVisibility(View.VISIBLE);
                                        nodata_img.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        nodata_img.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                }
                                else
                                {
                                    ToastUtil.show(getContext(), json.getString("message"));
                                }
                            }else{
                                ToastUtil.show(getContext(), "服务器连接失败！");
                            }
                            super.onPostExecute(s);
                        }
                        
                        @Override
                        protected void onPreExecute()
                        {
                            if (progress_view != null)
                            {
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
    
    /**
     * Opens the detail screen for the tapped row. The row's company_hiring_id is passed as
     * resume_id, along with its video and image paths.
     */
    public void onItemClick(int aPosition)
    {
        HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(aPosition);
        
        Intent intent = new Intent(JobWantedCollectListActivity.this, JobWantedSearchResumeInforActivity.class);
        intent.putExtra("resume_id", map.get("company_hiring_id").toString());
        intent.putExtra("path", map.get("video_path").toString());
        intent.putExtra("imagePath", map.get("image_path").toString());
        startActivity(intent);
        JobWantedCollectListActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        
    }
    
    // 加载更多
    private void loadMore()
    {
        if (isLoading)
        {
            return;
        }
        isLoading = true;
        if (progress_view != null)
        {
            progress_view.setVisibility(View.VISIBLE);
        }
        loadMoreButton.setText("正在加载中...");
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                
                System.out.println(pageIndex + "= (pageIndex <=pageAll ) = " + pageAll);
                // Before InitData succeeds, pageAll is 0, so this branch is skipped and the "no
                // more data" toast is shown instead.
                if (pageIndex <= pageAll)
                {
                    
                    loadData();
                }
                else
                {
                    ToastUtil.show(getContext(), "没有更多数据了！");
                    // This path makes no request, so the flag is cleared here. In the other
                    // branch, loadData's onPostExecute clears it.
                    isLoading = false;
                }
                System.out.println(loadMoreButton.getVisibility());
                // visibleLastIndex - visibleItemCount + 1 equals the first visible position
                // recorded by onScroll. For example, first = 3 with 8 visible gives a last index
                // of 10 and a selection of 3, so the list keeps its scroll position.
                listView.setSelection(visibleLastIndex - visibleItemCount + 1); // 设置选中项
                loadMoreButton.setText("更多");
                if (progress_view != null)
                {
                    progress_view.setVisibility(View.GONE);
                }
            }
        }, 2000);
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (adapter == null)
        {
            return;
        }
        // lastIndex equals the item count, which is the footer's position. With 10 rows, the
        // footer sits at position 10, so loadMore fires only when scrolling stops with position 10
        // as the last visible entry.
        int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex)
        {
            loadMore();
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        this.visibleItemCount = visibleItemCount;
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }
    
    /**
     * Renders the shared row maps. It also tracks which row's delete button is showing so that at
     * most one is visible at a time.
     */
    public class CollectListViewAdapter extends BaseAdapter
    {
        
        public class ViewHolder
        {
            public ImageView video_play;
            
            public ImageView video_image;
            public TextView title_text;
            public TextView zhiwei_text;
            public TextView time_text;
            
            public TextView address_text;
            
            public Button button;
            
        }
        
        /**
         * The delete button currently shown, or null when none is. It is shared by all rows of
         * this adapter.
         */
        private Button button;
        
        private LayoutInflater inflater;

        private ArrayList<Object> items;

        private JobWantedCollectListActivity context;

        public CollectListViewAdapter(JobWantedCollectListActivity context, ArrayList<Object> items)
        {
            this.context = context;
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        @Override
        public int getCount()
        {
            return items.size();
        }
        
        @Override
        public Object getItem(int i)
        {
            return items.get(i);
        }
        
        @Override
        public long getItemId(int position)
        {
            // A row's id is its position, because the maps carry no numeric key.
            return position;
        }
        
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup)
        {
            
            ViewHolder holder = new ViewHolder();
            view = inflater.inflate(R.layout.jobwanted_serchlist_item, null);
            
            holder.video_image = (ImageView) view.findViewById(R.id.listview_item_image);
            holder.video_play = (ImageView) view.findViewById(R.id.listview_item_play);
            holder.title_text = (TextView) view.findViewById(R.id.listview_item_title);
            holder.zhiwei_text = (TextView) view.findViewById(R.id.listview_item_zhiwei);
            holder.time_text = (TextView) view.findViewById(R.id.listview_item_time);
            holder.address_text = (TextView) view.findViewById(R.id.listview_item_address);
            holder.button = (Button) view.findViewById(R.id.listview_item_delete);
            view.setTag(holder);
            // Row text comes from the keys written by InitData and loadData: company_name,
            // job_name, time and address.
            HashMap<String, Object> map = (HashMap<String, Object>) items.get(position);
            holder.title_text.setText(map.get("company_name").toString());
            holder.zhiwei_text.setText(map.get("job_name").toString());
            holder.time_text.setText(map.get("time").toString());
            holder.address_text.setText(map.get("address").toString());
            
            // A stored image path longer than two characters is downloaded into the thumbnail.
            // Shorter paths hide the play icon.
            if (map.get("image_path").toString().length() > 2)
            {
                setImageDownLoading(map.get("image_path").toString(), holder.video_image, false);
            }
            else
            {
                holder.video_play.setVisibility(View.INVISIBLE);
            }
            
            // 长按切换删除按钮，同一时间只显示一个
            view.setOnLongClickListener(new View.OnLongClickListener()
            {
                
                @Override
                public boolean onLongClick(View v)
                {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    if (holder.button != null)
                    {
                        if (holder.button.getVisibility() == View.GONE)
                        {
                            holder.button.setVisibility(View.VISIBLE);
                            
                            // Hides the previously shown button from another row before this row's
                            // button is recorded as the current one.
                            if (button != null)
                            {
                                button.setVisibility(View.GONE);
                            }
                            button = holder.button;
                        }
                        else
                        {
                            holder.button.setVisibility(View.GONE);
                            // Toggling off this row's button clears the record, so the next long
                            // press on any row starts fresh.
                            button = null;
                        }
                    }
                    // Returning true consumes the long press, so the row's click listener does not
                    // also open the detail screen.
                    return true;
                }
            });
            
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    context.onItemClick(position);
                }
            });

            // Hides the visible delete button before asking the activity to confirm and delete the
            // row at this position.
            holder.button.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    if(button != null)
                    {
                        button.setVisibility(View.GONE);
                    }
                    context.deleteItem(position);
                }
            });
            
            return view;
        }
    }
}
