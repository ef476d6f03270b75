/*
 * Job-seeker personal centre: on creation it registers with the application, loads the layout,
 * binds the views and shows the stored "tel" value from "ks_job" as the title. Each of the five
 * menu entries opens its screen through one shared Open listener. Back and logout instead replace
 * this screen with JobWantedActivity. Logout and the hardware back key both confirm through
 * Util.showDialog, whose Handler gets what == 1 only from the confirm button.
 */
package com.tornedex.JobWanted.Activity;

import android.content.Context;
import android.content.Intent;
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

/**
 * 个人中心: job-seeker home screen, reached once logged in, that links to the resumes, delivery
 * records, favourites, personal details, about and logout.
 */
public class JobWantedPersonalActivity extends BaseActivity {

	private TextView title_text, zhuxiao_btn, resume_btn, jilu_btn, collect_btn, infor_btn, about_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the application, whose exit() the back-key dialog calls.
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_jobwanted_personal);
		// Must be set before the title is filled and before any listener reads or edits it.
		sharePre = getSharedPreferences("ks_job", MODE_PRIVATE);

		back_img = (ImageView) findViewById(R.id.jobwanted_personal_back);
		title_text = (TextView) findViewById(R.id.jobwanted_personal_title);
		zhuxiao_btn = (TextView) findViewById(R.id.jobwanted_personal_zhuxiao);
		resume_btn = (TextView) findViewById(R.id.jobwanted_personal_myresume);
		jilu_btn = (TextView) findViewById(R.id.jobwanted_personal_toudijilu);
		collect_btn = (TextView) findViewById(R.id.jobwanted_personal_collect);
		infor_btn = (TextView) findViewById(R.id.jobwanted_personal_myinfor);
		about_btn = (TextView) findViewById(R.id.jobwanted_personal_about);

		// Empty when no phone number is stored, as after logout removes it.
		title_text.setText(sharePre.getString("tel", ""));

		// Every caller finishes itself, so back returns to the job search form.
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), JobWantedActivity.class));
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

		// 注销当前登录账号
		zhuxiao_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel sends what == 0, which this handler ignores, so the login stays.
				Util.showDialog(getContext(), "快试提醒", "确定要注销当前登录账号吗?", 2, null, new Handler() {
					@Override
					public void dispatchMessage(Message msg) {
						if (msg.what == 1) {
							// "-1" is the id of a user who is not logged in.
							sharePre.edit().remove("tel").remove("password").putString("id", "-1").commit();
							startActivity(new Intent(getContext(), JobWantedActivity.class));
							finish();
							overridePendingTransition(R.anim.cancel_rc, R.anim.cancel_rc2);
						}
					}
				});
			}
		});

		// 我的简历
		resume_btn.setOnClickListener(new Open(JobWantedMyResumeListActivity.class));
		// 简历投递记录
		jilu_btn.setOnClickListener(new Open(JobWantedRecordListActivity.class));
		// 我的收藏
		collect_btn.setOnClickListener(new Open(JobWantedCollectListActivity.class));
		// 个人信息
		infor_btn.setOnClickListener(new Open(JobWantedMyInforActivity.class));
		// 关于
		about_btn.setOnClickListener(new Open(JobWantedAboutActivity.class));
	}

	/**
	 * Unlike back and logout, this listener does not finish the activity, so the personal centre
	 * stays underneath the screen it opens.
	 */
	private class Open implements View.OnClickListener {
		private final Class<?> target;

		Open(Class<?> target) {
			this.target = target;
		}

		@Override
		public void onClick(View v) {
			// getContext is the outer activity here, since the listener is an inner class.
			Intent it = new Intent(getContext(), target);
			// Only JobWantedMyInforActivity reads it: its fields start read-only.
			it.putExtra("isEdit", false);
			startActivity(it);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed whether or not the user confirms; only confirming finishes
			// this screen and calls exit.
			Util.showDialog(getContext(), "快试提醒：", "确定要退出快试客户端吗？", 2, null, new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					if (msg.what == 1) {
						finish();
						MyApplication.getInstance().exit();
					}
				}
			});
			return true;
		}
		// Other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
}
