/*
 * Company home screen of the recruitment section. It reads the saved company name, video path and
 * image path from the ks_recruitment preferences, shows the name as the title, and wires each
 * image button to start another recruitment activity. The recruitment-list button opens the list
 * directly only when video_path ends in .mp4; otherwise a dialog routes the user either to the
 * list or to the company-info screen. onRestart reloads both paths, so a value stored while
 * another screen was in front is seen on return. Logging out removes the login keys from the same
 * preferences before opening the login screen, and the back key asks before closing the app.
 */
package com.tornedex.Recruitment.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.MyApplication;
import com.tornedex.Activity.R;
import com.tornedex.recorder.Util;

public class RecruitmentPersonalActivity extends BaseActivity{
	
	private TextView title_text,zhuxiao_btn;
	
	/**
	 * These are protected and start as null; onCreate fills them from the layout before attaching
	 * any listener.
	 */
	protected ImageView collect_Img = null, find_Img = null, jilu_Img = null,my_Img = null,no_Img = null,vip_Img = null;
	
	/**
	 * video_path is read by the recruitment-list handler to decide whether that list opens without
	 * a prompt.
	 */
	private String video_path = "";
	private String image_path = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_recruitment_personal);
		// "-1" is the stored default when no video or image has been saved yet.
		sharePre = getSharedPreferences("ks_recruitment", MODE_PRIVATE);
		video_path = sharePre.getString("video_path", "-1");
		image_path = sharePre.getString("image_path", "-1");
		
		back_img = (ImageView)findViewById(R.id.recruitment_personal_back);
		title_text = (TextView) findViewById(R.id.recruitment_personal_title);
		zhuxiao_btn = (TextView)findViewById(R.id.recruitment_personal_zhuxiao);
		find_Img = (ImageView) findViewById(R.id.recruitment_personal_findJob);
		jilu_Img = (ImageView) findViewById(R.id.recruitment_personal_toudijilu);
		collect_Img = (ImageView) findViewById(R.id.recruitment_personal_collect);
		my_Img = (ImageView) findViewById(R.id.recruitment_personal_myresume);
		no_Img = (ImageView) findViewById(R.id.recruitment_personal_nosee);
		vip_Img = (ImageView) findViewById(R.id.recruitment_personal_vip);
		
		// The title falls back to empty text when company_name is not stored, for example after
		// logout has removed the key.
		title_text.setText(sharePre.getString("company_name", ""));
		
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 注销当前登录账号
		zhuxiao_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The activity is passed explicitly because inside the anonymous listener this
				// refers to the listener, not to a Context.
				Util.showDialog(RecruitmentPersonalActivity.this,"快试提醒", "确定要注销当前登录账号吗?", 2,null,new Handler(){
					@Override
					public void dispatchMessage(Message msg) {
						if(msg.what ==1){
							// 注销当前登录账号
							sharePre.edit().remove("tel").commit();
							sharePre.edit().remove("password").commit();
							sharePre.edit().remove("company_name").commit();
							sharePre.edit().remove("company_id").commit();
							
							Intent it = new Intent(RecruitmentPersonalActivity.this,RecruitmentLoginActivity.class);
							// The string "MainActivity" is sent under activityName, not this
							// class's name.
							it.putExtra("activityName", "MainActivity");
							RecruitmentPersonalActivity.this.startActivity(it);
							// finish follows startActivity, so this screen leaves the back stack
							// once the login screen starts.
							finish();
							RecruitmentPersonalActivity.this.overridePendingTransition(R.anim.cancel_rc, R.anim.cancel_rc2);
						}
					}
				});
			}
		});
		
		//发布招聘
		find_Img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it3 = new Intent(RecruitmentPersonalActivity.this,RecruitmentActivity.class);
				RecruitmentPersonalActivity.this.startActivity(it3);
				RecruitmentPersonalActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		//查看投递记录
		jilu_Img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it3 = new Intent(RecruitmentPersonalActivity.this,RecruitmentResumeListActivity.class);
				RecruitmentPersonalActivity.this.startActivity(it3);
				RecruitmentPersonalActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
		// 管理招聘信息
		collect_Img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A path such as "/sdcard/a.mp4" opens the list at once. The stored default "-1",
				// or any other ending, leads to the prompt instead.
				if(video_path.endsWith(".mp4")){
					Intent it = new Intent(RecruitmentPersonalActivity.this,RecruitmentMyRecrumentListActivity.class);
					RecruitmentPersonalActivity.this.startActivity(it);
					RecruitmentPersonalActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}else{
					Util.showDialog(RecruitmentPersonalActivity.this, "温馨提醒", "请先编辑企业信息再发布招聘 !", 2,null,new Handler() {
						public void dispatchMessage(Message msg) {
							// what == 0 still opens the list, using the cancel_rc transition. what
							// == 1 opens the company-info screen for the stored company_id, and
							// any other value does nothing.
							if (msg.what == 0) {
								Intent it = new Intent(RecruitmentPersonalActivity.this,RecruitmentMyRecrumentListActivity.class);
								RecruitmentPersonalActivity.this.startActivity(it);
								RecruitmentPersonalActivity.this.overridePendingTransition(R.anim.cancel_rc, R.anim.cancel_rc2);
							} else if (msg.what == 1) {
								Intent it = new Intent(RecruitmentPersonalActivity.this,RecruitmentCompanyInforActivity.class);
								it.putExtra("company_id", sharePre.getString("company_id", ""));
								it.putExtra("activityName", "RecruitmentPersonalActivity");
								// The no_Img handler below sends the same three extras, so both
								// routes start the info screen with the same input.
								it.putExtra("json", "0");
								RecruitmentPersonalActivity.this.startActivity(it);
								RecruitmentPersonalActivity.this.overridePendingTransition(R.anim.cancel_rc, R.anim.cancel_rc2);
							}
						}
					
					});
				}
			}
		});
		
		//招聘收藏
		my_Img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it3 = new Intent(RecruitmentPersonalActivity.this,RecruitmentCollectListActivity.class);
				RecruitmentPersonalActivity.this.startActivity(it3);
				RecruitmentPersonalActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
		//自己企业信息
		no_Img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it3 = new Intent(RecruitmentPersonalActivity.this,RecruitmentCompanyInforActivity.class);
				it3.putExtra("company_id", sharePre.getString("company_id", ""));
				it3.putExtra("activityName", "RecruitmentPersonalActivity");
				it3.putExtra("json", "0");
				RecruitmentPersonalActivity.this.startActivity(it3);
				RecruitmentPersonalActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
		// The dialog's handler does nothing for what 1, 2 or any other value, so the dialog only
		// shows the trial notice.
		vip_Img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Util.showDialog(getContext(), "亲爱的用户：", "您在使用“快试招聘”免费试用版(3个月)，\n请随时关注到期提示！", 1, null, 
						new Handler() {
							@Override
						public void dispatchMessage(Message msg) {
							switch (msg.what) {
							case 1:
								break;
		
							case 2:
								break;
							}
						}
					});
			}
		});
	}
	@Override
	protected Context getContext() {
		return this;
	}
	
	/**
	 * 监听返回键，进行相关操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key consumes it, so the default finish does not run. The
		// screen closes and the application's exit is called only when the dialog replies with
		// what == 1.
		boolean back = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果按下了返回键
			Util.showDialog(RecruitmentPersonalActivity.this, "快试提醒：",
					"确定要退出快试客户端吗？", 2,null,new Handler(){
				@Override
				public void dispatchMessage(android.os.Message msg) {
					if(msg.what ==1){
						finish();
						MyApplication.getInstance().exit();
					}
				}
			});
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// This local sharePre hides the inherited field inside onRestart. It reads the same
		// ks_recruitment file and refreshes both cached paths.
		SharedPreferences sharePre = getSharedPreferences("ks_recruitment", MODE_PRIVATE);
		video_path = sharePre.getString("video_path", "-1");
		image_path = sharePre.getString("image_path", "-1");
	}

}
