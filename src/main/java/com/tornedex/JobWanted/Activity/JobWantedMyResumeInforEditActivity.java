/*
 * Edits a job seeker's résumé and uploads it. When the "json" extra is "0" the form is filled from
 * the server profile; otherwise it is filled from the résumé JSON passed in. The user picks sex,
 * education, area, industries and jobs, and the pickers store the results in fields such as sex,
 * edu_id, addressMap, industry_job_ids, job_ids, video_path and img_path, which SaveData later
 * sends as one multipart POST. Industry and job choices come back through the local "job"
 * database, guarded by the "chooseJob" and "chooseIn" flags in the "ks" preferences, and are read
 * in onCreate and onRestart. Education and area titles are looked up in JSON lists cached under
 * "education" and "city" in the same preferences.
 */
package com.tornedex.JobWanted.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.LinearLayout;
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
import com.tornedex.adapter.ListViewAdapter.ViewHolder_;
import com.tornedex.imageloader.MyAdapter;
import com.tornedex.recorder.Util;
import com.tornedex.recorder.VideoJobWantedActivity;
import com.tornedex.util.CustomMultiPartEntity;
import com.tornedex.util.DatabaseDB;
import com.tornedex.util.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;

import im.yixin.sdk.api.IYXAPI;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

@SuppressLint("NewApi")
public class JobWantedMyResumeInforEditActivity extends BaseActivity implements OnClickListener{
	/**
	 * Single popup slot shared by the sex, education and area pickers: each picker overwrites both
	 * fields, and every close path sets both back to null, which is what the sex field's click
	 * relies on to toggle.
	 */
	private View popupWindowView;
	private PopupWindow popupWindow;
	 
	/**
	 * Loading overlay inflated anew by each AsyncTask's onPreExecute and added over the content;
	 * onPostExecute only hides it with GONE.
	 */
	public View progress_view;
	public ImageView progress_close;
	/**
	 * Percentage label inside the upload overlay; only SaveData assigns it, so onProgressUpdate
	 * checks it for null.
	 */
	private TextView proressText;
    /**
     * Byte length of the whole multipart body, used as the divisor for upload progress; e.g.
     * 500000 of 2000000 bytes sent gives (500000/2000000f)*100 = 25.
     */
    private long totalSize;
    
	private LinearLayout preview_video_parent;
	private TextView save_text;
	private ImageView cancelBtn;
	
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
	
	/**
	 * Sex code as sent to the server: "1", "2" or "3" as mapped in SetData; it stays "0" until
	 * loaded or picked.
	 */
	private String sex="0";
	private String edu_id="0";//学历ID
	/**
	 * The address actually sent on save, under the keys pro_code, city_code and area_code; the
	 * three Strings below track only the progress of one pass through CityListDialog, where "0"
	 * means that level is not picked yet.
	 */
	private Map<String, Object> addressMap=new HashMap<String, Object>();//城市、省、区id
	private String pro_code="0";	//省ID
	private String city_code="0";	//市
	private String area_code="0";	//区
	
	/**
	 * Comma-joined industry ids sent by SaveData; the matching names are shown in
	 * edit_hangyeleibie.
	 */
	private String industry_job_ids="";//行业ids
	private String industry_job_name="";//行业name
	/**
	 * Comma-joined job ids sent by SaveData, built by setJob or IntJobs.
	 */
	private String job_ids="";//职位ids
	private String job_time="";//工作年限
	private String job_name="";//工作name
	
	/**
	 * Local or server path of the résumé clip; a value ending in ".mp4" is what marks the résumé
	 * as having a video, both for the preview tap and for which parts are uploaded.
	 */
	private String video_path;
	private String img_path;
	private IWXAPI api;
	private IYXAPI api_yx; //易信分享
	
	private TextView title_text;
	
	/**
	 * "0" means a new résumé built from the profile; any other value is the JSON of an existing
	 * résumé and selects the Edit endpoint in SaveData.
	 */
	private String resume_Json="";
	/**
	 * Sent as resume_id only when an existing résumé is saved; SetData fills it from the JSON's
	 * "id".
	 */
	private String resume_id="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobwanted_myresumeinfor_edit);
		
		// Above API 9 the thread policy is replaced with one that permits everything, so disk or
		// network work done on the UI thread raises no StrictMode penalty.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		cancelBtn = (ImageView)findViewById(R.id.jobwanted_myresume_back);
		cancelBtn.setOnClickListener(this);
		
		preview_video_parent=(LinearLayout)this.findViewById(R.id.preview_video_job_videoview);
		
		// getStringExtra gives null when the extra is absent, and the equals call below would then
		// throw, so callers must always pass "json".
		resume_Json=getIntent().getStringExtra("json");

		video_path=getIntent().getStringExtra("path");
		img_path=getIntent().getStringExtra("imagePath");
		
		save_text=(TextView)this.findViewById(R.id.preview_video_job_save);
		
		edit_name=(EditText)this.findViewById(R.id.preview_video_job_name);
		edit_sex=(EditText)this.findViewById(R.id.preview_video_job_sex);
		edit_age=(EditText)this.findViewById(R.id.preview_video_job_age);
		edit_edu=(EditText)this.findViewById(R.id.preview_video_job_edu);
		edit_time=(EditText)this.findViewById(R.id.preview_video_job_time);
		edit_zhuanye=(EditText)this.findViewById(R.id.preview_video_job_zhuanye);
		edit_tel=(EditText)this.findViewById(R.id.preview_video_job_tel);
		edit_hangyeleibie=(EditText)this.findViewById(R.id.preview_video_job_haneyeleibie);
		edit_zhiyeleibie=(EditText)this.findViewById(R.id.preview_video_job_zhiyeleibie);
		edit_address=(EditText)this.findViewById(R.id.preview_video_job_address);
		
