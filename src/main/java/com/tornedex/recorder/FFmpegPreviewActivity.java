/*
 * Previews a recorded video on a TextureView and lets the user fill in a resume form that goes
 * with it, then uploads both. onCreate fills the form from the server profile when the "json"
 * extra is "0", or from the passed resume JSON otherwise. Picker popups (sex, education, region)
 * and two launched picker activities (job, industry) write the chosen codes into fields such as
 * sex, edu_id, addressMap, job_ids and industry_job_ids, and SaveData sends those codes, not the
 * displayed text. A one-second Timer polls playback and hands work to a main-thread Handler, which
 * updates the time label and pauses when the looping player wraps to the start.
 */
package com.tornedex.recorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.IndustryListParentsActivity;
import com.tornedex.Activity.JobListParentsActivity;
import com.tornedex.Activity.R;
import com.tornedex.adapter.ListViewAdapter;
import com.tornedex.util.CustomMultiPartEntity;
import com.tornedex.util.DatabaseDB;
import com.tornedex.util.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * The activity is its own listener for the video surface, for playback completion and for every
 * clickable view; onClick routes all taps by view id.
 */
@SuppressLint("NewApi")
public class FFmpegPreviewActivity extends Activity implements TextureView.SurfaceTextureListener,
		View.OnClickListener, OnCompletionListener {

	private ImageView imagePlay;
	private TextView title_text, save_text, durationTime_text, currentTime_Text;
	private String video_path, img_path;
	private ImageView cancelBtn;
	private RelativeLayout share_Layout;
	private TextureView surfaceView;
	private MediaPlayer mediaPlayer; // mediaplayer
	private ImageView defautImge;
	// 个人信息对象
	private EditText edit_name, edit_sex, edit_age, edit_edu, edit_time;
	private EditText edit_zhuanye, edit_tel, edit_hangyeleibie,
			edit_zhiyeleibie;
	private EditText edit_address;
	// 全职、兼职选中
	private ImageView Img_quanzhi, img_jianzhi;
	/**
	 * Ticked states of the two work-nature toggles. They start as first ticked and second not,
	 * which matches the initial work_nature "1".
	 */
	private boolean IsQuanzhi = true, IsJianzhi = false;
	/**
	 * Reassigned from both the "ks_job" and the "ks" preference files in different methods, so a
	 * read must follow the assignment it depends on.
	 */
	public SharedPreferences sharePre;
	// 市的Map
	private Map<String, Object> addressMap = new HashMap<String, Object>();
	/**
	 * Codes that SaveData uploads. The two id strings are comma-joined lists built by setIndustry
	 * and setJob, and they start empty.
	 */
	private String edu_id = "0", industry_job_ids = "", industry_job_name = "";
	private String job_ids = "", job_time = "", job_name = "";
	/**
	 * Step state for CityListDialog only. "0" means the step has not been chosen yet; the
	 * submitted address lives in addressMap instead.
	 */
	private String pro_code = "0", city_code = "0";
	/**
	 * sex is "1", "2" or "3", matching the three labels shown. work_nature is "0" for neither
	 * toggle, "1" for the first only, "2" for the second only and "3" for both.
	 */
	private String sex = "1", work_nature = "1";
	/**
	 * Byte count of the whole multipart body. It is the denominator of the upload percentage.
	 */
	private long totalSize;
	/**
	 * At most one popup is tracked at a time. Every dismiss path nulls both fields, and the sex
	 * field uses the non-null check to toggle its dropdown.
	 */
	private PopupWindow popupWindow;
	private View popupWindowView;
	/**
	 * Set when the matching picker activity is launched, so onRestart applies only the lists the
	 * user actually opened.
	 */
	private boolean isIn, isJob;
	private IWXAPI api;
	public ImageView progress_close;
	public View progress_view;
	private TextView proressText;
	/**
	 * resume_Json is "0" for a new resume, otherwise the JSON of an existing one. resume_id is
	 * read from that JSON and sent by SaveData when editing.
	 */
	private String resume_Json = "", resume_id = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ffmpeg_preview);
		// On API levels above 9 the thread policy is replaced by one that permits every operation.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The caller must supply this extra, because the equals("0") check below would throw on
		// null.
		resume_Json = getIntent().getStringExtra("json");
		cancelBtn = (ImageView) findViewById(R.id.jobwanted_myresume_back);
		cancelBtn.setOnClickListener(this);
		// The screen metrics size the preview container to full width and width minus 20 px in
		// height; for example, 1080 px wide gives 1080 by 1060.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		surfaceView = (TextureView) findViewById(R.id.preview_video);
		durationTime_text = (TextView) findViewById(R.id.preview_video_job_durationTime);
		currentTime_Text = (TextView) findViewById(R.id.preview_video_job_currTime);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.preview_video_job_parent);
		RelativeLayout.LayoutParams layout_pa = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		layout_pa.width = dm.widthPixels;
		layout_pa.height = dm.widthPixels - 20;
		layout.setLayoutParams(layout_pa);

		// The video path is read by prepare and, with the image path, uploaded by SaveData when a
		// new resume is created.
		video_path = getIntent().getStringExtra("path");
		img_path = getIntent().getStringExtra("imagePath");
		imagePlay = (ImageView) findViewById(R.id.previre_play);
		defautImge = (ImageView) findViewById(R.id.previre_resumeinfor_bg);
		defautImge.setVisibility(View.GONE);

		// Playback setup waits for this listener, since prepare runs only once
		// onSurfaceTextureAvailable supplies a surface.
		surfaceView.setSurfaceTextureListener(this);
		surfaceView.setOnClickListener(this);
		imagePlay.setOnClickListener(this);

		// Only the completion listener is set here; prepare sets the data source once the surface
		// exists.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		// Starts immediately and repeats every 1000 ms until onDestroy cancels it.
		mTimer.schedule(mTimerTask, 0, 1000);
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

		// 分享
		share_Layout = (RelativeLayout) findViewById(R.id.preview_video_job_share);
		share_Layout.setVisibility(View.GONE);

		// 删除已选的职业、行业记录
		DatabaseDB db = new DatabaseDB(FFmpegPreviewActivity.this, "job");
		// Clears stored job and industry picks so that onRestart reads only what the user chooses
		// while this screen is open.
		db.deleteJob_();
		db.deleteIndustry_();
		db.close();

		// 初始化默认数据
		if (resume_Json.equals("0")) {
			// New resume: the form is prefilled from the server profile.
			InitData();
		} else {
			// Editing: the form is filled from the passed JSON, which also sets resume_id for the
			// edit upload.
			SetData();
		}

		Img_quanzhi.setOnClickListener(this);
		img_jianzhi.setOnClickListener(this);
		edit_sex.setOnClickListener(this);
		edit_edu.setOnClickListener(this);
		edit_address.setOnClickListener(this);
		save_text.setOnClickListener(this);
		share_Layout.setOnClickListener(this);
		edit_hangyeleibie.setOnClickListener(this);
		edit_zhiyeleibie.setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		// Pauses when the activity leaves the foreground and shows the play button, through which
		// playback resumes.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
		}
		super.onStop();
	}

	/**
	 * The timer is cancelled and pending progress messages are removed before the player is
	 * released and nulled. Otherwise a queued message would call getCurrentPosition on a null
	 * player.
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
	 * Sets up the player synchronously on the calling thread. reset returns it to idle so the
	 * method can run again whenever a new surface arrives. Looping is on, and the handler turns
	 * each wrap into a stop at the start. Labels change only when the duration is positive. Any
	 * exception is swallowed, which leaves the player unprepared and the labels unchanged.
	 */
	private void prepare(Surface surface) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(video_path);
			mediaPlayer.setSurface(surface);
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			mediaPlayer.seekTo(0);
			int currPosition = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			if (duration > 0) {
				currentTime_Text.setText(BaseActivity.getDate(currPosition) + " / ");
				durationTime_text.setText(BaseActivity.getDate(duration));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Last playback position in milliseconds seen by the handler. It is used to detect the loop
	 * wrapping back to the start.
	 */
	private int tmp = 0;
	/**
	 * Created on the main thread with the activity, so its handler can update views. It only acts
	 * on what == 0, the message posted by the timer task.
	 */
	Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				int currPosition = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					currentTime_Text.setText(BaseActivity.getDate(currPosition) + " / ");
				}
				// A position lower than the previous tick means the looping player restarted. For
				// example, tmp 9800 followed by 200 rewinds to 0, pauses and shows the play
				// button.
				if (currPosition < tmp) {
					mediaPlayer.seekTo(0);
					mediaPlayer.pause();
					imagePlay.setVisibility(View.VISIBLE);
					ToastUtil.show("=======================");
					currentTime_Text.setText(BaseActivity.getDate(0) + " / ");
				}
				tmp = currPosition;
			}
		}
	};

	/**
	 * Timer runs on its own thread, so the task touches no views and only posts message 0. It
	 * skips ticks while paused or after onDestroy nulls the player, so tmp keeps its last value.
	 */
	private Timer mTimer = new Timer();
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

	// 初始化预览数据
	private void InitData() {
		// Reads the jobseeker id from "ks_job", defaulting to "-1".
		sharePre = this.getSharedPreferences("ks_job", Context.MODE_PRIVATE);
		// Loads the profile in the background. onPreExecute adds a full-screen loading view, and
		// onPostExecute hides it, then fills name, phone, sex, age, education, specialty and
		// address.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String strResult = "";
				try {
					HttpPost httpPost = new HttpPost(BaseActivity.Urlstr
							+ "JobSeeker/getmessage.json");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair(
							"id",
							sharePre.getString("id", "-1") + ""));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
					System.out.println("StatusCode = "
							+ httpResponse.getStatusLine().getStatusCode());
					// Only a 200 status keeps the body. Any other status or an exception leaves
					// "", which onPostExecute reports as a connection failure.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return strResult;
			}

			@Override
			protected void onPostExecute(String strResult) {
				ToastUtil.show("个人信息 ： \n" + strResult);
				progress_view.setVisibility(View.GONE);
				// Only a non-empty body that passes checkjson is parsed, and its "status" must
				// equal "success".
				if (!"".equals(strResult) && BaseActivity.checkjson(strResult)) {
					JSONObject jsonUtil = JSONObject.parseObject(strResult);
					if (jsonUtil.getString("status").equals("success")) {
						JSONObject dates = jsonUtil.getJSONObject("data");
						edit_name.setText(dates.getString("name").toString().trim());
						edit_tel.setText(dates.getString("tel").toString().trim());
						sex = dates.getString("sex").toString().trim();
						// An unrecognised sex code leaves the label empty, so IsEmpty will block
						// saving until one is chosen.
						String sex_ = "";
						if (sex.equals("1")) {
							sex_ = "男";
						}
						if (sex.equals("2")) {
							sex_ = "女";
						}
						if (sex.equals("3")) {
							sex_ = "不限";
						}
						edit_sex.setText(sex_);
						edit_age.setText(dates.getString("age").toString().trim());
						edu_id = dates.getString("education_id").toString().trim();
						edit_edu.setText(getEducation(edu_id));
						edit_zhuanye.setText(dates.getString("specialty").toString().trim());
						// The three codes are stored first, then turned into one display name:
						// province, city and area titles joined.
						addressMap.put("pro_code", dates.getString("pro_code").toString().trim());
						addressMap.put("city_code",	dates.getString("city_code").toString().trim());
						addressMap.put("area_code", dates.getString("area_code").toString().trim());
						edit_address.setText(getAddress(addressMap.get("pro_code").toString(),
								addressMap.get("city_code").toString(),
								addressMap.get("area_code").toString(), true));
					} else {
						ToastUtil.show(FFmpegPreviewActivity.this, jsonUtil.getString("message"));
					}
				} else {
					ToastUtil.show(FFmpegPreviewActivity.this,	"服务器连接失败！");
				}
				super.onPostExecute(strResult);
			}

			@Override
			protected void onPreExecute() {
				LayoutInflater inflater = (LayoutInflater) FFmpegPreviewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A fresh overlay is inflated and added on each run; progress_view then points to
				// the newest one.
				progress_view = inflater.inflate(R.layout.loading, null);
				RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				FFmpegPreviewActivity.this.addContentView(progress_view, popupParams);
				super.onPreExecute();
			}
		};
		task.execute();
	}

	/**
	 * 上传数据
	 */
	private void SaveData() {
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				String serverResponse = null;
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext httpContext = new BasicHttpContext();
				HttpPost httpPost;
				try {
					CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
							new CustomMultiPartEntity.ProgressListener() {
								@Override
								public void transferred(long num) {
									// Percentage of bytes sent so far; for example, 512000 of
									// 2048000 bytes gives 25.
									publishProgress((int) ((num / (float) totalSize) * 100));
								}
							});
					// New resumes attach the video and image files. Edits send resume_id instead,
					// plus empty video and image parts when the "video" extra is "1".
					if (resume_Json.equals("0")) {//新增
						httpPost = new HttpPost(BaseActivity.Urlstr + "jobResume/new.json");
						multipartContent.addPart("resume_video",	new FileBody(new File(video_path)));
						multipartContent.addPart("resume_image",	new FileBody(new File(img_path)));
					} else {//编辑
						httpPost = new HttpPost(BaseActivity.Urlstr + "jobResume/Edit.json");
						multipartContent.addPart("resume_id", new StringBody(resume_id));
						if ("1".equals(getIntent().getStringExtra("video"))) {
							multipartContent.addPart("resume_video",	new StringBody(""));
							multipartContent.addPart("resume_image",	new StringBody(""));
						}
					}
					sharePre = getSharedPreferences("ks_job",Context.MODE_PRIVATE);
					// Every text part is encoded as UTF-8, and the jobseeker id again comes from
					// "ks_job".
					multipartContent.addPart("jobseeker_id", new StringBody(sharePre.getString("id", "-1") + "",	Charset.forName(HTTP.UTF_8)));
					multipartContent.addPart("name",	new StringBody(edit_name.getText().toString().trim(),Charset.forName(HTTP.UTF_8)));
					multipartContent.addPart("sex",		new StringBody(sex + "", Charset.forName(HTTP.UTF_8)));
					multipartContent.addPart("tel",		new StringBody(edit_tel.getText().toString().trim(),Charset.forName(HTTP.UTF_8)));
					multipartContent.addPart("age", 	new StringBody(edit_age.getText().toString().trim(),Charset.forName(HTTP.UTF_8)));
					multipartContent.addPart("education_id", new StringBody(edu_id + "",Charset.forName(HTTP.UTF_8)));
					multipartContent.addPart("specialty", new StringBody(edit_zhuanye.getText().toString().trim(),Charset.forName(HTTP.UTF_8)));
					// All three address keys must be in addressMap, set by InitData, SetData or
					// the area step of the region picker.
					multipartContent.addPart("pro_code", new StringBody(addressMap.get("pro_code").toString() + "",Charset.forName(HTTP.UTF_8)));
					multipartContent.addPart("city_code", new StringBody(addressMap.get("city_code").toString() + "",Charset.forName(HTTP.UTF_8)));
					multipartContent.addPart("area_code", new StringBody(addressMap.get("area_code").toString() + "",Charset.forName(HTTP.UTF_8)));
					multipartContent.addPart("work_year", new StringBody(edit_time.getText().toString().trim(),Charset.forName(HTTP.UTF_8)));
					multipartContent.addPart("work_nature",	new StringBody(work_nature + "",Charset.forName(HTTP.UTF_8)));
					multipartContent.addPart("industry_job_ids", new StringBody(industry_job_ids + "",Charset.forName(HTTP.UTF_8)));
					multipartContent.addPart("job_ids",	new StringBody(job_ids + "", Charset.forName(HTTP.UTF_8)));
					// Measured after every part is added, so the progress listener divides by the
					// full body size.
					totalSize = multipartContent.getContentLength();
					httpPost.setEntity(multipartContent);
					HttpResponse response = httpClient.execute(httpPost, httpContext);
					// The body is read whatever the status code. An exception leaves
					// serverResponse null.
					serverResponse = EntityUtils.toString(response.getEntity());
					System.out.println(serverResponse);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return serverResponse;
			}

			@Override
			protected void onPostExecute(String strResult) {
				ToastUtil.show("上传数据 ： \n" + strResult);
				progress_view.setVisibility(View.GONE);
				if (!"".equals(strResult) && BaseActivity.checkjson(strResult)) {
					JSONObject jsonUtil = JSONObject.parseObject(strResult);
					if (jsonUtil.getString("status").equals("success")) {
						ToastUtil.show(FFmpegPreviewActivity.this,
								jsonUtil.getString("message"));
						// A local preferences object from the "ks" file, separate from the
						// sharePre field.
						SharedPreferences sharePre = FFmpegPreviewActivity.this
								.getSharedPreferences("ks", Context.MODE_PRIVATE);
						sharePre.edit().putBoolean("ifOne", true).commit();
						FFmpegPreviewActivity.this.finish();
						// 设置页面切换动画
						FFmpegPreviewActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					} else {
						ToastUtil.show(FFmpegPreviewActivity.this,
								jsonUtil.getString("message"));
					}
				} else {
					ToastUtil.show(FFmpegPreviewActivity.this, "服务器连接失败！");
				}
				super.onPostExecute(strResult);
			}

			@Override
			protected void onPreExecute() {
				LayoutInflater inflater = (LayoutInflater) FFmpegPreviewActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				progress_view = inflater.inflate(R.layout.loading, null);
				RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				// Kept in a field so onProgressUpdate can rewrite the label on the same overlay.
				proressText = (TextView) progress_view.findViewById(R.id.progressBar_text);
				proressText.setText("正在上传数据...");
				FFmpegPreviewActivity.this
						.addContentView(progress_view, popupParams);
				super.onPreExecute();
			}

			@Override
			protected void onProgressUpdate(Integer... progress) {
				// 更新进度
				System.out.println("上传数据中");
				if (proressText != null) {
					proressText.setText("已上传：" + progress[0] + "%");
				}
			}
		};
		task.execute();
	}

	/** 赋值预览数据 */
	private void SetData() {
		JSONObject json = JSONObject.parseObject(resume_Json);
		resume_id = json.getString("id").toString().trim();
		edit_name.setText(json.getString("name").toString().trim());
		edit_tel.setText(json.getString("tel").toString().trim());
		sex = json.getString("sex").toString().trim();
		String sex_ = "男";
		if (sex.equals("1")) {
			sex_ = "男";
		}
		if (sex.equals("2")) {
			sex_ = "女";
		}
		if (sex.equals("3")) {
			sex_ = "不限";
		}
		edit_sex.setText(sex_);
		edit_age.setText(json.getString("age").toString().trim());
		edu_id = json.getString("education_id").toString().trim();
		edit_edu.setText(getEducation(edu_id));
		edit_time.setText(json.getString("work_year").toString().trim());
		edit_zhuanye.setText(json.getString("specialty").toString().trim());
		addressMap.put("pro_code", json.getString("pro_code")
				.toString().trim());
		addressMap.put("city_code", json.getString("city_code")
				.toString().trim());
		addressMap.put("area_code", json.getString("area_code")
				.toString().trim());
		edit_address.setText(getAddress(addressMap.get("pro_code").toString(),
				addressMap.get("city_code").toString(),
				addressMap.get("area_code").toString(), true));

		// The job_ids and industry_job_ids values are JSON arrays, turned into comma-joined titles
		// for display.
		edit_zhiyeleibie.setText(getJobs(json.getString("job_ids").toString().trim()));
		edit_hangyeleibie.setText(getIndustry(json.getString("industry_job_ids")
				.toString().trim()));

	}

	/** 设置行业 */
	private void setIndustry(List<Map<String, Object>> list) {
		industry_job_ids = "";
		industry_job_name = "";
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			if (industry_job_name.equals("")) {
				industry_job_ids = map.get("industry_job_ids").toString();
				industry_job_name = map.get("industry_job_name").toString();
			} else {
				industry_job_name += "," + map.get("industry_job_name").toString();
				industry_job_ids += ","
						+ map.get("industry_job_ids").toString();
			}
		}
		edit_hangyeleibie.setText(industry_job_name);
	}

	/** 设置职业 */
	private void setJob(List<Map<String, Object>> list) {
		job_ids = "";
		job_name = "";
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			if (job_name.equals("")) {
				job_ids = map.get("job_ids").toString();
				job_name = map.get("job_name").toString();
			} else {
				job_name += "," + map.get("job_name").toString();
				job_ids += "," + map.get("job_ids").toString();
			}
		}
		edit_zhiyeleibie.setText(job_name);
	}

	/**
	 * 输入地址编码获取名称
	 * @param pro_code 省
	 * @param city_code 市
	 * @param area_code 区
	 * @param isAdd 是否需要区
	 */
	public String getAddress(String pro_code, String city_code, String area_code,boolean isAdd) {
		String str = "";
		if (pro_code.equals("")) {
			return str;
		}
		sharePre = getSharedPreferences("ks", Context.MODE_PRIVATE);
		String str_city = sharePre.getString("city", "-");
		if (!str_city.equals("-")) {
			// 解析市
			JSONArray citys = JSONArray.parseArray(str_city);
			for (int i = 0; i < citys.size(); i++) {
				if (citys.getJSONObject(i).getString("code").equals(pro_code)) {
					str = citys.getJSONObject(i).getString("title");
					JSONArray city = JSONArray.parseArray(citys.getJSONObject(i).getString("city"));
					for (int j = 0; j < city.size(); j++) {
						if (city.getJSONObject(j).getString("code").equals(city_code)) {
							if (isAdd) {// 需要包含区域
								str += city.getJSONObject(j).getString("title");
								JSONArray area = JSONArray.parseArray(city.getJSONObject(j).getString("area"));
								for (int k = 0; k < area.size(); k++) {
									if (area.getJSONObject(k).getString("code").equals(area_code)) {
										str += area.getJSONObject(k).getString("title");
									}
								}
							} else {// 二级地址
								str = city.getJSONObject(j).getString("title").replace("市", "-");
								JSONArray area = JSONArray.parseArray(city.getJSONObject(j).getString("area"));
								for (int k = 0; k < area.size(); k++) {
									if (area.getJSONObject(k).getString("code").equals(area_code)) {
										str += area.getJSONObject(k).getString("title");
									}
								}
							}

						}
					}
				}
			}
		}

		return str;
	}

	/** 获取学历 */
	public String getEducation(String code) {
		String str = "", str_edu = "";
		if (code == null || code.length() <= 0) {
			return str;
		}
		str_edu = getSharedPreferences("ks", Context.MODE_PRIVATE).getString("education", "-");
		if (!str_edu.equals("-")) {
			// 解析学历
			JSONArray educations = JSONArray.parseArray(str_edu);
			for (int i = 0; i < educations.size(); i++) {
				if (educations.getJSONObject(i).getString("id").equals(code)) {
					str = educations.getJSONObject(i).getString("title");
				}
			}
		}
		return str;
	}

	/** 获取行业 */
	public String getIndustry(String json) {
		String str = "";
		if (json == null || json.length() <= 4) {
			return str;
		}
		JSONArray industries = JSONArray.parseArray(json);
		ToastUtil.show(industries.toString());
		for (int i = 0; i < industries.size(); i++) {
			if (str.length() == 0) {
				str = industries.getJSONObject(i).getString("industry_job_title");
			} else {
				str += "," + industries.getJSONObject(i).getString("industry_job_title");
			}
		}
		return str;
	}

	/** 获取工作 */
	public String getJobs(String json) {
		String str = "";
		if (json == null || json.length() <= 4) {
			return str;
		}
		JSONArray jobs = JSONArray.parseArray(json);
		ToastUtil.show(jobs.toString());
		for (int i = 0; i < jobs.size(); i++) {
			if (str.length() == 0) {
				str = jobs.getJSONObject(i).getString("job_title");
			} else {
				str += "," + jobs.getJSONObject(i).getString("job_title");
			}
		}
		return str;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		// Each time a surface becomes available the player is prepared again against a new Surface
		// wrapping it.
		prepare(new Surface(surface));
	}

	/**
	 * Returning false tells TextureView not to release the SurfaceTexture itself.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jobwanted_myresume_back:
			stop();
			break;
		// Saving asks for confirmation only after every required field passes. The dialog's
		// handler starts the upload when it receives what == 1.
		case R.id.preview_video_job_save: // 发布
			if (IsEmpty()) {
				Util.showDialog(FFmpegPreviewActivity.this, "快试",
						"确定发布求职简历吗？", 2, null, new Handler() {
							public void dispatchMessage(android.os.Message msg) {
								if (msg.what == 1) {
									SaveData();
								}
							};
						});
			}
			break;
		case R.id.preview_video:
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				imagePlay.setVisibility(View.VISIBLE);
			}
			break;
		// Starts playback if idle, and hides the play button either way.
		case R.id.previre_play:
			if (mediaPlayer != null && (!mediaPlayer.isPlaying())) {
				mediaPlayer.start();
			}
			imagePlay.setVisibility(View.GONE);
			break;
		case R.id.preview_video_job_sex:// 选择性别
			// A second tap on the sex field closes its open dropdown instead of opening another.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindowView = null;
				popupWindow = null;
			} else {
				SexSelectDialog();
			}
			break;
		case R.id.preview_video_job_edu:// 选择学历
			EducationListDialog();
			break;
		case R.id.preview_video_job_zhiyeleibie:// 职业类别
			// The flag makes onRestart apply the job picks stored by the launched activity. The
			// extras are passed through as given.
			isJob = true;
			Intent intentJob = new Intent(FFmpegPreviewActivity.this,
					JobListParentsActivity.class);
			intentJob.putExtra("title", "请选择职业");
			intentJob.putExtra("count", 5);
			intentJob.putExtra("type", "job_");
			startActivity(intentJob);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.preview_video_job_haneyeleibie:// 行业类别
			isIn = true;
			Intent intent = new Intent(FFmpegPreviewActivity.this,	IndustryListParentsActivity.class);
			intent.putExtra("title", "请选择行业");
			intent.putExtra("count", 5);
			intent.putExtra("type", "job_");
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.preview_video_job_address:// 市区
			CityListDialog();
			break;
		// The two toggles set work_nature from both states. For example, starting with only the
		// first ticked ("1"), ticking the second gives "3", and then unticking the first gives
		// "2".
		case R.id.preview_video_job_quanzhi: // 全职
			if (IsQuanzhi) {
				Img_quanzhi.setBackground(getResources().getDrawable(
						R.drawable.wudagouquanzhi));
				IsQuanzhi = false;
				if (IsJianzhi) {
					work_nature = "2";
				} else {
					work_nature = "0";
				}
			} else {
				Img_quanzhi.setBackground(getResources().getDrawable(
						R.drawable.dagouquanzhi));
				IsQuanzhi = true;
				if (IsJianzhi) {
					work_nature = "3";
				} else {
					work_nature = "1";
				}
			}
			break;
		case R.id.preview_video_job_jianzhi:// 兼职
			if (IsJianzhi) {
				img_jianzhi.setBackground(getResources().getDrawable(
						R.drawable.wudagoujianzhi));
				IsJianzhi = false;
				if (IsQuanzhi) {
					work_nature = "1";
				} else {
					work_nature = "0";
				}
			} else {
				img_jianzhi.setBackground(getResources().getDrawable(
						R.drawable.dagoujianzh));
				IsJianzhi = true;
				if (IsQuanzhi) {
					work_nature = "3";
				} else {
					work_nature = "2";
				}
			}
			break;
		default:
			break;
		}
	}

	/** 判断输入框是否为空 */
	private boolean IsEmpty() {
		boolean IsYes = false;
		if (edit_name.getText().toString().length() < 1) {
			ToastUtil.show(FFmpegPreviewActivity.this, "姓名不能为空！");
		} else if (edit_sex.getText().toString().length() < 1) {
			ToastUtil.show(FFmpegPreviewActivity.this, "性别不能为空！");
		} else if (edit_age.getText().toString().length() < 1) {
			ToastUtil.show(FFmpegPreviewActivity.this, "年龄不能为空！");
		} else if (edit_edu.getText().toString().length() < 1) {
			ToastUtil.show(FFmpegPreviewActivity.this, "学历不能为空！");
		} else if (edit_time.getText().toString().length() < 1) {
			ToastUtil.show(FFmpegPreviewActivity.this, "工作年限不能为空！");
		} else if (edit_zhuanye.getText().toString().length() < 1) {
			ToastUtil.show(FFmpegPreviewActivity.this, "专业不能为空！");
		} else if (edit_tel.getText().toString().length() < 1) {
			ToastUtil.show(FFmpegPreviewActivity.this, "联系电话不能为空！");
		} else if (edit_hangyeleibie.getText().toString().length() < 1
				&& edit_zhiyeleibie.getText().toString().length() < 1) {
			ToastUtil.show(FFmpegPreviewActivity.this, "职业类别或行业类别不能为空！");
		} else if (edit_address.getText().toString().length() < 1) {
			ToastUtil.show(FFmpegPreviewActivity.this, "区域不能为空！");
		} else if (!IsQuanzhi && !IsJianzhi) {
			ToastUtil.show(FFmpegPreviewActivity.this, "请选择全职或兼职！");
		} else {
			IsYes = true;
		}
		return IsYes;
	}

	/**
	 * 学历弹出框
	 */
	private void EducationListDialog() {
		LayoutInflater inflater = (LayoutInflater) FFmpegPreviewActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupWindowView = inflater.inflate(R.layout.popupwindow_list, null);
		popupWindow = new PopupWindow(popupWindowView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		// 列表
		ListView listview = (ListView) popupWindowView
				.findViewById(R.id.list_popupwindow_listview);
		ArrayList<Object> items = new ArrayList<Object>();
		String str = getSharedPreferences("ks", Context.MODE_PRIVATE).getString("education", "-");
		JSONArray educations = JSONArray.parseArray(str);
		for (int i = 0; i < educations.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", educations.getJSONObject(i).getString("title"));
			map.put("id", educations.getJSONObject(i).getString("id"));
			items.add(map);
		}
		final EduListViewAdapter adapter = new EduListViewAdapter(
				FFmpegPreviewActivity.this, items, false);
		listview.setAdapter(adapter);
		// 标题
		title_text = (TextView) popupWindowView.findViewById(R.id.list_popupwindow_title);
		title_text.setText("学历");
		// 标题确定选项按钮
		Button comButton = (Button) popupWindowView.findViewById(R.id.list_popupwindow_comButton);
		comButton.setVisibility(View.GONE);
		// 标题返回按钮
		ImageView backButton = (ImageView) popupWindowView
				.findViewById(R.id.list_popupwindow_back);
		// listview点击事件
		listview.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				HashMap<String, Object> item = (HashMap<String, Object>) adapter
						.getItem(position);
				edu_id = item.get("id").toString();
				edit_edu.setText(item.get("name").toString());
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindowView = null;
					popupWindow = null;
				}
			}

		});

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindowView = null;
					popupWindow = null;
				}
			}
		});
		popupWindow.showAtLocation(cancelBtn, Gravity.CENTER, 0, 0);
	}

	// 以下是性别选择框实现
	private void SexSelectDialog() {
		popupWindowView = getLayoutInflater().inflate(R.layout.popupwindow_sex,
				null);
		popupWindow = new PopupWindow(popupWindowView,
				edit_sex.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(edit_sex);

		TextView noSex = (TextView) popupWindowView.findViewById(R.id.sex_no);
		TextView men = (TextView) popupWindowView.findViewById(R.id.sex_men);
		TextView women = (TextView) popupWindowView
				.findViewById(R.id.sex_women);
		noSex.setVisibility(View.GONE);
		noSex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				edit_sex.setText("不限");
				sex = "3";
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindowView = null;
					popupWindow = null;
				}
			}
		});

		men.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				edit_sex.setText("男");
				sex = "1";
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindowView = null;
					popupWindow = null;
				}
			}
		});

		women.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				edit_sex.setText("女");
				sex = "2";
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindowView = null;
					popupWindow = null;
				}
			}
		});

	}

	/*
	 * 地址选择
	 */
	private String area_code = "0";

	/**
	 * Three-step picker that reuses one list: provinces, then the chosen province's cities, then
	 * that city's areas. The step is chosen by which of pro_code, city_code and area_code still
	 * hold the sentinel "0"; each opening starts again at the province step.
	 */
	private void CityListDialog() {
		pro_code = "0";
		city_code = "0";
		area_code = "0";
		LayoutInflater inflater = (LayoutInflater) FFmpegPreviewActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupWindowView = inflater.inflate(R.layout.popupwindow_list, null);
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupAnimation);

		ListView listView = (ListView) popupWindowView.findViewById(R.id.list_popupwindow_listview);

		// Final so the click handler can refill this same list that the adapter holds;
		// notifyDataSetChanged then redraws it for the next step.
		final ArrayList<Object> items = new ArrayList<Object>();
		// 实现加载
		sharePre = getSharedPreferences("ks",Context.MODE_PRIVATE);
		String str = sharePre.getString("city", "-");
		final JSONArray cityArray = JSONArray.parseArray(str);
		for (int i = 0; i < cityArray.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", cityArray.getJSONObject(i).getString("title"));
			map.put("code", cityArray.getJSONObject(i).getString("code"));
			// The "city" key holds the province's cities as a JSON string for the next step.
			map.put("city", cityArray.getJSONObject(i).getString("city"));
			items.add(map);
		}

		final ListViewAdapter adapter = new ListViewAdapter(FFmpegPreviewActivity.this, items, false);
		listView.setAdapter(adapter);

		// 标题
		title_text = (TextView) popupWindowView.findViewById(R.id.list_popupwindow_title);
		title_text.setText("区域");
		// 标题确定选项按钮
		Button comButton = (Button) popupWindowView.findViewById(R.id.list_popupwindow_comButton);
		((View) comButton.getParent()).setVisibility(View.GONE);

		ImageView backButton = (ImageView) popupWindowView.findViewById(R.id.list_popupwindow_back);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				((ListViewAdapter.ViewHolder_) v.getTag()).cb.toggle();
				// 将CheckBox的选中状况记录下来
				for (int i = 0; i < ListViewAdapter.getIsSelected().size(); i++) {
					if (position != i) {
						ListViewAdapter.getIsSelected().put(i, false);
					}
				}

				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) adapter
						.getItem(position);
				if (pro_code.equals("0")) {// 省
					pro_code = item.get("code").toString();
					title_text.setText(item.get("name").toString());
					// 解析市
					JSONArray citys = JSONArray.parseArray(item.get("city").toString());
					items.clear();
					for (int i = 0; i < citys.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("name", citys.getJSONObject(i).getString("title"));
						map.put("code", citys.getJSONObject(i).getString("code"));
						// The area list is stored under the same "city" key so the city step can
						// read it the same way as the province step.
						map.put("city", citys.getJSONObject(i).getString("area"));
						ToastUtil.show(map.get("name").toString() + " , "
								+ map.get("code").toString());
						items.add(map);
					}
					adapter.notifyDataSetChanged();
					ToastUtil.show("=====================省===============" + item.get("name").toString() + " , " + pro_code);
				} else if (!pro_code.equals("0") && city_code.equals("0")) {// 市
					city_code = item.get("code").toString();
					// The title accumulates the chosen names. For example, province P and city C
					// give "PC", and area A then makes the address "PCA", the same order
					// getAddress produces with isAdd.
					title_text.setText(title_text.getText() + item.get("name").toString());
					items.clear();
					// 解析区域
					JSONArray areas = JSONArray.parseArray(item.get("city").toString());
					for (int i = 0; i < areas.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("name", areas.getJSONObject(i).getString("title"));
						map.put("code", areas.getJSONObject(i).getString("code"));
						ToastUtil.show(map.get("name").toString() + " , "
								+ map.get("code").toString());
						items.add(map);
					}
					adapter.notifyDataSetChanged();
					ToastUtil.show("=====================市===============" + item.get("name").toString() + " , " + city_code);
				} else if (!city_code.equals("0") && area_code.equals("0")) {// 区
					ToastUtil.show(item.get("name").toString() + " , "
							+ item.get("code").toString());
					area_code = item.get("code").toString();
					// addressMap is written only here, once all three codes are known.
					addressMap.put("pro_code", pro_code);
					addressMap.put("city_code", city_code);
					addressMap.put("area_code", area_code);
					edit_address.setText(title_text.getText().toString() + item.get("name").toString());
					ToastUtil.show("=====================区==============="	+ item.get("name").toString() + " , " + area_code);
					// Reset so the next tap in this list would start again at the province step.
					pro_code = "0";
					city_code = "0";
					area_code = "0";
					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindowView = null;
						popupWindow = null;
					}
				}
			}

		});
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing midway also resets the step codes. addressMap is written only when an
				// area is picked, so it keeps the address shown.
				pro_code = "0";
				city_code = "0";
				area_code = "0";
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindowView = null;
					popupWindow = null;
				}
			}
		});
		popupWindow.showAtLocation(cancelBtn, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Adapter for the education list over maps with a "name" key. Each row is newly inflated with
	 * its checkbox hidden, and the row id is its position.
	 */
	public class EduListViewAdapter extends BaseAdapter {
		private Activity context;
		private LayoutInflater inflater;
		/** 列表数据 */
		private ArrayList<Object> items;

		public EduListViewAdapter(final Activity context,
				ArrayList<Object> items, boolean isposition) {
			this.context = context;
			this.items = items;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, with convertView ignored.
			final ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.listview_item_title);
			// 每个条目的复选框
			holder.cb = (CheckBox) convertView.findViewById(R.id.listview_item_cb);
			convertView.setTag(holder);

			HashMap<String, Object> item = (HashMap<String, Object>) items
					.get(position);
			holder.title.setText(item.get("name").toString());
			holder.cb.setVisibility(View.INVISIBLE);

			return convertView;
		}

		public class ViewHolder {

			/** 内容 */
			public TextView title;
			/** 复选框 */
			public CheckBox cb;
		}
	}

	/**
	 * Stops playback and closes the screen; onDestroy then releases the player.
	 */
	private void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		this.finish();
	}

	/**
	 * Back goes through stop so playback halts before finishing.
	 */
	@Override
	public void onBackPressed() {
		stop();
	}

	/**
	 * Same reset as the handler's wrap branch: it rewinds, pauses, shows the play button and sets
	 * the time label to zero.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(0);
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
			ToastUtil.show("=======================");
			currentTime_Text.setText(BaseActivity.getDate(0) + " / ");
		}
	}

	/**
	 * Runs when returning from the job or industry picker. Both lists are read, but only those
	 * whose flag is set are applied. The flags are never cleared, so later restarts reapply the
	 * same lists.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		DatabaseDB db = new DatabaseDB(FFmpegPreviewActivity.this, "job");
		List<Map<String, Object>> jobList = db.getJob_();
		List<Map<String, Object>> inList = db.getIndustry_();
		db.close();
		if (isJob)
			setJob(jobList);
		if (isIn)
			setIndustry(inList);
	}
}
