/*
 * Shows resume entries for JobWantedMyResumeListActivity, where each item is a HashMap with
 * "name", "time", "address" and "image" values. A tap on a row sends its position to the
 * activity's onItemClick. A long press toggles that row's delete button, and the shared button
 * field remembers the one currently shown, so only one stays visible after a long press. Tapping
 * the delete button hides it and passes the position to the activity's deleteItem.
 */
package com.tornedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.R;
import com.tornedex.JobWanted.Activity.JobWantedMyResumeListActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ResumeListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private JobWantedMyResumeListActivity context;
	private ArrayList<Object> items;
	private Animation animation;
	private View view;
	private float downX;
	private float upX;
	/**
	 * The delete button last revealed by a long press, or null when none is shown; it is shared by
	 * all rows.
	 */
	private Button button;

	public ResumeListViewAdapter(JobWantedMyResumeListActivity context,ArrayList<Object> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		animation = AnimationUtils.loadAnimation(context,R.anim.cancel_rc2);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Each call inflates a new row and does not reuse convertView, so the listeners and holder
		// below always belong to this row.
		convertView = inflater.inflate(R.layout.jobwanted_resumelist_item, null);
		holder.video_image = (ImageView) convertView.findViewById(R.id.listview_item_image);
		holder.video_play = (ImageView) convertView.findViewById(R.id.listview_item_play);
		holder.title_text = (TextView) convertView.findViewById(R.id.listview_item_title);
		holder.time_text = (TextView) convertView.findViewById(R.id.listview_item_time);
		holder.address_text = (TextView) convertView.findViewById(R.id.listview_item_address);
		holder.button = (Button) convertView.findViewById(R.id.listview_item_delete);
		convertView.setTag(holder);
		// This is an unchecked cast: each item must be a HashMap, and its four keys must hold
		// non-null values, or toString throws NullPointerException.
		HashMap<String, Object> map = (HashMap<String, Object>) items.get(position);
		holder.title_text.setText(map.get("name").toString());
		holder.time_text.setText(map.get("time").toString());
		holder.address_text.setText(map.get("address").toString());
		// An image string longer than 2 characters is loaded into the thumbnail; a value of length
		// 0 to 2 loads nothing and hides the play icon.
		if(map.get("image").toString().length()>2){
			BaseActivity.setImageDownLoading(map.get("image").toString(), holder.video_image, false);
		}else{
			holder.video_play.setVisibility(View.INVISIBLE);
		}
		
		convertView.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				// The holder comes from the tag set above, so a long press finds the button of the
				// row that was pressed.
				ViewHolder holder=(ViewHolder) v.getTag();
				if(holder.button!=null){
					// For example, a long press on row A shows A's button and sets button to A; a
					// long press on row B shows B, hides A and sets button to B; a second long
					// press on B hides it and sets button to null.
					if(holder.button.getVisibility()==View.GONE){
						holder.button.setVisibility(View.VISIBLE);
						if(button!=null){button.setVisibility(View.GONE);}
						button=holder.button;
					}else{
						holder.button.setVisibility(View.GONE);
						button=null;
					}
				}
				return true;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured when the row is bound, so the activity receives the index
				// this row had at that time.
				context.onItemClick(position);
			}
		});
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is not cleared here, so it keeps the now-hidden button until the next
				// long press replaces it.
				if(button!=null){button.setVisibility(View.GONE);}
				context.deleteItem(position);
			}
		});
		return convertView;
	}
	
	public class ViewHolder{
		public ImageView video_image;
		public ImageView video_play;
		public TextView title_text;
		public TextView time_text;
		public TextView address_text;
		public Button button;
	}
	
}
