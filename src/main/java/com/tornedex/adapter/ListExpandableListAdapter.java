/*
 * Feeds an ExpandableListView from a list of group maps and a parallel list of child-map lists,
 * showing each entry's "name" value as a title. It also keeps a checked flag per child in one of
 * three static maps, chosen by the type string "city", "hangye" or "zhiye". The constructor
 * creates the map for its type and initDate fills it with false for every child position.
 * getChildView then reads the flag for each row it builds. Because the maps are static and exposed
 * through static getters, other code can read or change selections outside any adapter instance.
 */
package com.tornedex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornedex.Activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可展开的adapter
 */
@SuppressLint("UseSparseArrays")
public class ListExpandableListAdapter extends BaseExpandableListAdapter {

	private Activity context;
	/**
	 * Outer key is the group index and inner key is the child index within that group; the value
	 * is that child's checked state.
	 */
	private static Map<Integer, Map<Integer, Boolean>> isSelectedCity;
	private static Map<Integer, Map<Integer, Boolean>> isSelectedIndestry;
	private static Map<Integer, Map<Integer, Boolean>> isSelectedJob;
	private LayoutInflater inflater;
	private LayoutInflater mChildInflater;
	private LayoutInflater mGroupInflater;

	/**
	 * Index i must line up with groupData index i: childData.get(i) holds the children of group i.
	 */
	private List<List<Map<String, Object>>> childData;
	private List<Map<String, Object>> groupData;
	/**
	 * Chooses the selection map and the row layout; a null type makes the equals calls in the
	 * constructor throw NullPointerException.
	 */
	private String type = "";

	public ListExpandableListAdapter(Activity context, List<Map<String, Object>> groups, List<List<Map<String, Object>>> childs, String type) {
		this.context = context;
		this.childData = childs;
		this.groupData = groups;
		this.type = type;
		mChildInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The city map is replaced on every construction, so city selections always start cleared.
		if (type.equals("city")) {
			isSelectedCity = new HashMap<Integer, Map<Integer, Boolean>>();
			initDate();
		}
		if (type.equals("hangye")) {
			// The industry and job maps are built only while null, so their selections carry over
			// to later adapters; their shape stays that of the first child data, and later child
			// data must not have more children per group.
			if (isSelectedIndestry == null) {
				isSelectedIndestry = new HashMap<Integer, Map<Integer, Boolean>>();
				initDate();
			}
		}
		if (type.equals("zhiye")) {
			if (isSelectedJob == null) {
				isSelectedJob = new HashMap<Integer, Map<Integer, Boolean>>();
				initDate();
			}
		}
		
	}

	public static Map<Integer, Map<Integer, Boolean>> getIsSelectedCity() {
		return isSelectedCity;
	}

	public static Map<Integer, Map<Integer, Boolean>> getIsSelectedIndestry() {
		return isSelectedIndestry;
	}

	public static Map<Integer, Map<Integer, Boolean>> getIsSelectedJob() {
		return isSelectedJob;
	}

	// 初始化 设置所有item 为 未选择
	@SuppressLint("UseSparseArrays")
	private void initDate() {
		// Builds one inner map per group, for example two groups with 3 and 1 children give
		// {0:{0:false,1:false,2:false},1:{0:false}}.
		for (int i = 0; i < childData.size(); i++) {
			Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
			for (int j = 0; j < childData.get(i).size(); j++) {
				map.put(j, false);
			}
			if (type.equals("city")) {
				getIsSelectedCity().put(i, map);
			}
			if (type.equals("hangye")) {
				getIsSelectedIndestry().put(i, map);
			}
			if (type.equals("zhiye")) {
				getIsSelectedJob().put(i, map);
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childData.get(groupPosition).size();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child in a group gets the group's position as its id; with hasStableIds returning
		// false the list does not rely on these ids staying fixed.
		return groupPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A new view is inflated on each call and convertView is not reused, so every row reflects
		// the selection map as it is at bind time.
		View contentView = mChildInflater.inflate(R.layout.expandablelist_childs_item, null);
		ExpandableListHolder holder = new ExpandableListHolder();
		holder.check_title = (CheckBox) contentView.findViewById(R.id.childs_listview_item_check);
		holder.text_title = (TextView) contentView.findViewById(R.id.childs_listview_item_text);
		holder.rowLayout = (RelativeLayout) contentView.findViewById(R.id.childs_listview_item_right);
		contentView.setTag(holder);
		// City and industry rows show a checkbox and hide the right-hand area; job rows hide the
		// checkbox instead.
		if (type.equals("city") || type.equals("hangye")) {
			holder.rowLayout.setVisibility(View.INVISIBLE);
		}
		if (type.equals("zhiye")) {
			holder.check_title.setVisibility(View.INVISIBLE);
		}
		if (type.equals("city")) {
			// The Boolean is unboxed, so a missing group or child entry throws
			// NullPointerException; the map must cover every position shown.
			holder.check_title.setChecked(getIsSelectedCity().get(groupPosition).get(childPosition));
		}
		if (type.equals("hangye")) {
			holder.check_title.setChecked(getIsSelectedIndestry().get(groupPosition).get(childPosition));
		}
		if (type.equals("zhiye")) {
			holder.check_title.setChecked(getIsSelectedJob().get(groupPosition).get(childPosition));
		}

		final Map<String, Object> child = childData.get(groupPosition).get(childPosition);
		// The "name" value is cast to String, so any other type throws ClassCastException.
		holder.text_title.setText((String) child.get("name"));
		return contentView;
	}

	public class ExpandableListHolder {
		public TextView text_title;
		public CheckBox check_title;
		public RelativeLayout rowLayout;
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int position, boolean isExpanded, View convertView, ViewGroup parent) {

		View contentView = mGroupInflater.inflate(R.layout.expandablelist_groups_item, null);
		ExpandableGroupHolder holder = new ExpandableGroupHolder();
		holder.title = (TextView) contentView.findViewById(R.id.groups_listview_item_title);
		holder.rowLayout = (RelativeLayout) contentView.findViewById(R.id.groups_listview_item_right);
		contentView.setTag(holder);

		String groupTitle = (String) groupData.get(position).get("name");
		holder.title.setText(groupTitle);

		// The group row's right-hand area is hidden for every type.
		holder.rowLayout.setVisibility(View.GONE);
		return contentView;
	}

	public class ExpandableGroupHolder {
		public TextView title;
		public RelativeLayout rowLayout;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Returning true lets child clicks reach the list's listeners, where callers can flip the
	 * flags in the static maps.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

}
