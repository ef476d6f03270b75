/*
 * Lets the user pick up to count jobs from a three-level tree. Careers and their works come from
 * the JSON array stored under "jobs" in the "ks" preferences and are shown in an expandable list;
 * tapping a work swaps that list for a flat list of the work's jobs, parsed from its "job" string.
 * The picks are kept in three places: JobList, items (which feeds the drop-down list of picks) and
 * the selection flags held by ListExpandableListAdapter. Each toggle or delete updates all three
 * and refreshes every adapter. Save rewrites the stored picks from JobList and closes the screen.
 */
package com.tornedex.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.tornedex.adapter.ListExpandableListAdapter;
import com.tornedex.util.DatabaseDB;
import com.tornedex.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "UseSparseArrays" })
public class JobListParentsActivity extends BaseActivity{	
	private ImageView drop_img;
	private TextView titleView,num_title,saveTitle;
	private LinearLayout editLayout;
	
	// One map per career with "name" and "code"; its index here is the groupPosition carried by
	// every work and pick under it.
	private List<Map<String, Object>> groups;
	// childs.get(i) holds the works of groups.get(i); each work map keeps its raw "job" JSON
	// string, parsed only when the work is tapped.
	private List<List<Map<String, Object>>> childs;
	// Current picks, each a map with job_name, job_ids, groupPosition and childPosition; its size
	// is checked against count and shown as "size/count".
	private List<Map<String, Object>> JobList;
	private ExpandableListView expandableListView;
	private ListView threeListView,contentList; 
	private ContentListViewAdapter ContentListadapter;
	private ThreeListViewAdapter threeListadapter;
	
	// Names the database once underscores are stripped; a trailing underscore selects the
	// underscore variants of the DatabaseDB job methods.
	private String Type = "";
	private ListExpandableListAdapter adapter=null;
	// Upper bound on picks, taken from the "count" extra, or 5 when that extra is absent.
	private int count = 5;
	
