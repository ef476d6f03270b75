/*
 * Shows a company's recruitment profile and lets it be edited and uploaded. Launched with a json
 * extra of "0", the screen fetches the record from the server and shows it read-only; with any
 * other json it opens editable, filled from that JSON and from the path and imagePath extras.
 * Editing either hands over to video recording or reopens this screen in text-only edit mode, and
 * saving posts a multipart form and turns the fields back to read-only. An .mp4 video plays on a
 * TextureView once its surface exists, while a one-second Timer posts ticks to a Handler that
 * keeps the time label current.
 */
package com.tornedex.Recruitment.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.IndustryListParentsActivity;
import com.tornedex.Activity.MyApplication;
import com.tornedex.Activity.R;
import com.tornedex.adapter.ListViewAdapter;
import com.tornedex.recorder.Util;
import com.tornedex.recorder.VideoActivity;
import com.tornedex.util.CustomMultiPartEntity;
import com.tornedex.util.DatabaseDB;
import com.tornedex.util.ToastUtil;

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
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

@SuppressLint("NewApi")
public class RecruitmentCompanyInforActivity extends Activity implements 
TextureView.SurfaceTextureListener,
MediaPlayer.OnCompletionListener{
	
	private ImageView back_img;
	private TextView edit_btn;
	
	private EditText edit_name,edit_industry,edit_infor,edit_guimo;
	private EditText edit_address,edit_addressInfor,edit_tel,edit_email;
	
	/**
	 * Name of the launching screen, read from the intent. "JobWantedSearchResumeInforActivity"
	 * hides the video, edit button and contact rows; "RecruitmentCompanyInforActivity" marks a
	 * text-only edit, so the upload sends empty file parts.
	 */
	private String activityName = "";
	
	private ViewGroup.LayoutParams layoutParams;
	private DisplayMetrics displaymetrics;
	
	/**
	 * The saved pro_code, city_code and area_code sent by the upload. Filled from the record in
	 * setData or InitData, and replaced only when all three picker levels are chosen.
	 */
	private Map<String, Object> addressMap = new HashMap<String, Object>();
	
	/**
	 * Province, city and area codes of a pick still in progress in CityListDialog; "0" means that
	 * level is not chosen yet.
	 */
	private String area_code = "0";
	private String city_code = "0";
	private String company_id = "0";
	private String img_path = "";
	private String industry_id = "0";
	private String industry_job_ids = "";
	private String industry_job_name = "";
	/**
	 * True while the fields are editable; the edit button then validates and uploads instead of
	 * opening the edit-choice popup.
	 */
	private boolean isEdit = false;
	/**
	 * Set just before the industry picker opens, so the next onRestart knows to reload the chosen
	 * industries.
	 */
	private boolean isIndustry = false;
	private Timer mTimer = new Timer();;
	private String pro_code = "0";
	/**
	 * "0" selects the read-only mode; otherwise it holds the company record as JSON, and it is
	 * replaced by the fetched record so the edit popup can pass it on.
	 */
	private String resume_Json = "0";
	/**
	 * Playback position in milliseconds seen on the previous tick, used to notice when the looping
	 * player wraps to the start.
	 */
	private int tmp = 0;
	/**
	 * Empty until known. A value ending in .mp4 turns on the player, and one that also starts with
	 * http lets the back image close the screen without a prompt.
	 */
	private String video_path = "";
	/**
	 * Written on the upload thread right before the request runs, then read by the progress
	 * listener while the body is sent.
	 */
	private long totalSize;
	/**
	 * Loading overlay shared by both tasks; each task inflates a new one and only hides it when
	 * done.
	 */
	public View progress_view;
	private TextView proressText;
	private MediaPlayer mediaPlayer;
	private TextureView surfaceView;
	private RelativeLayout preview_video_parent;
	private TextView durationTime_text,currentTime_Text;
	private ImageView imagePlay,defautImge;
	
	/**
	 * Shared by the area picker and the edit-choice popup; each call builds a new window and
	 * overwrites these references.
	 */
	private PopupWindow popupWindow;
	private View popupWindowView;
	private TextView title_text;
	
	Handler handleProgress = new Handler(){
		@Override
		public void handleMessage(Message msg) {
				// Ticks come only from mTimerTask while the player is playing. Because prepare
				// turns looping on, the player restarts by itself instead of completing, so a drop
				// in position is how the end is seen: readings of 9000 then 1000 count as a wrap,
				// which rewinds, pauses and shows the play button.
				if(msg.what == 0){
					//改变进度
					int currentPosition = mediaPlayer.getCurrentPosition();
					currentTime_Text.setText(BaseActivity.getDate(currentPosition) + " / ");
					if (currentPosition < tmp) {
						mediaPlayer.seekTo(0);
						mediaPlayer.pause();
						imagePlay.setVisibility(View.VISIBLE);
						ToastUtil.show("=======================");
						currentTime_Text.setText(BaseActivity.getDate(0) + " / ");
					} 
					// Stores the reading taken before any seekTo, so the next tick compares
					// against it.
					tmp = currentPosition;
				}
			}
		};
		
		TimerTask mTimerTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer's own thread, so it only posts a message and leaves the view
				// updates to the Handler on the main thread.
				if(mediaPlayer!=null && mediaPlayer.isPlaying()){
					handleProgress.sendEmptyMessage(0);	
				}
			}
		};
	
	private LinearLayout telLayout,emailLayout;
	private View telLine,emailLine;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_recruitment_company);
	
		
		// Lets the main thread do disk and network work without StrictMode stopping it.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// The json and activityName extras must be present, since equals is called on both below.
		resume_Json = getIntent().getStringExtra("json");
		company_id = getIntent().getStringExtra("company_id");
		activityName = getIntent().getStringExtra("activityName");
		
		back_img = (ImageView) findViewById(R.id.recruitment_company_back); 
		edit_btn = (TextView) findViewById(R.id.recruitment_company_edit);
		edit_name = (EditText) findViewById(R.id.recruitment_company_name);
		edit_tel = (EditText) findViewById(R.id.recruitment_company_tel);
		edit_infor = (EditText) findViewById(R.id.recruitment_company_infor);
		edit_email = (EditText) findViewById(R.id.recruitment_company_email);
		edit_industry = (EditText) findViewById(R.id.recruitment_company_industry);
		edit_guimo = (EditText) findViewById(R.id.recruitment_company_guimo);
		edit_address = (EditText) findViewById(R.id.recruitment_company_address);
		edit_addressInfor = (EditText) findViewById(R.id.recruitment_company_addressinfor);
		
		telLayout = (LinearLayout)findViewById(R.id.recruitment_company_telLayout);
		emailLayout = (LinearLayout)findViewById(R.id.recruitment_company_emailLayout);
		telLine = findViewById(R.id.recruitment_company_telview);
		emailLine = findViewById(R.id.recruitment_company_emailview);
		
		
		surfaceView = (TextureView)findViewById(R.id.preview_video);
		preview_video_parent = (RelativeLayout) findViewById(R.id.preview_video_job_parent);
		displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		layoutParams = (RelativeLayout.LayoutParams) preview_video_parent.getLayoutParams();
		
		imagePlay = (ImageView)findViewById(R.id.previre_play);
		defautImge = (ImageView)findViewById(R.id.previre_resumeinfor_bg);
		durationTime_text = (TextView)findViewById(R.id.preview_video_job_durationTime);
		currentTime_Text = (TextView)findViewById(R.id.preview_video_job_currTime);
		
		// "0" means no record came with the intent, so the fields stay read-only and the record is
		// fetched by company_id.
		if(resume_Json.equals("0")){
			edit_btn.setText("编辑");
			edit_name.setEnabled(false);
			edit_industry.setEnabled(false);
			edit_infor.setEnabled(false);
			edit_guimo.setEnabled(false);
			edit_address.setEnabled(false);
			edit_tel.setEnabled(false);
			edit_addressInfor.setEnabled(false);
			edit_email.setEnabled(false);
			
			edit_name.setHint("");
			edit_infor.setHint("");
			edit_industry.setHint("");
			edit_guimo.setHint("");
			edit_address.setHint("");
			edit_tel.setHint("");
			edit_addressInfor.setHint("");
			edit_email.setHint("");
			
			//从求职者搜索页进入时隐藏视频、编辑按钮和联系方式
			if(activityName.equals("JobWantedSearchResumeInforActivity")){
				preview_video_parent.setVisibility(View.GONE);
				edit_btn.setVisibility(View.GONE);
				telLayout.setVisibility(View.GONE);
				emailLayout.setVisibility(View.GONE);
				telLine.setVisibility(View.GONE);
				emailLine.setVisibility(View.GONE);
			}
			
			// Fetches the record by the intent's company_id; the fields stay empty until the reply
			// arrives.
			InitData();
		}else{
			// Edit mode, reached when a record is passed in, as the text-only choice in
			// ShowPopwindows does.
			isEdit = true;
			edit_btn.setText("完成");
			
			edit_name.setEnabled(true);
			edit_industry.setEnabled(true);
			edit_infor.setEnabled(true);
			edit_guimo.setEnabled(true);
			edit_address.setEnabled(true);
			edit_tel.setEnabled(true);
			edit_addressInfor.setEnabled(true);
			edit_email.setEnabled(true);
			
			edit_name.setHint("请输入企业名称");
			edit_infor.setHint("请输入企业简介");
			edit_industry.setHint("请选择企业所属行业");
			edit_guimo.setHint("请输入企业人数");
			edit_address.setHint("请选择企业区域");
			edit_tel.setHint("请输入企业联系电话");
			edit_addressInfor.setHint("输入企业详细地址");
			edit_email.setHint("请输入企业人事邮箱");
			
			// The video and image paths come from extras here instead of the record, and setData
			// reads video_path, so they must be set first.
			video_path = getIntent().getStringExtra("path");
			img_path = getIntent().getStringExtra("imagePath");
			setData();
		}
		
		//返回
		back_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// From the job-seeker search the screen only closes. Otherwise an uploaded http
				// .mp4 means the record is saved, so the player is stopped and the screen closes;
				// in any other case the dialog asks first, and only message 0 from it closes the
				// screen.
				if(activityName.equals("JobWantedSearchResumeInforActivity")){
					finish();
				}else{
					if(video_path.startsWith("http") && video_path.endsWith(".mp4")){
						if(mediaPlayer!=null)
							mediaPlayer.stop();
						finish();
					}else{
						Util.showDialog(RecruitmentCompanyInforActivity.this, "快试招聘", "为了信息不丢失，请完善企业信息并保存后再退出！", 2,
								"确定", new Handler(){
							@Override
							public void dispatchMessage(Message msg) {
								if(msg.what == 0){
									if(mediaPlayer!=null)
										mediaPlayer.stop();
									finish();
								}
							}
						});
					}
				}
			}
		});
		
		//点击视频暂停播放
		surfaceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the video only pauses; resuming goes through the play button, which is
				// shown again here.
				if(mediaPlayer!=null && mediaPlayer.isPlaying()){
					mediaPlayer.pause();
					imagePlay.setVisibility(View.VISIBLE);
				}
			}
		});
		
		//播放按钮的点击事件
		imagePlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a video has given the screen a player.
				if(mediaPlayer!=null){
					if(!mediaPlayer.isPlaying())
						mediaPlayer.start();
					imagePlay.setVisibility(View.GONE);
				}
			}
		});
		
		
		//修改按钮
		edit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// In edit mode the click saves after the required fields pass and the dialog sends
				// message 1; in read-only mode it opens the edit-choice popup.
				if(isEdit){
					if(isEmpty()){
						Util.showDialog(RecruitmentCompanyInforActivity.this, "快试", "确定修改企业信息？", 2, null, new Handler(){
							@Override
							public void dispatchMessage(Message msg) {
								if(msg.what == 1){
									upLoadByAsyncHttpClient();
								}
							}
						});
					}
				}else{
					//弹出三个按钮的layout
					//三个按钮的点击事件在ShowPopwindows();中
					ShowPopwindows();
				}
			}
		});
		
		//企业从业人数
		edit_guimo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		
		//所属行业
		edit_industry.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// Read back in onRestart, where the picker's choice is loaded from the local
				// database.
				isIndustry = true;
				Intent intent = new Intent(RecruitmentCompanyInforActivity.this, IndustryListParentsActivity.class);
				intent.putExtra("title", "请选择行业");
				intent.putExtra("count", 1);
				intent.putExtra("type", "recruitment_");
				startActivity(intent);
				overridePendingTransition(R.anim.cancel_rc, R.anim.cancel_rc2);
			}
		});
		
		//区域
		edit_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CityListDialog();
			}
		});
	}
	
	//判断数据
	private boolean isEmpty() {
		boolean isOK = false;
		if(edit_industry.getText().toString().length()<1){
			ToastUtil.show(RecruitmentCompanyInforActivity.this, "所属行业不能为空！");
		}else if(edit_guimo.getText().toString().length()<1){
			ToastUtil.show(RecruitmentCompanyInforActivity.this, "企业规模不能为空！");
		}else if(edit_address.getText().toString().length()<1){
			ToastUtil.show(RecruitmentCompanyInforActivity.this, "企业地址不能为空！");
		}else if(edit_tel.getText().toString().length()<1){
			ToastUtil.show(RecruitmentCompanyInforActivity.this, "企业联系电话不能为空！");
		}else if(edit_email.getText().toString().length()<1){
			ToastUtil.show(RecruitmentCompanyInforActivity.this, "企业邮箱不能为空！");
		}else {
			isOK = true;
		}
		return isOK;
	}

	/**
	 * 城市列表
	 */
	private void CityListDialog() {
		// A pick abandoned by back or an outside tap starts again from the provinces.
		pro_code = "0";
		city_code = "0";
		area_code = "0";
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		popupWindowView = inflater.inflate(R.layout.popupwindow_list,
				null);
		// Focusable, and with the background drawable below, so a tap outside or the back key
		// closes it.
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 不为这是背景则点击外部区域无法退出！
		popupWindow.setAnimationStyle(R.style.popupAnimation);

		ListView listview = (ListView)popupWindowView.findViewById(R.id.list_popupwindow_listview);
		final ArrayList<Object> items = new ArrayList<Object>();
		
		SharedPreferences spf_param = getSharedPreferences("ks", MODE_PRIVATE);
		// The area tree cached under "city" in the ks preferences: provinces, each holding a JSON
		// string of cities, each holding a JSON string of areas.
		String tmp = spf_param.getString("city", "-");
		
		final JSONArray jsonarr = JSONArray.parseArray(tmp);
		
		for(int i=0;i<jsonarr.size();i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", jsonarr.getJSONObject(i).getString("title"));
			map.put("code", jsonarr.getJSONObject(i).getString("code"));
			// The nested city list is kept as a JSON string and parsed only when this province is
			// chosen.
			map.put("city", jsonarr.getJSONObject(i).getString("city"));
			items.add(map);
		}
		final ListViewAdapter adapter = new ListViewAdapter(this, items, false);
		listview.setAdapter(adapter);
		
		title_text = (TextView)popupWindowView.findViewById(R.id.list_popupwindow_title);
		title_text.setText("区域");
		Button comButton = (Button)popupWindowView.findViewById(R.id.list_popupwindow_comButton);
		((View)comButton.getParent()).setVisibility(View.GONE);
		
		final ImageView back_btn = (ImageView)popupWindowView.findViewById(R.id.list_popupwindow_back);
		
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int postion, long id) {
						// Toggles the tapped row's box and clears every other entry of the
						// adapter's shared selection map, so at most one row stays marked.
						ListViewAdapter.ViewHolder_ holder = (ListViewAdapter.ViewHolder_)view.getTag();
						holder.cb.toggle();
						for (int i = 0; i < ListViewAdapter.getIsSelected().size(); i++) {
			                if (postion != i) {
			                	ListViewAdapter.getIsSelected().put(i, false);
			                }
			            }
						/**
						 * 因为adapter中使用的是Map所以用Map接收元素
						 */
						Map<String, Object> mapA = (HashMap<String, Object>)adapter.getItem(postion); 
						//依次选择省、市、区
						if(pro_code.equals("0")){
							// The first tap picks a province: its code is kept, the title shows
							// its name, and the same list is refilled with its cities.
							pro_code = mapA.get("code").toString();
							title_text.setText(mapA.get("name").toString());
							items.clear();
							JSONArray jsonarr = JSONArray.parseArray(mapA.get("city").toString());
							
							for(int i=0;i<jsonarr.size();i++){
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", jsonarr.getJSONObject(i).getString("title"));
								map.put("code", jsonarr.getJSONObject(i).getString("code"));
								// Areas go under the key "city" so the next level reads the same
								// key as this one.
								map.put("city", jsonarr.getJSONObject(i).getString("area"));
								ToastUtil.show(map.get("name").toString()+" , "+ map.get("code").toString());
								items.add(map);
							}
							adapter.notifyDataSetChanged();
							ToastUtil.show("=====================省===============" + mapA.get("name").toString() + " , " + pro_code);
						}else if(!pro_code.equals("0") && city_code.equals("0")){
							// The second tap picks a city: the title becomes province plus city
							// name, and the list is refilled with that city's areas.
							city_code = mapA.get("code").toString();
							title_text.setText(title_text.getText() + mapA.get("name").toString());
							items.clear();
							JSONArray jsonarr = JSONArray.parseArray(mapA.get("city").toString());
							
							for(int i=0;i<jsonarr.size();i++){
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", jsonarr.getJSONObject(i).getString("title"));
								map.put("code", jsonarr.getJSONObject(i).getString("code"));
								ToastUtil.show(map.get("name").toString()+" , "+ map.get("code").toString());
								items.add(map);
							}
							adapter.notifyDataSetChanged();
						}else if(!city_code.equals("0") && area_code.equals("0")){
							ToastUtil.show(mapA.get("name").toString()+" , "+ mapA.get("code").toString());
							// The third tap completes the pick, e.g. province 11, city 1101 and
							// area 110101 are all stored, the field shows province, city and area
							// names joined, and the in-progress codes go back to "0" for the next
							// pick.
							area_code = mapA.get("code").toString();
							// The saved codes change only with a full pick, together with the text.
							addressMap.put("pro_code", pro_code);
							addressMap.put("city_code", city_code);
							addressMap.put("area_code", area_code);
							edit_address.setText(title_text.getText() + mapA.get("name").toString());
							pro_code = "0";
							city_code = "0";
							area_code = "0";
							popupWindow.dismiss();
						}
					}
				});
		
				//返回按钮
				back_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Leaving with the back button drops a partial pick and keeps the saved
						// address.
						pro_code = "0";
						city_code = "0";
						area_code = "0";
						popupWindow.dismiss();
					}
				});
				
				//无论如何都将传递一个view到它的window来显示
				popupWindow.showAtLocation(back_img, Gravity.BOTTOM , 0, 0);
	}

	private void InitData(){
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				// Covers the whole screen with a loading view until the reply arrives.
				LayoutInflater inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				progress_view =inflater.inflate(R.layout.loading, null);
				
				LayoutParams progressParams=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				addContentView(progress_view, progressParams);
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(Void... arg0) {
				// Stays empty unless the server answers 200, so a failed request and a non-200
				// reply are handled alike below.
				String result = "";
				try{
					HttpPost httpPost = new HttpPost(BaseActivity.Urlstr + "company/getMessage.json");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("company_id", String.valueOf(company_id)));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));  
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(httpPost);
					System.out.println("StatusCode = " +response.getStatusLine().getStatusCode());
					if(response.getStatusLine().getStatusCode() == 200){
						result = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// A screen closed before the reply has let its timer and player go.
				if (isFinishing()) {
					return;
				}
				ToastUtil.show("企业信息 \uff1a \n" + result);
				// The overlay is hidden, not removed, and stays in the view tree.
				progress_view.setVisibility(View.GONE);
				
				// Empty text or text that fails checkjson shows the failure message with the
				// no-data view on top.
				if(!"".equals(result) && BaseActivity.checkjson(result)){
					
					JSONObject root = JSONObject.parseObject(result);
					if (root.getString("status").equals("success")) {
						
						JSONObject data = root.getJSONObject("data");
						// Keeps the fetched record so the edit choices in ShowPopwindows pass it
						// on.
						resume_Json = data.toString();
						edit_name.setText(data.getString("company_name").toString().trim());
						edit_tel.setText(data.getString("company_tel").toString().trim());
						edit_infor.setText(data.getString("company_content").toString().trim());
						industry_id = data.getString("industry_id").toString().trim();
						industry_job_ids = data.getString("industry_job_id").toString().trim();
						edit_industry.setText(data.getString("industry_job_title").toString().trim());
						// Clearing the compound drawables on the industry and address fields
						// leaves plain text in read-only mode.
						edit_industry.setCompoundDrawables(null, null, null, null);
						edit_guimo.setText(data.getString("company_scale").toString().trim());
						edit_addressInfor.setText(data.getString("address_info").toString().trim());
						edit_email.setText(data.getString("company_email").toString().trim());
						addressMap.put("pro_code", data.getString("pro_code").toString().trim());
						addressMap.put("city_code", data.getString("city_code").toString().trim());
						addressMap.put("area_code", data.getString("area_code").toString().trim());
						edit_address.setText(getAddress( addressMap.get("pro_code").toString(), 
								addressMap.get("city_code").toString(), addressMap.get("area_code").toString(), true));
						edit_address.setCompoundDrawables(null, null, null, null);
						video_path = data.getString("video_path").toString().trim();
						img_path = data.getString("image_path").toString().trim();
						ToastUtil.show(img_path);
						// Only an .mp4 path turns on the player. The TextureView listener is set
						// before the player exists, but its callback runs on this thread only
						// after this method returns, so prepare finds the player. The box is as
						// wide as the screen and 20 px shorter, e.g. 1080 by 1060.
						if(video_path.endsWith(".mp4")){
							edit_btn.setText("修改");
							
							defautImge.setVisibility(View.GONE);
							surfaceView.setSurfaceTextureListener(RecruitmentCompanyInforActivity.this);
							
							layoutParams.width = displaymetrics.widthPixels;
							layoutParams.height = displaymetrics.widthPixels - 20;
							preview_video_parent.setLayoutParams(layoutParams);
							mediaPlayer = new MediaPlayer();
							mediaPlayer.setOnCompletionListener(RecruitmentCompanyInforActivity.this);
							BaseActivity.setImageDownLoading(img_path, preview_video_parent , false);
							// A TimerTask can be scheduled only once; each screen calls this
							// either here or in setData, and at most once.
							mTimer.schedule(mTimerTask, 0, 1000);
						}else{
							imagePlay.setVisibility(View.GONE);
						}
					}else{
						// A reply without status success shows the server's message and covers the
						// screen with the no-data view.
						ToastUtil.show(RecruitmentCompanyInforActivity.this, root.getString("message"));
						LayoutInflater inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						View view =inflater.inflate(R.layout.no_data, null);
						
						RelativeLayout.LayoutParams progressParams=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
						addContentView(view, progressParams);
					}
				}else{
					ToastUtil.show(RecruitmentCompanyInforActivity.this, "服务器连接失败！");
					LayoutInflater inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View view =inflater.inflate(R.layout.no_data, null);
					
					RelativeLayout.LayoutParams progressParams=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
					addContentView(view, progressParams);
				}
				super.onPostExecute(result);
			}
		};
		task.execute();
	}
	
	/**
	 * Runs only once the texture surface exists, because the player needs a Surface. The video
	 * prepares in the background and the time labels are set once it is ready. Errors leave
	 * the player unprepared instead of crashing.
	 */
	private void prepare(Surface surface) {
		if(mediaPlayer!=null){
			try {
				ToastUtil.show("视频地址 \uff1a " + video_path);
				// reset returns the player to its idle state, which setDataSource requires even if
				// prepare runs again for a new surface.
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(video_path);
				mediaPlayer.setSurface(surface);
				// Looping keeps onCompletion from firing; handleProgress detects the wrap instead.
				mediaPlayer.setLooping(true);
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// The labels are set only when the duration is known, so a stream with no
						// duration keeps its old text.
						mediaPlayer.seekTo(0);
						int currentPosition = mediaPlayer.getCurrentPosition();
						int totalTime = mediaPlayer.getDuration();
						if(totalTime > 0){
							currentTime_Text.setText(BaseActivity.getDate(currentPosition)  + " / ");
							durationTime_text.setText(BaseActivity.getDate(totalTime));
						}
						imagePlay.setVisibility(View.VISIBLE);
					}
				});
				// The play button shows once the video is ready; start() before that would fail.
				imagePlay.setVisibility(View.GONE);
				mediaPlayer.prepareAsync();
				
			} catch (Exception e) {
				// 播放出错时忽略，避免崩溃
			}
		}
	}
	
	private void setData(){
		// Parses the record passed in the intent; it carries the same keys the server reply's data
		// object has.
		JSONObject data = JSONObject.parseObject(resume_Json);
		edit_name.setText(data.getString("company_name").toString().trim());
		edit_tel.setText(data.getString("company_tel").toString().trim());
		edit_infor.setText(data.getString("company_content").toString().trim());
		industry_id = data.getString("industry_id").toString().trim();
		industry_job_ids = data.getString("industry_job_id").toString().trim();
		edit_industry.setText(data.getString("industry_job_title").toString().trim());
		edit_guimo.setText(data.getString("company_scale").toString().trim());
		edit_addressInfor.setText(data.getString("address_info").toString().trim());
		edit_email.setText(data.getString("company_email").toString().trim());
		addressMap.put("pro_code", data.getString("pro_code").toString().trim());
		addressMap.put("city_code", data.getString("city_code").toString().trim());
		addressMap.put("area_code", data.getString("area_code").toString().trim());
		edit_address.setText(getAddress( addressMap.get("pro_code").toString(), 
				addressMap.get("city_code").toString(), addressMap.get("area_code").toString(), true));
		ToastUtil.show(video_path + "\n" + img_path);
		// Same preview setup as in InitData, but here the texture is not yet attached, so the
		// listener fires later.
		if(video_path.endsWith(".mp4")){
			defautImge.setVisibility(View.GONE);
			surfaceView.setSurfaceTextureListener(RecruitmentCompanyInforActivity.this);
			layoutParams.width = displaymetrics.widthPixels;
			layoutParams.height = displaymetrics.widthPixels - 20;
			preview_video_parent.setLayoutParams(layoutParams);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(RecruitmentCompanyInforActivity.this);
			BaseActivity.setImageDownLoading(img_path, preview_video_parent , false);
			mTimer.schedule(mTimerTask, 0, 1000);
		}else{
			imagePlay.setVisibility(View.GONE);
		}
	}
	
	private void setIndustry(List<Map<String,Object>> list){
		// Both strings are rebuilt from scratch, so an empty list clears the industry field and
		// its ids.
		industry_job_ids = "";
		industry_job_name = "";
		
		for(int i=0;i<list.size();i++){
			Map<String,Object> data = list.get(i);
			// Joins in list order, e.g. entries with ids 3 and 7 and names X and Y give "3,7" and
			// "X,Y".
			if(industry_job_name.equals("")){
				industry_job_ids = data.get("industry_job_ids").toString();
				industry_job_name = data.get("industry_job_name").toString();
			}else{
				industry_job_ids += "," + data.get("industry_job_ids").toString();
				industry_job_name += "," + data.get("industry_job_name").toString(); 
			}
		}
		edit_industry.setText(industry_job_name);
	}
	
	/**
	 * Stops playback before closing; the release itself happens in onDestroy.
	 */
	private void stop() {
		if(mediaPlayer!=null){
			mediaPlayer.stop();
		}
		finish();
	}
	
	/**
	 * 上传数据
	 */
	private void upLoadByAsyncHttpClient() {  
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {  
			
			/**
			 * 初始化加载框
			 */
			@Override
			protected void onPreExecute() {
				LayoutInflater inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				progress_view = inflater.inflate(R.layout.loading, null);
				
				LayoutParams progressParams=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				// Kept in a field so onProgressUpdate can write the percentage into the overlay.
				proressText = (TextView)progress_view.findViewById(R.id.progressBar_text);
				proressText.setText("正在上传数据...");
				addContentView(progress_view, progressParams);
				super.onPreExecute();
			}
			
			/**
			 * 执行上传
			 */
			@Override
			protected String doInBackground(String... arg0) {
				SharedPreferences prefs = getSharedPreferences("ks_recruitment", MODE_PRIVATE);				
				String serverResponse = null;
				// A new client per upload; the response body is read whatever the status code.
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext httpContext = new BasicHttpContext();
				try{
					CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
							new CustomMultiPartEntity.ProgressListener() {
								@Override
								public void transferred(long num) {
									// Percent of the body sent so far, e.g. 250000 of 1000000
									// bytes gives 25.
									Integer percent[] = {(int) ((num / (float) totalSize) * 100)};
									publishProgress(percent); // Publishing the progress....
								}
							});
					
					// A text-only edit sends the file parts as empty strings; any other launch
					// attaches video_path and img_path as local files.
					if(activityName.equals("RecruitmentCompanyInforActivity")){
						//添加文本参数到multipartContent
						multipartContent.addPart("resume_video", new StringBody(""));
						multipartContent.addPart("resume_image", new StringBody(""));
					}else{
						//添加文件参数到multipartContent
						multipartContent.addPart("resume_video", new FileBody(new File(video_path)));
						multipartContent.addPart("resume_image", new FileBody(new File(img_path)));
					}
					//添加文本参数到multipartContent
					multipartContent.addPart("company_id",new StringBody(String.valueOf(prefs.getString("company_id", "-1")),Charset.forName("UTF-8")));
					// Like company_id just above, which comes from the ks_recruitment preferences
					// with -1 as default rather than from the intent, the remaining parts are the
					// trimmed field text as UTF-8.
					multipartContent.addPart("company_content",new StringBody(edit_infor.getText().toString().trim(),Charset.forName("UTF-8")));
					multipartContent.addPart("company_scale",new StringBody(String.valueOf(edit_guimo.getText().toString().trim()),Charset.forName("UTF-8")));
					multipartContent.addPart("address_info",new StringBody(edit_addressInfor.getText().toString().trim(),Charset.forName("UTF-8")));
					// addressMap holds all three codes here because edit mode always runs setData,
					// which fills them.
					multipartContent.addPart("pro_code",new StringBody(String.valueOf(addressMap.get("pro_code").toString()),Charset.forName("UTF-8")));
					multipartContent.addPart("city_code",new StringBody(String.valueOf(addressMap.get("city_code").toString()),Charset.forName("UTF-8")));
					multipartContent.addPart("area_code",	new StringBody(String.valueOf(addressMap.get("area_code").toString()),Charset.forName("UTF-8")));
					multipartContent.addPart("company_tel",new StringBody(edit_tel.getText().toString().trim(),Charset.forName("UTF-8")));
					multipartContent.addPart("company_email",new StringBody(edit_email.getText().toString().trim(),Charset.forName("UTF-8")));
					multipartContent.addPart("industry_job_id",new StringBody(industry_job_ids,Charset.forName("UTF-8")));
				
					// 使用POST请求
					HttpPost httpPost = new HttpPost(BaseActivity.Urlstr + "company/setMessage.json");
					// Measured after every part is added and before execute starts sending, so the
					// progress listener divides by the full size.
					totalSize = multipartContent.getContentLength();
					// Send it
					httpPost.setEntity(multipartContent);
					HttpResponse response = httpClient.execute(httpPost,httpContext);
					serverResponse = EntityUtils.toString(response.getEntity());
					
					System.out.println(serverResponse);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Null when any step throws.
				return serverResponse;
			}
			
			/**
			 * 上传完成后处理
			 */
			@Override
			protected void onPostExecute(String result) {
				ToastUtil.show("修改企业信息 \uff1a \n" + result);
				progress_view.setVisibility(View.GONE);
				// Anything other than JSON that passes checkjson is reported as a connection
				// failure.
				if(!"".equals(result) && BaseActivity.checkjson(result)){					
					JSONObject root = JSONObject.parseObject(result);
					if (root.getString("status").equals("success")) {
		
						SharedPreferences sharePre = getSharedPreferences("ks_recruitment", Context.MODE_PRIVATE);
						// On success the video path and phone are kept in ks_recruitment and the
						// saved image path is cleared.
						sharePre.edit().putString("video_path", video_path).commit();
						sharePre.edit().putString("image_path", "").commit();
						sharePre.edit().putString("company_tel", edit_tel.getText().toString().trim()).commit();
						
						// Back to read-only, so the next tap of the edit button opens the choice
						// popup again.
						isEdit = false;
						edit_btn.setText("编辑");
						edit_name.setEnabled(false);
						edit_industry.setEnabled(false);
						edit_infor.setEnabled(false);
						edit_guimo.setEnabled(false);
						edit_address.setEnabled(false);
						edit_tel.setEnabled(false);
						edit_addressInfor.setEnabled(false);
						edit_email.setEnabled(false);
						Util.showDialog(RecruitmentCompanyInforActivity.this, 
								"快试招聘", "企业信息编辑成功，快去发布招聘信息吧！", 2, "好的", new Handler(){
									@Override
									public void dispatchMessage(Message msg) {
										// Only message 1 from the dialog moves on to the
										// recruitment list and closes this screen.
										if(msg.what == 1){
											Intent intent = new Intent(RecruitmentCompanyInforActivity.this,
													RecruitmentMyRecrumentListActivity.class);
											startActivity(intent);
											finish();
											overridePendingTransition(R.anim.cancel_rc, R.anim.cancel_rc2);
										}
									}
								} );
					} else {
						ToastUtil.show(RecruitmentCompanyInforActivity.this, root.getString("message"));
					}
				} else {
					ToastUtil.show(RecruitmentCompanyInforActivity.this, "服务器连接失败！");
				}
				super.onPostExecute(result);
			}
			
			/**
			 * 上传过程的处理
			 */
			@Override
			protected void onProgressUpdate(Integer... values) {
				System.out.println("上传数据中");
				// Stays null until the first onPreExecute fills it.
				if(proressText!=null){
					proressText.setText("已上传：" + String.valueOf(values[0]) + "%");
				}
			}
		};
		task.execute();
	}
	
	/**
	 * 修改方式选择弹窗
	 */
	public void ShowPopwindows() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		popupWindowView = inflater.inflate(R.layout.popupwindow, null);
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 不为这是背景则点击外部区域无法退出！
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		Button cameraButton = (Button) popupWindowView.findViewById(R.id.cameraButton);
		Button photoButton = (Button) popupWindowView.findViewById(R.id.photoButton);
		cameraButton.setText("只修改视频");
		photoButton.setText("只修改文字");
		Button cancelButton = (Button) popupWindowView.findViewById(R.id.cancleButton);
		
		cameraButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hands the current record to VideoActivity with type Company for a new recording.
				Intent intent = new Intent(RecruitmentCompanyInforActivity.this, VideoActivity.class);
				intent.putExtra("json", resume_Json);
				intent.putExtra("type", "Company");
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				popupWindow.dismiss();
			}
		});

		photoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reopens this screen with the record, so it starts in edit mode, and with
				// activityName set to this class so the upload sends no files. If the fetch never
				// succeeded, resume_Json is still "0" and the new screen opens read-only again.
				Intent intent = new Intent(RecruitmentCompanyInforActivity.this, 
						RecruitmentCompanyInforActivity.class);
				intent.putExtra("json", resume_Json);
				intent.putExtra("path", video_path);
				intent.putExtra("imagePath", img_path);
				intent.putExtra("video", "1");
				intent.putExtra("activityName", "RecruitmentCompanyInforActivity");
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				popupWindow.dismiss();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		//无论如何都将传递一个popupWindow到它的窗口来显示
		popupWindow.showAtLocation(cameraButton, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Turns the three codes into a name using the cached area tree. With isShowSCJX true the
	 * result is province, city and area names joined, e.g. "P"+"C"+"A"; with false it is the city
	 * name with "市" replaced by "-" followed by the area name. A city code not found leaves just
	 * the province name.
	 */
	public String getAddress(String pro_code, String city_code, String area_code, boolean isShowSCJX) {

		String tmp = "";
		// An empty province code, or no cached tree below, gives an empty string.
		if (pro_code.equals("")) {
			tmp = "";
		} else {

			SharedPreferences spf_param = getSharedPreferences("ks", MODE_PRIVATE);
			String citystr = spf_param.getString("city", "-");
			if (!citystr.equals("-")) {
				JSONArray jsonArray = JSONArray.parseArray(citystr);
				for (int i = 0; i < jsonArray.size(); i++) {
					if (jsonArray.getJSONObject(i).getString("code").equals(pro_code)) {
						tmp = jsonArray.getJSONObject(i).getString("title");
						JSONArray jsonArray2 = JSONArray.parseArray(jsonArray.getJSONObject(i).getString("city"));
						for (int j = 0; j < jsonArray2.size(); j++) {
							if (jsonArray2.getJSONObject(j).getString("code").equals(city_code)) {
								//为true时拼接完整的省市区名称，否则只拼接市与区
								if (isShowSCJX) {
									tmp += jsonArray2.getJSONObject(j).getString("title");
									JSONArray jsonArray3 = JSONArray.parseArray(jsonArray2.getJSONObject(j).getString("area"));
									for (int k = 0; k < jsonArray3.size(); k++) {
										if (jsonArray3.getJSONObject(k).getString("code").equals(area_code)) {
											tmp += jsonArray3.getJSONObject(k).getString("title");
											ToastUtil.show("区 = " + tmp);
										}
									}
								} else {
									tmp = jsonArray2.getJSONObject(j).getString("title").replace("市", "-");
									JSONArray jsonArray3 = JSONArray.parseArray(jsonArray2.getJSONObject(j).getString("area"));
									for (int k = 0; k < jsonArray3.size(); k++) {
										if (jsonArray3.getJSONObject(k).getString("code").equals(area_code)) {
											tmp += jsonArray3.getJSONObject(k).getString("title");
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
	
	@Override
	public void onBackPressed() {
		stop();
	}

	@Override
	protected void onRestart() {
		// Only a return from the industry picker replaces the shown industries with the
		// selection saved in the local database; any other return keeps what is shown.
		if (isIndustry) {
			// Cleared first so later restarts leave the shown industries alone.
			isIndustry = false;
			DatabaseDB db = new DatabaseDB(RecruitmentCompanyInforActivity.this, "recruitment");
			List<Map<String, Object>> lists = db.getIndustry_();
			db.close();
			setIndustry(lists);
		}
		super.onRestart();
	}

	@Override
	protected void onStop() {
		// Leaving the screen pauses playback and shows the play button for the return.
		if(mediaPlayer!=null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The progress timer and the player are let go with the screen.
		mTimer.cancel();
		// Drops ticks already queued, since the handler reads the player without a null check and
		// the player is released just below.
		handleProgress.removeMessages(0);
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onCompletion(MediaPlayer arg0) {
		System.out.println("=====播放停止=====");
		if(mediaPlayer!=null){
			mediaPlayer.seekTo(0);
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
			currentTime_Text.setText(BaseActivity.getDate(0) + " / ");
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		// The player needs a Surface, so the SurfaceTexture is wrapped before prepare runs.
		prepare(new Surface(surface));
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning false tells the TextureView not to release the SurfaceTexture itself when it
		// is destroyed.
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
