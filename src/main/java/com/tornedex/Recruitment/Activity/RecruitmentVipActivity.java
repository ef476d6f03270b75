/*
 * Shows the recruitment VIP screen from the activity_recruitment_vip layout and registers itself
 * with the shared MyApplication instance when it is created. onCreate looks up the back image and
 * the text views that show counts, validity and purchase options, then attaches click listeners to
 * them. Only the back image's listener acts: it closes the screen.
 */
package com.tornedex.Recruitment.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornedex.Activity.MyApplication;
import com.tornedex.Activity.R;

@SuppressLint("NewApi")
public class RecruitmentVipActivity extends Activity {
	
	private ImageView back_img;
	private TextView shengyushuliang;
	private TextView youxiaoqi;
	private TextView shuliang;
	private TextView qianshu;
	private TextView buy;
	private TextView jieshao;
	private TextView gongneng;
	
	private RelativeLayout preview_video_parent;
	private TextureView surfaceView;
	private ImageView imagePlay;
	private View popupWindowView;
	private PopupWindow popupWindow;
	private MediaPlayer mediaPlayer;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration runs before any view work, so the activity is handed to the
        // application-wide MyApplication object even if a later layout lookup fails.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_recruitment_vip);
        
        // These lookups must come after setContentView; before it findViewById returns null, and
        // the setOnClickListener calls below would throw NullPointerException.
        back_img = (ImageView) findViewById(R.id.recruitment_vip_back);
        shengyushuliang = (TextView) findViewById(R.id.recruitment_vip_shengyu);
        youxiaoqi = (TextView) findViewById(R.id.recruitment_vip_youxiaoqi);
        jieshao = (TextView) findViewById(R.id.recruitment_vip_jieshao);
        shuliang = (TextView) findViewById(R.id.recruitment_vip_shuliang);
        gongneng = (TextView) findViewById(R.id.recruitment_vip_gongneng);
        qianshu = (TextView) findViewById(R.id.recruitment_vip_qianshu);
        buy = (TextView) findViewById(R.id.recruitment_vip_buybtn);
        
        
        back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() ends this activity, so the user returns to whichever activity is below
				// it on the back stack.
				finish();
			}
		});
        
        shuliang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        jieshao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        gongneng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
    }
}
