/*
 * Provides the job-seeker search screen, which shows the chosen city plus the selected jobs and
 * industries and starts a search once the selection is complete. The city and login id come from
 * the "ks_job" preferences. The selected jobs and industries are read from the "job" database, and
 * setJob and setIndustry flatten them into comma-joined id and name strings held in fields. Picker
 * screens are started without a result, and onRestart rereads the city and the database whenever
 * the user returns. The search button checks IsEmpty and then hands the city code, ids and names
 * to JobWantedSearchListActivity.
 */
package com.tornedex.JobWanted.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.CityListParentsActivity;
import com.tornedex.Activity.IndustryListParentsActivity;
import com.tornedex.Activity.JobListParentsActivity;
import com.tornedex.Activity.MainActivity;
import com.tornedex.Activity.MyApplication;
import com.tornedex.Activity.R;
import com.tornedex.recorder.Util;
import com.tornedex.util.DatabaseDB;
import com.tornedex.util.ToastUtil;

import java.util.List;
import java.util.Map;

 /**
 * 求职搜索
 *
 */
public class JobWantedActivity extends BaseActivity {


	private TextView login_btn ;
	private TextView city_btn ;
	private EditText hangye_edit;
	private EditText zhiye_edit;
	private TextView sreach_btn;


	/**
	 * Holds the comma-joined ids and names of the selected industries, rebuilt from scratch by
	 * setIndustry; both are empty when nothing is selected.
	 */
	private String industry_job_ids = "";
	private String industry_job_name = "";

	/**
	 * Holds the same comma-joined pair for the selected jobs, rebuilt by setJob.
	 */
	private String job_ids = "";
	private String job_name = "";

	@Override
	protected Context getContext() {
		return JobWantedActivity.this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_jobwanted);


		sharePre = getSharedPreferences("ks_job", Context.MODE_PRIVATE);
		back_img = (ImageView)findViewById(R.id.jobwanted_findjob_back);
		login_btn = (TextView) findViewById(R.id.jobwanted_findjob_login);
		city_btn = (TextView)findViewById(R.id.jobwanted_findjob_city);
		sreach_btn = (TextView)findViewById(R.id.jobwanted_findjob_sousuo);

		hangye_edit = (EditText)findViewById(R.id.jobwanted_findjob_hangye);
		zhiye_edit = (EditText)findViewById(R.id.jobwanted_findjob_zhiye);

		// "-1" means no one is logged in, and any other stored id switches the button text to the
		// personal-centre label.
		String id = sharePre.getString("id","-1");
		// "城市" is the placeholder shown until a city is chosen, and IsEmpty treats exactly this
		// text as no city.
		String cityName = sharePre.getString("city_name","城市");
		city_btn.setText(cityName);
		if(!id.equals("-1")){
			login_btn.setText("个人中心");
		}

