/*
 * Shows one job posting, fetched by the "resume_id" extra, as a read-only form with an optional
 * looping video and with share, collect, deliver, call and company actions. onCreate binds and
 * disables the views and calls InitData, whose POST result fills the fields, resolves salary,
 * education and work-year ids through lists cached in the "ks" preferences, builds the share text
 * and, for a ".mp4" path, creates the MediaPlayer that prepare drives on the TextureView. onClick
 * routes the buttons; the actions that need a login check user_id, which is "-1" when the "ks_job"
 * preference "id" is absent and is re-read in onRestart. The share popups read shareUrl,
 * shareTitle, shareInfor and shareBitmap as InitData left them. mTimer ticks once a second into
 * handleProgress to update the time label, and onDestroy stops the timer, the pending messages and
 * the player in that order.
 */
package com.tornedex.JobWanted.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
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
import com.tornedex.Recruitment.Activity.RecruitmentCompanyInforActivity;
import com.tornedex.recorder.FFmpegPreviewActivity;
import com.tornedex.recorder.Util;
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
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 描述：查找人才（招聘详情 ）
 */
@SuppressLint("NewApi")
public class JobWantedSearchResumeInforActivity extends Activity implements
		TextureView.SurfaceTextureListener, View.OnClickListener, IWXAPIEventHandler,
		MediaPlayer.OnCompletionListener {
	private ImageView cancelBtn;
	private LinearLayout telLayout;
	/**
	 * save_text gets a label and a click handler in onCreate but is then hidden; the two time
	 * labels show the playback position and the video length.
	 */
	private TextView save_text, currentTime_Text, durationTime_text;
	/**
	 * These EditTexts only display data: each is disabled in onCreate and filled by InitData's
	 * onPostExecute.
	 */
	private EditText edit_name, edit_jobname, edit_sex, edit_time,
			edit_xinzi, edit_edu, edit_tel, edit_people;
	/**
	 * Img_quanzhi and img_jianzhi mark the work nature through their background drawable in
	 * SetWorkNature; the other images are action buttons handled in onClick.
	 */
	private ImageView Img_quanzhi, img_jianzhi, img_share, img_company,
			img_collect, img_toudi,img_phone;
	/**
	 * Layout params of the video parent; InitData rewrites their width and height when the posting
	 * has a video.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	private RelativeLayout preview_video_parent;
	private ImageView defautImge,imagePlay;
	/**
	 * Loading overlay added over the whole content in onCreate; each request shows it in
	 * onPreExecute and hides it in onPostExecute.
	 */
	public ImageView progress_close;
	public View progress_view;
	private View popupWindowView, telline;
	/**
	 * company_id is passed to the company screen; img_path is set by InitData and used for the
	 * share thumbnail download, the preview image and the popup's "imagePath" extra.
	 */
	private String company_id = "", edu_id = "0",
			img_path = "";// 视频图片地址

	/**
	 * Started by InitData only when a video is set up, and cancelled in onDestroy.
	 */
	private Timer mTimer = new Timer(); // 计时器对象

	/**
	 * The response's whole "data" object as text, passed on as the "json" extra from
	 * ShowPopwindows.
	 */
	private String resume_Json = "";
	/**
	 * Sent as company_hiring_id in both requests and passed as the "company_id" extra to the
	 * resume list screen.
	 */
	private String resume_id = "";
	private TextureView surfaceView;
	private MediaPlayer mediaPlayer;
	private DisplayMetrics displaymetrics;
	/**
	 * work_sex code from the response: "1", "2" and "3" each map to a label, and any other value
	 * leaves the field empty.
	 */
	private String sex = "0";
	public SharedPreferences sharePre;
	/**
	 * Written either by the download thread started in InitData or from a drawable, and read by
	 * both share methods.
	 */
	private Bitmap shareBitmap = null;
	private String shareInfor = "", shareTitle = "", shareUrl = "";
	/**
	 * Last playback position seen by handleProgress, in milliseconds; a later, smaller position
	 * marks a wrap-around of the looping video.
	 */
	private int tmp = 0;
	/**
	 * "-1" means no stored login; the company, collect and deliver actions ask for a login in that
	 * case.
	 */
	private String user_id = "-1";
	private String video_path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruitment_resumeinfor);
		// This allows all operations on the main thread. The share image that InitData's
		// onPostExecute needs is downloaded on a thread of its own.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		sharePre = this.getSharedPreferences("ks_job",
				MODE_PRIVATE);
		// Read before InitData, so the first request already carries the stored user id.
		user_id = sharePre.getString("id", "-1");
		cancelBtn = (ImageView) findViewById(R.id.jobwanted_myresume_back);
		cancelBtn.setOnClickListener(this);

		displaymetrics = new DisplayMetrics();
		// The screen width from these metrics sizes the video area in InitData.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		surfaceView = (TextureView) findViewById(R.id.preview_video);
		durationTime_text = (TextView) findViewById(R.id.preview_video_job_durationTime);
		currentTime_Text = (TextView) findViewById(R.id.preview_video_job_currTime);

		preview_video_parent = (RelativeLayout) findViewById(R.id.recruitment_resumeinfor_parent);
		layoutParams = (RelativeLayout.LayoutParams) preview_video_parent
				.getLayoutParams();

		// The overlay is added on top of the layout with full-size params, so while visible it
		// covers the whole screen.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		progress_view = inflater.inflate(R.layout.loading, null);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		addContentView(progress_view, params2);

		// 预览按钮
		surfaceView.setOnClickListener(this);
		defautImge = (ImageView) findViewById(R.id.previre_resumeinfor_bg);
		imagePlay = (ImageView) findViewById(R.id.previre_play);
		// The id of the posting to load; it is sent to the server as company_hiring_id.
		resume_id = getIntent().getStringExtra("resume_id");

		save_text = (TextView) findViewById(R.id.recruitment_resumeinfor_save);

		edit_name = (EditText) findViewById(R.id.recruitment_resumeinfor_name);
		edit_jobname = (EditText) findViewById(R.id.recruitment_resumeinfor_jobname);
		edit_sex = (EditText) findViewById(R.id.recruitment_resumeinfor_sex);
		edit_edu = (EditText) findViewById(R.id.recruitment_resumeinfor_edu);
		edit_time = (EditText) findViewById(R.id.recruitment_resumeinfor_time);
		edit_xinzi = (EditText) findViewById(R.id.recruitment_resumeinfor_xinzi);
		edit_tel = (EditText) findViewById(R.id.recruitment_resumeinfor_tel);
		edit_people = (EditText) findViewById(R.id.recruitment_resumeinfor_people);

		Img_quanzhi = (ImageView) findViewById(R.id.recruitment_resumeinfor_quanzhi);
		img_jianzhi = (ImageView) findViewById(R.id.recruitment_resumeinfor_jianzhi);
		img_share = (ImageView) findViewById(R.id.recruitment_resumeinfor_share);
		img_company = (ImageView) findViewById(R.id.recruitment_resumeinfor_company);
		img_collect = (ImageView) findViewById(R.id.recruitment_resumeinfor_collect);
		img_toudi = (ImageView) findViewById(R.id.recruitment_resumeinfor_toudi);
		img_phone = (ImageView) findViewById(R.id.recruitment_resumeinfor_phone);
		telLayout = (LinearLayout) findViewById(R.id.recruitment_resumeinfor_telLayout);
		telline = findViewById(R.id.recruitment_resumeinfor_telLine);
		// The request runs on another thread, but onPostExecute is posted to the main thread and
		// so runs only after onCreate returns and the setup below is done.
		InitData();

		// The label depends on the login state, although the view is hidden on the next lines.
		if (!user_id.equals("-1")) {
			save_text.setText("个人中心");
		} else {
			save_text.setText("登陆");
		}
		save_text.setVisibility(View.GONE);

		// The phone row is hidden, yet img_phone still gets its click handler below.
		telLayout.setVisibility(View.GONE);
		telline.setVisibility(View.GONE);
		// Disabling every field keeps the screen read-only; the values come only from the server
		// response.
		Img_quanzhi.setEnabled(false);
		edit_jobname.setEnabled(false);
		img_jianzhi.setEnabled(false);
		edit_name.setEnabled(false);
		edit_people.setEnabled(false);

		edit_time.setEnabled(false);
		edit_sex.setEnabled(false);
		edit_xinzi.setEnabled(false);
		edit_edu.setEnabled(false);

		edit_tel.setEnabled(false);

		save_text.setOnClickListener(this);
		img_share.setOnClickListener(this);
		img_company.setOnClickListener(this);
		img_collect.setOnClickListener(this);
		img_toudi.setOnClickListener(this);
		img_phone.setOnClickListener(this);

	}

	/**
	 * 描述 :收藏招聘
	 * 
	 */
	private void Collect() {
		// Adds this posting to the user's favourites; onClick calls it only when user_id is not
		// "-1".
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				if (progress_view != null) {
					progress_view.setVisibility(View.VISIBLE);
				}
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... arg0) {
				// Stays empty on a non-200 status or any exception, and onPostExecute treats an
				// empty result as a connection failure.
				String result = "";
				HttpPost httpRequest;
				try {
					httpRequest = new HttpPost(BaseActivity.Urlstr
							+ "jobseekerFavorite/up.json");
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("jobseeker_id", user_id
							+ ""));
					params.add(new BasicNameValuePair("company_hiring_id",
							String.valueOf(resume_id)));
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					// A new DefaultHttpClient is built for each request, so no connection state is
					// kept between calls.
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					System.out.println("StatusCode = "
							+ httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(httpResponse.getEntity(),
								HTTP.UTF_8);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// The raw response is shown in a toast before any check is made on it.
				ToastUtil.show("收藏招聘 ： \n" + result);
				progress_view.setVisibility(View.GONE);
				// An empty body, or one that BaseActivity.checkjson rejects, ends here with the
				// failure toast.
				if ("".equals(result) || !BaseActivity.checkjson(result)) {
					ToastUtil.show(
							JobWantedSearchResumeInforActivity.this,
							"服务器连接失败！");
					return;
				}

				JSONObject jsonObj = JSONObject.parseObject(result);
				// Any status other than "success" shows the server's message and stops; success
				// shows the message as well.
				if (!jsonObj.getString("status").equals("success")) {
					ToastUtil.show(
							JobWantedSearchResumeInforActivity.this,
							jsonObj.getString("message"));
					return;
				} else {
					JSONObject data = jsonObj.getJSONObject("data");
					ToastUtil.show(
							JobWantedSearchResumeInforActivity.this,
							jsonObj.getString("message"));
				}
			}
		};
		task.execute();

	}
