/*
 * Lets the user pick up to count jobs from an industry tree read from the "industriy" JSON in the
 * "ks" preferences. Picks are held in IndustryList, shown in a collapsible list below the tree,
 * and mirrored in the adapter's static map keyed by group and child position. The "type" extra
 * gives the DatabaseDB name with underscores removed. A trailing underscore in it selects the
 * underscore variants of the load, delete and save methods. Saving replaces the stored selections
 * with IndustryList and sets "chooseIn" in "ks".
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
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.tornedex.adapter.ListExpandableListAdapter;
import com.tornedex.util.DatabaseDB;
import com.tornedex.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class IndustryListParentsActivity extends BaseActivity {

	private ImageView drop_img;
	private LinearLayout editLayout;
	private ListView contentList;
	private TextView num_title,saveTitle;
	private ExpandableListView expandableListView;
	
	private List<Map<String, Object>> groups;//父级列表
	private List<List<Map<String, Object>>> childs;//子级列表
	private List<Map<String, Object>> IndustryList;//保存选中行业职位的列表
	private ContentListViewAdapter ContentListadapter;
	private ListExpandableListAdapter adapter = null;
	private String Type = "";//用来区分哪个模块调用活动
	/**
	 * Upper limit on selections; onCreate replaces it with the "count" extra, which also defaults
	 * to 5.
	 */
	private int count = 5;//最多可选个数
	
	@Override
	protected Context getContext() {
		return this;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_listparents);
		
		count = getIntent().getIntExtra("count", 5);
		// Type must be supplied by the caller, because replace and endsWith are called on it
		// directly.
		Type = getIntent().getStringExtra("type");
		
		// The name passed is Type with every underscore removed, so "a_" and "a" open the same
		// name, and the trailing underscore only decides which methods are used.
		DatabaseDB db = new DatabaseDB(IndustryListParentsActivity.this,Type.replace("_", ""));
		
		// With a trailing underscore the screen starts with no picks; when count is not 1, the
		// stored underscore-variant entries are also deleted at once. Without it, previously saved
		// picks are loaded.
		if(Type.endsWith("_")){
			if(count == 1){
				IndustryList = new ArrayList<Map<String,Object>>();
			}else{
				db.deleteIndustry_();
				IndustryList = new ArrayList<Map<String,Object>>();
			}
		}else
			IndustryList = db.getIndustry();
		db.close();
		
		
		
		back_img = (ImageView)findViewById(R.id.listparents_back);
		TextView title = (TextView)findViewById(R.id.listparents_title);
		saveTitle = (TextView)findViewById(R.id.listparents_save);
		editLayout = (LinearLayout)findViewById(R.id.listparents_editLayout);
		contentList = (ListView)findViewById(R.id.listparents_content_list);
		drop_img = (ImageView)findViewById(R.id.listparents_drop);
		num_title = (TextView)findViewById(R.id.listparents_num);
		expandableListView = (ExpandableListView)findViewById(R.id.listparents_list);
		
		//获取传过来的头部标题
		title.setText(getIntent().getStringExtra("title"));
		
		//关闭已选列表的展开
		contentList.setVisibility(View.GONE);
		
		groups = new ArrayList<Map<String,Object>>();
		childs = new ArrayList<List<Map<String,Object>>>();
		
		sharePre = getSharedPreferences("ks", MODE_PRIVATE);
		String industriy_json = sharePre.getString("industriy", "-");
		JSONArray json_industriy = null;//用来存放行业信息的JSON
		if(industriy_json.equals("-"))
			json_industriy = JSONArray.parseArray("[]");
		else
			json_industriy = JSONArray.parseArray(industriy_json);
		
		//开始填充父级列表groups
		for (int i = 0; i < json_industriy.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", json_industriy.getJSONObject(i).getString("industriy_title"));
			map.put("code", json_industriy.getJSONObject(i).getString("industriy_id"));
			groups.add(map);
			
			//开始填充子列表中的"i"个位置
			JSONArray json_job = json_industriy.getJSONObject(i).getJSONArray("industriy_job");//JSON中industriy_job所在的数组信息
			ArrayList<Map<String, Object>> map_childs = new ArrayList<Map<String,Object>>();
			for (int j = 0; j < json_job.size(); j++) {
				HashMap<String, Object> chs_map = new HashMap<String, Object>();
				chs_map.put("name", json_job.getJSONObject(j).getString("industriy_job_title"));
				chs_map.put("code", json_job.getJSONObject(j).getString("industriy_job_id"));
				// Each child keeps its own group and child positions, so a pick saved to the
				// database can later be mapped back to its checkbox in the static map.
				chs_map.put("groupPosition", i);
				chs_map.put("childPosition", j);
				map_childs.add(chs_map);
			}
			childs.add(map_childs);
		}
		adapter = new ListExpandableListAdapter(this, groups, childs,"hangye");
		expandableListView.setAdapter(adapter);
		
		ContentListadapter = new ContentListViewAdapter(this, IndustryList);
		contentList.setAdapter(ContentListadapter);
		
		// Must run after both adapters exist, because it notifies them.
		InitExpandable();
		
		back_img.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		drop_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow image follows the panel: an up arrow while the picked list is open, a
				// down arrow while it is hidden.
				if(contentList.getVisibility() == View.GONE){
					contentList.setVisibility(View.VISIBLE);
					drop_img.setBackground(getResources().getDrawable(R.drawable.xiangshangjiantou));
				}else{
					contentList.setVisibility(View.GONE);
					drop_img.setBackground(getResources().getDrawable(R.drawable.xiangxiajiantou));
				}
			}
		});
		
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childposition, long id) {
				
				ListExpandableListAdapter.ExpandableListHolder holder = (ListExpandableListAdapter.ExpandableListHolder)v.getTag();
				
				ToastUtil.show(((Map)adapter.getChild(groupPosition, childposition)).get("name").toString());
				
				// The positions are stored as strings and parsed back with Integer.parseInt when a
				// checkbox is later restored or cleared.
				Map<String, Object> industryMap = new HashMap<String, Object>();
				industryMap.put("industry_job_name", ((Map)adapter.getChild(groupPosition, childposition)).get("name").toString());
				industryMap.put("industry_job_ids", ((Map)adapter.getChild(groupPosition, childposition)).get("code").toString());
				industryMap.put("groupPosition", ((Map)adapter.getChild(groupPosition, childposition)).get("groupPosition").toString());
				industryMap.put("childPosition", ((Map)adapter.getChild(groupPosition, childposition)).get("childPosition").toString());
				
				//判断是否已有选中项
				if(IndustryList.size()>0){
					//已经存在数据则进行判断是否相同，相同则取消选中
					boolean hasone = false;//为假则没有相同，为真则有相同
					// A pick matches only when both id and name are equal. A match is removed and
					// its checkbox cleared, so tapping a picked job again unpicks it.
					for (int i = 0; i < IndustryList.size(); i++) {
						Map<String, Object> industryMap1 = IndustryList.get(i);
						if(industryMap.get("industry_job_ids").toString().equals(industryMap1.get("industry_job_ids").toString()) 
								&& industryMap.get("industry_job_name").toString().equals(industryMap1.get("industry_job_name").toString())){
							IndustryList.remove(industryMap1);
							num_title.setText(IndustryList.size()+"/"+count);
							ContentListadapter.notifyDataSetChanged();
							adapter.notifyDataSetChanged();
							ListExpandableListAdapter.getIsSelectedIndestry().get(groupPosition).put(childposition, false);
							hasone = true;
						}
					}
					if(!hasone){
						// A new pick is added only below the limit; for example, with count 5 and
						// five picks already made, a sixth tap only shows the limit toast.
						if(IndustryList.size()<count){
							ListExpandableListAdapter.getIsSelectedIndestry().get(groupPosition).put(childposition, true);
							IndustryList.add(industryMap);
							num_title.setText(IndustryList.size()+"/"+count);
							ContentListadapter.notifyDataSetChanged();
							adapter.notifyDataSetChanged();
						}else{
							ToastUtil.show(getContext(),"最多可以选"+count+"个");
						}
					}
				}else{
					//没有选中项则直接加入列表
					IndustryList.add(industryMap);
					num_title.setText(IndustryList.size()+"/"+count);
					ListExpandableListAdapter.getIsSelectedIndestry().get(groupPosition).put(childposition, true);
					ContentListadapter.notifyDataSetChanged();
					adapter.notifyDataSetChanged();
				}
				return true;
			}
		});
		
		/*********************完成保存*********************/
		saveTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A local variable shadows the inherited sharePre field, which stays untouched.
				SharedPreferences sharePre = getSharedPreferences("ks", MODE_PRIVATE);
				sharePre.edit().putBoolean("chooseIn", true).commit();
				
				
				DatabaseDB db = new DatabaseDB(IndustryListParentsActivity.this,Type.replace("_", ""));
				// All stored entries of the matching variant are deleted first, then IndustryList
				// is written in order, so the database ends up holding exactly the current picks.
				if(Type.endsWith("_")){
					db.deleteIndustry_();
				}else{
					db.deleteIndustry();
				}
				for (int i = 0; i < IndustryList.size(); i++) {
					if(Type.endsWith("_")){
						db.saveIndustry_(IndustryList.get(i));
					}else{
						db.saveIndustry(IndustryList.get(i));
					}
				}
				db.close();
				finish();
			}
		});
	}
	
	/**
	 * Re-checks the tree for picks loaded at start, assuming their stored positions still index
	 * into the current industry tree, then refreshes the counter and both lists.
	 */
	private void InitExpandable(){
		for (int j = 0; j < IndustryList.size(); j++) {
			Map<String, Object> map = IndustryList.get(j);
			ListExpandableListAdapter.getIsSelectedIndestry().get(Integer.parseInt(map.get("groupPosition").toString())).put(Integer.parseInt(map.get("childPosition").toString()), true);
		}
		num_title.setText(IndustryList.size()+"/"+count);
		ContentListadapter.notifyDataSetChanged();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Holds the same list object as IndustryList, so edits made through that field appear here
	 * after notifyDataSetChanged.
	 */
	public class ContentListViewAdapter extends BaseAdapter{
		 
		private List<Map<String, Object>> listitems;//存放列表项的列表
		private LayoutInflater inflater;//视图容器
		private Activity context;
		
		public ContentListViewAdapter(Activity context,List<Map<String, Object>> data) {
			this.context = context;
			this.listitems = data;
			this.inflater = (LayoutInflater)context. 
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		}
		@Override
		public int getCount() {
			return listitems.size();
		}
		@Override
		public Object getItem(int position) {
			return listitems.get(position);
		} 
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused.
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_check_item, null); 
			holder.title = (TextView)convertView.findViewById(R.id.listview_check_item_title);
			holder.del = (ImageView)convertView.findViewById(R.id.listview_check_item_delete);
			convertView.setTag(holder);

			// Kept final so the delete listener removes this exact map object from IndustryList.
			final Map<String, Object> map = (HashMap)listitems.get(position);
			holder.title.setText(map.get("industry_job_name").toString());
			holder.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//此处的groupPosition和childposition是保存进列表中的
					// Deleting from the panel clears the checkbox, removes the pick, and deletes
					// it from the database at once, without waiting for the save button.
					ListExpandableListAdapter.getIsSelectedIndestry().get(Integer.parseInt(map.get("groupPosition").toString())).put(Integer.parseInt(map.get("childPosition").toString()), false);
					
					IndustryList.remove(map);
					
					DatabaseDB db = new DatabaseDB(IndustryListParentsActivity.this,Type.replace("_", ""));
					if(Type.endsWith("_")){
						db.deleteIndustry_(map);
					}else{
						db.deleteIndustry(map);
					}
					db.close();
					num_title.setText(IndustryList.size()+"/"+count);
					// Both adapters are refreshed: this one for the picked list and the tree
					// adapter for its checkbox.
					notifyDataSetChanged();
					adapter.notifyDataSetChanged();
					
				}
			});
			
			return convertView; 
		}
		public class ViewHolder { 
			public TextView title;
			public ImageView del;
		}
	}
}