		// "0" takes the profile path, and InitData loads the base fields asynchronously; any other
		// value is parsed at once by SetData.
		if(resume_Json.equals("0")){
			InitData();
			
			// The "type" extra must be present in this branch; "new" means a freshly recorded
			// clip, so its thumbnail becomes the preview background and earlier job and industry
			// picks are applied.
			if(getIntent().getStringExtra("type").equals("new")){
				video_path = getIntent().getStringExtra("path");
				img_path = getIntent().getStringExtra("imagePath");
				if (video_path.endsWith(".mp4")){
					preview_video_parent.setBackgroundDrawable(new BitmapDrawable(getLoacalBitmap(img_path)));
					System.out.println("视频背景   "+img_path);
				}
				
				// The job and industry rows are read from the local "job" database, but each list
				// is applied only when its flag in "ks" is true, i.e. when a picker has confirmed
				// a selection.
				DatabaseDB db=new DatabaseDB(this, "job");
				List<Map<String, Object>> jobList = db.getJob_();
				List<Map<String, Object>> industryList = db.getIndustry_();
				db.close();
				
				SharedPreferences sharePre=getSharedPreferences("ks", Context.MODE_PRIVATE);
				if(sharePre.getBoolean("chooseJob", false)==true){
					setJob(jobList);
				}
				if(sharePre.getBoolean("chooseIn", false)==true){
					setIndustry(industryList);
				}
			}
			
			// Without an .mp4 clip the first child of the preview container shows the camera
			// placeholder; video_path must be non-null here or endsWith throws.
			if (!video_path.endsWith(".mp4")){
				preview_video_parent.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.img_carmear));
			}
		}else{
			SetData();
		}
		
		// Listeners are attached after the fields are filled, so nothing reacts to the initial
		// setText calls.
		save_text.setOnClickListener(this);
		preview_video_parent.setOnClickListener(this);
		edit_sex.setOnClickListener(this);
		edit_edu.setOnClickListener(this);
		edit_address.setOnClickListener(this);
		edit_hangyeleibie.setOnClickListener(this);
		edit_zhiyeleibie.setOnClickListener(this);
	}
	
	/**
	 * 获取本地数据
	 */
	private void SetData() {
		// Every key read below must exist in the JSON, because calling toString on a null
		// getString result throws before the form is complete.
		JSONObject resume=JSONObject.parseObject(resume_Json);
		
		resume_id=resume.getString("id").toString().trim();
		edit_name.setText(resume.getString("name").toString().trim());
		edit_tel.setText(resume.getString("tel").toString().trim());

		// Codes outside 1 to 3 leave the default label "男" while sex keeps the unknown code, which
		// is what gets sent on save.
		sex=resume.getString("sex").toString().trim();	//1:男、2:女
		String sexs="男";
		if(sex.equals("1")){ sexs="男"; }
		if(sex.equals("2")){ sexs="女"; }
		if(sex.equals("3")){ sexs="不限"; }
		edit_sex.setText(sexs);
		
		edit_age.setText(resume.getString("age").toString().trim());
		edu_id=resume.getString("education_id").toString().trim();
		edit_edu.setText(getEducation(edu_id));
		edit_time.setText(resume.getString("work_year").toString().trim());		//工作年限
		edit_zhuanye.setText(resume.getString("specialty").toString().trim());
		
		addressMap.put("pro_code", resume.getString("pro_code").toString().trim());
		addressMap.put("city_code", resume.getString("city_code").toString().trim());
		addressMap.put("area_code", resume.getString("area_code").toString().trim());
		
		// full=true gives province, city and area titles joined with no separator; see getAddress.
		edit_address.setText(getAddress(addressMap.get("pro_code").toString(), addressMap.get("city_code").toString(), addressMap.get("area_code").toString(), true));
		
		// job_ids and industry_job_ids are JSON array strings, and the two Int* methods turn them
		// into comma-joined ids for upload and names for display.
		IntJobs(resume.getString("job_ids").toString().trim());
		IntIndustry(resume.getString("industry_job_ids").toString().trim());
		
		// "video" equal to "0" means a new clip replaced the stored one, so the intent paths are
		// used and uploaded as files on save; otherwise the server paths are kept and the
		// thumbnail is downloaded.
		if(getIntent().getStringExtra("video").equals("0")){
			video_path = getIntent().getStringExtra("path");
			img_path = getIntent().getStringExtra("imagePath");
			if (video_path.endsWith(".mp4")){
				preview_video_parent.setBackgroundDrawable(new BitmapDrawable(getLoacalBitmap(img_path)));
				System.out.println("视频背景   "+img_path);
			}
		}else{
			video_path = resume.getString("video_path").toString().trim();
			img_path = resume.getString("image_path").toString().trim();
			if (video_path.endsWith(".mp4")){
				setImageDownLoading(img_path, preview_video_parent, false);
			}
		}
	}

	/**
	 * 获取服务器个人信息
	 */
	private void InitData() {
		// sharePre is a shared field that doInBackground reads later on a worker thread;
		// getAddress and CityListDialog reassign it to "ks", so the id lookup depends on it still
		// pointing at "ks_job" when the request runs.
		sharePre=getSharedPreferences("ks_job", Context.MODE_PRIVATE);
		
		AsyncTask<Void, Void, String> myTask = new AsyncTask<Void, Void, String>() {
			@Override
			//第一个执行方法
			protected void onPreExecute() {
				LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				progress_view=inflater.inflate(R.layout.loading, null);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				addContentView(progress_view, params);
				super.onPreExecute();
			}

			@Override
			//第二个执行方法,onPreExecute()执行完后执行
			protected String doInBackground(Void... params) {
				// Stays "" for a non-200 status or any exception, and onPostExecute treats that as
				// a connection failure.
				String result = "";
				try {
					HttpPost httpRequest = new HttpPost(Urlstr+"JobSeeker/getmessage.json");
					 List <NameValuePair> pairs = new ArrayList <NameValuePair>();
					 // The seeker id comes from "ks_job" preferences, with "-1" sent when no id is
					 // stored.
					 pairs.add(new BasicNameValuePair("id",String.valueOf(sharePre.getString("id","-1"))));
					 
					 httpRequest.setEntity(new UrlEncodedFormEntity(pairs,HTTP.UTF_8));
					 //取得HttpResponse
					 HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
					 
					 System.out.println("StatusCode = " + httpResponse.getStatusLine().getStatusCode());
					 //HttpStatus.SC_OK表示连接成功
					 if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					 //取得返回的字符串
					   result = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			//第三个执行方法,在doInBackground(Params...)
			protected void onPostExecute(String result) {
				ToastUtil.show("个人信息 ： \n" + result );
				progress_view.setVisibility(View.GONE);
				// Fields are filled only when the body parses and status is "success"; otherwise
				// the server's message or a connection-failure toast is shown. Industry and job
				// fields are not part of this response.
				if((!"".equals(result)) && checkjson(result)){
					JSONObject jsonObject=JSONObject.parseObject(result);
					if(jsonObject.getString("status").equals("success")){
						JSONObject dataJson=jsonObject.getJSONObject("data");
						edit_name.setText(dataJson.getString("name").toString().trim());
						edit_tel.setText(dataJson.getString("tel").toString().trim());
						sex=dataJson.getString("sex").toString().trim();	//1:男、2:女
						// Unlike SetData, an unknown code leaves the sex label empty, which
						// IsEmpty then rejects.
						String sexs="";
						if(sex.equals("1")){ sexs="男"; }
						if(sex.equals("2")){ sexs="女"; }
						
						if(sex.equals("3")){ sexs="不限"; }
						
						edit_sex.setText(sexs);
						edit_time.setText(dataJson.getString("work_year").toString().trim());
						edit_age.setText(dataJson.getString("age").toString().trim());
						edu_id=dataJson.getString("education_id").toString().trim();
						edit_edu.setText(getEducation(edu_id));
						edit_zhuanye.setText(dataJson.getString("specialty").toString().trim());
						
						addressMap.put("pro_code", dataJson.getString("pro_code").toString().trim());
						addressMap.put("city_code", dataJson.getString("city_code").toString().trim());
						addressMap.put("area_code", dataJson.getString("area_code").toString().trim());
						
						edit_address.setText(getAddress(addressMap.get("pro_code").toString(), addressMap.get("city_code").toString(), addressMap.get("area_code").toString(), true));
					}else{
						ToastUtil.show(JobWantedMyResumeInforEditActivity.this, jsonObject.getString("message"));
					}
				}else{
					ToastUtil.show(JobWantedMyResumeInforEditActivity.this, "服务器连接失败！");
				}
				super.onPostExecute(result);
			}
		};
		myTask.execute();
	}

	/**
	 * 获取省市
	 */
	@Override
	public String getAddress(String pro_code,String city_code,String area_code,boolean full){
		// Builds a readable address by walking the cached province, city and area tree. With
		// full=true, titles 广东, 深圳市 and 南山区 give "广东深圳市南山区"; with full=false the province is
		// dropped and "市" becomes "-", giving "深圳-南山区". An empty pro_code or a missing "city"
		// cache returns "", and codes that match no entry stop the string at the last level that
		// matched.
		String address="";
		
		if(pro_code.equals("")){
			return address;
		}
		sharePre=getSharedPreferences("ks", Context.MODE_PRIVATE);
		String cityJson=sharePre.getString("city", "-");
		if(!cityJson.equals("-")){
			JSONArray jsonpro=JSONArray.parseArray(cityJson);
			// The loops never break, so a repeated code later in a list overwrites the province
			// title, or appends a further city or area title.
			for(int i=0;i<jsonpro.size();i++){
				if(jsonpro.getJSONObject(i).getString("code").equals(pro_code)){
					address=jsonpro.getJSONObject(i).getString("title");	//省
					JSONArray jsoncity=JSONArray.parseArray(jsonpro.getJSONObject(i).getString("city"));
					ToastUtil.show(address+"  ，省 = "+jsoncity.toString());
					for(int j=0;j<jsoncity.size();j++){
						if(jsoncity.getJSONObject(j).getString("code").equals(city_code)){
							if(full){
								address+=jsoncity.getJSONObject(j).getString("title");	//市
								JSONArray jsonarea=JSONArray.parseArray(jsoncity.getJSONObject(j).getString("area"));
								ToastUtil.show(address+"  ，市 = "+jsonarea.toString());
								for(int k=0;k<jsonarea.size();k++){
									if(jsonarea.getJSONObject(k).getString("code").equals(area_code)){
										address+=jsonarea.getJSONObject(k).getString("title");	//区
										ToastUtil.show("区 = "+address );
									}
								}	
							}else{
								// Short form: address is replaced rather than appended, so the
								// province title found above is discarded.
								address=jsoncity.getJSONObject(j).getString("title").replace("市", "-");	//市
								JSONArray jsonarea=JSONArray.parseArray(jsoncity.getJSONObject(j).getString("area"));
								ToastUtil.show(address+"  ，市 = "+jsonarea.toString());
								for(int k=0;k<jsonarea.size();k++){
									if(jsonarea.getJSONObject(k).getString("code").equals(area_code)){
										address+=jsonarea.getJSONObject(k).getString("title");	//区
										ToastUtil.show("区 = "+address );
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
	 * 获取学历
	 */
	@Override
	public String getEducation(String EducationId){
		// Returns the title of the cached education entry whose id equals EducationId, with the
		// last match winning; it returns "" for a null or empty id, a missing "education" cache,
		// or no match.
		String result="";
		if(EducationId==null || EducationId.length()<=0){
			return result;
		}
		String jsonStr=getSharedPreferences("ks", Context.MODE_PRIVATE).getString("education", "-");
		if(jsonStr.equals("-")){
			return result;
		}
		
		JSONArray jsonarray=JSONArray.parseArray(jsonStr);
		for(int i=0;i<jsonarray.size();i++){
			if(jsonarray.getJSONObject(i).getString("id").equals(EducationId)){
				result=jsonarray.getJSONObject(i).getString("title");	
			}
		}
		
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each view id registered in onCreate maps to a case below; the popup pickers and the save
		// confirmation all run on the UI thread.
		case R.id.jobwanted_myresume_back:
			finish();
			break;
        case R.id.preview_video_job_save:
        	// IsEmpty returns true when every required field is filled, despite its name; SaveData
        	// runs only after the dialog's handler receives what == 1.
        	if(IsEmpty()){
        		Util.showDialog(JobWantedMyResumeInforEditActivity.this, "快试", "确定发布求职简历吗？", 2, null,new Handler(){
            		@Override
            		public void dispatchMessage(Message msg) {
            			if(msg.what==1){
            				SaveData();
            			}
            		}
            	});
        	}
			break;
        	
        case R.id.preview_video_job_sex:
        	// A second tap on the sex field while its dropdown is open closes it instead of
        	// stacking another popup.
        	if(popupWindow !=null && popupWindow.isShowing()){
        		popupWindow.dismiss();
        		popupWindowView=null;
        		popupWindow=null;
        	}else{
        		SexSelectDialog();
        	}
			break;
        case R.id.preview_video_job_edu:
        	EducationListDialog();
			break;
        case R.id.preview_video_job_zhiyeleibie: {
        	// The flag is cleared before the picker opens, so onRestart applies the database job
        	// list only if the picker sets "chooseJob" to true again.
        	SharedPreferences sharePre=getSharedPreferences("ks", Context.MODE_PRIVATE);
            sharePre.edit().putBoolean("chooseJob", false).commit();
            
        	Intent intent_j=new Intent(this,JobListParentsActivity.class);
        	intent_j.putExtra("title" , "请选择职业");
        	intent_j.putExtra("count" , 5);
        	intent_j.putExtra("type" , "job_");
			startActivity(intent_j);
			overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
			break;
        }
        case R.id.preview_video_job_haneyeleibie: {
        	// Same handshake as the job picker, using the "chooseIn" flag and the industry list.
        	SharedPreferences sharePre=getSharedPreferences("ks", Context.MODE_PRIVATE);
            sharePre.edit().putBoolean("chooseIn", false).commit();
        	
        	Intent intent_i=new Intent(this,IndustryListParentsActivity.class);
        	intent_i.putExtra("title" , "请选择行业");
        	intent_i.putExtra("count" , 5);
        	intent_i.putExtra("type" , "job_");
			startActivity(intent_i);
			overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
			break;
        }
        case R.id.preview_video_job_address:
        	CityListDialog();
			break;
        case R.id.preview_video_job_videoview:
    		// A new résumé from a fresh clip plays the clip, or shows a toast when there is none;
    		// a new résumé without type "new" goes to the recorder with the same JSON and finishes
    		// this screen; an existing résumé plays its clip if it ends in ".mp4".
    		if(resume_Json.equals("0")){
    			if(getIntent().getStringExtra("type").equals("new")){
    				if (video_path.endsWith(".mp4")){
    					Intent auditionPlay=new Intent(this, JobWantedPlayerActivity.class);
    					auditionPlay.putExtra("path", video_path);
    					auditionPlay.putExtra("imagePath", img_path);
    					startActivity(auditionPlay);
                    }else{
                    	ToastUtil.show(this, "没有视频资源！");
                    }
    			}else{
                	Intent intent=new Intent(this, VideoJobWantedActivity.class);
                	intent.putExtra("json", resume_Json);
                	intent.putExtra("type", "job");
                	startActivity(intent);
                	finish();
                	overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    			}
            	
    		}else{
    			if (video_path.endsWith(".mp4")){
    				Intent auditionPlay=new Intent(this, JobWantedPlayerActivity.class);
					auditionPlay.putExtra("path", video_path);
					auditionPlay.putExtra("imagePath", img_path);
					startActivity(auditionPlay);
					overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                }else{
                	ToastUtil.show(this, "没有视频资源！");
                }
    		}
        	
			break;
			
		default:
			break;
		}
	}
	/**
	 * 判断数据为空
	 * @return
	 */
	private boolean IsEmpty(){
		// Checks the fields in order and toasts only the first empty one; industry and job count
		// as one requirement, met when either is filled.
		boolean status=false;
		
		if(edit_name.getText().toString().length()<1){
			ToastUtil.show(this, "姓名不能为空！");
		}else if(edit_sex.getText().toString().length()<1){
			ToastUtil.show(this, "性别不能为空！");
		}else if(edit_age.getText().toString().length()<1){
			ToastUtil.show(this, "年龄不能为空！");
		}else if(edit_edu.getText().toString().length()<1){
			ToastUtil.show(this, "学历不能为空！");
		}else if(edit_time.getText().toString().length()<1){
			ToastUtil.show(this, "工作年限不能为空！");
		}else if(edit_zhuanye.getText().toString().length()<1){
			ToastUtil.show(this, "专业不能为空！");
		}else if(edit_tel.getText().toString().length()<1){
			ToastUtil.show(this, "联系电话不能为空！");
		}else if(edit_hangyeleibie.getText().toString().length()<1 && edit_zhiyeleibie.getText().toString().length()<1){
			ToastUtil.show(this, "职业类别或行业类别不能为空！");
		}else if(edit_address.getText().toString().length()<1){
			ToastUtil.show(this, "区域不能为空！");
		}else{
			status=true;
		}
		
		return status;
	}
	
	/**
	 * 学历弹出菜单
	 */
	private void EducationListDialog() {
    	// Full-screen focusable popup listing the cached education entries; a tap stores the
    	// entry's id in edu_id and its title in the field.
    	popupWindowView=((LayoutInflater)getSystemService
	    		 (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_list, null);
        
    	popupWindow=new PopupWindow(popupWindowView,  
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
    	popupWindow.setBackgroundDrawable(new BitmapDrawable());
    	popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style_bottom);
    	
    	ListView listView_city=(ListView)popupWindowView.findViewById(R.id.list_popupwindow_listview);
    	ArrayList<Object> list=new ArrayList<Object>();
        // Each list entry is a map with "name" (title) and "id", the keys EduListViewAdapter and
        // the click handler read.
        String jsonStr=getSharedPreferences("ks", Context.MODE_PRIVATE).getString("education", "-");
        JSONArray jsonarray=JSONArray.parseArray(jsonStr);
        
        for(int i=0;i<jsonarray.size();i++){
        	Map<String, Object> map=new HashMap<String, Object>();
    		map.put("name", jsonarray.getJSONObject(i).getString("title"));
    		map.put("id", jsonarray.getJSONObject(i).getString("id"));
    		list.add(map);
        }
        
        final EduListViewAdapter adapter = new EduListViewAdapter(this, list, false);
        listView_city.setAdapter(adapter);
        
        title_text=(TextView)popupWindowView.findViewById(R.id.list_popupwindow_title);
		title_text.setText("学历");
		
		Button button=(Button)popupWindowView.findViewById(R.id.list_popupwindow_comButton);
		// Selection commits on tap, so the confirm button is hidden.
		button.setVisibility(View.GONE);
		
		ImageView backImage=(ImageView)popupWindowView.findViewById(R.id.list_popupwindow_back);
		
		listView_city.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
					edu_id=map.get("id").toString();
					edit_edu.setText(map.get("name").toString());
					
					if(popupWindow !=null){
						popupWindow.dismiss();
						popupWindowView=null;
						popupWindow=null;
		            } 
			}
		});
		
		backImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupWindow !=null){
					popupWindow.dismiss();
					popupWindowView=null;
					popupWindow=null;
	            } 
			}
		});
        
        // cancelBtn serves only as the window token for showAtLocation; CENTER gravity places the
        // popup regardless of the anchor's position.
        popupWindow.showAtLocation(cancelBtn, Gravity.CENTER, 0, 0);
	}
	/**
	 * 性别选择
	 */
    private void SexSelectDialog() {
    	// Dropdown the same width as the sex field; showAsDropDown runs before the option
    	// listeners are set, which is fine because taps are only handled later on the UI thread.
    	popupWindowView = getLayoutInflater().inflate(R.layout.popupwindow_sex, null);
    	popupWindow = new PopupWindow(popupWindowView, edit_sex.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    	popupWindow.setFocusable(true);
    	popupWindow.setBackgroundDrawable(new BitmapDrawable());
    	popupWindow.showAsDropDown(edit_sex);
    	
    	TextView sex_no=(TextView)popupWindowView.findViewById(R.id.sex_no);
    	TextView sex_men=(TextView)popupWindowView.findViewById(R.id.sex_men);
    	TextView sex_women=(TextView)popupWindowView.findViewById(R.id.sex_women);
    	// The "不限" option is hidden, so this dropdown can only set "1" or "2"; "3" arrives only
    	// from loaded data.
    	sex_no.setVisibility(View.GONE);
    	sex_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_sex.setText("不限");
            	sex="3";
        		if(popupWindow !=null){
					popupWindow.dismiss();
					popupWindowView=null;
					popupWindow=null;
	            } 
			}
		});
    	sex_men.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_sex.setText("男");
            	sex="1";
        		if(popupWindow !=null){
					popupWindow.dismiss();
					popupWindowView=null;
					popupWindow=null;
	            } 
			}
		});
    	sex_women.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_sex.setText("女");
            	sex="2";
            	if(popupWindow !=null){
					popupWindow.dismiss();
					popupWindowView=null;
					popupWindow=null;
	            } 
			}
		});
	}
	/**
	 * 省市弹出菜单
	 */
	private void CityListDialog() {
		// Three-level picker for province, city and district in one popup; each tap moves down a
		// level until the district tap writes the address field and closes.
		popupWindowView=((LayoutInflater)getSystemService
        		 (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_list, null);
        
        popupWindow=new PopupWindow(popupWindowView,  
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style_bottom);
        
        ListView listView_city=(ListView)popupWindowView.findViewById(R.id.list_popupwindow_listview);
        final ArrayList<Object> list=new ArrayList<Object>();
        // The same list and adapter are reused for province, then city, then district. The adapter
        // holds this list object, so clearing and refilling it changes what the adapter shows.
        sharePre=getSharedPreferences("ks", Context.MODE_PRIVATE);
        // Province entries carry their city array as a JSON string under "city", which the
        // first-level tap parses.
        JSONArray jsonarray=JSONArray.parseArray(sharePre.getString("city", "-"));
        
        for(int i=0;i<jsonarray.size();i++){
        	Map<String, Object> map=new HashMap<String, Object>();
    		map.put("name", jsonarray.getJSONObject(i).getString("title"));
    		map.put("code", jsonarray.getJSONObject(i).getString("code"));
    		map.put("city", jsonarray.getJSONObject(i).getString("city"));
    		list.add(map);
        }
        
        final ListViewAdapter adapter = new ListViewAdapter(this, list, false);
        listView_city.setAdapter(adapter);
        
        title_text=(TextView)popupWindowView.findViewById(R.id.list_popupwindow_title);
		title_text.setText("区域");
		
		Button button=(Button)popupWindowView.findViewById(R.id.list_popupwindow_comButton);
		((View) button.getParent()).setVisibility(View.GONE);
		
		ImageView backImage=(ImageView)popupWindowView.findViewById(R.id.list_popupwindow_back);
		
		// A copy of the committed address, taken before any tap changes addressMap, so a cancelled
		// pick can be undone.
		final Map<String, Object> oldAddress = new HashMap<String, Object>(addressMap);
		// Also fires after the district tap and after the back image, but both reset pro_code to
		// "0" before dismissing, so only a close in the middle of a pick restores the snapshot.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Closed midway by the back key or a touch outside: the address stays as it was and
				// the next opening starts at the province list again.
				if(!pro_code.equals("0")){
					addressMap.putAll(oldAddress);
				}
				pro_code="0";	//省ID
				city_code="0";	//市
				area_code="0";	//区
			}
		});
		listView_city.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's checkbox is toggled and every other index in ListViewAdapter's
				// static selection map is set false, keeping at most one row checked.
				ViewHolder_ holder = (ViewHolder_) view.getTag();
				holder.cb.toggle();// 在每次获取点击的item时改变checkbox的状态
				for(int i = 0; i < ListViewAdapter.getIsSelected().size(); i++)
		        {
					if(position != i)
					{
						ListViewAdapter.getIsSelected().put(i, false);
					} 
		        }
			 
				Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
				// The level is read from the codes: pro_code "0" means this tap is a province,
				// pro_code set with city_code "0" means a city, and city_code set means a
				// district.
				if(pro_code.equals("0")){	//选中第一级别菜单
					pro_code=map.get("code").toString();
					addressMap.put("pro_code", pro_code);
					title_text.setText(map.get("name").toString());
					
					JSONArray json_city=JSONArray.parseArray(map.get("city").toString());
					list.clear();
					for(int i=0;i<json_city.size();i++){
						Map<String, Object> map_it=new HashMap<String, Object>();
						map_it.put("name", json_city.getJSONObject(i).getString("title"));
						map_it.put("code", json_city.getJSONObject(i).getString("code"));
						// The area array is stored under "city" so the next level reads the same
						// key regardless of depth.
						map_it.put("city", json_city.getJSONObject(i).getString("area"));
						ToastUtil.show(map_it.get("name").toString() + " , " + map_it.get("code").toString());
						list.add(map_it);
					}
					adapter.notifyDataSetChanged();
					
				}else if(!pro_code.equals("0") && city_code.equals("0")){	//选中第二级别菜单
					city_code=map.get("code").toString();
					addressMap.put("city_code", city_code);
					// The title accumulates the names, e.g. province then city, and the district
					// tap appends the last name from it into edit_address.
					title_text.setText(title_text.getText()+map.get("name").toString());
					list.clear();

					JSONArray json_area=JSONArray.parseArray(map.get("city").toString());
					for(int i=0;i<json_area.size();i++){
						Map<String, Object> map_it=new HashMap<String, Object>();
						map_it.put("name", json_area.getJSONObject(i).getString("title"));
						map_it.put("code", json_area.getJSONObject(i).getString("code"));
						ToastUtil.show(map_it.get("name").toString() + " , " + map_it.get("code").toString());
						list.add(map_it);
					}
					adapter.notifyDataSetChanged();

				}else if(!city_code.equals("0") && area_code.equals("0")){
					ToastUtil.show(map.get("name").toString() + " , " + map.get("code").toString());
					area_code=map.get("code").toString();
					addressMap.put("area_code", area_code);
					edit_address.setText(title_text.getText()+map.get("name").toString());
					
					// The codes are reset before dismiss so that onDismiss sees "0" and keeps the
					// new address instead of restoring the snapshot.
					pro_code="0";	//省ID
					city_code="0";	//市
					area_code="0";	//区
					if(popupWindow !=null){
						popupWindow.dismiss();
						popupWindowView=null;
						popupWindow=null;
		            } 
				}
			}
		});
		
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Backing out resets the level state and puts back the codes a partial pick
				// replaced in addressMap.
				addressMap.putAll(oldAddress);
				pro_code="0";	//省ID
				city_code="0";	//市
				area_code="0";	//区
				if(popupWindow !=null){
					popupWindow.dismiss();
					popupWindowView=null;
					popupWindow=null;
	            } 
			}
		});
        
        // Shown at the bottom using the back button's window token, with the slide-from-bottom
        // animation set above.
        popupWindow.showAtLocation(cancelBtn, Gravity.BOTTOM, 0, 0);
	}
    
    /**
     * 上传简历数据到服务器
     */
    private void SaveData() {
    	// Sends the form as multipart: new résumés go to jobResume/new.json and existing ones to
    	// jobResume/Edit.json, and a JSON reply with status "success" leads on to the détail
    	// screen.
    	final AsyncTask<String, Integer, String> sendTask = new AsyncTask<String, Integer, String>() {
        	
			@Override
			//执行前
			protected void onPreExecute() {
				LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				progress_view=inflater.inflate(R.layout.loading, null);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				
				proressText=(TextView)progress_view.findViewById(R.id.progressBar_text);
				proressText.setText("正在上传数据...");
				
				addContentView(progress_view, params);
				super.onPreExecute();
			}
        	
  			@Override
  			//执行中 
  			protected String doInBackground(String... params) {
  				String serverResponse = null;
  			    HttpClient httpClient = new DefaultHttpClient();
  			    HttpContext httpContext = new BasicHttpContext();
  			    try {
  			    	
  			    	// The listener runs on the upload thread and forwards a percentage through
  			    	// publishProgress to onProgressUpdate on the UI thread.
  			    	CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {  
                       @Override  
                       public void transferred(long num) {  
                           publishProgress((int) ((num / (float) totalSize) * 100));  
                        }  
                    });  
  			    	
  			    	HttpPost httpPost;
  			    	if(resume_Json.equals("0")){
  			    		httpPost = new HttpPost(Urlstr + "jobResume/new.json");
  			    		
  			    		// New résumé: the clip and its thumbnail are attached as files only when a
  			    		// .mp4 exists; otherwise empty parts are sent under the same names.
  			    		if (video_path.endsWith(".mp4")){
  			    			multipartContent.addPart("resume_video", new FileBody(new File(video_path)));
                    		multipartContent.addPart("resume_image", new FileBody(new File(img_path)));
                    	}else{
                    		multipartContent.addPart("resume_video", new StringBody(""));
                    		multipartContent.addPart("resume_image", new StringBody(""));
                    	}
  			    	} else{
  			    		httpPost = new HttpPost(Urlstr + "jobResume/Edit.json");
  			    		
  			    		multipartContent.addPart("resume_id", new StringBody(String.valueOf(resume_id)));
  			    		
  			    		// Edit: files are attached only when "video" is "0", i.e. a new clip
  			    		// replaced the stored one; otherwise empty parts leave the server copy as
  			    		// it is.
  			    		if(getIntent().getStringExtra("video").equals("0")){
  			    			multipartContent.addPart("resume_video", new FileBody(new File(video_path)));
                    		multipartContent.addPart("resume_image", new FileBody(new File(img_path)));
  			    		} else{
  			    			multipartContent.addPart("resume_video", new StringBody(""));
                    		multipartContent.addPart("resume_image", new StringBody(""));
  			    		}
  			    	}
  			    	
  			    	sharePre=getSharedPreferences("ks_job", MODE_PRIVATE);
  		            multipartContent.addPart("jobseeker_id", new StringBody(String.valueOf(sharePre.getString("id", "-1")), Charset.forName(HTTP.UTF_8)));
  		            
  		            multipartContent.addPart("name", new StringBody(String.valueOf(edit_name.getText().toString().trim()), Charset.forName(HTTP.UTF_8)));
  		            multipartContent.addPart("sex", new StringBody(String.valueOf(sex), Charset.forName(HTTP.UTF_8)));	//1:男、2:女
  		            multipartContent.addPart("tel", new StringBody(edit_tel.getText().toString().trim(), Charset.forName(HTTP.UTF_8)));
  		            multipartContent.addPart("age", new StringBody(edit_age.getText().toString().trim(), Charset.forName(HTTP.UTF_8)));
  		            multipartContent.addPart("education_id", new StringBody(String.valueOf(edu_id), Charset.forName(HTTP.UTF_8)));
  		            multipartContent.addPart("specialty", new StringBody(edit_zhuanye.getText().toString().trim(), Charset.forName(HTTP.UTF_8)));
  		            // addressMap must hold all three keys here; a résumé whose area was never
  		            // loaded or picked makes toString throw, ending the upload with a null
  		            // response.
  		            multipartContent.addPart("pro_code", new StringBody(String.valueOf(addressMap.get("pro_code").toString()), Charset.forName(HTTP.UTF_8)));
  		            multipartContent.addPart("city_code", new StringBody(String.valueOf(addressMap.get("city_code").toString()), Charset.forName(HTTP.UTF_8)));
  		            multipartContent.addPart("area_code", new StringBody(String.valueOf(addressMap.get("area_code").toString()), Charset.forName(HTTP.UTF_8)));
  		            
  		            multipartContent.addPart("work_year", new StringBody(edit_time.getText().toString().trim(), Charset.forName(HTTP.UTF_8)));
  		            // work_nature is always sent as "1"; the form has no field for it.
  		            multipartContent.addPart("work_nature", new StringBody("1", Charset.forName(HTTP.UTF_8)));
  		            multipartContent.addPart("industry_job_ids", new StringBody(industry_job_ids, Charset.forName(HTTP.UTF_8)));
  		            multipartContent.addPart("job_ids", new StringBody(job_ids, Charset.forName(HTTP.UTF_8)));
  		              
  		            // Measured after the last part is added and before execute, so every progress
  		            // callback divides by the final body length.
  		            totalSize = multipartContent.getContentLength();
  		            
  			    	// Making server call
  			        httpPost.setEntity(multipartContent);
  			        HttpResponse response = httpClient.execute(httpPost, httpContext);
  			        HttpEntity r_entity = response.getEntity();
  			        // The body is read whatever the status code; serverResponse stays null if
  			        // anything above throws.
  			        serverResponse = EntityUtils.toString(r_entity);
  			        
  			        System.out.println(serverResponse);
  			    } catch (Exception e) {
  			        e.printStackTrace();
  			    }
  			    return serverResponse;
  			}
			
			@Override
			//执行完后
			protected void onPostExecute(String result) {
				ToastUtil.show("上传数据 ： \n" + result );
				progress_view.setVisibility(View.GONE);
				if((!"".equals(result)) && checkjson(result)){
					JSONObject json_Object=JSONObject.parseObject(result);
					
					// On success the flags for the next new résumé are reset, the fixed recording
					// file is deleted when non-empty, the shared image selection is cleared, and
					// the résumé detail screen opens with the returned resume_id.
					if(json_Object.getString("status").equals("success")){
						//重置添加简历   1、拍视频  2、添加行业  3、添加职位
						SharedPreferences sharePre=getSharedPreferences("ks", Context.MODE_PRIVATE);
						sharePre.edit().putBoolean("ifOne", true).commit();
						sharePre.edit().putBoolean("chooseJob", false).commit();
						sharePre.edit().putBoolean("chooseIn", false).commit();
						
						File file_video=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/kgg/audio/tornedex.mp4");
		        		// Only a file that exists and has non-zero length is deleted; the path is
		        		// fixed under external storage, not taken from video_path.
		        		if(file_video.exists() && file_video.length() !=0){
		        			file_video.delete();
		            	}
		        		MyAdapter.mSelectedImage.clear();
		        		
						ToastUtil.show(JobWantedMyResumeInforEditActivity.this, json_Object.getString("message"));
						JSONObject dataJson= json_Object.getJSONObject("data");
						
						Intent intent=new Intent(JobWantedMyResumeInforEditActivity.this, JobWantedMyResumeInforActivity.class);
						intent.putExtra("resume_id", dataJson.get("resume_id").toString());
						intent.putExtra("path", video_path);
						intent.putExtra("imagePath", img_path);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
					}else{
						ToastUtil.show(JobWantedMyResumeInforEditActivity.this, json_Object.getString("message"));
					}
				}else{
					ToastUtil.show(JobWantedMyResumeInforEditActivity.this, "服务器连接失败！");
				}
				
				super.onPostExecute(result);
			}
			
			@Override
			protected void onProgressUpdate(Integer... progress)
	        {
	            System.out.println("上传数据中");
	            if(proressText!=null){
	            	proressText.setText("已上传："+progress[0] + "%");
	            }
	        }
		};
		sendTask.execute(); 
	}
    /**
     * Adapter for the education popup: items are maps with a "name" key, and rows show only that
     * title.
     */
    public class EduListViewAdapter extends BaseAdapter {
    	 
	    private Activity context;
	    private ArrayList<Object> items;
	    private LayoutInflater inflater;
	    
	    public EduListViewAdapter(Activity context,ArrayList<Object> items,
	    		boolean deleteAble) {
	     this.context = context;
	     this.items = items;
	     this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	   
	    public int getCount() {
	     return items.size();
	    }
	   
	    public Object getItem(int position) {
	     return items.get(position);
	    }
	   
	    public long getItemId(int position) {
	     return position;
	    }
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	// A new row is inflated on every call and convertView is not reused; the checkbox is
	    	// made invisible because education is picked by a plain tap.
	    	ViewHolder holder=new ViewHolder();
	        View v=inflater.inflate(R.layout.listview_item, null);
	        holder.title = (TextView) v.findViewById(R.id.listview_item_title);
	        holder.cb = (CheckBox) v.findViewById(R.id.listview_item_cb);
	        v.setTag(holder);
	        
	        Map<String, Object> item=(Map<String, Object>) items.get(position);
	        holder.title.setText(item.get("name").toString());
	        
	        holder.cb.setVisibility(View.INVISIBLE);
	        
	        return v;
	     }
	     
	    public class ViewHolder {
			public TextView title ;
			public CheckBox cb;
		 }
	}
    @Override
	protected void onRestart() {
		super.onRestart();
		
		DatabaseDB db=new DatabaseDB(this, "job");
		List<Map<String, Object>> jobList = db.getJob_();
		List<Map<String, Object>> industryList = db.getIndustry_();
		db.close();
		
		SharedPreferences sharePre=getSharedPreferences("ks", Context.MODE_PRIVATE);
		if(sharePre.getBoolean("chooseJob", false)==true){
			setJob(jobList);
		}
		if(sharePre.getBoolean("chooseIn", false)==true){
			setIndustry(industryList);
		}
		
	}
	/**
	 * Rebuilds the ids and names as comma-joined strings from the database rows; e.g. rows (3, A)
	 * and (7, B) give ids "3,7" and names "A,B". Joining keys off whether the name is still empty,
	 * so a row with an empty name restarts the strings instead of appending.
	 */
	private void setIndustry(List<Map<String, Object>> industryList){
		industry_job_ids="";
		industry_job_name="";
		for(int i=0;i<industryList.size();i++){
			Map<String, Object> map=industryList.get(i);
			if(industry_job_name.equals("")){
				industry_job_ids=map.get("industry_job_ids").toString();
				industry_job_name=map.get("industry_job_name").toString();
			}else{
				industry_job_name+=","+map.get("industry_job_name").toString();
				industry_job_ids+=","+map.get("industry_job_ids").toString();
			}
		}
		edit_hangyeleibie.setText(industry_job_name);
	}
	/**
	 * Same joining as setIndustry, using the keys job_ids and job_name; an empty list clears both
	 * fields and the shown text.
	 */
	private void setJob(List<Map<String, Object>> jobList){
		job_ids="";
		job_name="";
		for(int i=0;i<jobList.size();i++){
			Map<String, Object> map=jobList.get(i);
			if(job_name.equals("")){
				job_ids=map.get("job_ids").toString();
				job_name=map.get("job_name").toString();
			}else{
				job_name+=","+map.get("job_name").toString();
				job_ids+=","+map.get("job_ids").toString();
			}
		}
		edit_zhiyeleibie.setText(job_name);
	}
	/**
	 * 给予默认值
	 * @param industryJson
	 */
	private void IntIndustry(String industryJson){
		if(industryJson==null || industryJson.length()<=0){
			return;
		}
		industry_job_ids="";
		industry_job_name="";
		
		JSONArray jsonArray=JSONArray.parseArray(industryJson);
		ToastUtil.show(jsonArray.toString());
		for(int i=0;i<jsonArray.size();i++){
			if(!jsonArray.get(i).toString().equals("")){
				if(industry_job_name.equals("")){
					industry_job_name=jsonArray.getJSONObject(i).getString("industry_job_title");
					industry_job_ids=jsonArray.getJSONObject(i).getString("industry_job_id");
				}else{
					industry_job_name+=","+jsonArray.getJSONObject(i).getString("industry_job_title");
					industry_job_ids+=","+jsonArray.getJSONObject(i).getString("industry_job_id");
				}
			}
		}
		edit_hangyeleibie.setText(industry_job_name);
	}
	/**
	 * 给予默认值
	 * @param jobJson
	 */
	private void IntJobs(String jobJson){
		if(jobJson==null || jobJson.length()<=0){
			return ;
		}
		job_ids="";
		job_name="";
		
		JSONArray jsonArray=JSONArray.parseArray(jobJson);
		ToastUtil.show(jsonArray.toString());
		for(int i=0;i<jsonArray.size();i++){
			if(!jsonArray.get(i).toString().equals("")){
				if(job_name.equals("")){
					job_name=jsonArray.getJSONObject(i).getString("job_title");
					job_ids=jsonArray.getJSONObject(i).getString("job_id");
				}else{
					job_name+=","+jsonArray.getJSONObject(i).getString("job_title");
					job_ids+=","+jsonArray.getJSONObject(i).getString("job_id");
				}
			}
		}
		edit_zhiyeleibie.setText(job_name);
	}
    
	@Override
	protected Context getContext() {
		return this;
	}
}
