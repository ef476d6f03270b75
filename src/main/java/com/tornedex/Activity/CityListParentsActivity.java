/*
 * Builds a two-level area/city picker from the JSON array stored under "city" in the "ks"
 * preferences, with areas as groups and their cities as children. Tapping a city records its
 * checked state in the adapter's shared city-selection map and shows its name. It then writes that
 * city's name and code into both the "ks_job" and "ks_recruitment" preferences and closes the
 * screen. back_img and sharePre are fields inherited from BaseActivity.
 */
package com.tornedex.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.tornedex.adapter.ListExpandableListAdapter;
import com.tornedex.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CityListParentsActivity extends BaseActivity {

	private LinearLayout editLayout;
	private ExpandableListView expandableListView;
	
	private List<Map<String, Object>> groups;//父级列表
	private List<List<Map<String, Object>>> childs;//子级列表
	private ListExpandableListAdapter adapter = null;
	
	@Override
	protected Context getContext() {
		return this;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers this screen with the application so it can be tracked alongside the app's
		// other open activities.
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_listparents);
		
		back_img = (ImageView)findViewById(R.id.listparents_back);
		TextView title = (TextView)findViewById(R.id.listparents_title);
		editLayout = (LinearLayout)findViewById(R.id.listparents_editLayout);
		expandableListView = (ExpandableListView)findViewById(R.id.listparents_list);
		
		//获取传过来的头部标题
		title.setText(getIntent().getStringExtra("title"));
		
		groups = new ArrayList<Map<String,Object>>();
		childs = new ArrayList<List<Map<String,Object>>>();
		
		// The edit bar is hidden because this picker takes one city and closes on the first tap,
		// so no save step is needed.
		editLayout.setVisibility(View.GONE);
		
		sharePre = getSharedPreferences("ks", MODE_PRIVATE);
				
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// "-" is the fallback when nothing was stored, and it is turned into an empty array so
		// both lists stay empty instead of failing to parse.
		String citys_json = sharePre.getString("city", "-");
		JSONArray json_area = null;//用来存放区域信息的JSON
		if(citys_json.equals("-"))
			json_area= JSONArray.parseArray("[]");
		else
			json_area = JSONArray.parseArray(citys_json);
		
		// groups and childs are filled by separate loops over the same array, so index i in each
		// refers to the same area, which the adapter relies on.
		for (int i = 0; i < json_area.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", json_area.getJSONObject(i).getString("title"));
			map.put("code", json_area.getJSONObject(i).getString("code"));
			groups.add(map);
		}
		
		//开始填充第"i"个数组,即childs的第"i"个List<Map<String,Object>>
		for (int i = 0; i < json_area.size(); i++) {
			// Every area object needs a "city" array here, since its size is read right away.
			JSONArray json_city = json_area.getJSONObject(i).getJSONArray("city");//JSON中city所在的数组信息
			ArrayList<Map<String, Object>> map_childs = new ArrayList<Map<String,Object>>();
			for (int j = 0; j < json_city.size(); j++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", json_city.getJSONObject(j).getString("title"));
				map.put("code", json_city.getJSONObject(j).getString("code"));
				// The child's "city" key holds the city's "area" value, not its title.
				map.put("city", json_city.getJSONObject(j).getString("area"));
				map_childs.add(map);
			}
			childs.add(map_childs);
		}
		adapter = new ListExpandableListAdapter(this, groups, childs,"city");
		expandableListView.setAdapter(adapter);
		
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				
				// The holder is the tag the adapter put on the row view, and its checkbox state is
				// copied into the static map for this group and child.
				ListExpandableListAdapter.ExpandableListHolder holder = (ListExpandableListAdapter.ExpandableListHolder)v.getTag();
				ListExpandableListAdapter.getIsSelectedCity().get(groupPosition)
                 .put(childPosition, holder.check_title.isChecked()); //改变状态
				adapter.notifyDataSetChanged();
				
				ToastUtil.show(((Map)adapter.getChild(groupPosition, childPosition)).get("name").toString());
				
				// The sharePre field is reassigned here, so it points at "ks_recruitment" once the
				// handler finishes.
				sharePre = getSharedPreferences("ks_job", MODE_PRIVATE);
				// The trailing "市" is stripped from the stored name, so a title ending in it is
				// saved as the shorter form; the code is stored unchanged.
				sharePre.edit().putString("city_name", ((Map)adapter.getChild(groupPosition, childPosition)).get("name").toString().replace("市", "")).commit();
				sharePre.edit().putString("city_code", ((Map)adapter.getChild(groupPosition, childPosition)).get("code").toString()).commit();
				
				sharePre = getSharedPreferences("ks_recruitment", MODE_PRIVATE);
				sharePre.edit().putString("city_name", ((Map)adapter.getChild(groupPosition, childPosition)).get("name").toString().replace("市", "")).commit();
				sharePre.edit().putString("city_code", ((Map)adapter.getChild(groupPosition, childPosition)).get("code").toString()).commit();
				
				System.out.println(((Map)adapter.getChild(groupPosition, childPosition)).get("code").toString());
				finish();
				return true;
			}
		});
		
	}

}
