/*
 * Shows one resume from the server in read-only fields, with an optional looping video preview,
 * and lets the user favorite that resume or dial its phone number. onCreate binds the views and
 * calls InitData, which posts resume_id and company_id to the show endpoint. Its result fills the
 * fields, turning codes into text from JSON cached in the "ks" SharedPreferences. When the video
 * path ends in .mp4, it also sets up a MediaPlayer, the TextureView listener and a one-second
 * timer. The surface callback prepares the player, and the timer thread sends ticks to a
 * main-thread Handler that updates the time label.
 */
package com.tornedex.Recruitment.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.R;
import com.tornedex.util.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * @Description:  招聘企业版
 */
@SuppressLint("NewApi")
public class RecruitmentCollectInforActivity extends Activity implements TextureView.SurfaceTextureListener,View.OnClickListener,MediaPlayer.OnCompletionListener{
	
	/**
	 * Filled in onCreate; its widthPixels later sizes the video box into a square.
	 */
	private DisplayMetrics displaymetrics;
	private IWXAPI api;
	private ImageView cancelBtn;
	private TextureView surfaceView;
	private MediaPlayer mediaPlayer;
	/**
	 * Starts as the "path" intent extra but is replaced by the server's video_path once InitData
	 * succeeds.
	 */
	private String video_path;
	private ImageView imagePlay; 
	private TextView durationTime_text,currentTime_Text,save_text;
	private RelativeLayout preview_video_parent;
	private String img_path;
	private ImageView defautImge,Img_quanzhi,img_jianzhi;
	/**
	 * The timer thread exists from construction, but work is scheduled only in the .mp4 branch of
	 * InitData. A TimerTask can be scheduled only once, so that branch must not run twice on one
	 * activity.
	 */
	private Timer mTimer = new Timer();
	private RelativeLayout share_Layout,tel_Layout;
	