		// Both lists are read before the database is closed, and the same sequence is repeated in
		// onRestart.
		DatabaseDB sql = new DatabaseDB(this, "job");
		List<Map<String, Object>> jobList = sql.getJob();
		List<Map<String, Object>> industryList = sql.getIndustry();
		sql.close();
		setJob(jobList);
		setIndustry(industryList);


		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(JobWantedActivity.this,MainActivity.class);
				startActivity(intent);				
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
		/**
		 * 到个人信息中心界面
		 */
		login_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The id is reread on every click rather than taken from onCreate, so a login that
				// happened in between is seen here.
				String id = sharePre.getString("id","-1");
				if(id.equals("-1")){
					Intent intent = new Intent(JobWantedActivity.this,JobWantedLoginActivity.class);
					intent.putExtra("activityName", "JobWantedActivity");
					startActivity(intent);					
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}else{
					Intent intent = new Intent(JobWantedActivity.this,JobWantedPersonalActivity.class);
					startActivity(intent);
					// The personal centre replaces this screen, whereas the login screen above is
					// stacked on top of it.
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
				
			}
		});
		
		/**
		 * 城市切换
		 */
		city_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(JobWantedActivity.this,CityListParentsActivity.class);
				intent.putExtra("title", "请选择区域");
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
		/**
		 *  职业选择
		 */
		zhiye_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// No result is read back from this picker; the selection shows up through the
				// database reread in onRestart.
				Intent intent = new Intent(JobWantedActivity.this,JobListParentsActivity.class);
				intent.putExtra("title", "请选择职业");
				intent.putExtra("count",5);
				intent.putExtra("type","job");
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
		/**
		 * 行业选择
		 */
		hangye_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(JobWantedActivity.this,IndustryListParentsActivity.class);
				intent.putExtra("title", "请选择行业");
				intent.putExtra("count",5);
				intent.putExtra("type","job");
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);		
			}
		});
		
		/**
		 * 点击搜索，然后传到搜索Activity
		 */
		sreach_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// IsEmpty returns true when the search may run, meaning a city is set and at least
				// one job or industry is selected.
				if(IsEmpty()){  //已选城市且选了职业或行业
					Intent intent = new Intent(JobWantedActivity.this,JobWantedSearchListActivity.class);
					// If no city code is stored, "0" is sent.
					intent.putExtra("city_code", sharePre.getString("city_code", "0"));
					intent.putExtra("type", "qiuzhi");
					
					intent.putExtra("job_ids", job_ids);
					intent.putExtra("industry_job_ids", industry_job_ids);
					intent.putExtra("job_name", job_name);
					intent.putExtra("industry_job_name", industry_job_name);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				
				}
				
			}
		});

	}
	
	

	
	
	/**
	 * 主要实现监听屏幕上的返回键事件，监听各种情况下的键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed by returning true. The app closes only when the dialog's
		// handler receives what == 1; otherwise the screen stays.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Util.showDialog(JobWantedActivity.this, "快试提醒：",
					"确定要退出快试客户端吗？", 2, null, new Handler() {
						@Override
						public void dispatchMessage(Message msg) {
							if (msg.what == 1) {
								finish();
								
								MyApplication.getInstance().exit();//结束所有的Activity

							}
						}
					});
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		SharedPreferences sharedPreferences = getSharedPreferences("ks_job", Context.MODE_PRIVATE); 
		String cityName = sharedPreferences.getString("city_name","城市");
		// The city label is refreshed from preferences because the city picker may have changed it
		// while this screen was stopped.
		city_btn.setText(cityName);
		
		
		DatabaseDB sql = new DatabaseDB(this, "job");
		List<Map<String, Object>> jobList = sql.getJob();
		List<Map<String, Object>> industryList = sql.getIndustry();
		sql.close();
		setJob(jobList);
		setIndustry(industryList);


				
	}

	/**
	 * 设置行业
	 */
	private void setIndustry(List<Map<String, Object>> industryList){
		// Both fields are reset first so that repeated calls from onRestart do not append to the
		// previous values.
		industry_job_ids="";
		industry_job_name="";
		// For example, rows {"3","IT"} and {"7","Finance"} produce industry_job_ids "3,7" and
		// industry_job_name "IT,Finance"; an empty list leaves both as "".
		for (int i = 0; i < industryList.size(); i++) {
			Map<String, Object> exampleA = industryList.get(i);
			// The first value is recognised by the name string still being empty, and later values
			// are prefixed with a comma.
			if ((industry_job_name.equals(""))) {
				industry_job_ids = exampleA.get("industry_job_ids").toString();
				industry_job_name = exampleA.get("industry_job_name").toString();

			}else{
				industry_job_ids += ","+ exampleA.get("industry_job_ids").toString();
				industry_job_name += ","+ exampleA.get("industry_job_name").toString();
			}
			
		}
		// Only the names are shown in the field, while the ids stay in the field members for the
		// search intent.
		hangye_edit.setText(industry_job_name);
	}

	/**
	 * 设置职业
	 */
	private void setJob(List<Map<String, Object>> jobList){
		// Both fields are cleared before rebuilding, exactly as in setIndustry, and setJob uses
		// the keys "job_ids" and "job_name".
		job_ids="";
		job_name="";
		for (int i = 0; i < jobList.size(); i++) {
			Map<String, Object> exampleA = jobList.get(i);
			if ((job_name.equals(""))) {
				job_ids = exampleA.get("job_ids").toString();
				job_name = exampleA.get("job_name").toString();

			}else{
				job_name += "," + exampleA.get("job_name").toString();
				job_ids += "," + exampleA.get("job_ids").toString();
			}
			
		}
		zhiye_edit.setText(job_name);
		
	}

	// 检查搜索条件是否完整
		private boolean IsEmpty() {
			// The city is checked before jobs and industries, so only the first missing condition
			// produces a toast.
			boolean IsOK = false;
			if (sharePre.getString("city_name","城市").equals("城市")) {

				ToastUtil.show(getContext(),"未定位成功，请选择城市");
			}else if(job_name.length()==0 && industry_job_name.length() ==0){
				ToastUtil.show(getContext(),"至少要选择一个职业或行业");
			} else {
				IsOK = true;
			}
			return IsOK;
		}
	
}