	// Holds the same map objects as JobList, in pick order; backs ContentListadapter.
	private ArrayList<Object> items = new ArrayList<Object>(); // 岗位  
	// Cleared and refilled on every work tap; backs the third-level list.
	private ArrayList<Object> threeItems = new ArrayList<Object>(); // 职位
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.activity_listparents);
		count = getIntent().getIntExtra("count", 5);
		Type = getIntent().getStringExtra("type");
		
		back_img=(ImageView)findViewById(R.id.listparents_back);
		titleView=(TextView)findViewById(R.id.listparents_title);
		saveTitle=(TextView)findViewById(R.id.listparents_save);
		
		editLayout=(LinearLayout)findViewById(R.id.listparents_editLayout);
		contentList = (ListView) findViewById(R.id.listparents_content_list);
		
		drop_img = (ImageView) findViewById(R.id.listparents_drop);
		num_title = (TextView) findViewById(R.id.listparents_num);
		
		expandableListView =(ExpandableListView)findViewById(R.id.listparents_list);
		threeListView = (ListView) findViewById(R.id.listparents_listview);

		// Save appears only once a work's job list is open, and the list of picks starts
		// collapsed.
		saveTitle.setVisibility(View.GONE);
		contentList.setVisibility(View.GONE);
		
		titleView.setText(getIntent().getStringExtra("title"));
		
		groups=new ArrayList<Map<String, Object>>();
		childs=new ArrayList<List<Map<String,Object>>>();
		
		sharePre = this.getSharedPreferences("ks", MODE_PRIVATE);
		DatabaseDB dao = new DatabaseDB(this,Type.replace("_", ""));
		// With a trailing underscore the stored picks are deleted first, so the screen starts with
		// nothing selected.
		if(Type.endsWith("_")){
			dao.deleteJob_();
			JobList = new ArrayList<Map<String, Object>>();
		}else{
			JobList = dao.getJob();
		}
		dao.close();

		// A missing "jobs" value falls back to "-", which becomes an empty array and leaves both
		// levels empty.
		String job = sharePre.getString("jobs", "-");
		JSONArray jobs = null;
		if(job.equals("-")){
			jobs = JSONArray.parseArray("[]");
		}else{
			jobs = JSONArray.parseArray(job);
		}
		
		for (int i = 0; i < jobs.size(); i++) {
			Map<String, Object> group=new HashMap<String, Object>();
			group.put("name", jobs.getJSONObject(i).getString("career_title"));
			group.put("code", jobs.getJSONObject(i).getString("career_id"));
			groups.add(group);
		}

		// The second pass uses the same index i, so childs.get(i) lines up with groups.get(i); for
		// example, the second work of the first career gets groupPosition 0 and childPosition 1.
		for(int i = 0;i<jobs.size();i++){
			JSONArray  works = jobs.getJSONObject(i).getJSONArray("works");
			List<Map<String, Object>> child=new ArrayList<Map<String, Object>>(); 
			for(int j = 0;j< works.size();j++){
				Map<String, Object> maps = new HashMap<String, Object>();
				maps.put("name", works.getJSONObject(j).getString("work_title"));
				maps.put("code", works.getJSONObject(j).getString("work_id"));
				maps.put("string", works.getJSONObject(j).getString("job"));
				maps.put("groupPosition", i);
				maps.put("childPosition", j);
				child.add(maps);
			}
			childs.add(child);
		}
		adapter  = new ListExpandableListAdapter(this, groups, childs,"zhiye");
		//设置适配器
		expandableListView.setAdapter(adapter);
		
		ContentListadapter = new ContentListViewAdapter(this, items);
		contentList.setAdapter(ContentListadapter);
		// Runs after both adapters are set, since it notifies them.
		InitExpandable();
		
		back_img.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The expandable list is GONE only while a job list is shown, so back first
				// returns to the tree and closes the screen only from there.
				if(expandableListView.getVisibility() == View.GONE){
					expandableListView.setVisibility(View.VISIBLE);
					threeListView.setVisibility(View.GONE);
					titleView.setText(getIntent().getStringExtra("title"));
				}else{
					finish();
				}
			}
		});
		
		drop_img.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(contentList.getVisibility() == View.GONE){
					contentList.setVisibility(View.VISIBLE);
					drop_img.setBackground(getResources().getDrawable(R.drawable.xiangshangjiantou));
				}else{
					contentList.setVisibility(View.GONE);
					drop_img.setBackground(getResources().getDrawable(R.drawable.xiangxiajiantou));
				}
			}
		});
		//设置子标签的点击事件 
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			public boolean onChildClick(final ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
				// Of this map only job_name is read, for the title; the jobs themselves come from
				// the child's "string" JSON.
				Map<String,Object> maps = new HashMap<String, Object>();
				maps.put("job_name", ((Map) adapter.getChild(groupPosition, childPosition)).get("name").toString());
				maps.put("job_ids", ((Map) adapter.getChild(groupPosition, childPosition)).get("code").toString());
				maps.put("groupPosition", ((Map) adapter.getChild(groupPosition, childPosition)).get("groupPosition").toString());
				maps.put("childPosition", ((Map) adapter.getChild(groupPosition, childPosition)).get("childPosition").toString());

				titleView.setText(maps.get("job_name").toString());
				JSONArray array = JSONArray.parseArray(((Map) adapter.getChild(groupPosition, childPosition)).get("string").toString());
				threeItems.clear();
				for (int i = 0; i < array.size(); i++) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("job_name", array.getJSONObject(i).getString("job_title"));
					hashMap.put("job_ids", array.getJSONObject(i).getString("job_id"));
					hashMap.put("groupPosition", groupPosition);
					hashMap.put("childPosition", childPosition);
					threeItems.add(hashMap);
				}
				expandableListView.setVisibility(View.GONE);
				threeListView.setVisibility(View.VISIBLE);
				saveTitle.setVisibility(View.VISIBLE);
				
				// A new adapter and item listener are attached on every work tap, bound to the
				// freshly filled threeItems.
				threeListadapter = new ThreeListViewAdapter(JobListParentsActivity.this, threeItems);
				threeListView.setAdapter(threeListadapter);	
				threeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
						// This is the same object held in threeItems, so adding it shares it with
						// JobList and items.
						Map<String,Object> map = (HashMap<String, Object>) threeListadapter.getItem(position);
						map.put("position", position);
						boolean isHave = false;
						if(JobList.size() > 0){
							// A match needs both job_ids and job_name to be equal; a matching pick
							// is removed from JobList and items (items.remove matches by map
							// equality) and its flag is cleared, which turns the tap into a
							// toggle.
							for(int j = 0;j<JobList.size();j++){
								Map<String,Object> m = (HashMap<String, Object>) JobList.get(j);
								if(map.get("job_ids").toString().equals(m.get("job_ids").toString()) && map.get("job_name").toString().equals(m.get("job_name").toString())){
									JobList.remove(m);
									items.remove(m);
									num_title.setText(JobList.size()+"/"+count);
									ListExpandableListAdapter.getIsSelectedJob().get(Integer.parseInt(map.get("groupPosition").toString())).put(Integer.parseInt(map.get("childPosition").toString()), false);
									isHave = true;
								}
							}
						
							if(!isHave){
								// Worked case: with count 5 and five picks, 5 < 5 fails, so the
								// toast is shown and nothing is added.
								if(JobList.size() < count){
									items.add(map);
									JobList.add(map);
									num_title.setText(JobList.size()+"/"+count);
									ListExpandableListAdapter.getIsSelectedJob().get(Integer.parseInt(map.get("groupPosition").toString())).put(Integer.parseInt(map.get("childPosition").toString()), true);
								}else{
									ToastUtil.show(getContext(), "最多可以选"+count+"个");
								}
							}
						}else{
							items.add(map);
							JobList.add(map);
							num_title.setText(JobList.size()+"/"+count);
							ListExpandableListAdapter.getIsSelectedJob().get(Integer.parseInt(map.get("groupPosition").toString())).put(Integer.parseInt(map.get("childPosition").toString()), true);
						}

						// Each adapter redraws from its own source: job rows recompute their
						// checks from JobList, the drop-down list reads items, and the tree reads
						// the selection flags.
						threeListadapter.notifyDataSetChanged();
						ContentListadapter.notifyDataSetChanged();
						adapter.notifyDataSetChanged();
					}
				});
				return true;
			}
		});
		
		saveTitle.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Sets the "chooseJob" flag, then replaces the stored picks in full: every stored
				// row is deleted, then each JobList entry is saved.
				SharedPreferences share = getSharedPreferences("ks", MODE_PRIVATE);
				share.edit().putBoolean("chooseJob", true).commit();
				DatabaseDB dao = new DatabaseDB(getContext(),Type.replace("_", ""));
				if(Type.endsWith("_")){
					dao.deleteJob_();
				}else{
					dao.deleteJob();
				}
				for(int j = 0;j<JobList.size();j++){
					if(Type.endsWith("_")){
						dao.saveJob_(JobList.get(j));
					}else{
						dao.saveJob(JobList.get(j));
					}
				}
				dao.close();
				
				finish();
			}
		});
	}
	// Restores the loaded picks: each entry sets the flag at its groupPosition and childPosition
	// and is copied into items. Each entry therefore needs both position values, written so that
	// their text parses as an int.
	private void InitExpandable(){
		for(int i = 0;i<JobList.size();i++){
			Map<String, Object> maps = JobList.get(i);
			ListExpandableListAdapter.getIsSelectedJob().get(Integer.parseInt(maps.get("groupPosition").toString())).put(Integer.parseInt(maps.get("childPosition").toString()), true);
			items.add(maps);
		}
		num_title.setText(JobList.size()+"/"+count);
		ContentListadapter.notifyDataSetChanged();
		adapter.notifyDataSetChanged();
	}
	@Override
	protected Context getContext() {
		return this;
	}
	// Third-level list of the jobs under one tapped work, each row showing whether that job is
	// currently picked.
	public class ThreeListViewAdapter extends BaseAdapter{
		private Activity context;
		private ArrayList<Object> listitems;
		private LayoutInflater inflater;
		public ThreeListViewAdapter(Activity context, ArrayList<Object> listitems) {
			this.context = context;
			this.listitems = listitems;
			this.inflater=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}
		public int getCount() {
			return this.listitems.size();
		}
		public Object getItem(int position) {
			return this.listitems.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so no state from
			// a recycled row can leak into another.
			ThreeViewHolder holder = new ThreeViewHolder();
			convertView = this.inflater.inflate(R.layout.expandablelist_childs_item, null);
			holder.check_title = (CheckBox) convertView.findViewById(R.id.childs_listview_item_check);
			holder.text_title = (TextView) convertView.findViewById(R.id.childs_listview_item_text);
			((RelativeLayout) convertView.findViewById(R.id.childs_listview_item_right)).setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
			Map<String,Object> maps = (HashMap<String, Object>) listitems.get(position);
			
			holder.text_title.setText(maps.get("job_name").toString());
			holder.check_title.setChecked(false);
			// A row is checked when any pick has the same job_ids; job_name is not compared here,
			// unlike in the toggle.
			for(int i = 0;i<JobList.size();i++){
				if(JobList.get(i).get("job_ids").toString().equals(maps.get("job_ids").toString())){
					holder.check_title.setChecked(true);
				}
			}
			return convertView;
		}
		public class ThreeViewHolder{
			TextView text_title;
			CheckBox check_title;
		}
	}
	
	// Drop-down list of the current picks, backed by items; each row's delete icon removes its
	// pick at once.
	public class ContentListViewAdapter extends BaseAdapter{
		private Activity context;
		private ArrayList<Object> listitems;
		private LayoutInflater inflater;
		public ContentListViewAdapter(Activity context, ArrayList<Object> listitems) {
			this.context = context;
			this.listitems = listitems;
			this.inflater=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}
		
		public int getCount() {
			return this.listitems.size();
		}
		public Object getItem(int position) {
			return this.listitems.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.listview_check_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.listview_check_item_title);
			holder.del = (ImageView) convertView.findViewById(R.id.listview_check_item_delete);
			convertView.setTag(holder);
			final Map<String,Object> map = (HashMap<String, Object>) this.listitems.get(position);
			holder.title.setText(map.get("job_name").toString());
			holder.del.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					ToastUtil.show(map.get("groupPosition").toString()+" - "+map.get("childPosition").toString()+" - "+position);
					// position is the one captured when this row was inflated; the refresh below
					// inflates the rows again, so later taps use current positions.
					listitems.remove(position);
					
					// JobList.remove matches by map equality; a pick made on this screen is the
					// same object in both lists.
					JobList.remove(map);
					// Unlike a toggle in the job list, this deletion reaches the database
					// immediately, before Save is pressed.
					DatabaseDB dao = new DatabaseDB(JobListParentsActivity.this,Type.replace("_", ""));
					if(Type.endsWith("_")){
						dao.deleteJob_(map);
					}else{
						dao.deleteJob(map);
					}
					dao.close();
					
					ListExpandableListAdapter.getIsSelectedJob().get(Integer.parseInt(map.get("groupPosition").toString())).put(Integer.parseInt(map.get("childPosition").toString()), false);
					// The counter reads listitems here, which holds the same picks as JobList.
					num_title.setText(listitems.size()+"/"+count);
					ContentListViewAdapter.this.notifyDataSetChanged();
					adapter.notifyDataSetChanged();
					// threeListadapter stays null until a work has been tapped.
					if(threeListadapter != null)threeListadapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
		public class ViewHolder{
			public TextView title;
			public ImageView del;
		}

	}
}
