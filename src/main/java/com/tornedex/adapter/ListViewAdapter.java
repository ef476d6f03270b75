package com.tornedex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tornedex.Activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 单选列表的adapter（区域等弹出列表），每行显示 "name" 和一个复选框
 */
@SuppressLint("UseSparseArrays")
public class ListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/** 列表数据，使用调用者的同一个列表，调用者清空重填后调用 notifyDataSetChanged */
	private ArrayList<Object> items;
	/**
	 * Static map of each row's checked state, keyed by position; callers clear the other rows
	 * through getIsSelected() to keep a single choice.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	public ListViewAdapter(Activity context, ArrayList<Object> items, boolean isMulti) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The map is static and replaced by each new adapter, so getIsSelected only reaches the
		// latest adapter's selection.
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	// 初始化 设置所有item 为 未选择
	private void initDate() {
		isSelected.clear();
		for (int i = 0; i < items.size(); i++) {
			// Keys run from 0 to size-1, all false. A position with no entry shows unchecked.
			isSelected.put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * The list is refilled in place for the next level, so the selection starts empty again.
	 */
	@Override
	public void notifyDataSetChanged() {
		initDate();
		super.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so each checkbox is set from the map alone.
		ViewHolder_ holder = new ViewHolder_();
		convertView = inflater.inflate(R.layout.listview_item, null);
		holder.title = (TextView) convertView.findViewById(R.id.listview_item_title);
		// 每个条目的复选框
		holder.cb = (CheckBox) convertView.findViewById(R.id.listview_item_cb);
		convertView.setTag(holder);

		// Each item must be a Map with a "name" entry; a missing name throws here.
		Map<String, Object> item = (Map<String, Object>) items.get(position);
		holder.title.setText(item.get("name").toString());
		Boolean checked = isSelected.get(position);
		holder.cb.setChecked(checked != null && checked);
		// 将CheckBox的选中状况记录下来
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isSelected.put(position, isChecked);
			}
		});
		return convertView;
	}

	public static class ViewHolder_ {
		/** 内容 */
		public TextView title;
		/** 复选框 */
		public CheckBox cb;
	}
}