/**
 * 描述:根据网址下载图片
 * @param url
 * @return
 */
	private Bitmap DownLoadImage(String url) {
		// Reads the whole stream into memory and decodes it; the result is null if an IOException
		// occurs or the bytes cannot be decoded as an image.
		Bitmap bmp = null;
		try {

			InputStream in = new BufferedInputStream(new URL(url).openStream(),
					1024);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(dataStream,
					1024);

			copy(in, out);
			// BufferedOutputStream can still hold up to 1024 bytes; without this flush the last
			// chunk would never reach dataStream and the image bytes would be cut short.
			out.flush();

			byte[] data = dataStream.toByteArray();
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

			data = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}
/**
 * 描述:inputstream转成outputstream
 * @param in
 * @param out
 * @throws IOException
 */
	private void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks until read returns -1; writing only "read" bytes keeps the
		// last short chunk exact, so 2500 bytes go out as 1024, 1024 and 452.
		byte[] b = new byte[1024];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	// 请求数据
	private void InitData() {
		// Re-reads the login preferences file into sharePre, which getSalaries may have pointed at
		// another file.
		sharePre = this.getSharedPreferences("ks_job",
				MODE_PRIVATE);
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				if (progress_view != null) {
					progress_view.setVisibility(View.VISIBLE);
				}
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String result = "";
				HttpPost httpRequest;
				try {
					// Loads the posting's details for this user and posting id.
					httpRequest = new HttpPost(BaseActivity.Urlstr
							+ "jobSeeker/companyView.json");
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("jobseeker_id", user_id
							+ ""));
					params.add(new BasicNameValuePair("company_hiring_id",
							String.valueOf(resume_id)));
					System.out.println(user_id + "===========" + resume_id);
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest);
					System.out.println("StatusCode = "
							+ httpResponse.getStatusLine().getStatusCode());
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(httpResponse.getEntity(),
								HTTP.UTF_8);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// The raw response is shown in a toast before it is checked.
				ToastUtil.show("招聘详情 ： \n" + result);
				progress_view.setVisibility(View.GONE);
				// On failure the no_data layout is added over the content; the local progress_view
				// shadows the field, so the loading overlay field is left as it is.
				if ("".equals(result) || !BaseActivity.checkjson(result)) {
					ToastUtil.show(
							JobWantedSearchResumeInforActivity.this,
							"服务器连接失败！");
					View progress_view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.no_data, null);
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
					addContentView(progress_view, params2);

					return;
				}
				JSONObject jsonObj1 = JSONObject.parseObject(result);
				// A status other than "success" shows the server message and the same no_data
				// cover.
				if (!jsonObj1.getString("status").equals("success")) {
					ToastUtil.show(
							JobWantedSearchResumeInforActivity.this,
							jsonObj1.getString("message"));
					View progress_view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.no_data, null);
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
					addContentView(progress_view, params2);

					return;
				} else {
					JSONObject data = jsonObj1.getJSONObject("data");
					
					// Kept as text for the edit popup's "json" extra.
					resume_Json = data.toString();
					video_path = data.getString("video_path").toString()
							.trim();
					img_path = data.getString("image_path").toString().trim();
					edit_name.setText(data.getString("company_name").toString()
							.trim());
					edit_jobname.setText(data.getString("job_title").toString()
							.trim());
					company_id = data.getString("company_id").toString()
							.trim();
					// Each of the three codes sets its own label; the checks do not exclude each
					// other, but only one can match.
					sex = data.getString("work_sex").toString().trim();
					if (sex.equals("1"))
						edit_sex.setText("男");
					if (sex.equals("2"))
						edit_sex.setText("女");
					if (sex.equals("3"))
						edit_sex.setText("不限");

					// Salary, education and work years arrive as ids and are turned into titles
					// through the lists cached in the "ks" preferences.
					edit_xinzi.setText(getSalaries(data.getString("salary_id")
							.toString().trim()));
					edu_id = data.getString("education_id").toString().trim();
					edit_edu.setText(getEducation(edu_id));
					// The key "work_yeare" is read as spelled here.
					edit_time.setText(getWorkYear(data.getString("work_yeare")
							.toString().trim()));

					edit_people.setText(data.getString("work_link_man")
							.toString().trim());
					edit_tel.setText(data.getString("work_tel").toString()
							.trim());
					// 判断是否是全职工作
					String workNature = data.getString("work_nature")
							.toString().trim();
					SetWorkNature(workNature);
					// 判断是否投递
					if (data.getString("push_status").toString().trim()
							.equals("1")) {
						isToudi = true;
					}
					// These three values feed both share methods; the title wraps job_title in
					// fixed text.
					shareUrl = data.getString("hiring_share_path").toString()
							.trim();
					shareTitle = "【招聘】<"
							+ data.getString("job_title").toString().trim()
							+ ">好工作等你来！(快试招聘)";
					String strName = data.getString("company_name").toString()
							.trim();
					// Names over four characters are cut to their first four, so a six-character
					// name shows its first four followed by "..."; shorter names are used whole,
					// also followed by "...".
					if (strName.length() > 4) {
						shareInfor = "<"
								+ strName.substring(0, 4)
								+ "...>正在招聘,我强烈推荐！<月薪"
								+ getSalaries(data.getString("salary_id")
										.toString().trim()) + ">";
					} else {
						shareInfor = "<"
								+ strName
								+ "...>正在招聘,我强烈推荐！<月薪"
								+ getSalaries(data.getString("salary_id")
										.toString().trim()) + ">";
					}
					// Reads the same two keys again, giving the same values as earlier in this
					// method.
					video_path = data.getString("video_path").toString().trim();
					img_path = data.getString("image_path").toString().trim();
					
					String simage = data.getString("simage_path").toString()
							.trim();
					
					// The file type comes from simage_path, but the image is loaded from
					// image_path. DownLoadImage runs on a background thread, so shareBitmap stays
					// null until it has finished.
					if (simage.endsWith(".jpeg") || simage.endsWith(".jpg")) {
						new Thread() {
							public void run() {
								shareBitmap = DownLoadImage(img_path);
							}
						}.start();
					}else {
						// Without a jpeg or jpg small image, a bundled drawable is used at once as
						// the share image.
						shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wutu);
					}
					
					ToastUtil.show("video_path = " + video_path);
					ToastUtil.show("img_path =" + img_path);
					// Only a ".mp4" path creates a player; otherwise mediaPlayer stays null,
					// defautImge stays visible and the timer is never started, which the null
					// checks elsewhere allow for.
					if (video_path.endsWith(".mp4")) {
						defautImge.setVisibility(View.GONE);
						// Makes the video area almost square: a 1080-pixel-wide screen gives 1080
						// by 1060.
						layoutParams.width = displaymetrics.widthPixels;
						layoutParams.height = displaymetrics.widthPixels - 20;
						preview_video_parent.setLayoutParams(layoutParams);
						mediaPlayer = new MediaPlayer();
						// The listener is set only after the .mp4 check, so prepare() runs only
						// for records with a video, and only after the texture is ready. If the
						// texture already exists at this point, no availability callback comes for
						// it, so prepare() is called here.
						surfaceView.setSurfaceTextureListener(JobWantedSearchResumeInforActivity.this);
						if (surfaceView.isAvailable())
							prepare(new Surface(surfaceView.getSurfaceTexture()));
						surfaceView.setOnClickListener(JobWantedSearchResumeInforActivity.this);
						imagePlay.setOnClickListener(JobWantedSearchResumeInforActivity.this);
						mediaPlayer
								.setOnCompletionListener(JobWantedSearchResumeInforActivity.this);
						// Loads the posting's image into the video parent view.
						BaseActivity.setImageDownLoading(img_path,
								preview_video_parent, false);

						// First tick at once, then every 1000 ms; a TimerTask can be scheduled
						// only once, and this runs once per InitData.
						mTimer.schedule(mTimerTask, 0, 1000);
					}
				}
			}
		};
		task.execute();

	}
	/**
	 * 描述 获取工作经验
	 * @param id
	 * @return
	 */
	public String getWorkYear(String id) {
		// Starts as a single space, unlike the empty string of the other two lookups.
		String str = " ";
		if (id != null && id.length() > 0) {
			SharedPreferences sp = getSharedPreferences("ks", MODE_PRIVATE);
			// "-" is the default meaning no list has been cached, so the id is shown as a space.
			String exp = sp.getString("work_year", "-");
			if (!exp.equals("-")) {
				JSONArray jArr = JSONArray.parseArray(exp);
				// The loop does not stop at a match, so the last entry with that id wins: for id
				// "2" and entries 1→A, 2→B, the result is B.
				for (int i = 0; i < jArr.size(); i++) {
					JSONObject jobj = jArr.getJSONObject(i);
					if (jobj.getString("id").equals(id)) {
						str = jobj.getString("title");

					}
				}
			}
		}
		return str;
	}

	/**
	 * 判断工作性质
	 */
	private void SetWorkNature(String str) {
		// "1" marks full-time, "2" part-time and "3" both; any other value leaves both images
		// unchanged.
		if (str.equals("1"))
			Img_quanzhi.setBackground(getResources().getDrawable(
					R.drawable.dagouquanzhi));
		if (str.equals("2"))
			img_jianzhi.setBackground(getResources().getDrawable(
					R.drawable.dagoujianzh));
		if (str.equals("3")) {
			Img_quanzhi.setBackground(getResources().getDrawable(
					R.drawable.dagouquanzhi));
			img_jianzhi.setBackground(getResources().getDrawable(
					R.drawable.dagoujianzh));
		}

	}

	/**
	 * Called from onSurfaceTextureAvailable or, when the texture already exists, from InitData; it
	 * needs mediaPlayer to have been created.
	 */
	private void prepare(Surface surface) {
		try {
			ToastUtil.show("视频地址 ： " + video_path);
			// reset returns the player to its idle state, which setDataSource needs if prepare has
			// run before.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(video_path);
			mediaPlayer.setSurface(surface);
			// Looping restarts playback at the end; handleProgress sees the position jump back
			// through tmp and pauses at the start.
			mediaPlayer.setLooping(true);
			// The video prepares in the background; the time labels are set once it is ready.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Duration is checked because the labels are set only for a positive length.
					mediaPlayer.seekTo(0);
					int currentime = mediaPlayer.getCurrentPosition();
					int durationtime = mediaPlayer.getDuration();
					if (durationtime > 0) {
						currentTime_Text.setText(BaseActivity.getDate(currentime)
								+ " / ");// 给当前时间进行赋值
						durationTime_text.setText(BaseActivity.getDate(durationtime)); // 视频时长
																						// 进行赋值
					}
					imagePlay.setVisibility(View.VISIBLE);
				}
			});
			// The play button shows once the video is ready; start() before that would fail.
			imagePlay.setVisibility(View.GONE);
			// An exception from any step above is ignored, so the play button stays hidden and the
			// video cannot be started.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
		}
	}

	/**
	 * Both back paths come here: playback is stopped and the activity is closed. The timer and the
	 * player are released in onDestroy.
	 */
	private void stop() {
		// mediaPlayer is null when the posting has no ".mp4" video.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		this.finish();
	}

	/**
	 * 弹出菜单
	 */
	private PopupWindow popupWindow;

	/**
	 * Offers two ways to edit the posting, both opening FFmpegPreviewActivity with resume_Json and
	 * closing this screen.
	 */
	public void ShowPopwindows() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupWindowView = inflater.inflate(R.layout.popupwindow, null);
		popupWindow = new PopupWindow(popupWindowView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background is set so that the focusable full-screen window can be dismissed by a touch
		// outside it or by back.
		popupWindow
				.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		Button cameraButton = (Button) popupWindowView
				.findViewById(R.id.cameraButton);
		Button photoButton = (Button) popupWindowView
				.findViewById(R.id.photoButton);
		Button cancelButton = (Button) popupWindowView
				.findViewById(R.id.cancleButton);

		cameraButton.setText("只修改视频");
		photoButton.setText("只修改文字");
		cameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 只修改视频
				Intent intent = new Intent(
						JobWantedSearchResumeInforActivity.this,
						FFmpegPreviewActivity.class);
				intent.putExtra("json", resume_Json);
				startActivity(intent);
				finish();

				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				popupWindow.dismiss();
			}
		});

		photoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 只修改文字
				Intent intent = new Intent(
						JobWantedSearchResumeInforActivity.this,
						FFmpegPreviewActivity.class);
				// The text-only option also passes the current video and image paths and the
				// "video" flag "1".
				intent.putExtra("json", resume_Json);
				intent.putExtra("path", video_path);
				intent.putExtra("imagePath", img_path);
				intent.putExtra("video", "1");
				
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				popupWindow.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(cameraButton, Gravity.CENTER, 0,
				0);
	}

	/**
	 * 描述 : 分享的弹出窗
	 */
	public void ShowShareWindows() {
		// Four share targets: the first of each app uses flag 0 and the second flag 1.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupWindowView = inflater.inflate(R.layout.popupwindow_share, null);
		popupWindow = new PopupWindow(popupWindowView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow
				.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		ImageView weixin = (ImageView) popupWindowView
				.findViewById(R.id.share_weixinImage);
		ImageView weixinpy = (ImageView) popupWindowView
				.findViewById(R.id.share_weixinpyImage);
		ImageView yixin = (ImageView) popupWindowView
				.findViewById(R.id.share_yixinImage);
		ImageView yixinpy = (ImageView) popupWindowView
				.findViewById(R.id.share_yixinpyImage);

		Button CancelButton = (Button) popupWindowView
				.findViewById(R.id.share_cancleButton);

		// 微信分享
		weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wechatShare(0);
				popupWindow.dismiss();
			}
		});
		// 分享朋友圈
		weixinpy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wechatShare(1);
				popupWindow.dismiss();
			}
		});
		// 易信分享
		yixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wechatShareYX(0);
				popupWindow.dismiss();
			}
		});

		yixinpy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wechatShareYX(1);
				popupWindow.dismiss();
			}
		});

		CancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(weixin, Gravity.CENTER, 0, 0);
	}

	/**
	 * 易信分享
	 */
	private IYXAPI api_yx;

	/**
	 * A new API object is created and registered on each share.
	 */
	private void wechatShareYX(int flag) {
		api_yx = YXAPIFactory.createYXAPI(this, "YIXIN_APP_ID_PLACEHOLDER");
		api_yx.registerApp();
		// 初始化一个网页对象。
		YXWebPageMessageData webPage = new YXWebPageMessageData();
		webPage.webPageUrl = shareUrl;

		// 用 YXWebPageMessageData 对象初始化一个 YXMessage 对象
		YXMessage msg = new YXMessage(webPage);
		msg.title = shareTitle;
		msg.description = shareInfor;
		// shareBitmap is still null when the share window is used before InitData has loaded,
		// or when the image download failed; the message is then sent without a thumbnail.
		if (shareBitmap != null) {
			// The image is scaled to 80 by 80 pixels before being turned into thumbnail bytes.
			Bitmap thumb = Bitmap.createScaledBitmap(shareBitmap, 80, 80, true);
			msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true); // 设置缩略图。
		}
		SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Flag 1 selects scene 1; any other flag gives scene 0.
		req.scene = flag == 1 ? 1 : 0;
		api_yx.sendRequest(req);
	}

	/**
	 * A prefix followed by the current time in milliseconds, so "webpage" gives "webpage" plus
	 * that number; null gives the number alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 微信分享
	 */
	private IWXAPI api;

	/**
	 * Flag 1 posts to the timeline scene, any other value to a single chat.
	 */
	private void wechatShare(int flag) {
		api = WXAPIFactory.createWXAPI(
				JobWantedSearchResumeInforActivity.this,
				"WEIXIN_APP_ID_PLACEHOLDER");
		api.registerApp("WEIXIN_APP_ID_PLACEHOLDER");
		// 初始化一个网页对象。
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;

		// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareInfor;
		try {
			// With a null shareBitmap createScaledBitmap throws; the catch lets the message go out
			// without a thumbnail.
			Bitmap thumb = Bitmap.createScaledBitmap(shareBitmap, 160, 120,
					true);
			msg.setThumbImage(thumb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 1 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * 得到学历描述
	 * 
	 * @param id
	 *            String 学历Id
	 * @return String 学历
	 */
	public String getEducation(String id) {
		// Same lookup as getWorkYear on the "education" list, with an empty string when nothing
		// matches.
		String str = "";
		if (id != null && id.length() > 0) {
			SharedPreferences sp = getSharedPreferences(
					"ks", MODE_PRIVATE);
			String exp = sp.getString("education", "-");
			if (!exp.equals("-")) {
				JSONArray jArr = JSONArray.parseArray(exp);
				for (int i = 0; i < jArr.size(); i++) {
					JSONObject jobj = jArr.getJSONObject(i);
					if (jobj.getString("id").equals(id)) {
						str = jobj.getString("title");
					}
				}
			}
		}
		return str;
	}

	/**
	 * 获得薪资描述
	 * 
	 * @param id
	 *            String 薪资Id
	 * @return String 薪资
	 */
	public String getSalaries(String id) {
		String str = "";
		if (id != null && id.length() > 0) {
			// This replaces the sharePre field with the "ks" file, so later reads through sharePre
			// see that file until InitData resets it.
			sharePre = this.getSharedPreferences("ks",
					MODE_PRIVATE);
			String salar = sharePre.getString("salaries", "-");
			if (!salar.equals("-")) {
				JSONArray jArr = JSONArray.parseArray(salar);
				// No break: the last entry with a matching id gives the title.
				for (int i = 0; i < jArr.size(); i++) {
					JSONObject jobj1 = jArr.getJSONObject(i);
					if (jobj1.getString("id").equals(id)) {
						str = jobj1.getString("title");
					}
				}
			}
		}
		return str;

	}

	/**
	 * Gates the phone call; set from the response's push_status or, on restart, from
	 * JobWantedResumeListActivity.iStoudi.
	 */
	private boolean isToudi = false;
	
	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// Back runs the same path as the back button: stop playback and finish.
		stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.jobwanted_myresume_back:// 返回上一个界面
			stop();
			break;
		case R.id.preview_video:
			// Tapping the video only pauses it and shows the play image; it never starts playback.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				imagePlay.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.previre_play:
			// The play image appears only after the video is prepared, so start is called on a
			// ready player; the image is hidden either way.
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
			imagePlay.setVisibility(View.GONE);
			break;

		case R.id.recruitment_resumeinfor_save:

			// Without a login the login screen is opened and told this activity's name as
			// "activityName"; with one, the personal screen opens and this one finishes.
			if (user_id.equals("-1")) {
				Intent intent = new Intent(
						JobWantedSearchResumeInforActivity.this,
						JobWantedLoginActivity.class);
				intent.putExtra("activityName", "JobWantedSearchResumeInforActivity");
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				startActivity(new Intent(
						JobWantedSearchResumeInforActivity.this,
						JobWantedPersonalActivity.class));
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
			break;
		case R.id.recruitment_resumeinfor_share: {
			ShowShareWindows();

		}
			break;

		case R.id.recruitment_resumeinfor_company: { // 判断是否登录
			if (user_id.equals("-1")) {
				// The dialog's handler acts only on msg.what 1, opening the login screen; any
				// other reply does nothing.
				Util.showDialog(JobWantedSearchResumeInforActivity.this, null,
						"该功能需要登陆后才能使用！", 2, null, new Handler() {

							@Override
							public void dispatchMessage(Message msg) {
								if (msg.what == 1) {
									Intent intent = new Intent(
											JobWantedSearchResumeInforActivity.this,
											JobWantedLoginActivity.class);
									intent.putExtra("activityName", "JobWantedSearchResumeInforActivity");
									startActivity(intent);
									overridePendingTransition(R.anim.fade_in,
											R.anim.fade_out);
								}
							}

						});
			} else {
				// Opens the company screen with the company_id from the response and "json" set to
				// "0".
				Intent intent = new Intent(
						JobWantedSearchResumeInforActivity.this,
						RecruitmentCompanyInforActivity.class);
				intent.putExtra("company_id", company_id);// 公司id值
				intent.putExtra("activityName", "JobWantedSearchResumeInforActivity");
				intent.putExtra("json", "0");
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}

		}
			break;

		case R.id.recruitment_resumeinfor_collect: // 收藏

			// 判断是否登录
			if (user_id.equals("-1")) {
				Util.showDialog(JobWantedSearchResumeInforActivity.this, null,
						"该功能需要登陆后才能使用！", 2, null, new Handler() {

							@Override
							public void dispatchMessage(Message msg) {
								if (msg.what == 1) {

									Intent intent = new Intent(
											JobWantedSearchResumeInforActivity.this,
											JobWantedLoginActivity.class);
									intent.putExtra("activityName", "JobWantedSearchResumeInforActivity");
									startActivity(intent);
									overridePendingTransition(R.anim.fade_in,
											R.anim.fade_out);
								}
							}

						});
			} else {
				// A logged-in user adds the posting to favourites through Collect.
				Collect();
			}
			break;

		case R.id.recruitment_resumeinfor_toudi: // 投递

			// 判断是否登录
			if (user_id.equals("-1")) {
				Util.showDialog(JobWantedSearchResumeInforActivity.this, null,
						"该功能需要登陆后才能使用！", 2, null, new Handler() {

							@Override
							public void dispatchMessage(Message msg) {
								if (msg.what == 1) {

									Intent intent = new Intent(
											JobWantedSearchResumeInforActivity.this,
											JobWantedLoginActivity.class);
									intent.putExtra("activityName", "JobWantedSearchResumeInforActivity");
									startActivity(intent);
									overridePendingTransition(R.anim.fade_in,
											R.anim.fade_out);
								}
							}

						});
			} else {
				// The posting id is passed under the "company_id" key to the resume list.
				Intent resumeIntent = new Intent(
						JobWantedSearchResumeInforActivity.this,
						JobWantedResumeListActivity.class);
				resumeIntent.putExtra("company_id", resume_id);
				startActivity(resumeIntent);
				overridePendingTransition(R.anim.cancel_rc, R.anim.cancel_rc2);

			}
			break;

		case R.id.recruitment_resumeinfor_phone:
			if (isToudi) {
				// ACTION_CALL dials the number in edit_tel at once, which needs the CALL_PHONE
				// permission.
				Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + edit_tel.getText()));
				startActivity(intentPhone);

			} else {
				// Before a delivery the user only sees a notice; the handler ignores every reply.
				Util.showDialog(JobWantedSearchResumeInforActivity.this, null,
						"该功能需要投递视频简历后才能使用！", 2, null,
						new Handler() {
							@Override
							public void dispatchMessage(Message msg) {
							}
						});
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		System.out.println("=====播放停止=====");
		// Rewinds and pauses so the video shows its first frame, with the play image and a zero
		// time label.
		if (mp != null) {
			mp.seekTo(0);// 让视频从开始播放
			mp.pause();
			imagePlay.setVisibility(View.VISIBLE);
			currentTime_Text.setText(BaseActivity.getDate(0) + " / ");
		}
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only success, cancel and denial get a toast; other error codes pass silently.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:// 分享成功
			ToastUtil.show(
					JobWantedSearchResumeInforActivity.this,
					"分享成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消分享
			ToastUtil.show(
					JobWantedSearchResumeInforActivity.this,
					"分享取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:// 拒绝分享
			ToastUtil.show(
					JobWantedSearchResumeInforActivity.this,
					"分享拒绝");
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reading the id lets a login made on another screen take effect on return.
		user_id = this.getSharedPreferences("ks_job",
				MODE_PRIVATE).getString("id", "-1");
		// The static flag set by the resume list screen turns on the call action after a delivery
		// there.
		if (JobWantedResumeListActivity.iStoudi) {
			isToudi = true;
		}
	}

	@Override
	protected void onStop() {
		// Pauses when the screen leaves view, so the play image must be tapped to resume.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled first so no new ticks arrive, then queued messages are dropped so
		// handleMessage cannot reach the player after release.
		mTimer.cancel();
		handleProgress.removeMessages(0);
		if (mediaPlayer != null) {
			// The player is released and set to null so the null checks in the timer task and
			// click handlers skip it.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/*************************************** 播放视频 ********************************************************************/
	
	TimerTask mTimerTask = new TimerTask() { // 计时器事件
		// Runs on the timer's thread and only posts a message, because the labels must be changed
		// on the main thread in handleProgress.
		@Override
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				handleProgress.sendEmptyMessage(0);
			}
		}
	};
	/**
	 * Created with the activity on the main thread, so handleMessage runs there.
	 */
	Handler handleProgress = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Both values are in milliseconds and are formatted by BaseActivity.getDate.
				int currentime = mediaPlayer.getCurrentPosition();// 获得当前时间
				int durationtime = mediaPlayer.getDuration(); // 获得视频文件真正的时长
				if (durationtime > 0) {
					currentTime_Text
							.setText(BaseActivity.getDate(currentime) + "/"); // 显示获得当前时间
					// A smaller position than last time means the loop restarted: if tmp is 9000
					// and the new position is 500, the video is rewound and paused with the play
					// image shown.
					if (currentime < tmp) {
						mediaPlayer.seekTo(0);
						mediaPlayer.pause();
						imagePlay.setVisibility(View.VISIBLE);
						ToastUtil.show("=======================");
					}
					// Stored even after a wrap, so the next comparison starts from the new
					// position.
					tmp = currentime;
				}

			}
		}
	};


	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		// Fires when the texture is created after the listener was set in InitData, and prepares
		// the video on it.
		prepare(new Surface(surface));

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning false tells the TextureView not to release the SurfaceTexture itself after
		// this call.
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}
}
