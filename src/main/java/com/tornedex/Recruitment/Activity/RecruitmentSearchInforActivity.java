/*
 * Shows one résumé, chosen by the "resume_id" intent extra, as read-only fields with an optional
 * square video preview. onCreate binds the views and calls InitData. InitData's background POST
 * fills the fields from the server's data object and, for an .mp4 path, creates the MediaPlayer,
 * registers the TextureView callback and starts the progress timer. The surface callback prepares
 * the player, the play button and taps on the video start and pause it, and a TimerTask posts
 * ticks to a Handler that updates the elapsed-time label. Codes for education, jobs, industries
 * and address become titles through JSON lists cached in the "ks" preferences.
 */
package com.tornedex.Recruitment.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Silences lint's newer-API warnings for the whole class, which calls View.setBackground and uses
 * TextureView with no version check.
 */
@SuppressLint("NewApi")
public class RecruitmentSearchInforActivity extends Activity implements TextureView.SurfaceTextureListener,View.OnClickListener, MediaPlayer.OnCompletionListener {

	private TextureView surfaceView;// 视频对象
	private MediaPlayer mediaPlayer;

	/**
	 * One timer thread for the screen's lifetime; mTimerTask may be scheduled on it only once, so
	 * InitData's success path must run at most once per instance.
	 */
	private Timer mTimer = new Timer();
	private TextView currentTime_Text;
	private TextView durationTime_text;
	private ImageView imagePlay;
	private RelativeLayout tel_Layout;
	private RelativeLayout share_Layout;
	private ImageView Img_quanzhi;
	private ImageView img_jianzhi;
	private RelativeLayout preview_video_parent;
	private DisplayMetrics displaymetrics;
	private ImageView defautImge;
	private ImageView cancelBtn;
	private TextView save_text;
	private EditText edit_name;
	private EditText edit_sex;
	private EditText edit_age;
	private EditText edit_edu;
	private EditText edit_time;
	private EditText edit_zhuanye;
	private EditText edit_tel;
	private EditText edit_hangyeleibie;
	private EditText edit_zhiyeleibie;
	private EditText edit_address;
	private IWXAPI api;
	/**
	 * Shared by several methods and re-pointed between the "ks_recruitment" and "ks" files:
	 * getAddress leaves it on "ks", so Collect and InitData reassign it before reading company_id.
	 */
	public SharedPreferences sharePre;
	/**
	 * Overwritten in onCreate; if the extra is absent it becomes null and resume_id+"" sends the
	 * text "null".
	 */
	private String resume_id="";//简历ID
	private String video_path;
	private String img_path;
	public ImageView progress_close;
	/**
	 * Inflated and attached by InitData's onPreExecute and kept in the view tree; Collect only
	 * toggles its visibility.
	 */
	public View progress_view;
	/**
	 * Last position in milliseconds seen by handleProgress, used to spot the looping player
	 * jumping back to the start.
	 */
	private int tmp=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruitment_searchinfor);
		// Lifts the main-thread checks on all but the oldest API levels.
		if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

		cancelBtn=(ImageView) findViewById(R.id.recruitment_searchinfor_back);
		cancelBtn.setOnClickListener(this);
		
		// Screen metrics are kept so the video container can later be made a square as wide as the
		// display.
		displaymetrics = new DisplayMetrics(); getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		surfaceView = (TextureView) findViewById(R.id.preview_video);
		durationTime_text = (TextView) findViewById(R.id.preview_video_job_durationTime);
		currentTime_Text = (TextView) findViewById(R.id.preview_video_job_currTime);
		preview_video_parent=(RelativeLayout)findViewById(R.id.preview_video_job_parent);
		resume_id=this.getIntent().getStringExtra("resume_id");
		imagePlay = (ImageView) findViewById(R.id.previre_play);
		defautImge=(ImageView) findViewById(R.id.previre_resumeinfor_bg);
		save_text=(TextView)findViewById(R.id.preview_video_job_save);
		edit_name=(EditText)findViewById(R.id.preview_video_job_name);
		edit_sex=(EditText)findViewById(R.id.preview_video_job_sex);
		edit_age=(EditText)findViewById(R.id.preview_video_job_age);
		edit_edu=(EditText)findViewById(R.id.preview_video_job_edu);
		edit_time=(EditText)findViewById(R.id.preview_video_job_time);
		edit_zhuanye=(EditText)findViewById(R.id.preview_video_job_zhuanye);
		edit_tel=(EditText)findViewById(R.id.preview_video_job_tel);
		edit_hangyeleibie=(EditText)findViewById(R.id.preview_video_job_haneyeleibie);
		edit_zhiyeleibie=(EditText)findViewById(R.id.preview_video_job_zhiyeleibie);
		edit_address=(EditText)findViewById(R.id.preview_video_job_address);
		Img_quanzhi=(ImageView)findViewById(R.id.preview_video_job_quanzhi);
		img_jianzhi=(ImageView)findViewById(R.id.preview_video_job_jianzhi);
		share_Layout=(RelativeLayout)findViewById(R.id.preview_video_job_shareLayout);
		tel_Layout=(RelativeLayout)findViewById(R.id.preview_video_job_telLayout);
		
		// This screen only views a résumé, so the save action is hidden and every field is
		// disabled below.
		save_text.setVisibility(View.GONE);
		
		// The request is asynchronous, so the fields are disabled before any data can reach them.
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
		
		// Drops the compound drawables so these three disabled fields show no icons.
		edit_address.setCompoundDrawables(null, null, null, null);
		edit_hangyeleibie.setCompoundDrawables(null, null, null, null);
		edit_zhiyeleibie.setCompoundDrawables(null, null, null, null);
		
	}
	
	/**
	 * Posts company_id and resume_id to companyFavorite/up.json and shows the server's message; a
	 * missing company_id is sent as "-1".
	 */
	private void Collect(){
		
		sharePre = getSharedPreferences("ks_recruitment", MODE_PRIVATE);
		// 创建一个异步请求
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String result = "";
					try {
						// 创建一个http请求对象
						HttpPost httpRequest = new HttpPost(BaseActivity.Urlstr
								+ "companyFavorite/up.json");
						// 创建一个List存放http post参数
						List<NameValuePair> pararms = new ArrayList<NameValuePair>();
						pararms.add(new BasicNameValuePair("company_id",sharePre.getString("company_id", "-1")+""));
						pararms.add(new BasicNameValuePair("resume_id",resume_id+""));
						
						

						// 设置utf-8为请求发送编码
						UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
								pararms, HTTP.UTF_8);
						// 发送post参数
						httpRequest.setEntity(entity);
						// 发送请求
						HttpResponse httpResponse = new DefaultHttpClient()
								.execute(httpRequest);
						System.out.println("StatusCode = "
								+ httpResponse.getStatusLine().getStatusCode());
						// Only a 200 reply is read; any other status or an exception leaves result
						// as "", which onPostExecute reports as a connection failure.
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							// 将httpResponse转化成String并编码为utf-8
							result = EntityUtils.toString(
									httpResponse.getEntity(), HTTP.UTF_8);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				// 回调请求
				@Override
				protected void onPostExecute(String result) {
					ToastUtil.show("收藏求职 ： \n"+result);
					// No null check is needed here because InitData's onPreExecute has already set
					// progress_view before any click can reach Collect.
					progress_view.setVisibility(View.GONE);
					if("".equals(result)||!BaseActivity.checkjson(result)){
						ToastUtil.show(RecruitmentSearchInforActivity.this, "服务器连接失败！");
					}else {
						//产生JSON 对象
						JSONObject rtojson=JSONObject.parseObject(result);
						// Success and failure both show the reply's message; the reply must carry
						// a status field, since getString returns null without one.
						if(rtojson.getString("status").equals("success")){
							ToastUtil.show(RecruitmentSearchInforActivity.this,rtojson.getString("message"));	
						}else{
							ToastUtil.show(RecruitmentSearchInforActivity.this, rtojson.getString("message"));
						}
					}
					
					super.onPostExecute(result);
				}

				@Override
				protected void onPreExecute() {
					if (progress_view != null) {
						progress_view.setVisibility(View.VISIBLE);
					}
					super.onPreExecute();
				}
			};
			task.execute();
	
	}

	  
	  /**
	   * Fetches the résumé from companyFavorite/show.json, fills the fields and, if the video is
	   * an .mp4, sets up playback; on failure it covers the screen with the no_data layout.
	   */
	  private void InitData(){

			sharePre = getSharedPreferences("ks_recruitment", MODE_PRIVATE);
			// 创建一个异步请求
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String result = "";
					try {
						// 创建一个http请求对象
						HttpPost httpRequest = new HttpPost(BaseActivity.Urlstr
								+ "companyFavorite/show.json");
						// 创建一个List存放http post参数
						List<NameValuePair> pararms = new ArrayList<NameValuePair>();
						pararms.add(new BasicNameValuePair("resume_id",resume_id+""));
						pararms.add(new BasicNameValuePair("company_id",sharePre.getString("company_id", "-1")+""));
						
						

						// 设置utf-8为请求发送编码
						UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
								pararms, HTTP.UTF_8);
						// 发送post参数
						httpRequest.setEntity(entity);
						// 发送请求
						HttpResponse httpResponse = new DefaultHttpClient()
								.execute(httpRequest);
						System.out.println("StatusCode = "
								+ httpResponse.getStatusLine().getStatusCode());
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							// 将httpResponse转化成String并编码为utf-8
							result = EntityUtils.toString(
									httpResponse.getEntity(), HTTP.UTF_8);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				// 回调请求
				@Override
				protected void onPostExecute(String result) {
					ToastUtil.show("简历详情 ： \n"+result);
					progress_view.setVisibility(View.GONE);
					// An empty body or one that fails checkjson counts as a failed connection; the
					// no_data view is added on top of the content and stays there.
					if("".equals(result)||!BaseActivity.checkjson(result)){
						ToastUtil.show(RecruitmentSearchInforActivity.this, "服务器连接失败！");
						LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						View v=inflater.inflate(R.layout.no_data, null);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);  
						RecruitmentSearchInforActivity.this.addContentView(v, params); 
					}else {
						//产生JSON 对象
						JSONObject rtojson=JSONObject.parseObject(result);
						if(rtojson.getString("status").equals("success")){
							//获取JSON 返回数据
							JSONObject data = rtojson.getJSONObject("data");
							edit_name.setText(BaseActivity.getText(data, "name"));
							edit_tel.setText(BaseActivity.getText(data, "tel"));
							// Codes map 1 to 男, 2 to 女 and 3 to 不限; any other value, including "",
							// keeps the default 男.
							String sex_code=BaseActivity.getText(data, "sex");
							String sex="男";
							if(sex_code.equals("1"))
								sex="男";
							else if(sex_code.equals("2"))
								sex="女";
							else if(sex_code.equals("3"))
								sex="不限";
							edit_sex.setText(sex);
							edit_age.setText(BaseActivity.getText(data, "age"));
							edit_zhuanye.setText(BaseActivity.getText(data, "specialty"));
							// The id is turned into a title through the cached education list,
							// giving "" when it has no match.
							String education_id=BaseActivity.getText(data, "education_id");
							edit_edu.setText(getEducation(education_id));
							edit_time.setText(BaseActivity.getText(data, "work_year"));
							edit_zhiyeleibie.setText(getJobs(BaseActivity.getText(data, "job_ids")));
							edit_hangyeleibie.setText(getIndustry(BaseActivity.getText(data, "industry_job_ids")));
							// With isall true the province, city and area titles are joined with
							// no separator.
							edit_address.setText(getAddress(BaseActivity.getText(data, "pro_code"),BaseActivity.getText(data, "city_code"),BaseActivity.getText(data, "area_code"),true));
							SetWorkNature(BaseActivity.getText(data, "work_nature"));
							
							// The container's own layout params are changed in place and reapplied
							// further down.
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) preview_video_parent.getLayoutParams();
							video_path=BaseActivity.getText(data, "video_path");
							img_path=BaseActivity.getText(data, "image_path");
							// Only paths ending in ".mp4" get a player; for any other path the
							// play button is hidden and the default image stays.
							if(video_path.endsWith(".mp4")){
									
								defautImge.setVisibility(View.GONE);
								// Width and height both take the screen width, so a
								// 1080-pixel-wide display gives a 1080×1080 preview.
								params.width = displaymetrics.widthPixels;
								params.height = displaymetrics.widthPixels;
								
								
								surfaceView.setSurfaceTextureListener(RecruitmentSearchInforActivity.this);
								surfaceView.setOnClickListener(RecruitmentSearchInforActivity.this);
								preview_video_parent.setLayoutParams(params);
								imagePlay.setOnClickListener(RecruitmentSearchInforActivity.this);

								// Creating the player after setting the listener still works,
								// because the surface callback comes later on this same main
								// thread.
								mediaPlayer = new MediaPlayer();
								mediaPlayer.setOnCompletionListener(RecruitmentSearchInforActivity.this);
								BaseActivity.setImageDownLoading(img_path,preview_video_parent,false);
								// The timer starts at once with a 1000 ms period, before the
								// surface exists; until the player is prepared and start() is
								// called, isPlaying() is false and the task does nothing.
								mTimer.schedule(mTimerTask, 0, 1000);
								}else{
									imagePlay.setVisibility(View.GONE);
								}
						}else{
							// A non-success status shows the server's message and the same no_data
							// cover as a failed connection.
							ToastUtil.show(RecruitmentSearchInforActivity.this, rtojson.getString("message"));
							LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
							View v=inflater.inflate(R.layout.no_data, null);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);  
							RecruitmentSearchInforActivity.this.addContentView(v, params); 
						}
					}
					
					super.onPostExecute(result);
				}

				@Override
				protected void onPreExecute() {
					// Runs on the main thread before doInBackground, so progress_view exists by
					// the time onPostExecute hides it.
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);//获取布局填充器
					progress_view=inflater.inflate(R.layout.loading, null);
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);  
					RecruitmentSearchInforActivity.this.addContentView(progress_view, params); 
					super.onPreExecute();
				}
			};
			task.execute();
		
	
		}
	  
	  /**
	   * Ticks the checkbox images: code 1 marks full-time, 2 part-time and 3 both; any other code
	   * leaves both at their layout default.
	   */
	  private void SetWorkNature(String work_nature_code){
		  //全职
		  if(work_nature_code.equals("1")){
			  Img_quanzhi.setBackground(getResources().getDrawable(R.drawable.dagouquanzhi));
		  } 
		  //兼职
		  if(work_nature_code.equals("2")){
			  img_jianzhi.setBackground(getResources().getDrawable(R.drawable.dagoujianzh));
		  }
		  if(work_nature_code.equals("3")){
			  Img_quanzhi.setBackground(getResources().getDrawable(R.drawable.dagouquanzhi));
			  img_jianzhi.setBackground(getResources().getDrawable(R.drawable.dagoujianzh));
		  }
	  }

	private void prepare(Surface surface) {
		try {
			ToastUtil.show("视频地址 ： "+video_path);
			// reset() returns the player to idle so setDataSource is accepted even when the
			// surface becomes available again after an earlier prepare.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(video_path);
			mediaPlayer.setSurface(surface);
			// A looping player restarts by itself and does not report completion, so the end of a
			// pass is caught by handleProgress instead of onCompletion.
			mediaPlayer.setLooping(true);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// The labels are filled only for a positive duration, so a source reporting 0
					// or -1 leaves them blank.
					mediaPlayer.seekTo(0);
					int currTime = mediaPlayer.getCurrentPosition();
					int durationTime = mediaPlayer.getDuration();
					if (durationTime > 0) {
						currentTime_Text.setText(BaseActivity.getDate(currTime) + " / ");
						durationTime_text.setText(BaseActivity.getDate(durationTime));
					}
					imagePlay.setVisibility(View.VISIBLE);
				}
			});
			// prepareAsync() readies the source off the main thread and calls the listener above;
			// a failure before it is swallowed by the empty catch, which leaves the time labels
			// blank and start() later has nothing to play.
			// The play button shows once the video is ready; start() before that would fail.
			imagePlay.setVisibility(View.GONE);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the main thread and
	 * may change views.
	 */
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Each tick sent while playing refreshes the elapsed-time label.
				int currTime = mediaPlayer.getCurrentPosition();
				currentTime_Text.setText(BaseActivity.getDate(currTime) + " / ");
				// A position lower than the previous tick means the loop wrapped, e.g. tmp 14500
				// and currTime 200; the player is then rewound, paused and the play button shown.
				if(currTime<tmp){
					mediaPlayer.seekTo(0);
					mediaPlayer.pause();
					imagePlay.setVisibility(View.VISIBLE);
					currentTime_Text.setText(BaseActivity.getDate(0) + " / ");
					ToastUtil.show("=======================");
				}
				// Saved for the next tick's comparison; ticks come about once a second.
				tmp=currTime;
			}
		};
	};

	/**
	 * Stops playback and closes the screen; releasing the player is left to onDestroy.
	 */
	private void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		finish();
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
	 * Runs on the timer's own thread, so it only sends a message and leaves all view work to
	 * handleProgress.
	 */
	TimerTask mTimerTask = new TimerTask() {
		public void run() {
			// After onDestroy nulls the player a late tick returns here instead of touching it.
			if (mediaPlayer == null){
				return;
			}

			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				handleProgress.sendEmptyMessage(0);
			}
		}
	};

	@Override
	public void onClick(View clickview) {
		switch (clickview.getId()) 
		{
			// Tapping the video pauses it only while it is playing; a paused video is resumed
			// through the play button.
			case R.id.preview_video:
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					imagePlay.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.previre_play:
				// The button does nothing until a player exists, which happens only for .mp4
				// résumés.
				if (mediaPlayer != null) {
					if (!mediaPlayer.isPlaying()) {
						mediaPlayer.start();
					}
					imagePlay.setVisibility(View.GONE);
				}
				break;
			case R.id.recruitment_searchinfor_back:
				stop();
		        break;
			case R.id.preview_video_job_telLayout:
				//拨打电话
				startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+edit_tel.getText())));
		        break;
			case R.id.preview_video_job_shareLayout:
				//收藏简历
				Collect();
		        break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		System.out.println("=====播放停止=====");
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(0);
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
			currentTime_Text.setText(BaseActivity.getDate(0) + " / ");
		}
	}

	@Override
	public void onBackPressed() {
		// The back key goes through stop(), so playback halts before the activity finishes.
		stop();
	}

	@Override
	protected void onStop() {// Activity隐藏时暂停播放
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
		}
		super.onStop();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		// Each time the texture becomes available a new Surface wraps it and the player is
		// prepared again from the start.
		prepare(new Surface(surfaceTexture));
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
	
	/**
	 * Scans the cached "education" array for an entry whose id equals the argument and returns its
	 * title; if several match the last one wins, and a null or empty id, a missing cache ("-") or
	 * no match gives "".
	 */
	public String getEducation(String education_Id){
		String titlestatus="";
        if(education_Id!=null&&education_Id.length()>0){
        	String education=getSharedPreferences("ks", MODE_PRIVATE).getString("education", "-");
        	if(!education.equals("-"))//如果存储数据
        	{
        		JSONArray otherjson=JSONArray.parseArray(education);
        		 for (int i = 0; i < otherjson.size(); i++) {
     	        	if(otherjson.getJSONObject(i).getString("id").equals(education_Id))
     	        	{
     	        		titlestatus=otherjson.getJSONObject(i).getString("title");
     	        	}      
     	        }
        	}
        }
        return titlestatus;
	}
	
	/**
	 * Parses a JSON array of objects with job_title and job_id and joins the titles with commas,
	 * e.g. [{"job_id":"5","job_title":"A"},{"job_id":"8","job_title":"B"}] gives "A,B"; null or
	 * empty input gives "".
	 */
	public String getJobs(String job_ids){
		if(job_ids!=null&&job_ids.length()>0){
			String returnjobs="";
			String returnjobsId="";
	        JSONArray jobs = JSONArray.parseArray(job_ids);
	        ToastUtil.show(jobs.toString());
	        for (int i = 0; i < jobs.size(); i++) {
	        	// Elements whose string form is empty are skipped, so they add no stray comma.
	        	if(!jobs.get(i).toString().equals("")){
		        	if(returnjobs.equals("")){
		        		returnjobs=jobs.getJSONObject(i).getString("job_title");
		        		returnjobsId=jobs.getJSONObject(i).getString("job_id");
		            }else{
		        		returnjobs+=","+jobs.getJSONObject(i).getString("job_title");
		        		returnjobsId+=","+jobs.getJSONObject(i).getString("job_id");
		            }	        		
		        }
	        }
	        return returnjobs;
		}
		return "";
	}
	
	  /**
	   * Does the same as getJobs, using the industry_job_title and industry_job_id keys.
	   */
	  public String getIndustry (String industry_job_ids){
		  if(industry_job_ids!=null&&industry_job_ids.length()>0){
				String returnjobs="";
				String returnjobsId="";
		        JSONArray jobs = JSONArray.parseArray(industry_job_ids);
		        ToastUtil.show(jobs.toString());
		        for (int i = 0; i < jobs.size(); i++) {
		        	if(!jobs.get(i).toString().equals("")){
			        	if(returnjobs.equals("")){
			        		returnjobs=jobs.getJSONObject(i).getString("industry_job_title");
			        		returnjobsId=jobs.getJSONObject(i).getString("industry_job_id");
			            }else{
			        		returnjobs+=","+jobs.getJSONObject(i).getString("industry_job_title");
			        		returnjobsId+=","+jobs.getJSONObject(i).getString("industry_job_id");
			            }	        		
			        }
		        }
		        return returnjobs;
			}
			return "";  
	  }
	  
	  /**
	   * Resolves codes through the cached "city" tree of provinces, their cities and each city's
	   * areas; with isall true it joins the three titles, with isall false it drops the province
	   * and replaces 市 in the city title with "-", so "X市" and "Y区" give "X-Y区".
	   */
	  public String getAddress(String pro_code,String city_code,String area_code,boolean isall){
		  
		  // An empty province code stops the lookup at once and gives "".
		  if(pro_code.equals("")){
			  return "";
		  }else{
			  String province="";
	    		// This leaves sharePre on the "ks" file, which is why Collect and InitData
	    		// reassign it.
	    		sharePre = getSharedPreferences("ks", MODE_PRIVATE);
	        	String city=sharePre.getString("city", "-");
	        	// Without a cached tree the result stays "".
	        	if(!city.equals("-"))
	        	{
	        		JSONArray otherjson=JSONArray.parseArray(city);
	        		 for (int i = 0; i < otherjson.size(); i++) {
	     	        	if(otherjson.getJSONObject(i).getString("code").equals(pro_code))
	     	        	{
	     	        		province=otherjson.getJSONObject(i).getString("title");
	     	        		
	     	        		JSONArray cityjson=JSONArray.parseArray( otherjson.getJSONObject(i).getString("city"));
	     	        		
	     	        		ToastUtil.show(province+"  ，省 = "+cityjson.toString());
	     	        		for(int j=0;j<cityjson.size();j++)
	     	        		{
	     	        			if(cityjson.getJSONObject(j).getString("code").equals(city_code))
	     	        			{
	     	        				// A matching city adds its title, and a matching area then
	     	        				// adds its title too.
	     	        				if(isall){
		     	        				province=province+cityjson.getJSONObject(j).getString("title");
			     	        		
				     	        		JSONArray areajson=JSONArray.parseArray(cityjson.getJSONObject(j).getString("area"));
				     	        		
				     	        		ToastUtil.show(province+"  ，市 = "+areajson.toString());
				     	        		for(int y=0;y<areajson.size();y++)
				     	        		{
				     	        			if(areajson.getJSONObject(y).getString("code").equals(area_code))
				     	        			{
				     	        				province=province+areajson.getJSONObject(y).getString("title");
					     	        		
					     	        				ToastUtil.show("区 = "+province);
				     	        			}      
				     	        		}
	     	        				}else{
	     	        					province=cityjson.getJSONObject(j).getString("title").replace("市", "-");
		     	        		
				     	        		JSONArray areajson=JSONArray.parseArray(cityjson.getJSONObject(j).getString("area"));
				     	        		
				     	        		ToastUtil.show(province+"  ，市 = "+areajson.toString());
				     	        		for(int y=0;y<areajson.size();y++)
				     	        		{
				     	        			if(areajson.getJSONObject(y).getString("code").equals(area_code))
				     	        			{
				     	        				province=province+areajson.getJSONObject(y).getString("title");
					     	        		
					     	        				ToastUtil.show("区 = "+province);
				     	        			}      
				     	        		}
						     	        		
	     	        				}     	        				
	     	        			}      
	     	        		}				     	        		
	     	        	}      
	     	        }
	        	}
	        	// If the city code has no match, only the province title comes back; if the
	        	// province code has no match, the result is "".
	        	return province;
		  }   
	  }
	}
