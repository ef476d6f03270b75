/*
 * Shows one hiring post loaded from the server as read-only fields, with an optional looping video
 * preview, and lets the poster edit it, lock or unlock it, or share it to WeChat or Yixin.
 * onCreate wires the views and, only when the intent path ends in .mp4, creates the MediaPlayer
 * and starts a one-second timer; the TextureView callback then hands its surface to prepare.
 * InitData posts the id to the server and, on success, fills the fields and the shared state the
 * other actions read: resume_Json for the edit screens, hiring_status for the lock toggle, and
 * shareUrl, shareTitle, shareInfor and shareBitmap for the share popup. The id lookups turn cached
 * JSON lists in the "ks" preferences into display titles.
 */
package com.tornedex.Recruitment.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.R;
import com.tornedex.recorder.RecrumentFFmpegPreviewActivity;
import com.tornedex.recorder.VideoActivity;
import com.tornedex.util.ToastUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.util.BitmapUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * The activity is its own listener for the texture surface, the video completion, the share
 * responses and the clicks it registers with this, so onClick dispatches on the view id.
 */
@SuppressLint("NewApi")
public class RecruitmentRecrumentInforActivity extends Activity  implements TextureView.SurfaceTextureListener, View.OnClickListener, MediaPlayer.OnCompletionListener, IWXAPIEventHandler
{
	
	 /**
	  * Screen size, read once in onCreate and used to size the video box.
	  */
	 DisplayMetrics displaymetrics;
	 RelativeLayout.LayoutParams layoutParams;
	 /**
	  * The share API handles are created again on each share, not kept from one share to the next.
	  */
	 private IWXAPI api;
	 private IYXAPI api_yx;
	 
