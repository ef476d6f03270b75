/*
 * Shows one received resume in read-only form, with an optional video. On create it posts the
 * resume id and the stored company id to the server. It fills disabled fields from the JSON reply,
 * turning education, location, job and industry codes into titles through lists cached in shared
 * preferences. When the reply's video path ends in .mp4, it sizes a square TextureView, creates a
 * MediaPlayer and prepares it once the surface is available. A Timer thread then posts a message
 * each second while the video plays; a Handler on the UI thread uses it to update the elapsed
 * label and to detect when playback wraps. The player, timer and handler are shared state that
 * onDestroy frees, and tapping the phone row places a call to the shown number.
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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

// 简历详情
@SuppressLint("NewApi") public class RecruitmentResumeInforActivity extends Activity implements TextureView.SurfaceTextureListener,View.OnClickListener,MediaPlayer.OnCompletionListener{
	/**
	 * Video output; its listener is attached only after a reply with an .mp4 path, so surface
	 * callbacks, and with them prepare(), run only in that case.
	 */
	private TextureView surfaceView;
	/**
	 * currentTime_Text and durationTime_text together read as "current / total", each formatted by
	 * BaseActivity.getDate; save_text is hidden in onCreate.
	 */
	private TextView durationTime_text,currentTime_Text,save_text; // 影片总时间
	private RelativeLayout preview_video_parent,tel_Layout;
	public ImageView progress_close;
	/**
	 * resume_id comes from the intent and is sent with each request; video_path starts as an
	 * intent extra but is overwritten from the server reply before the player reads it.
	 */
	private String resume_id="",video_path;
	/**
	 * Stays null unless the reply holds an .mp4 path, and is reset to null after release, which is
	 * why every player handler checks it first.
	 */
	private MediaPlayer mediaPlayer; // 媒体播放
	private ImageView cancelBtn,imagePlay,img_jianzhi,Img_quanzhi,defautImge; // 关闭按钮
	/**
	 * Shared by InitData, Collect and getAddress, which each reassign it to the preferences file
	 * they need just before reading.
	 */
	public SharedPreferences sharePre;
	public View progress_view;
	private IWXAPI api;
	private DisplayMetrics displaymetrics; // 视频大小
	/**
	 * Created with the activity but only scheduled in the .mp4 branch; onDestroy cancels it either
	 * way.
	 */
	private Timer mTimer=new Timer();
	private String img_path;
	private EditText edit_name, edit_sex, edit_zhuanye, edit_edu, edit_tel,edit_time, edit_zhiyeleibie, edit_hangyeleibie,edit_address,edit_age;
	@SuppressLint("NewApi") protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruitment_receivedinfor);
		// Lifts every thread-policy restriction for the whole process.
		if (android.os.Build.VERSION.SDK_INT > 9) {StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();StrictMode.setThreadPolicy(policy);}
		cancelBtn=(ImageView) findViewById(R.id.recruitment_searchinfor_back);cancelBtn.setOnClickListener(this);
		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		surfaceView=(TextureView) findViewById(R.id.preview_video);
		durationTime_text=(TextView) findViewById(R.id.preview_video_job_durationTime);
		currentTime_Text=(TextView) findViewById(R.id.preview_video_job_currTime);
		preview_video_parent=(RelativeLayout) findViewById(R.id.preview_video_job_parent);
		// A missing resume_id extra is null, and String.valueOf on a null String object yields the
		// text "null" in the request.
		resume_id=getIntent().getStringExtra("resume_id"); video_path=getIntent().getStringExtra("path"); img_path=getIntent().getStringExtra("imagePath");
		imagePlay =(ImageView) findViewById(R.id.previre_play);defautImge=(ImageView) findViewById(R.id.previre_resumeinfor_bg);
		save_text=(TextView) findViewById(R.id.preview_video_job_save);
		edit_name=(EditText) findViewById(R.id.preview_video_job_name);
		edit_sex=(EditText) findViewById(R.id.preview_video_job_sex);
		edit_age=(EditText) findViewById(R.id.preview_video_job_age);
		edit_edu=(EditText) findViewById(R.id.preview_video_job_edu);
		edit_time=(EditText) findViewById(R.id.preview_video_job_time);
		edit_zhuanye=(EditText) findViewById(R.id.preview_video_job_zhuanye);
		edit_tel=(EditText) findViewById(R.id.preview_video_job_tel);
		edit_hangyeleibie=(EditText) findViewById(R.id.preview_video_job_haneyeleibie);
		edit_zhiyeleibie=(EditText) findViewById(R.id.preview_video_job_zhiyeleibie);
		edit_address=(EditText) findViewById(R.id.preview_video_job_address);
		Img_quanzhi=(ImageView) findViewById(R.id.preview_video_job_quanzhi);
		img_jianzhi=(ImageView) findViewById(R.id.preview_video_job_jianzhi);
		tel_Layout=(RelativeLayout) findViewById(R.id.preview_video_job_telLayout); 
		// execute() runs onPreExecute at once, so the loading overlay is added here; onPostExecute
		// runs only after onCreate returns, when all the views above are already found.
		save_text.setVisibility(View.GONE); InitData();  
		// The screen is view-only: every field and both work-type images are disabled.
		Img_quanzhi.setEnabled(false); img_jianzhi.setEnabled(false);edit_name.setEnabled(false);edit_age.setEnabled(false);edit_time.setEnabled(false);
		edit_sex.setEnabled(false); edit_zhuanye.setEnabled(false); edit_edu.setEnabled(false); edit_tel.setEnabled(false); edit_address.setEnabled(false);
		edit_hangyeleibie.setEnabled(false);edit_zhiyeleibie.setEnabled(false);tel_Layout.setOnClickListener(this);
		// Removes these fields' side drawables so they no longer look editable.
		edit_address.setCompoundDrawables(null,null,null,null); edit_hangyeleibie.setCompoundDrawables(null,null,null,null); edit_zhiyeleibie.setCompoundDrawables(null,null,null,null);
	}
	
	/**
	 * Posts company_id and resume_id to the favorite endpoint and shows the server's message as a
	 * toast.
	 */
	private void Collect() {
		sharePre=this.getSharedPreferences("ks_recruitment", Context.MODE_PRIVATE);
		AsyncTask<Void, Void, String> loading=new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String results="";
				try {
					HttpPost httpPost = new HttpPost(BaseActivity.Urlstr+"companyFavorite/up.json");
					ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
					// A company id that was never stored is sent as "-1".
					pairs.add(new BasicNameValuePair("company_id",String.valueOf(sharePre.getString("company_id", "-1"))));
					pairs.add(new BasicNameValuePair("resume_id",String.valueOf(resume_id)));
					httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
					HttpResponse response = new DefaultHttpClient().execute(httpPost);
					System.out.println("StatusCode = " + response.getStatusLine().getStatusCode());
					// A non-200 status or any exception leaves the result as "", which
					// onPostExecute treats as a connection failure.
					if (response.getStatusLine().getStatusCode() == 200){
						results = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return results;
			}

			@Override
			protected void onPostExecute(String result) {
				// Unlike onPreExecute, this line does not check progress_view for null before
				// hiding it.
				ToastUtil.show("收藏求職 ： \n"+ result);progress_view.setVisibility(View.GONE);
				if(!"".equals(result)&&BaseActivity.checkjson(result)){
					JSONObject datastatus=JSONObject.parseObject(result);
					// The toast shows the server's message whatever the status.
					if(datastatus.getString("status").equals("success")){ ToastUtil.show(RecruitmentResumeInforActivity.this, datastatus.getString("message")); }else{ ToastUtil.show(RecruitmentResumeInforActivity.this, datastatus.getString("message")); }
					}else{ ToastUtil.show(RecruitmentResumeInforActivity.this, "服务器连接失败！"); }
				super.onPostExecute(result);
			}
			@Override
			protected void onPreExecute() {
				if(progress_view!=null){progress_view.setVisibility(View.VISIBLE);}
				super.onPreExecute();
			}};loading.execute();
	}
	/**
	 * Loads the resume. onPreExecute adds a full-screen loading view, the background step posts
	 * the ids, and onPostExecute removes the overlay and either fills the fields or lays a
	 * full-screen no_data view over the screen.
	 */
	private void InitData() {
		sharePre=this.getSharedPreferences("ks_recruitment", Context.MODE_PRIVATE);
		AsyncTask<Void, Void, String> loading=new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String results="";
				try {
					HttpPost httpPost = new HttpPost(BaseActivity.Urlstr+"companyResume/Show.json");
					ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
					pairs.add(new BasicNameValuePair("resume_id",String.valueOf(resume_id)));
					pairs.add(new BasicNameValuePair("company_id",String.valueOf(sharePre.getString("company_id", "-1"))));
					httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
					HttpResponse response = new DefaultHttpClient().execute(httpPost);
					System.out.println("StatusCode = " + response.getStatusLine().getStatusCode());
					// Only a 200 reply is read; anything else stays "" and ends in the no_data
					// branch.
					if (response.getStatusLine().getStatusCode() == 200){
						results = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return results;
			}

			@Override
			protected void onPostExecute(String result) {
				// progress_view is always set here, because this task's onPreExecute inflated it.
				ToastUtil.show("简历详情 ： \n"+ result);progress_view.setVisibility(View.GONE);
				if(!"".equals(result)&&BaseActivity.checkjson(result)){
					
					JSONObject jsonObject=JSONObject.parseObject(result);
					if(jsonObject.getString("status").equals("success")){
						JSONObject datasJsonObject =jsonObject.getJSONObject("data");
						edit_name.setText(BaseActivity.getText(datasJsonObject, "name"));
						edit_tel.setText(BaseActivity.getText(datasJsonObject, "tel"));
						final String sexInt=BaseActivity.getText(datasJsonObject, "sex");
						// Sex codes 1, 2 and 3 map to fixed labels; any other value leaves the
						// field empty.
						if(sexInt.equals("1")){ edit_sex.setText("男"); }else if(sexInt.equals("2")){ edit_sex.setText("女"); }else if(sexInt.equals("3")){ edit_sex.setText("不限"); }
						edit_age.setText(BaseActivity.getText(datasJsonObject, "age"));
						edit_zhuanye.setText(BaseActivity.getText(datasJsonObject, "specialty"));
						
						String temp=BaseActivity.getText(datasJsonObject, "education_id");
						edit_edu.setText(getEducation(temp));
						edit_time.setText(BaseActivity.getText(datasJsonObject, "work_year"));
						edit_zhiyeleibie.setText(getJobs(BaseActivity.getText(datasJsonObject, "job_ids")));
						edit_hangyeleibie.setText(getIndustry(BaseActivity.getText(datasJsonObject, "industry_job_ids")));
						// Passes showArea as true, so the address reads province, then city, then
						// area.
						edit_address.setText(getAddress(BaseActivity.getText(datasJsonObject, "pro_code"),BaseActivity.getText(datasJsonObject, "city_code"),BaseActivity.getText(datasJsonObject, "area_code"),true));
						SetWorkNature(BaseActivity.getText(datasJsonObject, "work_nature")); 
						// These layout params are changed and applied only when a video is
						// present.
						RelativeLayout.LayoutParams videoParams = (android.widget.RelativeLayout.LayoutParams) preview_video_parent.getLayoutParams(); 
						video_path=BaseActivity.getText(datasJsonObject, "video_path");img_path=BaseActivity.getText(datasJsonObject, "image_path");
						// Only a path ending in .mp4 sets up playback; otherwise the default image
						// stays and mediaPlayer stays null.
						if(video_path.endsWith(".mp4")){ 
							// The video box is made square at the screen width; for example, a
							// 1080 px wide screen gives 1080 by 1080.
							defautImge.setVisibility(View.GONE); videoParams.width=displaymetrics.widthPixels; videoParams.height=displaymetrics.widthPixels; surfaceView.setSurfaceTextureListener(RecruitmentResumeInforActivity.this);
							surfaceView.setOnClickListener(RecruitmentResumeInforActivity.this); preview_video_parent.setLayoutParams(videoParams); imagePlay.setOnClickListener(RecruitmentResumeInforActivity.this); mediaPlayer=new MediaPlayer(); mediaPlayer.setOnCompletionListener(RecruitmentResumeInforActivity.this);
							// Ticks start at once and repeat every 1000 ms on the timer thread.
							BaseActivity.setImageDownLoading(img_path, preview_video_parent,false); mTimer.schedule(mTimerTask, 0,1000);
						}
					}else{ ToastUtil.show(RecruitmentResumeInforActivity.this, jsonObject.getString("message")); LayoutInflater mInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); View contentView=mInflater.inflate(R.layout.no_data, null); 	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT); addContentView(contentView, params);}
				}else{ ToastUtil.show(RecruitmentResumeInforActivity.this, "服务器连接失败！"); LayoutInflater mInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); View contentView=mInflater.inflate(R.layout.no_data, null); RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT); addContentView(contentView, params);}
				super.onPostExecute(result);
			}
			@Override
			protected void onPreExecute() {
				// The overlay is added with addContentView, on top of the layout, so hiding it
				// later shows the fields beneath.
				LayoutInflater mInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); progress_view=mInflater.inflate(R.layout.loading, null); RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT); addContentView(progress_view, params);
				super.onPreExecute();
			}};loading.execute(); 
	}

	// 设置求职状态
	private void SetWorkNature(String inforType) {
		// "1" marks Img_quanzhi, "2" marks img_jianzhi, "3" marks both; any other value leaves
		// both images unchanged.
		if(inforType.equals("1")){ Img_quanzhi.setBackground(getResources().getDrawable(R.drawable.dagouquanzhi)); } if(inforType.equals("2")){ img_jianzhi.setBackground(getResources().getDrawable(R.drawable.dagoujianzh)); }if(inforType.equals("3")){ Img_quanzhi.setBackground(getResources().getDrawable(R.drawable.dagouquanzhi)); img_jianzhi.setBackground(getResources().getDrawable(R.drawable.dagoujianzh)); }
		
	} 
	/**
	 * reset() is called first so setDataSource is accepted even if the player already had a
	 * source. prepareAsync() readies the source off the UI thread, and the listener fills the time
	 * labels once it is prepared. Any exception is swallowed, which leaves the time labels blank.
	 */
	private void prepare(Surface surface){ try { ToastUtil.show("视频地址 ： "+video_path); mediaPlayer.reset(); mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Looping is on, so the player goes back to the start by itself at the end; handleProgress
		// watches for that wrap.
		mediaPlayer.setDataSource(video_path); mediaPlayer.setSurface(surface); mediaPlayer.setLooping(true);
		// Rewinds to 0 once prepared, so the first reading of the current position is the start.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { @Override public void onPrepared(MediaPlayer mp) { mediaPlayer.seekTo(0);
		int curr=mediaPlayer.getCurrentPosition(); int duration=mediaPlayer.getDuration();
		// A duration of zero or less, such as an unknown one, leaves both labels unchanged.
		if(duration>0){ currentTime_Text.setText(BaseActivity.getDate(curr)+" / "); durationTime_text.setText(BaseActivity.getDate(duration));}
		imagePlay.setVisibility(View.VISIBLE); } });
		// The play button shows once the video is ready; start() before that would fail.
		imagePlay.setVisibility(View.GONE); mediaPlayer.prepareAsync();
		 } catch (Exception e) { } } 

	private void stop(){
		// Both the back key and the back button land here; release happens later, in onDestroy,
		// after finish().
		if (mediaPlayer != null){ mediaPlayer.stop(); } finish();
	}

	/**
	 * The timer thread and the player are freed with the screen; pending progress ticks are
	 * dropped, as the handler reads the player.
	 */
	@Override protected void onDestroy() {
		mTimer.cancel(); handleProgress.removeMessages(0);
		if (mediaPlayer != null){ mediaPlayer.release(); mediaPlayer = null; } super.onDestroy();
	}

	// 自动根据JSON数据匹配出对应的地市
	public String getAddress(String pro_code,String city_code,String area_code,boolean showArea){
		// An empty province code returns "" without reading the preferences.
		if(pro_code.equals("")){ return ""; }
		sharePre=getSharedPreferences("ks", Context.MODE_PRIVATE);
		// Reads the cached province list. Each entry holds code, title and a "city" string that is
		// itself a JSON array of cities, each with its own "area" array.
		String _city=sharePre.getString("city", "-"),_provinces="";
		// Returns "" when no list is cached.
		if(_city.equals("-")){ return ""; }
		JSONArray array_city=JSONArray.parseArray(_city);
		// Each province whose code matches sets the result to that province's title; if no city
		// then matches, the province title alone is returned.
		for (int j = 0; j < array_city.size(); j++) { if(array_city.getJSONObject(j).getString("code").equals(pro_code)){ _provinces=array_city.getJSONObject(j).getString("title");
			JSONArray city_array=JSONArray.parseArray(array_city.getJSONObject(j).getString("city"));ToastUtil.show(_provinces+"  ，省 = "+city_array.toString());
			for (int k = 0; k < city_array.size(); k++) { if(city_array.getJSONObject(k).getString("code").equals(city_code)){ 
				// Appends the city title and then the matching area title; for province P, city C市
				// and area A, the result is PC市A.
				if(showArea){_provinces+=city_array.getJSONObject(k).getString("title"); JSONArray columnJsonArray=JSONArray.parseArray(city_array.getJSONObject(k).getString("area"));
					ToastUtil.show(_provinces+"  ，市 = "+columnJsonArray.toString()); for (int l = 0; l < columnJsonArray.size(); l++) { if(columnJsonArray.getJSONObject(l).getString("code").equals(area_code)){ _provinces+= columnJsonArray.getJSONObject(l).getString("title"); ToastUtil.show("区 = "+_provinces);} }
				}else{
					// Overwrites the province: the city title with 市 replaced by "-", then the
					// area, so the same codes give C-A.
					_provinces= city_array.getJSONObject(k).getString("title").replace("市", "-"); JSONArray columnJsonArray=JSONArray.parseArray(city_array.getJSONObject(k).getString("area"));
					ToastUtil.show(_provinces+"  ，市 = "+columnJsonArray.toString()); for (int l = 0; l < columnJsonArray.size(); l++) { if(columnJsonArray.getJSONObject(l).getString("code").equals(area_code)){ _provinces+= columnJsonArray.getJSONObject(l).getString("title"); ToastUtil.show("区 = "+_provinces);} }
				}
				 } }
			} }
		// Returns "" when no province code matches.
		return _provinces;
	}
	
	//学历
	public String getEducation(String Education_id){ String _name =""; if(Education_id==null||Education_id.length()<=0){ return _name; }
		String _data=this.getSharedPreferences("ks", Context.MODE_PRIVATE).getString("education", "-"); if(_data.equals("-")){ return _name; }
			JSONArray type_data=JSONArray.parseArray(_data); for (int j = 0; j < type_data.size(); j++) {
				// The loop does not stop at the first match, so a repeated id returns the title of
				// the last match; an id not found returns "".
				if(type_data.getJSONObject(j).getString("id").equals(Education_id)){ _name =type_data.getJSONObject(j).getString("title"); } }
			 return _name;
	}
	// 行业
	public String getIndustry(String industry_job_id) {
		String _type = "", _typeId = "";
		if (industry_job_id != null && industry_job_id.length() > 0) {
			JSONArray array_jobs = JSONArray.parseArray(industry_job_id);
			ToastUtil.show(array_jobs.toString());
			for (int j = 0; j < array_jobs.size(); j++) {
				// Elements whose text is empty are skipped.
				if (!array_jobs.get(j).toString().equals("")) {
					// The first non-empty title is taken without a leading comma; while the result
					// is still "", the next title is also taken without one.
					if (_type.equals("")) {
						_type = array_jobs.getJSONObject(j).getString("industry_job_title");
						_typeId = array_jobs.getJSONObject(j).getString("industry_job_id");
					} else {
						_type += "," + array_jobs.getJSONObject(j).getString("industry_job_title");
						_typeId += "," + array_jobs.getJSONObject(j).getString("industry_job_id");
					}
				}
			}
		}
		return _type;
	}

	// 职业列表-自己匹配出jobid
	public String getJobs(String job_id) {
		String _type = "", _typeId = "";
		if (job_id != null && job_id.length() > 0) {
			JSONArray array_jobs = JSONArray.parseArray(job_id);
			ToastUtil.show(array_jobs.toString());
			for (int j = 0; j < array_jobs.size(); j++) {
				if (!array_jobs.get(j).toString().equals("")) {
					if (_type.equals("")) {
						_type = array_jobs.getJSONObject(j).getString("job_title");
						_typeId = array_jobs.getJSONObject(j).getString("job_id");
					} else {
						_type += "," + array_jobs.getJSONObject(j).getString("job_title");
						_typeId += "," + array_jobs.getJSONObject(j).getString("job_id");
					}
				}
			}
		}
		return _type;
	}

	/**
	 * The back key goes through stop(), so playback halts before the activity finishes.
	 */
	@Override public void onBackPressed() { stop(); }
	@Override public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.preview_video:
			// Tapping the video only pauses; it never starts playback, and it brings back the play
			// button.
			if(mediaPlayer!=null){ if(mediaPlayer.isPlaying()){ mediaPlayer.pause(); imagePlay.setVisibility(View.VISIBLE); } }break;
		case R.id.previre_play:
			// The play button starts playback only if it is paused, and hides itself either way.
			if(mediaPlayer!=null){ if(!mediaPlayer.isPlaying()){ mediaPlayer.start();} imagePlay.setVisibility(View.GONE); }break;
		case R.id.recruitment_searchinfor_back:
			stop(); break;
		case R.id.preview_video_job_telLayout: 
			// ACTION_CALL places the call directly to the number shown in the tel field, rather
			// than opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+edit_tel.getText())); startActivity(intent);
			break;
		default:break; }
	}
	/**
	 * Puts the player back in its ready state: rewound, paused, play button shown and elapsed
	 * label at zero.
	 */
	@Override public void onCompletion(MediaPlayer mp) { System.out.println("=====播放停止=====");
		if(mediaPlayer!=null){ mediaPlayer.seekTo(0); mediaPlayer.pause(); imagePlay.setVisibility(View.VISIBLE); currentTime_Text.setText(BaseActivity.getDate(0)+" / "); }
	}
	/**
	 * Pauses when the screen leaves view, so the play button is showing when the user returns.
	 */
	@Override protected void onStop() { if(mediaPlayer!=null){ if(mediaPlayer.isPlaying()){ mediaPlayer.pause(); imagePlay.setVisibility(View.VISIBLE); } }super.onStop();
	}
	/**
	 * Wraps the new texture in a Surface for the player; this fires only after the .mp4 branch has
	 * set the listener and created mediaPlayer.
	 */
	@Override public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) { prepare(new Surface(surface)); } 

	@Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets the TextureView release the SurfaceTexture.
		return true;
	}
	@Override public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) { }
	@Override public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
	// ==定时读取播放影片的时间==//
	Handler handleProgress=new Handler(){ public void handleMessage(Message msg) {
     if(msg.what==0){
		 int curr=mediaPlayer.getCurrentPosition(); currentTime_Text.setText(BaseActivity.getDate(curr)+" / ");
		 // A reading below the previous one means the looping player went back to the start. For
		 // example, tmp at 9800 and curr at 200 means a wrap, so the video is rewound and paused
		 // like a normal end.
		 if(curr<tmp){ mediaPlayer.seekTo(0); mediaPlayer.pause(); imagePlay.setVisibility(View.VISIBLE); currentTime_Text.setText(BaseActivity.getDate(0)+" / "); ToastUtil.show("======================="); }tmp=curr;
     }};};
     /**
      * The position from the last tick, in milliseconds; it starts at 0.
      */
     private int tmp=0;
	TimerTask mTimerTask=new TimerTask() {
		@Override public void run() {
			// Posts a tick only while the video is playing, so a paused video leaves tmp at its
			// last reading.
			if(mediaPlayer!=null){ if(mediaPlayer.isPlaying()){ handleProgress.sendEmptyMessage(0); } }
		}
	};
}
