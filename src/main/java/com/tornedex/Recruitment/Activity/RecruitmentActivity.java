/*
 * Starts a resume search by letting the user pick a city and jobs or industries. On creation it
 * reads the saved city and company id from the "ks_recruitment" preferences and loads earlier job
 * and industry picks from the "recruitment" database, showing each list comma-joined. Tapping the
 * city, job or industry field opens a picker screen, and onRestart reloads preferences and
 * database so those picks show on return. The search button opens the result list with city code,
 * ids and names, but only once IsEmpty confirms a city and at least one job or industry.
 */
package com.tornedex.Recruitment.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.CityListParentsActivity;
import com.tornedex.Activity.IndustryListParentsActivity;
import com.tornedex.Activity.JobListParentsActivity;
import com.tornedex.Activity.MyApplication;
import com.tornedex.Activity.R;
import com.tornedex.recorder.Util;
import com.tornedex.util.DatabaseDB;
import com.tornedex.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class RecruitmentActivity extends BaseActivity { 

	private TextView login_btn;
	private TextView city_btn;
	private EditText hangye_edit;
	private EditText zhiye_edit;
	private TextView sreach_btn;
	
	/**
	 * The selection strings start empty and are rebuilt by setJob and setIndustry; an empty name
	 * is how IsEmpty detects that nothing was chosen.
	 */
	private String industry_job_ids = "";
	private String industry_job_name = "";
	private String job_ids = "";
	private String job_name = "";
	/**
	 * Falls back to "-1" when the preference is absent; nothing else in this class reads it.
	 */
	private String company_id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);//添加activity管理
		setContentView(R.layout.activity_reruitment); 

		// Has to be assigned before initValue, which reads the company id and city name from it.
		sharePre = getSharedPreferences("ks_recruitment", Activity.MODE_PRIVATE);
		
		initValue();
		initListener();
		
	}

	//------------初始化UI-------------------
	private void initValue(){
		back_img = (ImageView) findViewById(R.id.jobwanted_findjob_back);
		login_btn = (TextView) findViewById(R.id.jobwanted_findjob_login);
		city_btn = (TextView) findViewById(R.id.jobwanted_findjob_city);
		sreach_btn = (TextView) findViewById(R.id.jobwanted_findjob_sousuo);
		
		hangye_edit = (EditText) findViewById(R.id.jobwanted_findjob_hangye);
		zhiye_edit = (EditText) findViewById(R.id.jobwanted_findjob_zhiye);
		
		company_id = sharePre.getString("company_id", "-1");
		
		//初始化城市
      	city_btn.setText(sharePre.getString("city_name", "城市"));
      	sreach_btn.setText("搜简历");
      	
          	login_btn.setVisibility(View.INVISIBLE);

      	//从数据库初始化
      	DatabaseDB db = new DatabaseDB(this, "recruitment");
      	List<Map<String, Object>> job = db.getJob();
		List<Map<String, Object>> industry = db.getIndustry();
      	db.close();
      	setJob(job);
      	setIndustry(industry);
	}

	private void initListener() {

		//返回
        back_img.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				
				finish();
			}

		});
        
        //城市
        city_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				
				Intent intent = new Intent(RecruitmentActivity.this,CityListParentsActivity.class);
				intent.putExtra("title","请选择区域");;
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}

		});
        
        // The edit texts act as buttons: the picker screen receives the type and a count of 5, and
        // its result comes back through the database reload in onRestart rather than an activity
        // result.
        zhiye_edit.setOnClickListener(new OnClickListener() {

			
			public void onClick(View arg0) {

				Intent intent = new Intent(RecruitmentActivity.this,JobListParentsActivity.class);
				intent.putExtra("title","请选择职业");;
				intent.putExtra("count",5);
				intent.putExtra("type", "recruitment");
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
        
        hangye_edit.setOnClickListener(new OnClickListener() {

			
			public void onClick(View arg0) {

				Intent intent = new Intent(RecruitmentActivity.this,IndustryListParentsActivity.class);
				intent.putExtra("title","请选择行业");;
				intent.putExtra("count",5);
				intent.putExtra("type", "recruitment");
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
        
        
        //搜简历
        sreach_btn.setOnClickListener(new OnClickListener() {

			
			public void onClick(View arg0) {
				// IsEmpty returns true when the input is complete, so true means the search may
				// proceed.
				if(IsEmpty()){
					Intent intent = new Intent(RecruitmentActivity.this,RecruitmentSearchListActivity.class);
					// The "0" default is the value IsEmpty rejects, so a real code is always sent
					// here.
					intent.putExtra("city_code", sharePre.getString("city_code","0"));
					
					intent.putExtra("job_ids", job_ids);
					intent.putExtra("industry_job_ids", industry_job_ids);
					intent.putExtra("job_name", job_name);
					intent.putExtra("industry_job_name", industry_job_name);
					intent.putExtra("type", "qiuzhi");
					startActivity(intent);
					// Finishing after the start means leaving the result list does not come back
					// to this screen.
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
				
			}
		});
       
        
	}

	//----------------设置选中实体
	private void setIndustry(List<Map<String, Object>> industry){
		
		// Resetting first keeps repeated calls from onRestart from appending to the previous
		// selection.
		industry_job_ids = "";
		industry_job_name="";
		
		for(int i=0;i<industry.size();i++){
			
			Map<String, Object> map = industry.get(i);
			
			// The first row sets the strings and later rows append after a comma, so industry rows
			// with ids 3 and 7 give "3,7".
			if (industry_job_name.equals("")) {
				industry_job_ids = map.get("industry_job_ids").toString();
				industry_job_name = map.get("industry_job_name").toString();
			}else{
				industry_job_ids = industry_job_ids +","+ map.get("industry_job_ids").toString();
				industry_job_name = industry_job_name +","+ map.get("industry_job_name").toString();
			}
			
		}
		
		hangye_edit.setText(industry_job_name);
		
		
	}
	private void setJob(List<Map<String, Object>> job){
		job_ids = "";
		job_name="";
		
		for(int i=0;i<job.size();i++){
			
			Map<String, Object> map = job.get(i);
			
			if (job_name.equals("")) {
				job_ids = map.get("job_ids").toString();
				job_name = map.get("job_name").toString();
			}else{
				// Names and ids are appended in the same row order, so the nth name matches the
				// nth id.
				job_name = job_name +","+ map.get("job_name").toString();
				job_ids = job_ids +","+ map.get("job_ids").toString();
			}
			
		}
		
		zhiye_edit.setText(job_name);
		
	}
	
	//-----------------检查是否已选择城市及职业或行业
	 protected boolean IsEmpty() {
		 
		 // Checks run in order and the first failure shows a toast and returns false, so the job
		 // check is skipped when no city is set.
		 if (sharePre.getString("city_code","0").equals("0")) {
			 ToastUtil.show(getContext(), "未定位成功，请选择城市");
			 return false;
		}
		 
		 if (job_name.length() == 0 && industry_job_name.length() == 0) {
			 ToastUtil.show(getContext(), "至少要选择一个职业或一个行业");
			 return false;
		}
		 
		 return true;
	 }
	
	 /**
	  * Gives BaseActivity-style helpers this activity as the context for toasts.
	  */
	 @Override
	protected Context getContext(){
		
		return RecruitmentActivity.this;
	}

	//--------------------------按键事件-------
	
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key is consumed and opens a confirm dialog; only a message with what equal
			// to 1 finishes the screen and exits the application, so any other reply leaves it
			// open.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Util.showDialog(this, "快试提醒：", "确定要退出快试客户端吗？", 2, null, new Handler(){
					public void dispatchMessage(Message msg) {
						if(msg.what == 1){
							finish();
							MyApplication.getInstance().exit();
							
						}	
						};
				});
				return true;
				}
			return super.onKeyDown(keyCode, event);
	}
	
		// 最主页按Home重新进入正是调用
		@Override
		protected void onRestart() {

			// The city and database rows may have been changed by a picker screen while this one
			// was stopped, so both are read again here from the same preferences file.
			super.onRestart();
			SharedPreferences prefs = getSharedPreferences("ks_recruitment",
					Activity.MODE_PRIVATE);
			//初始化城市
	      	city_btn.setText(prefs.getString("city_name", "城市"));
	      	
	      	// 初始化数据库数据
			DatabaseDB db = new DatabaseDB(this, "recruitment");
			List<Map<String, Object>> job = db.getJob();
			List<Map<String, Object>> industry = db.getIndustry();
			db.close();
			
			setJob(job);
			setIndustry(industry);
		}

}