     /**
      * Full-screen loading overlay laid over the content; each server task shows it before the
      * request and hides it when the result arrives.
      */
     public View progress_view;
     private ImageView cancelBtn;
     /**
      * Starts as the "ks_recruitment" preferences, but getEducation, getSalaries and getWorkYear
      * reassign it to the "ks" preferences, so after InitData it no longer points at the first
      * file.
      */
     public SharedPreferences sharePre;
     private TextureView surfaceView;
     private MediaPlayer  mediaPlayer;
	 private LinearLayout edit_name;
	 private EditText edit_jobname,edit_sex,edit_xinzi,edit_time,edit_tel,edit_edu,edit_people;
	 private ImageView img_jianzhi,Img_quanzhi;
	 private TextView save_text;
	 private RelativeLayout share_Layout,clock_Layout;
	 /**
	  * edu_id and company_id are overwritten from the server reply; id is read from preferences
	  * with "-1" as its default.
	  */
	 private String company_id = "",edu_id = "0",id = "-1",img_path="" ;
	 private PopupWindow popupWindow;
	 private View  popupWindowView;
	 private ImageView imagePlay,defautImge;
	 private TextView	durationTime_text,currentTime_Text;
	 /**
	  * A single Timer for the activity's life; a cancelled Timer cannot be scheduled again, so it
	  * is cancelled only on the way out.
	  */
	 private Timer mTimer = new Timer(); 
	 /**
	  * Raw JSON of the post's data object, handed as the "json" extra to whichever edit screen is
	  * chosen.
	  */
	 private String resume_Json="";
	 /**
	  * Hiring id from the intent, sent as company_hiring_id to the view, setUp and setDown
	  * endpoints.
	  */
	 private String resume_id = "";
	 private String sex = "0";
	 /**
	  * Playback position in ms seen on the previous timer tick, used to spot the looping video
	  * wrapping back to the start.
	  */
	 private int tmp = 0;
	 RelativeLayout preview_video_parent;
	 public ImageView progress_close;
	 private String video_path = "";
	 /**
	  * Written by the download thread in InitData and read on the main thread by the share
	  * methods.
	  */
	 private Bitmap shareBitmap = null;
	 private String shareInfor = "";
	 private String shareTitle = "";
	 private String shareUrl = "";
	 /**
	  * "1" shows the closed-lock image and makes the next lock click call Open; any other value
	  * shows the open lock and calls Close.
	  */
	 private String hiring_status = "";
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) 
	 {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruitment_recruitmentinfor);
		// Allows network calls on the main thread for everything that follows. The main-thread
		// helpers depend on this; the share image is downloaded on its own thread.
		if (Build.VERSION.SDK_INT > 9)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		 sharePre = getSharedPreferences("ks_recruitment", Activity.MODE_PRIVATE);
		 // Read from the "ks_recruitment" preferences before the lookup methods reassign sharePre.
		 id = sharePre.getString("company_id","-1");
		 
		cancelBtn = (ImageView) findViewById(R.id.jobwanted_myresume_back);
		cancelBtn.setOnClickListener(this);
		
		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		 // 初始化参数
		surfaceView = (TextureView)findViewById(R.id.preview_video);
		
		preview_video_parent = (RelativeLayout)findViewById(R.id.recruitment_resumeinfor_parent);
		// Keeps the parent's own LayoutParams so the width and height can be changed in place and
		// set back.
		layoutParams = (RelativeLayout.LayoutParams) preview_video_parent.getLayoutParams();
		
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
  	    // The overlay is added on top of the layout and covers the whole screen until InitData's
  	    // result hides it.
  	    progress_view = inflater.inflate(R.layout.loading, null);
  	    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
  	    addContentView(progress_view, params2);   		
  	    
  	    // The three extras come from the screen that opened this one; the image path is later
  	    // replaced by the server's image_path.
  	    resume_id = getIntent().getStringExtra("resume_id");
  	    video_path = getIntent().getStringExtra("path");
  	    img_path = getIntent().getStringExtra("imagePath");
  	    
  	    imagePlay = (ImageView)findViewById(R.id.previre_play);
  	    defautImge = (ImageView)findViewById(R.id.previre_resumeinfor_bg);
  	   
  	    
  	    durationTime_text = (TextView)findViewById(R.id.preview_video_job_durationTime);     //总时间 
  	    currentTime_Text = (TextView)findViewById(R.id.preview_video_job_currTime);             //当前时间   
  	    
  	    surfaceView.setSurfaceTextureListener(this);
  	    surfaceView.setOnClickListener(this);
  	    
  		ToastUtil.show(img_path);
  		// Only an .mp4 path gets a player, a sized video box and the timer; for any other path the
  		// play button is hidden and mediaPlayer stays null.
  		if(video_path.endsWith(".mp4"))
  		{
  	  	    defautImge.setVisibility(View.GONE);
  	  	    
  	  	    // The box is as wide as the screen and 20 px shorter than that; on a 1080 px wide
  	  	    // screen it becomes 1080 x 1060.
  	  	    layoutParams.width = displaymetrics.widthPixels ;
  			layoutParams.height = displaymetrics.widthPixels - 20;
  			preview_video_parent.setLayoutParams( layoutParams );
  	    
  	    	imagePlay.setOnClickListener(this);
  	    	mediaPlayer = new MediaPlayer(); 
  	    	mediaPlayer.setOnCompletionListener(this);    
  			
  	    	BaseActivity.setImageDownLoading(img_path, preview_video_parent, false);
  	    	// First tick at once, then one every 1000 ms on the timer's own thread.
  	    	mTimer.schedule(mTimerTask,0,1000);
  		}
  		else
  		{
  			imagePlay.setVisibility(View.GONE);
  		}
  	    
  	    
  	    
  	    
  	    
		save_text = (TextView)findViewById(R.id.recruitment_resumeinfor_save);

		edit_name = (LinearLayout)findViewById(R.id.recruitment_resumeinfor_nameLayout);
		edit_jobname = (EditText)findViewById(R.id.recruitment_resumeinfor_jobname);
		edit_sex = (EditText)findViewById(R.id.recruitment_resumeinfor_sex);
		edit_edu = (EditText)findViewById(R.id.recruitment_resumeinfor_edu);
		edit_time = (EditText)findViewById(R.id.recruitment_resumeinfor_time);
		edit_xinzi = (EditText)findViewById(R.id.recruitment_resumeinfor_xinzi);
		edit_tel = (EditText)findViewById(R.id.recruitment_resumeinfor_tel);
		edit_people = (EditText)findViewById(R.id.recruitment_resumeinfor_people);
		
		Img_quanzhi = (ImageView)findViewById(R.id.recruitment_resumeinfor_quanzhi);
		img_jianzhi = (ImageView)findViewById(R.id.recruitment_resumeinfor_jianzhi);
		
		share_Layout = (RelativeLayout)findViewById(R.id.recruitment_resumeinfor_share);
		clock_Layout = (RelativeLayout)findViewById(R.id.recruitment_resumeinfor_clock);
		
		// The screen opens read-only; the "编辑" button leads to the edit choices, and the fields
		// are disabled right after the load starts because InitData only fills them later.
		save_text.setText("编辑");
		edit_name.setVisibility(View.GONE);
		InitData();
		
		Img_quanzhi.setEnabled(false);
		edit_jobname.setEnabled(false);
		img_jianzhi.setEnabled(false);
		edit_people.setEnabled(false);
		edit_time.setEnabled(false);
		edit_sex.setEnabled(false);
		edit_xinzi.setEnabled(false);
		edit_edu.setEnabled(false);
		edit_tel.setEnabled(false);
		
		save_text.setOnClickListener(this);
		share_Layout.setOnClickListener(this);
		clock_Layout.setOnClickListener(this);  //锁定   解锁


		// Takes away any compound drawables the layout put on these fields, leaving plain text.
		edit_jobname.setCompoundDrawables(null, null , null, null);
		edit_edu.setCompoundDrawables(null, null , null, null);
		edit_sex.setCompoundDrawables(null, null , null, null);
		edit_time.setCompoundDrawables(null, null , null, null);
		edit_xinzi.setCompoundDrawables(null, null , null, null);
	}

	
	
	   /**
	    * Loads the post with a form POST off the main thread and fills the screen on the main
	    * thread; any exception or non-200 status leaves an empty result, which takes the failure
	    * path below.
	    */
	   private void InitData()
	   {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String str = "";
				try {
					HttpPost request = new HttpPost(BaseActivity.Urlstr + "companyHiring/view.json");
					List<NameValuePair> list = new ArrayList<NameValuePair>();

					// String.valueOf on a null resume_id gives the text "null", so a missing extra
					// is still sent, as that word.
					list.add(new BasicNameValuePair("company_hiring_id", String.valueOf(resume_id)));
					request.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));

					HttpResponse httpResponse_anzhi = new DefaultHttpClient().execute(request);
					System.out.println("StatusCode = "+ httpResponse_anzhi.getStatusLine().getStatusCode());
					if (httpResponse_anzhi.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
						str = EntityUtils.toString(httpResponse_anzhi.getEntity(), HTTP.UTF_8);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return str;
			}

			@Override
			protected void onPostExecute(String result) {
				ToastUtil.show("招聘详情 ： \n" + result);
				progress_view.setVisibility(View.GONE);
				// The result must be non-empty and pass checkjson before it is parsed; otherwise
				// the connection-failure toast and the no-data view are shown.
				if (!"".equals(result) && BaseActivity.checkjson(result)) {
					JSONObject jsonObject = JSONObject.parseObject(result);
					String status = jsonObject.getString("status");
					if (status.equals("success")) {
						
						JSONObject jsonObject_data = jsonObject.getJSONObject("data");
						// Kept whole so the edit screens get every field, not just the ones shown
						// here.
						resume_Json   =   jsonObject_data.toString();  //保存数据给编辑用.
						// Replaces the intent's image path, so the text-edit screen is given the
						// server's image_path.
						img_path = jsonObject_data.getString("image_path").toString().trim();
						edit_jobname.setText(jsonObject_data.getString("job_title").toString().trim()); //职位
						company_id =  jsonObject_data.getString("company_id").toString().trim(); 
						sex =  jsonObject_data.getString("work_sex").toString().trim(); 
						// Codes 1, 2 and 3 map to 男, 女 and 不限; any other code leaves the sex field
						// empty.
						if(sex.equals("1"))
							edit_sex.setText("男");
						if(sex.equals("2"))
							edit_sex.setText("女");
						if(sex.equals("3"))
							edit_sex.setText("不限");
				
						String xinziid = jsonObject_data.getString("salary_id").toString().trim(); 
						// Salary, education and year ids are turned into titles from the cached
						// lists; an id the cache lacks shows as an empty field.
						edit_xinzi.setText(getSalaries(xinziid));    //薪资						
						
						edu_id =  jsonObject_data.getString("education_id").toString().trim(); 
						edit_edu.setText(getEducation(edu_id));    //学历
						
						
						String yearid = jsonObject_data.getString("work_yeare").toString().trim(); 
						edit_time.setText(getWorkYear(yearid));        //年限
						
						edit_people.setText(jsonObject_data.getString("work_link_man").toString().trim()); //招聘人
						edit_tel.setText(jsonObject_data.getString("work_tel").toString().trim()); //联系电话
						
						
						hiring_status = jsonObject_data.getString("hiring_status").toString().trim();
						
						// Sets the lock image to match the loaded status, so the first toggle
						// click picks the right endpoint.
						if(hiring_status.equals("1"))
						{
							clock_Layout.setBackground(getResources().getDrawable(R.drawable.img_lock_close));
						}
						else
						{
							clock_Layout.setBackground(getResources().getDrawable(R.drawable.img_lock_open));
						}
						
						
						SetWorkNature(jsonObject_data.getString("work_nature").toString().trim());//工作性质
						
						shareUrl = jsonObject_data.getString("hiring_share_path").toString().trim();
						
						shareTitle = "【招聘】<"+jsonObject_data.getString("job_title").toString().trim()+">好工作等你来！(快试招聘)";
	
						
						
						String companyName = jsonObject_data.getString("company_name").toString().trim(); 
						 // Names longer than four characters are cut to their first four; a
						 // six-character name shows as its first four followed by "...", and
						 // shorter names are kept whole but still get "...".
						 if(companyName.length()>4)
							 shareInfor = "<"+companyName.substring(0, 4).toString()+"...>正在招聘,我强烈推荐！<月薪"+getSalaries(jsonObject_data.getString("salary_id").toString().trim()) +">";
						 else
							 shareInfor = "<"+companyName+"...>正在招聘,我强烈推荐！<月薪"+getSalaries(jsonObject_data.getString("salary_id").toString().trim()) +">";
							
						final String  shareImagePath = jsonObject_data.getString("simage_path").toString().trim();
						// Only a JPEG share image is downloaded, on its own thread; until it is
						// there (or when it fails) the shares go without a thumbnail. Anything else
						// falls back to the bundled wutu image.
						if(shareImagePath.endsWith(".jpeg") || shareImagePath.endsWith(".jpg"))
						{
							new Thread() {
								public void run() {
									shareBitmap = DownLoadImage(shareImagePath);
								}
							}.start();
							
						}
						else
						{
							shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wutu);
						}
						
					} 
					else
					{
						// A reply whose status is not "success" shows the server's message and
						// lays the no-data view over the screen; it stays there because nothing
						// removes it.
						ToastUtil.show(RecruitmentRecrumentInforActivity.this,jsonObject.getString("message"));
						LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						View nodata_view = inflater.inflate(R.layout.no_data, null);
						RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						addContentView(nodata_view, params3);
					}
				} 
				else
				{
					ToastUtil.show(RecruitmentRecrumentInforActivity.this, "服务器连接失败！");
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View nodata_view = inflater.inflate(R.layout.no_data, null);
					RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					addContentView(nodata_view, params3);   		
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				// The overlay is made visible only if it is gone, so a task started while it shows
				// leaves it as it is.
				if (progress_view != null && progress_view.getVisibility() == View.GONE) {
					progress_view.setVisibility(View.VISIBLE);
				}
				super.onPreExecute();
			}
		};
		task.execute();
	}
	   
	     /**
	      * Code 1 sets the mark on Img_quanzhi, 2 on img_jianzhi and 3 on both; any other code
	      * sets neither, so both keep their layout background.
	      */
	     private void SetWorkNature(String  str)        //设置工作性质
		 {
			if(str.equals("1"))
			{
				Img_quanzhi.setBackground(getResources().getDrawable(R.drawable.dagouquanzhi));
			}
			if(str.equals("2"))
			{
				img_jianzhi.setBackground(getResources().getDrawable(R.drawable.dagoujianzh));
			}
			if(str.equals("3"))
			{
				Img_quanzhi.setBackground(getResources().getDrawable(R.drawable.dagouquanzhi));
				img_jianzhi.setBackground(getResources().getDrawable(R.drawable.dagoujianzh));
			}
		 }
	   
	 /**
	  * Called when the TextureView surface is ready. reset() must come before setDataSource so a
	  * second surface can reuse the same player. The video prepares in the background and the time
	  * labels are set once it is ready. Any failure is swallowed, which leaves the time labels
	  * unset.
	  */
	 private void prepare(Surface surface)
		{
			try 
			{
				ToastUtil.show("视频地址 ： " + video_path);
				mediaPlayer.reset(); 
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(video_path);
				mediaPlayer.setSurface(surface);
				mediaPlayer.setLooping(true);
				
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						// Rewinding before reading the position makes the first label show the
						// start of the video.
						mediaPlayer.seekTo(0);
						
						int position = mediaPlayer.getCurrentPosition();
						int duration = mediaPlayer.getDuration();
						// A duration of 0 or less leaves both time labels as they were.
						if (duration > 0) 
						{
							currentTime_Text.setText(BaseActivity.getDate(position)+" / ");
							durationTime_text.setText(BaseActivity.getDate(duration));
						}
						imagePlay.setVisibility(View.VISIBLE);
					}
				});
				// 准备; the play button shows once the video is ready, as start() before that would fail.
				imagePlay.setVisibility(View.GONE);
				mediaPlayer.prepareAsync();
				
			} 
			catch (Exception e) 
			{

			}
		}

	 @SuppressWarnings("deprecation")
	private void stop() 
		{
			 // Stops the player if there is one, cancels the timer and closes the screen; used by
			 // both the back button and the back arrow.
			 if(mediaPlayer != null)
	 			{
	 				mediaPlayer.stop();
	 			}
			 mTimer.cancel();
			 finish(); 
		}
		
		/**
		 * Popup with two edit choices; each replaces the shared popupWindow and popupWindowView
		 * fields, which ShowShareWindows also uses.
		 */
		public void ShowPopwindows()
		{
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popupWindowView = layoutInflater.inflate(R.layout.popupwindow, null);
			popupWindow = new PopupWindow(popupWindowView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
			// Gives the popup a background, which older platform versions need before a touch
			// outside or Back can dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popupAnimation);

			Button cameraButton = (Button) popupWindowView.findViewById(R.id.cameraButton);
			Button photoButton = (Button) popupWindowView.findViewById(R.id.photoButton);
			cameraButton.setText("只修改视频");
			photoButton.setText("只修改文字");
			Button cancelButton = (Button) popupWindowView.findViewById(R.id.cancleButton);

			cameraButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					if (progress_view != null) {
						progress_view.setVisibility(View.VISIBLE);
					}
					
					
					// Opens the video edit screen with the saved JSON and id, then finishes this
					// screen so it is not left behind.
					Intent intent = new Intent(RecruitmentRecrumentInforActivity.this, VideoActivity.class);
					intent.putExtra("json", resume_Json);
					intent.putExtra("type", "Recrument");
					intent.putExtra("resume_id", resume_id);
					startActivity(intent); 
					finish();   
					
					// Called after finish so the closing screen uses these animations.
					overridePendingTransition(R.anim.cancel_rc, R.anim.cancel_rc2);
					popupWindow.dismiss();
					if (progress_view != null) {
						progress_view.setVisibility(View.GONE);
					}
					
				}
			});
			photoButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (progress_view != null) {
						progress_view.setVisibility(View.VISIBLE);
					}
					// Opens the preview screen with the current video and image paths, so only the
					// text is edited while the media stays as it is.
					Intent intent = new Intent(RecruitmentRecrumentInforActivity.this, RecrumentFFmpegPreviewActivity.class);
					intent.putExtra("json", resume_Json);
					intent.putExtra("path", video_path);  
					intent.putExtra("imagePath", img_path);  
					intent.putExtra("resume_id", resume_id);
					intent.putExtra("video", "1"); 
					startActivity(intent); 
					finish();   
					overridePendingTransition(R.anim.cancel_rc, R.anim.cancel_rc2);
					
					popupWindow.dismiss();
					if (progress_view != null) {
						progress_view.setVisibility(View.GONE);
					}
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					popupWindow.dismiss();
				}
			});
			popupWindow.showAtLocation(cameraButton, Gravity.CENTER, 0, 0);
		}
		/**
		 * Builds an address from province, city and area codes found in the cached "city" JSON;
		 * with an empty province code or no cache it returns "". With provinces A省 containing B市
		 * containing C区, bo true gives "A省B市C区", while bo false gives "B-C区": the province title
		 * is dropped and 市 becomes "-". Each matching area title is appended, so duplicate codes
		 * add more than one.
		 */
		public String getAddress(String pro_code,  String city_code,String area_code,boolean bo ) 
		{
			String tmp = "";
			if(!pro_code.equals(""))
			{
				String citystr = getSharedPreferences("ks", Activity.MODE_PRIVATE).getString("city", "-");
				if(!citystr.equals("-"))
				{
					JSONArray Arrject=JSONArray.parseArray(citystr);
					
					for (int i = 0; i < Arrject.size(); i++) 
					{
						JSONObject pro_jObject = Arrject.getJSONObject(i);
						if(pro_jObject.getString("code").equals(pro_code))
						{
							tmp = pro_jObject.getString("title");
							JSONArray Arrject_pro=JSONArray.parseArray(pro_jObject.getString("city"));
							{
								ToastUtil.show(tmp+"  ，省 = "+Arrject_pro.toString());
								//打印该正确的省份
								for (int j = 0; j < Arrject_pro.size(); j++) 
								{
									JSONObject city_jObject = Arrject_pro.getJSONObject(j);
									if(city_jObject.getString("code").equals(city_code))
									{
										
										if(bo)
										{
											tmp += city_jObject.getString("title");
											JSONArray Arrject_city=JSONArray.parseArray(city_jObject.getString("area"));
											{
												ToastUtil.show(tmp+"  ，市 = "+Arrject_city.toString());
												//打印该正确的市
												for (int k = 0; k < Arrject_city.size(); k++) 
												{
													JSONObject jObject = Arrject_city.getJSONObject(k);
													if(jObject.getString("code").equals(area_code))
													{
														tmp += jObject.getString("title");
														ToastUtil.show("区 = "+tmp);
													}
												}
											}
										}
										else
										{
											tmp = city_jObject.getString("title").replace("市", "-");
											JSONArray Arrject_city=JSONArray.parseArray(city_jObject.getString("area"));
											{
												ToastUtil.show(tmp+"  ，市 = "+Arrject_city.toString());
												//打印该正确的市
												for (int k = 0; k < Arrject_city.size(); k++) 
												{
													JSONObject jObject = Arrject_city.getJSONObject(k);
													if(jObject.getString("code").equals(area_code))
													{
														tmp += jObject.getString("title");
														ToastUtil.show("区 = "+tmp);
													}
												}
											}
										}
									}
								}
							}
						}
						
					}
				}
			}
			
			return tmp;
		 }
		 /**
		  * Looks the id up in the cached "education" list and returns its title; if several
		  * entries match, the last one wins. An unknown id or a missing cache gives "", and an
		  * empty id is returned as it is.
		  */
		 public String getEducation(String educationid)
		 {
			 if( ! educationid.equals("") )
			 {
				 sharePre = getSharedPreferences("ks", Activity.MODE_PRIVATE);
				 String  xuelistr = sharePre.getString("education","-");
				 String name = "";
				 if( ! xuelistr.equals("-"))	
				 {
					 JSONArray jsonArray12=JSONArray.parseArray(xuelistr);
					 for (int i = 0; i < jsonArray12.size(); i++) { 
					 JSONObject Jsonobject12 = jsonArray12.getJSONObject(i);
					 if(Jsonobject12.getString("id").equals(educationid))
					  name = Jsonobject12.getString("title");
					 }
				  }
				 educationid = name;
			 }
			 
			 return educationid;
		 }
		 /**
		  * Same lookup over the cached "salaries" list: the last matching title wins, and no match
		  * or no cache gives "".
		  */
		 public String getSalaries(String salaryid)
		 {
			 if(!salaryid.equals(""))
			 {
				 sharePre = getSharedPreferences("ks", Activity.MODE_PRIVATE);
		         String salariesstr = sharePre.getString("salaries", "-");
		         String salaries = "";
		         //获取薪资
		         if(!salariesstr.equals("-"))
		         {
		        	JSONArray jsonArray13=JSONArray.parseArray(salariesstr); 
		        	for (int i = 0; i < jsonArray13.size(); i++) { 
		           	JSONObject Jsonobject13 = jsonArray13.getJSONObject(i);
		           	if(Jsonobject13.getString("id").equals(salaryid))
		        	  salaries = Jsonobject13.getString("title");     
		        	}
		          }
		         salaryid = salaries;
			 }
				 
			 return salaryid;
		 }
		 /**
		  * Same lookup over the cached "work_year" list, with the same results for no match, no
		  * cache or an empty id.
		  */
		 public String getWorkYear(String yearid)
		 {
			 
			 if(! yearid.equals(""))
			 {
				 sharePre = getSharedPreferences("ks", Activity.MODE_PRIVATE);
		         String workyearstr = sharePre.getString("work_year", "-");
		         String year = "";
		         //获取工作年限
		         if(!workyearstr.equals("-"))
		         {
		        	JSONArray jsonArray14=JSONArray.parseArray(workyearstr); 
		           	for (int i = 0; i < jsonArray14.size(); i++) { 
		           	JSONObject Jsonobject14 = jsonArray14.getJSONObject(i);
		           	if(Jsonobject14.getString("id").equals(yearid))
		        	 year = Jsonobject14.getString("title");     
		        	}
		          }
		         yearid = year;
			 }
			 return yearid;
		 }
	 
	/**
	 * Back goes through stop so the player and the timer are stopped before the screen closes.
	 */
	@Override
	public void onBackPressed()
	{
		stop();
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.jobwanted_myresume_back:
			stop();
			break;
		// A tap on the video only pauses it; while paused, the tap does nothing and the play
		// button resumes.
		case R.id.preview_video:
			if( mediaPlayer!= null )
			if(mediaPlayer.isPlaying())
			{
				mediaPlayer.pause();
				imagePlay.setVisibility(View.VISIBLE); 
			}
			
			break;
		// Starts playback only when it is not already running and hides the play button either
		// way.
		case R.id.previre_play:
			
			if(mediaPlayer != null)
			{
				if(mediaPlayer.isPlaying()==false)
				{
					mediaPlayer.start();
				}
				imagePlay.setVisibility(View.GONE);
			}
			
			break;
		case R.id.recruitment_resumeinfor_save:		
			ShowPopwindows();
			break;
		// Toggles the lock: from "1" it calls Open, otherwise Close; each one updates
		// hiring_status and the image only when the server reports success.
		case R.id.recruitment_resumeinfor_clock:
			if(hiring_status.equals("1"))
			{
				Open();
			}
			else
			{
				Close();
			}
			
			break;
		case R.id.recruitment_resumeinfor_share:
			ShowShareWindows();
			break;
		default:
			break;
		}

	}   

	/**
	 * Rewinds, pauses and resets the current-time label, so the play button starts again from the
	 * beginning.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		System.out.println("=====播放停止=====");
		if(mediaPlayer != null)
		{
			mediaPlayer.seekTo(0);
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
			currentTime_Text.setText(BaseActivity.getDate(0)+" / ");
		}
	}
	
	/**
	 * Runs on the Timer thread and only posts a message while the video is playing; the UI work
	 * happens in handleProgress.
	 */
	TimerTask mTimerTask = new TimerTask() 
	{
		@Override
		public void run() 
		{
			if (mediaPlayer == null)
				return;
			if (mediaPlayer.isPlaying())
				handleProgress.sendEmptyMessage(0);
		}
	};
	/**
	 * Created as a field while the activity is built on the main thread, so its messages are
	 * handled there and it may touch the views.
	 */
	Handler handleProgress = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			if (msg.what == 0)  
			{
				int position = mediaPlayer.getCurrentPosition();
				currentTime_Text.setText(BaseActivity.getDate(position)+" / ");
				
				// Since the video loops, a wrap shows as a position lower than the one on the
				// previous tick; for example, a tick at 9800 ms followed by one at 200 ms rewinds
				// to 0 and pauses, so each play runs only once.
				if(position<tmp)
				{
					mediaPlayer.seekTo(0);
					mediaPlayer.pause();
					imagePlay.setVisibility(View.VISIBLE);
					ToastUtil.show("=======================");
				}
				
				tmp = position;
			}
		};
	};	
	
	 /**
	  * Pauses a running video when the screen leaves view; it does not resume on return, and the
	  * play button is shown instead.
	  */
	 @Override
	protected void onStop() 
	{
		if(mediaPlayer!= null)
		if(mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// The timer and the player are let go with the screen, whichever way it closes.
		mTimer.cancel();
		handleProgress.removeMessages(0);
		if(mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
			int width, int height) {
		// A new Surface is wrapped around the texture each time it becomes available and handed to
		// prepare.
		prepare(new Surface(surfaceTexture));
	}



	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		
	}



	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning false tells the TextureView not to release the SurfaceTexture itself.
		return false;
	}



	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		
	}	
	
	/**
	 * Share popup with two WeChat targets and two Yixin targets; each target sends its share and
	 * then dismisses the popup.
	 */
	public void ShowShareWindows()
	{
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupWindowView = layoutInflater.inflate(R.layout.popupwindow_share, null);
		popupWindow = new PopupWindow(popupWindowView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupAnimation);

		ImageView weixin =  (ImageView) popupWindowView.findViewById(R.id.share_weixinImage);
		ImageView weixinpy =  (ImageView) popupWindowView.findViewById(R.id.share_weixinpyImage);
		ImageView yixin =  (ImageView) popupWindowView.findViewById(R.id.share_yixinImage);
		ImageView yixinpy =  (ImageView) popupWindowView.findViewById(R.id.share_yixinpyImage);
		
		Button Cancel = (Button) popupWindowView.findViewById(R.id.share_cancleButton);
	
		weixin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				wechatShare(0);
				popupWindow.dismiss();
			}
		});
		weixinpy.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{											    
				wechatShare(1);
				popupWindow.dismiss();
			}
		});
		yixin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				wechatShareYX(0);
				popupWindow.dismiss();
			}
		});
		yixinpy.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{											    
				wechatShareYX(1);
				popupWindow.dismiss();
			}
		});
		Cancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(weixin, Gravity.CENTER, 0, 0);
	}
	/**
	 * Shares the page to Yixin. flag 1 goes to 朋友圈 and 0 to a chat. The thumbnail is 80x80; with
	 * no shareBitmap loaded (yet) the share is sent without one.
	 */
	private void wechatShareYX(int flag)
	{
		api_yx = YXAPIFactory.createYXAPI(this,"YOUR_YIXIN_APP_ID");
		api_yx.registerApp();

		YXWebPageMessageData webpage = new YXWebPageMessageData();
		webpage.webPageUrl = shareUrl;
		YXMessage msg = new YXMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareInfor;
		if (shareBitmap != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBitmap, 80, 80, true); 
			msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
		}
		 
		SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// 1: 朋友圈, 0: 会话
		req.scene = flag == 1 ? 1 : 0;
		api_yx.sendRequest(req);
		
	}	
	/**
	 * Tags a request with the type followed by the current time in ms, such as "webpage" then the
	 * digits; a null type gives just the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/**
	 * Shares the page link to WeChat with the title and text built in InitData; flag 1 goes to the
	 * timeline and anything else to a chat.
	 */
	private void wechatShare(int flag)
	{	
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		    

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareInfor;
		   
	        try {
	            // While shareBitmap is still null the scaling throws, and the catch lets the share
	            // go on without a thumbnail; otherwise the thumbnail is 160 x 120.
	            Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBitmap, 160, 120, true);
	            msg.setThumbImage(thumbBmp);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	   
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Scene选择 0、新会话 1、朋友圈
		req.scene = flag == 1 ? SendMessageToWX.Req.WXSceneTimeline :SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}	
	
	/**
	 * Downloads and decodes an image synchronously. An IOException gives null, and decodeByteArray
	 * also returns null for bytes that are not an image. The network stream is closed either way.
	 */
	private Bitmap DownLoadImage(String img)
	{
        Bitmap bitmap = null;
        InputStream is = null;
        try 
        {
        	 is = new BufferedInputStream(new java.net.URL(img).openStream(),1024);
     	     ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
     		     
     	     BufferedOutputStream out = new BufferedOutputStream(dataStream, 1 * 1024);
     	     copy(is, out);
     	     out.flush();
     	     byte[] data = dataStream.toByteArray();
     	     bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }
        finally
        {
            try { if (is != null) is.close(); } catch (IOException e) { }
        }
        return bitmap;
	}
	/**
	 * Copies until end of stream (-1) in 1 KB chunks. The caller closes the streams.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException
	{
	      byte[] buffer = new byte[1024];
	      while (true) 
	      {
	          int bytesRead = in.read(buffer);
	          if (bytesRead == -1)
	              break;
	          out.write(buffer, 0, bytesRead);
	      }
	}

	/**
	 * Incoming requests are ignored.
	 */
	@Override
	public void onReq(BaseReq arg0) {
		
	}



	/**
	 * Shows a toast for success, user cancel or denied auth; any other error code shows nothing.
	 */
	@Override
	public void onResp(BaseResp resp) 
	{
		switch (resp.errCode) 
		{
		case BaseResp.ErrCode.ERR_OK:
			
			ToastUtil.show(this, "分享成功");
			
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtil.show(this, "分享取消");
			
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ToastUtil.show(this, "分享拒绝");
			break;
		default:
			break;
		}
	}
	
	
	  /**
	   * Calls setUp.json for this post; on success the state becomes "0" with the open-lock image,
	   * and otherwise the server's message or the failure toast is shown with the state unchanged.
	   */
	  private void Open()
	   {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String str = "";
				try {
					HttpPost request = new HttpPost(BaseActivity.Urlstr + "companyHiring/setUp.json");
					List<NameValuePair> list = new ArrayList<NameValuePair>();

					list.add(new BasicNameValuePair("company_hiring_id", String.valueOf(resume_id))); 
					request.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));

					HttpResponse httpResponse_anzhi = new DefaultHttpClient().execute(request);
					System.out.println("StatusCode = "+ httpResponse_anzhi.getStatusLine().getStatusCode());
					if (httpResponse_anzhi.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
						str = EntityUtils.toString(httpResponse_anzhi.getEntity(), HTTP.UTF_8);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return str;
			}

			@Override
			protected void onPostExecute(String result) {
				ToastUtil.show("招聘详情 ： \n" + result);
				progress_view.setVisibility(View.GONE);
				if (!"".equals(result) && BaseActivity.checkjson(result)) {
					JSONObject jsonObject = JSONObject.parseObject(result);
					String status = jsonObject.getString("status");
					if (status.equals("success")) {
						hiring_status = "0";
						clock_Layout.setBackground(getResources().getDrawable(R.drawable.img_lock_open));
					} 
					else
					{
						ToastUtil.show(RecruitmentRecrumentInforActivity.this,jsonObject.getString("message"));
					}
				} 
				else
				{
					ToastUtil.show(RecruitmentRecrumentInforActivity.this, "服务器连接失败！");
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				if (progress_view != null && progress_view.getVisibility() == View.GONE) {
					progress_view.setVisibility(View.VISIBLE);
				}
				super.onPreExecute();
			}
		};
		task.execute();
	}	  
	   
	  /**
	   * Calls setDown.json for this post; on success the state becomes "1" with the closed-lock
	   * image, so the next click calls Open.
	   */
	  private void Close()
	   {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String str = "";
				try {
					HttpPost request = new HttpPost(BaseActivity.Urlstr + "companyHiring/setDown.json");
					List<NameValuePair> list = new ArrayList<NameValuePair>();

					list.add(new BasicNameValuePair("company_hiring_id", String.valueOf(resume_id)));
					request.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));

					HttpResponse httpResponse_anzhi = new DefaultHttpClient().execute(request);
					System.out.println("StatusCode = "+ httpResponse_anzhi.getStatusLine().getStatusCode());
					if (httpResponse_anzhi.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
						str = EntityUtils.toString(httpResponse_anzhi.getEntity(), HTTP.UTF_8);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return str;
			}

			@Override
			protected void onPostExecute(String result) {
				ToastUtil.show("招聘详情 ： \n" + result);
				progress_view.setVisibility(View.GONE);
				if (!"".equals(result) && BaseActivity.checkjson(result)) {
					JSONObject jsonObject = JSONObject.parseObject(result);
					String status = jsonObject.getString("status");
					if (status.equals("success")) {
						
						clock_Layout.setBackground(getResources().getDrawable(R.drawable.img_lock_close));
						hiring_status = "1";
					} 
					else
					{
						ToastUtil.show(RecruitmentRecrumentInforActivity.this,jsonObject.getString("message"));
					}
				} 
				else
				{
					ToastUtil.show(RecruitmentRecrumentInforActivity.this, "服务器连接失败！");
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				if (progress_view != null && progress_view.getVisibility() == View.GONE) {
					progress_view.setVisibility(View.VISIBLE);
				}
				super.onPreExecute();
			}
		};
		task.execute();
	}

}