	/**
	 * Replaced by the "resume_id" extra; if the extra is missing this becomes null, and
	 * String.valueOf then sends the text "null".
	 */
	private String resume_id = "";
	
	
	private EditText edit_name,edit_sex,edit_age,edit_time,edit_edu,
		edit_zhuanye,edit_tel,edit_hangyeleibie,edit_zhiyeleibie,edit_address;
	public ImageView progress_close;
	/**
	 * Full-screen loading overlay, inflated by InitData's onPreExecute during onCreate, so it
	 * already exists when Collect hides it.
	 */
	public View progress_view;
	/**
	 * Shared by several methods that point it at different preference files ("ks_recruitment" or
	 * "ks"), so each reader reassigns it before use.
	 */
	public SharedPreferences sharePre;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruitment_searchinfor);
		// Lifts StrictMode thread-policy checks on the main thread for API levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		cancelBtn = (ImageView) findViewById(R.id.recruitment_searchinfor_back);
		cancelBtn.setOnClickListener(this);
		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		surfaceView = (TextureView) findViewById(R.id.preview_video);
		durationTime_text = (TextView) findViewById(R.id.preview_video_job_durationTime);
		currentTime_Text = (TextView) findViewById(R.id.preview_video_job_currTime);
		preview_video_parent = (RelativeLayout) findViewById(R.id.preview_video_job_parent);

		// All three extras are read before InitData starts, but the server response overwrites the
		// two paths.
		resume_id = getIntent().getStringExtra("resume_id");

		video_path = getIntent().getStringExtra("path");
		img_path = getIntent().getStringExtra("imagePath");

		imagePlay = (ImageView) findViewById(R.id.previre_play);
		defautImge = (ImageView) findViewById(R.id.previre_resumeinfor_bg);
		save_text = (TextView) findViewById(R.id.preview_video_job_save);
		
		
		edit_name = (EditText) findViewById(R.id.preview_video_job_name);
		edit_sex = (EditText) findViewById(R.id.preview_video_job_sex);
		edit_age = (EditText) findViewById(R.id.preview_video_job_age);
		edit_edu = (EditText) findViewById(R.id.preview_video_job_edu);
		edit_time = (EditText) findViewById(R.id.preview_video_job_time);
		edit_zhuanye = (EditText) findViewById(R.id.preview_video_job_zhuanye);
		edit_tel = (EditText) findViewById(R.id.preview_video_job_tel);
		edit_hangyeleibie = (EditText) findViewById(R.id.preview_video_job_haneyeleibie);
		edit_zhiyeleibie = (EditText) findViewById(R.id.preview_video_job_zhiyeleibie);
		edit_address = (EditText) findViewById(R.id.preview_video_job_address);
		
		Img_quanzhi = (ImageView) findViewById(R.id.preview_video_job_quanzhi);
		img_jianzhi = (ImageView) findViewById(R.id.preview_video_job_jianzhi);

		share_Layout = (RelativeLayout) findViewById(R.id.preview_video_job_shareLayout);
		tel_Layout = (RelativeLayout) findViewById(R.id.preview_video_job_telLayout);
		// The screen is view-only, so the save action is hidden and every input below is disabled.
		save_text.setVisibility(View.GONE);
		// execute() runs onPreExecute synchronously here, so the progress overlay is added before
		// onCreate returns; the fields are filled later on the main thread.
		InitData();
		 
		Img_quanzhi.setEnabled(false);
		img_jianzhi.setEnabled(false);
		edit_name.setEnabled(false);
		edit_age.setEnabled(false);
		edit_time.setEnabled(false);
		edit_sex.setEnabled(false);
		edit_zhuanye.setEnabled(false);
		edit_edu.setEnabled(false);
		edit_tel.setEnabled(false);
		edit_address.setEnabled(false);
		edit_hangyeleibie.setEnabled(false);
		edit_zhiyeleibie.setEnabled(false);
		
		share_Layout.setOnClickListener(this);
		tel_Layout.setOnClickListener(this);
		
		// Clears any compound drawables the layout placed around these three fields.
		edit_address.setCompoundDrawables(null, null, null, null);
		edit_hangyeleibie.setCompoundDrawables(null, null, null, null);
		edit_zhiyeleibie.setCompoundDrawables(null, null, null, null);
	}
	
	
	
     /**
      * Favorites the shown resume for the stored company: posts company_id and resume_id to
      * companyFavorite/up.json and reports the server's message in a toast.
      */
     private void Collect() {
		
		// Reassigned because getAddress may have pointed the shared field at the "ks" file;
		// company_id lives in "ks_recruitment".
		sharePre = this.getSharedPreferences("ks_recruitment", Activity.MODE_PRIVATE);
		AsyncTask<Void, Void, String> asyncTaskLoad =  new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... arg0) {
				// Stays empty on a non-200 status or any exception, which onPostExecute treats as
				// a connection failure.
				String str = "";
				try {
					
					HttpPost httpPost = new HttpPost(BaseActivity.Urlstr+"companyFavorite/up.json");

					/** 生成使用NameValuePair来保存的要传递的Post的数据 */
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					// A company without a stored id is sent as "-1".
					params.add(new BasicNameValuePair("company_id",String.valueOf(sharePre.getString("company_id", "-1"))));
					params.add(new BasicNameValuePair("resume_id",String.valueOf(resume_id)));
					
			        /** 设置实体对象,将实体对象填入到HttpPost中 */
			        HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			        httpPost.setEntity(entity);
			        HttpClient httpclient = new DefaultHttpClient();
			        HttpResponse response = httpclient.execute(httpPost);
			        System.out.println("StatusCode = " + response.getStatusLine().getStatusCode());
			        if (response.getStatusLine().getStatusCode() == 200) {
					   str = EntityUtils.toString(response.getEntity(), "UTF-8");
				    }
				} catch (Exception e) { e.printStackTrace(); }
				return str;
			}
			@Override
			protected void onPostExecute(String result) {
				  
					ToastUtil.show("收藏求職 ： \n"+result);
				    // Safe to dereference because InitData's onPreExecute set progress_view during
				    // onCreate, before any click can reach Collect.
				    progress_view.setVisibility(View.GONE);
					// An empty body or one that fails checkjson skips parsing and shows the
					// connection-failure toast.
					if (!"".equals(result)&&BaseActivity.checkjson(result)) {
						JSONObject jsonObject = JSONObject.parseObject(result);
						// Both outcomes show the server's own message; only the text differs.
						if (jsonObject.getString("status").equals("success")) {
							ToastUtil.show(RecruitmentCollectInforActivity.this,jsonObject.getString("message"));
						}else {
							ToastUtil.show(RecruitmentCollectInforActivity.this, jsonObject.getString("message"));
						}
					}else {
						ToastUtil.show(RecruitmentCollectInforActivity.this, "服务器连接失败！");
					}
				super.onPostExecute(result);
			}
			@Override
			protected void onPreExecute() {
				// Shows the existing overlay again instead of inflating a new one.
				if (progress_view!=null) {
					progress_view.setVisibility(View.VISIBLE);
				}
				super.onPreExecute();
			}
	  };
	  asyncTaskLoad.execute();

	}
	/**
	 * Loads the resume detail from companyFavorite/show.json and fills the read-only fields. On
	 * success it may also set up video playback; on any failure it lays a no_data view over the
	 * screen.
	 */
	private void InitData() {
		sharePre = this.getSharedPreferences("ks_recruitment", Activity.MODE_PRIVATE);
		AsyncTask<Void, Void, String> asyncTaskLoad =  new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... arg0) {
				// Empty on a non-200 status or an exception, so onPostExecute takes its failure
				// branch.
				String str = "";
				try {
					
					HttpPost httpPost = new HttpPost(BaseActivity.Urlstr+"companyFavorite/show.json");

					/** 生成使用NameValuePair来保存的要传递的Post的数据 */
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("resume_id",String.valueOf(resume_id)));
					params.add(new BasicNameValuePair("company_id",String.valueOf(sharePre.getString("company_id", "-1"))));
					
			        /** 设置实体对象,将实体对象填入到HttpPost中 */
			        HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			        httpPost.setEntity(entity);
			        HttpClient httpclient = new DefaultHttpClient();
			        HttpResponse response = httpclient.execute(httpPost);
			        System.out.println("StatusCode = " + response.getStatusLine().getStatusCode());
			        if (response.getStatusLine().getStatusCode() == 200) {
					   str = EntityUtils.toString(response.getEntity(), "UTF-8");
				    }
				} catch (Exception e) { e.printStackTrace(); }
				return str;
			}
			@Override
			protected void onPostExecute(String result) {
				  
					ToastUtil.show("简历详情 ： \n"+result);
				    progress_view.setVisibility(View.GONE);
					if (!"".equals(result)&&BaseActivity.checkjson(result)) {
						JSONObject jsonObject = JSONObject.parseObject(result);
						if (jsonObject.getString("status").equals("success")) {
							
							// All field values come from the "data" object; codes are mapped to
							// labels through the cached lookup tables.
							JSONObject json = jsonObject.getJSONObject("data");
                             //姓名
							 edit_name.setText(BaseActivity.getText(json, "name"));
							 //手机号
							 edit_tel.setText(BaseActivity.getText(json, "tel"));
							 //性别
							 edit_sex.setText(BaseActivity.getText(json, "sex"));
							 //年龄
							 edit_age.setText(BaseActivity.getText(json, "age"));
							 //专业
							 edit_zhuanye.setText(BaseActivity.getText(json, "specialty"));
							 //学历
							 String education_id = BaseActivity.getText(json, "education_id");
							 // education_id is turned into a title through the "education" cache;
							 // work_year below is shown exactly as the server sent it.
							 edit_edu.setText(getEducation(education_id));
							 //工作年限 
							 edit_time.setText(BaseActivity.getText(json, "work_year"));
							 //职业类别
							 edit_zhiyeleibie.setText(getJobs(BaseActivity.getText(json, "job_ids")));
							 //行业领域
							 edit_hangyeleibie.setText(getIndustry(BaseActivity.getText(json, "industry_job_ids")));
							 //地址信息
							 edit_address.setText(getAddress(BaseActivity.getText(json, "pro_code"),BaseActivity.getText(json, "city_code"),BaseActivity.getText(json, "area_code"),true));
                             //工作性质
							 SetWorkNature(BaseActivity.getText(json, "work_nature"));
							// Edited in place and applied again with setLayoutParams only in the
							// video branch.
							RelativeLayout.LayoutParams relParams = (android.widget.RelativeLayout.LayoutParams) preview_video_parent.getLayoutParams();
							
							// Server paths replace the intent extras, so prepare() plays the
							// server's video.
							video_path = BaseActivity.getText(json, "video_path");
							img_path  = BaseActivity.getText(json, "image_path");
							
							 
	 					     // The suffix check is case-sensitive: "a.mp4" enables the player,
	 					     // "a.MP4" hides the play button instead.
	 					     if (video_path.endsWith(".mp4")) {
	 					    	defautImge.setVisibility(View.GONE);
								// Square box at screen width, e.g. a 1080-pixel-wide screen gives
								// 1080 x 1080.
								relParams.width = displaymetrics.widthPixels;
								relParams.height = displaymetrics.widthPixels;
								// Playback is prepared only when the surface becomes available,
								// through onSurfaceTextureAvailable.
								surfaceView.setSurfaceTextureListener(RecruitmentCollectInforActivity.this);
								surfaceView.setOnClickListener(RecruitmentCollectInforActivity.this);
								preview_video_parent.setLayoutParams(relParams);
								imagePlay.setOnClickListener(RecruitmentCollectInforActivity.this);
								// Created in the same main-thread callback that registers the
								// surface listener, so mediaPlayer is set before prepare() can
								// run.
								mediaPlayer = new MediaPlayer();
								mediaPlayer.setOnCompletionListener(RecruitmentCollectInforActivity.this);
								BaseActivity.setImageDownLoading(img_path,preview_video_parent,false);
								// First tick right away, then one every 1000 ms for the life of
								// the activity.
								mTimer.schedule(mTimerTask, 0, 1000);
							}else {
								imagePlay.setVisibility(View.GONE);
							}
						}else {
							// The server answered but not with success: its message is shown and a
							// full-screen no_data view covers the form.
							ToastUtil.show(RecruitmentCollectInforActivity.this, jsonObject.getString("message"));
							LayoutInflater inflater2 =(LayoutInflater)RecruitmentCollectInforActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View nodata = inflater2.inflate(R.layout.no_data, null);
							RelativeLayout.LayoutParams pam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
							RecruitmentCollectInforActivity.this.addContentView(nodata, pam);
						}
					}else {
						// Same fallback when the body is empty or is not JSON.
						ToastUtil.show(RecruitmentCollectInforActivity.this, "服务器连接失败！");
						LayoutInflater inflater2 =(LayoutInflater)RecruitmentCollectInforActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View nodata = inflater2.inflate(R.layout.no_data, null);
						RelativeLayout.LayoutParams pam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
						RecruitmentCollectInforActivity.this.addContentView(nodata, pam);
					}
				super.onPostExecute(result);
			}
			@Override
			protected void onPreExecute() {
				//progress
				LayoutInflater inflater =(LayoutInflater)RecruitmentCollectInforActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Stored in the field so onPostExecute here and Collect later can hide or show the
				// same overlay.
				progress_view =inflater.inflate(R.layout.loading, null);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
				RecruitmentCollectInforActivity.this.addContentView(progress_view, params);
				super.onPreExecute();
			}
	  };
	  asyncTaskLoad.execute();
	}



	
	/**
	 * Marks the work-nature images: "1" marks the first, "2" the second, "3" both; any other value
	 * leaves both backgrounds as the layout set them.
	 */
	private void SetWorkNature(String type) {
		if (type.equals("1")) {
			Img_quanzhi.setBackground(getResources().getDrawable(R.drawable.dagouquanzhi));
		}
		if (type.equals("2")) {
			img_jianzhi.setBackground(getResources().getDrawable(R.drawable.dagoujianzh));
		}
		
		if (type.equals("3")) {
			Img_quanzhi.setBackground(getResources().getDrawable(R.drawable.dagouquanzhi));
			img_jianzhi.setBackground(getResources().getDrawable(R.drawable.dagoujianzh));
		}
		
	}

	/**
	 * Runs on the Timer's own thread, so it does no view work: it only sends message 0 to
	 * handleProgress while the player is playing.
	 */
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			if (mediaPlayer == null)
				return;
			if (mediaPlayer.isPlaying()) {
				handleProgress.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * Called once the TextureView surface exists, which is the earliest point the player can
	 * render. prepareAsync() readies the source off this thread; the times are shown once it is
	 * prepared.
	 */
	private void prepare(Surface surface) {
		try {
			ToastUtil.show("视频地址 ： "+video_path);
			// reset() returns the player to idle, so it can be reconfigured if the surface becomes
			// available again.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(video_path);
			mediaPlayer.setSurface(surface);
			// With looping on, the player restarts by itself at the end, so a wrap is detected by
			// handleProgress instead of onCompletion.
			mediaPlayer.setLooping(true);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Starts the readout at the beginning before the times are read.
					mediaPlayer.seekTo(0);
					int currTime = mediaPlayer.getCurrentPosition();
					int durationTime = mediaPlayer.getDuration();
					// Times are shown only when a positive duration is known. Any exception before
					// prepareAsync() leaves the player unprepared and the labels untouched.
					if (durationTime > 0) {
						currentTime_Text.setText(BaseActivity.getDate(currTime) + " / ");
						durationTime_text.setText(BaseActivity.getDate(durationTime));
					}
					imagePlay.setVisibility(View.VISIBLE);
				}
			});
			// The play button shows once the video is ready; start() before that would fail.
			imagePlay.setVisibility(View.GONE);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {

		}
	}
	/**
	 * Stops playback and closes the screen; the player is released in onDestroy.
	 */
	private void stop() {
		if (mediaPlayer != null)
			mediaPlayer.stop();
		this.finish();
	}

	/**
	 * The timer thread and the player are freed with the screen; pending progress ticks are
	 * dropped, as the handler reads the player.
	 */
	@Override
	protected void onDestroy() {
		mTimer.cancel();
		handleProgress.removeMessages(0);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Created as a field on the main thread, so its messages run on the main looper where views
	 * may be touched.
	 */
	Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Reads the current position once per tick, i.e. about once a second while
				// playing.
				int currTime = mediaPlayer.getCurrentPosition();
				currentTime_Text.setText(BaseActivity.getDate(currTime) + " / ");
				// A position smaller than the last tick means the loop wrapped, e.g. 14000 ms
				// followed by 1000 ms; playback then rewinds, pauses and shows the play button.
				if (currTime<tmp) {
					mediaPlayer.seekTo(0);
					mediaPlayer.pause();
					imagePlay.setVisibility(View.VISIBLE);
					ToastUtil.show("=======================");
				}
				// Saved for the next tick's comparison.
				tmp = currTime;
			}
		}
	};
	//上次记录的播放位置，位置变小说明已循环回开头
	private int tmp = 0;
	 
	/**
	 * First moment a surface exists to render into; it triggers preparation of the video.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		prepare(new Surface(surface));
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets the TextureView release the SurfaceTexture.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	/**
	 * Back behaves like the back button on screen: stop playback and finish.
	 */
	@Override
	public void onBackPressed() {
		stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the video pauses it only if it is playing, and shows the play button.
		case R.id.preview_video:
			if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				imagePlay.setVisibility(View.VISIBLE);
			}
			break;
		// The play button is hidden while preparing, so starting here happens after onPrepared.
		case R.id.previre_play:
			if (mediaPlayer!=null&&!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
			imagePlay.setVisibility(View.GONE);
			break;
		case R.id.recruitment_searchinfor_back:
			stop();
			break;
             
		// ACTION_CALL dials directly and needs the CALL_PHONE permission; the number is the text
		// of the tel field.
		case R.id.preview_video_job_telLayout:
			startActivity(new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:" + edit_tel.getText())));
			break;
		// Favoriting is started from the share layout.
		case R.id.preview_video_job_shareLayout:
			Collect();
			break;
		default:
			break;
		}
	}

	/**
	 * Rewinds to the start, pauses and shows the play button with the time label reset to zero.
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) {
		System.out.println("=====播放停止=====");
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(0);
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
			currentTime_Text.setText(BaseActivity.getDate(0) + " / ");
		}
	}
	
	/**
	 * Pauses when the screen is no longer visible so audio does not continue in the background.
	 */
	@Override
	protected void onStop() {
		if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
		}
		super.onStop();
	}
	
	
	/**
	 * 省市区代码 转 地址
	 * @param Propve 省代码
	 * @param City 市代码
	 * @param code 区代码
	 * @param isDetail
	 * true:详细地址 、false：用于展示
	 * @return 地址
	 */
	public String getAddress (String Propve,String City,String code,boolean isDetail) {
		// Three results are possible: " " when no province code is given, "" when the "city" cache
		// is missing or nothing matches, otherwise the assembled address.
		String address = " ";
			if (Propve.equals("")) {
				address = " ";
			}else {
				// The "city" cache is a JSON array of provinces; each has code, title and a "city"
				// array whose items have code, title and an "area" array.
				sharePre=getSharedPreferences("ks", Context.MODE_PRIVATE);
				String cityString = sharePre.getString("city", "-");
			    address = "";
				if (!cityString.equals("-")) {
				JSONArray cityJsonArray = JSONArray.parseArray(cityString);
				for (int i = 0; i < cityJsonArray.size(); i++) {
					// On a province match the address starts as the province title; later matches
					// overwrite or append to it.
					if (cityJsonArray.getJSONObject(i).getString("code").equals(Propve)) {
						address = cityJsonArray.getJSONObject(i).getString("title");
						JSONArray ArrayCity = JSONArray.parseArray(cityJsonArray.getJSONObject(i).getString("city"));
						ToastUtil.show(address+"  ，省 = "+ArrayCity.toString());
						for (int j = 0; j < ArrayCity.size(); j++) {
							if (ArrayCity.getJSONObject(j).getString("code").equals(City)) {
								// Detailed form joins province, city and area titles, e.g. titles
								// P, C and A give "PCA".
								if (isDetail) {
									address = address+ArrayCity.getJSONObject(j).getString("title");
									JSONArray ArrayArea = JSONArray.parseArray(ArrayCity.getJSONObject(j).getString("area"));
									ToastUtil.show(address+"  ，市 = "+ArrayArea.toString());
									for (int k = 0; k < ArrayArea.size(); k++) {
										if (ArrayArea.getJSONObject(k).getString("code").equals(code)) {
											address = address+ArrayArea.getJSONObject(k).getString("title");
											ToastUtil.show("区 = "+ address);
										}
									}
								}else {
									// Display form drops the province: the city title with each 市
									// replaced by "-", followed by the area title, e.g. "C-A" when
									// the city title ends in 市.
									address = ArrayCity.getJSONObject(j).getString("title").replace("市", "-");
									JSONArray ArrayArea = JSONArray.parseArray(ArrayCity.getJSONObject(j).getString("area"));
									ToastUtil.show(address+"  ，市 = "+ArrayArea.toString());
									for (int k = 0; k < ArrayArea.size(); k++) {
										if (ArrayArea.getJSONObject(k).getString("code").equals(code)) {
											address = address+ArrayArea.getJSONObject(k).getString("title");
											ToastUtil.show("区 = "+address);
										}
									}
								}
							}
						}
					}
				}
			} 
		}
		return address;
	}
	/**
	 * 学历代码 转 内容
	 * @param value 学历代码
	 * @return 内容
	 */
	public String getEducation(String value) {
		// Returns " " for a null or empty code or a missing cache; otherwise the title of the last
		// entry whose id equals the code.
		String education = " ";
		if (value!=null&&value.length()>0) {
			String educationString = getSharedPreferences("ks", Context.MODE_PRIVATE)
			.getString("education",  "-");
			if (!educationString.equals("-")) {
				JSONArray jsonArray = JSONArray.parseArray(educationString);
				for (int i = 0; i < jsonArray.size(); i++) {
					if (jsonArray.getJSONObject(i).getString("id").equals(value)) {
						education = jsonArray.getJSONObject(i).getString("title");
					}
				}
			}
		}
		return education;
	}
	
	/**
	 * Same lookup as getEducation, but against the "work_year" cache.
	 */
	public String getWorkYear(String value) {
		String wor_year = " ";
		if (value!=null&&value.length()>0) {
			String workYearString = getSharedPreferences("ks", Context.MODE_PRIVATE)
			.getString("work_year",  "-");
			if (!workYearString.equals("-")) {
				JSONArray jsonArray = JSONArray.parseArray(workYearString);
				for (int i = 0; i < jsonArray.size(); i++) {
					if (jsonArray.getJSONObject(i).getString("id").equals(value)) {
						wor_year = jsonArray.getJSONObject(i).getString("title");
					}
				}
			}
		}
		return wor_year;
	}
	
	/**
	 * Parses value as a JSON array of objects and joins their industry_job_title values with
	 * commas, e.g. titles A and B give "A,B".
	 */
	public String getIndustry(String value) {
		
		if (value!=null&&value.length()>0) {
			String labelString = "";
			String idString = "";
			JSONArray jsonArray = JSONArray.parseArray(value);
			ToastUtil.show(jsonArray.toString());
			for (int i = 0; i < jsonArray.size(); i++) {
				// Skips entries whose text form is empty.
				if (!jsonArray.get(i).toString().equals("")) {
					if (labelString.equals("")) {
						labelString =jsonArray.getJSONObject(i).getString("industry_job_title");
						idString = jsonArray.getJSONObject(i).getString("industry_job_id");
					}else {
						labelString =labelString+","+jsonArray.getJSONObject(i).getString("industry_job_title");
						idString = idString+","+jsonArray.getJSONObject(i).getString("industry_job_id");
					}
				}
			}
			return labelString;
			
		}else {
			// Null or empty input returns a single space, matching the other lookups.
			return " ";
		}
	}
	
	/**
	 * Same join as getIndustry using job_title, e.g. two jobs X and Y give "X,Y"; null or empty
	 * input returns " ".
	 */
	public String getJobs(String value) {
		if (value!=null&&value.length()>0) {
			String labelString = "";
			String idString = "";
			JSONArray jsonArray = JSONArray.parseArray(value);
			ToastUtil.show(jsonArray.toString());
			for (int i = 0; i < jsonArray.size(); i++) {
				if (!jsonArray.get(i).toString().equals("")) {
					if (labelString.equals("")) {
						labelString =jsonArray.getJSONObject(i).getString("job_title");
						idString = jsonArray.getJSONObject(i).getString("job_id");
					}else {
						labelString =labelString+","+jsonArray.getJSONObject(i).getString("job_title");
						idString = idString+","+jsonArray.getJSONObject(i).getString("job_id");
					}
				}
			}
			return labelString;
			
		}else {
			return " ";
		}
	}
}
