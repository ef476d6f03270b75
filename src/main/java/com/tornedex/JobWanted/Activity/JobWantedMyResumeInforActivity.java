/*
 * Loads one job resume from the server and shows it read-only, with entry points to edit, play and
 * share it. onCreate binds and disables the fields, then InitData posts resume_id on an AsyncTask.
 * Its onPostExecute fills the fields through the lookup helpers, which read cached lists from
 * SharedPreferences, and stores resume_Json, the media paths and the share texts and thumbnail.
 * Click handlers read that state later, so any click that comes before the load ends sees intent
 * extras, empty strings or a null bitmap. ShowPopwindows and ShowShareWindows share the
 * popupWindow and popupWindowView fields, and each call replaces the previous popup.
 */
package com.tornedex.JobWanted.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.tornedex.recorder.VideoJobWantedActivity;
import com.tornedex.util.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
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

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

@SuppressLint("NewApi")
public class JobWantedMyResumeInforActivity extends Activity implements OnClickListener{

	private ImageView cancelBtn;
	public View progress_view;
	
	private LinearLayout preview_video_parent;
	private TextView save_text;
	private EditText edit_name,edit_sex,edit_age,edit_edu,edit_time,edit_zhuanye,edit_tel,edit_address,edit_hangyeleibie,edit_zhiyeleibie;
	/**
	 * Education id from the response; it stays "0" until a load succeeds, and getEducation turns
	 * it into a label.
	 */
	private String edu_id="0";
	private PopupWindow popupWindow;
	private View popupWindowView;
	/**
	 * Data object of the loaded resume as a JSON string, passed as the "json" extra to both edit
	 * screens; it stays empty if the load fails.
	 */
	private String resume_Json="";
	
	/**
	 * Overwritten from the intent in onCreate and sent as the only form field of the view request.
	 */
	private String resume_id="";
	/**
	 * Reassigned twice: InitData points it at the "ks_job" file and getAddress at the "ks" file.
	 */
	public SharedPreferences sharePre;
	/**
	 * These hold the intent extras first; a successful load replaces them with the server's paths.
	 */
	private String video_path,img_path;
	
	private RelativeLayout share_Layout;
	private String sex="0";
	
	private IWXAPI api;
	private IYXAPI api_yx;
	/**
	 * Thumbnail source for both share methods; it is null until InitData sets it or its download
	 * thread finishes.
	 */
	private Bitmap shareBitmap = null; 
	/**
	 * Built in onPostExecute; a share sent before that carries empty text and an empty URL.
	 */
	private String shareInfor="",shareTitle="",shareUrl="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobwanted_myresumeinfor);
		
		// permissive thread policy (the share thumbnail downloads on its own thread)
		if (Build.VERSION.SDK_INT > 9) { 
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
        		StrictMode.setThreadPolicy(policy); 
        }
		cancelBtn = (ImageView)findViewById(R.id.jobwanted_myresume_back);
		cancelBtn.setOnClickListener(this);

		preview_video_parent = (LinearLayout)findViewById(R.id.preview_video_job_videoview);

		resume_id = getIntent().getStringExtra("resume_id");
		video_path = getIntent().getStringExtra("path");
		img_path = getIntent().getStringExtra("imagePath");

		save_text = (TextView)findViewById(R.id.preview_video_job_save);
		edit_name = (EditText)findViewById(R.id.preview_video_job_name);
		edit_sex = (EditText)findViewById(R.id.preview_video_job_sex);
		edit_age = (EditText)findViewById(R.id.preview_video_job_age);
		edit_edu = (EditText)findViewById(R.id.preview_video_job_edu);
		edit_time = (EditText)findViewById(R.id.preview_video_job_time);
		edit_zhuanye = (EditText)findViewById(R.id.preview_video_job_zhuanye);
		edit_tel = (EditText)findViewById(R.id.preview_video_job_tel);
		edit_hangyeleibie = (EditText)findViewById(R.id.preview_video_job_haneyeleibie);
		edit_zhiyeleibie = (EditText)findViewById(R.id.preview_video_job_zhiyeleibie);
		edit_address = (EditText)findViewById(R.id.preview_video_job_address);

		share_Layout = (RelativeLayout)findViewById(R.id.preview_video_job_share);
		
		// onPreExecute runs inside this call, but onPostExecute is posted to the main thread, so
		// it only runs after onCreate returns and the listeners below are set.
		InitData();
		save_text.setText("编辑");
		share_Layout.setVisibility(View.VISIBLE);
		// Every field starts disabled because this screen only shows the resume; editing happens
		// in the screens opened from ShowPopwindows.
		edit_name.setEnabled(false);
		edit_age.setEnabled(false);
		edit_time.setEnabled(false);
		edit_sex.setEnabled(false);
		edit_zhuanye.setEnabled(false);
		edit_edu.setEnabled(false);
		edit_tel.setEnabled(false);
		edit_tel.setEnabled(false);
		edit_address.setEnabled(false);
		edit_hangyeleibie.setEnabled(false);
		edit_zhiyeleibie.setEnabled(false);

		save_text.setOnClickListener(this);
		preview_video_parent.setOnClickListener(this);
		share_Layout.setOnClickListener(this);
	
	}
	private void InitData(){
		sharePre=this.getSharedPreferences("ks_job", MODE_PRIVATE);
		// onPreExecute adds the loading overlay on the main thread, doInBackground does the
		// network call off it, and onPostExecute hides the overlay and fills the views.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// init stays "" on any non-200 status or exception, and onPostExecute treats "" as
				// a connection failure.
				String init = "";
				try {
					String uriAPI = BaseActivity.Urlstr+"jobResume/view.json";
					HttpPost httpRequest = new HttpPost(uriAPI);
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					// String.valueOf turns a null resume_id into the text "null" instead of
					// failing here.
					params1.add(new BasicNameValuePair("resume_id", String.valueOf(resume_id)));
					httpRequest.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
					HttpResponse httpResponse =  new DefaultHttpClient().execute(httpRequest);
					System.out.println("StatusCode = "+httpResponse.getStatusLine().getStatusCode());
					if(httpResponse.getStatusLine().getStatusCode()==200)
					{
						init = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return init;
			}
			@Override
			protected void onPostExecute(String result) {
				ToastUtil.show("简历详情 ： \n"+result);
				// progress_view is set in onPreExecute, which runs before the task starts, so it
				// is not null here.
				progress_view.setVisibility(View.GONE);
				// An empty result, or one BaseActivity.checkjson rejects, shows the failure toast
				// and lays the no_data view over the screen.
				if (!"".equals(result) && BaseActivity.checkjson(result))
				{
					JSONObject map = JSONObject.parseObject(result);
					// Any status other than "success" shows the server's message and the no_data
					// view instead of filling the fields.
					if(map.getString("status").equals("success"))
					{
						JSONObject map2 = map.getJSONObject("data");
						resume_Json = map2.toString();
						edit_name.setText(map2.getString("name").toString().trim());
						edit_tel.setText(map2.getString("tel").toString().trim());
						String sexTxt="";
						// This local shadows the sex field, which stays "0"; codes 1, 2 and 3 map
						// to the three labels, and any other code leaves the text empty.
						String sex = map2.getString("sex").toString().trim();
						if(sex.equals("1"))
							sexTxt="男";
						if(sex.equals("2"))
							sexTxt="女";
						if(sex.equals("3"))
							sexTxt="不限";
						edit_sex.setText(sexTxt);
						edit_age.setText(map2.getString("age").toString().trim());
						
						edu_id = map2.getString("education_id").toString().trim();
						edit_edu.setText(getEducation(edu_id));
						edit_zhuanye.setText(map2.getString("specialty").toString().trim());
						// The year suffix is appended to the raw value, so "3" shows as "3年".
						edit_time.setText(map2.getString("work_year").toString().trim()+"年");

						edit_zhiyeleibie.setText(getJobs(map2.getString("job_ids").toString().trim()));
						edit_hangyeleibie.setText(getIndustry(map2.getString("industry_job_ids").toString().trim()));
						// With shi set to true, getAddress joins the province, city and area
						// titles.
						edit_address.setText(getAddress((map2.getString("pro_code").toString().trim())
								,(map2.getString("city_code").toString().trim())
								,(map2.getString("area_code").toString().trim()),true));

						shareUrl = map2.getString("resume_share_path").toString().trim();
						shareTitle = "【求职】快试好人才推荐：《"+map2.getString("name").toString().trim()+"》";
						// The description lists sex label, age, education label, work years and
						// job names, separated by the same mark, inside parentheses after the
						// name.
						shareInfor = "优秀人才《"+map2.getString("name").toString().trim()+"》正在求职,快试强烈推荐！("+ 
						sexTxt + "、"  + map2.getString("age").toString().trim() + "、"  + 
						getEducation(edu_id) + "、"  + 
						map2.getString("work_year").toString().trim() + "、"  + 
						getJobs(map2.getString("job_ids").toString().trim()) + 
						")";
						// Only a .jpeg or .jpg path is downloaded; any other value, including an
						// empty one, uses the bundled wutu image at once.
						final String simage = map2.getString("simage_path").toString().trim();
						if(simage.endsWith(".jpeg") || simage.endsWith(".jpg") )
						{
							// This download runs on its own thread, so the screen does not wait for
							// it. Until it ends, or when it fails, shareBitmap stays null.
							new Thread() { public void run() { shareBitmap = DownLoadImage(simage); } }.start();
						}else
						{
							shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wutu);
						}
						edit_zhiyeleibie.setCompoundDrawables(null, null, null, null);
						edit_hangyeleibie.setCompoundDrawables(null, null, null, null);
						edit_address.setCompoundDrawables(null, null, null, null);
						
						// Only a video path ending in .mp4 loads the image_path preview into the
						// video area; onClick uses the same test before opening the player.
						video_path = map2.getString("video_path").toString().trim();
						img_path = map2.getString("image_path").toString().trim();
						if(video_path.endsWith(".mp4"))
							BaseActivity.setImageDownLoading(img_path,preview_video_parent, false);
						
					}else{
						ToastUtil.show(JobWantedMyResumeInforActivity.this,map.getString("message"));
						LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View nodata = inflater2.inflate(R.layout.no_data, null);
						RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
						// addContentView stacks the no_data view over the whole layout; the
						// loading overlay is already GONE by this point.
						JobWantedMyResumeInforActivity.this.addContentView(nodata, layoutParams2);
					}
				}else{
					ToastUtil.show(JobWantedMyResumeInforActivity.this,"服务器连接失败！");
					LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View nodata = inflater2.inflate(R.layout.no_data, null);
					RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
					JobWantedMyResumeInforActivity.this.addContentView(nodata, layoutParams2);
				}
				super.onPostExecute(result);
			}
			@Override
			protected void onPreExecute() {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				progress_view = inflater.inflate(R.layout.loading, null);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				JobWantedMyResumeInforActivity.this.addContentView(progress_view,layoutParams);
				super.onPreExecute();
			}
		};
		task.execute();
	}
	/**
	 * Reads the whole stream into memory, then decodes it; the result is null on an IOException or
	 * when BitmapFactory cannot decode the bytes. InitData calls it from a separate thread.
	 */
	private Bitmap DownLoadImage(String urlStr) 
    {  
        Bitmap bitmap = null;  
        InputStream in = null;  
        BufferedOutputStream out = null;  
   
        try 
        {  
            in = new BufferedInputStream(new URL(urlStr).openStream(), 1024);  
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();  
            out = new BufferedOutputStream(dataStream, 1024);  
             copy(in, out);  
             // The flush moves the last partly filled buffer into dataStream; without it
             // toByteArray could miss the tail of the image.
             out.flush();  
               
             byte[] data = dataStream.toByteArray();  
             bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);  
             data = null;  
        } 
        catch (IOException e) 
        {  
            e.printStackTrace();  
        }  
        finally
        {
            // Errors while closing are ignored; closing out also closes the ByteArrayOutputStream
            // under it.
            try { if (in != null) in.close(); if (out != null) out.close(); } catch (IOException e) {}
        }
        
        return bitmap;  
    } 
   
    /**
     * Copies until read returns -1, writing only the bytes read each time, so the last short chunk
     * is not padded; it leaves closing to the caller.
     */
    private void copy(InputStream in, OutputStream out) throws IOException 
    {  
        byte[] b = new byte[1024];  
        int read;  
        while ((read = in.read(b)) != -1) 
        {  
            out.write(b, 0, read);  
        }  
    } 
	/**
	 * flag 1 sends to the timeline scene and any other value to a chat session; the API object is
	 * created and registered again on each call.
	 */
	private void wechatShare(int flag) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false); 
		api.registerApp("YOUR_WECHAT_APP_ID");
	    WXWebpageObject webpage = new WXWebpageObject();
	    webpage.webpageUrl = shareUrl;
	    WXMediaMessage msg = new WXMediaMessage(webpage);
	    msg.title = shareTitle;
	    msg.description = shareInfor;
	    // The thumbnail is forced to 160x120 whatever the source's aspect ratio; if scaling
	    // throws, the message is sent without a thumbnail.
	    try {
	    	Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBitmap, 160, 120, true);
	    	msg.setThumbImage(thumbBmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    // The current time in milliseconds becomes the transaction tag that identifies this
	    // request.
	    req.transaction = String.valueOf(System.currentTimeMillis());
	    req.message = msg;
	    req.scene =flag==1?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
	    api.sendReq(req);
	}
	public void ShowPopwindows()
	{
		LayoutInflater mLayoutInflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupWindowView=mLayoutInflater.inflate(R.layout.popupwindow, null);
		// The true argument makes the popup focusable, and the background drawable set next is
		// what PopupWindow needs before an outside touch or the back key can dismiss it.
		popupWindow=new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		Button cameraButton=(Button) popupWindowView.findViewById(R.id.cameraButton);
		Button photoButton=(Button) popupWindowView.findViewById(R.id.photoButton);
		Button cancleButton=(Button) popupWindowView.findViewById(R.id.cancleButton);
		
		cameraButton.setText("只修改视频");
		photoButton.setText("只修改文字");
		
		cameraButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both edit paths finish this screen, so returning from the editor does not come
				// back to the old view; the video editor gets the JSON and type "job", the text
				// editor the JSON, both paths and video "1".
				Intent intent = new Intent(JobWantedMyResumeInforActivity.this,VideoJobWantedActivity.class);
				intent.putExtra("json",resume_Json);
				intent.putExtra("type","job");
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				popupWindow.dismiss();
				
			}
		});
		photoButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(JobWantedMyResumeInforActivity.this,JobWantedMyResumeInforEditActivity.class);
				intent.putExtra("json",resume_Json);
				intent.putExtra("path",video_path);
				intent.putExtra("imagePath",img_path);
				intent.putExtra("video","1");
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				popupWindow.dismiss();
				
			}
		});
		cancleButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(cameraButton, Gravity.CENTER,0, 0);  
	}
	/**
	 * Looks the codes up in the cached "city" list: provinces with code, title and a city array,
	 * where each city has code, title and an area array. An empty pro_code or no cache (default
	 * "-") gives "". With shi set to true, matches give province, city and area titles joined;
	 * with shi set to false, the province is dropped and "市" in the city title becomes "-" before
	 * the area title. An unmatched city or area code leaves only the parts found so far.
	 */
	public String getAddress(String pro_code,String city_code,String area_code,boolean shi)
	{
		String address="";
		String str;
		if(pro_code.equals(""))
		{
			str = "";
		}else
		{
			// This replaces the "ks_job" preferences that InitData stored in sharePre.
			sharePre=this.getSharedPreferences("ks", MODE_PRIVATE);
			str=sharePre.getString("city","-");
			if(!str.equals("-"))
			{
				JSONArray jsonArray = JSONArray.parseArray(str);
				for(int i=0 ;i<jsonArray.size(); i++)
				{
					if(jsonArray.getJSONObject(i).getString("code").equals(pro_code))
					{
						address = jsonArray.getJSONObject(i).getString("title");
						JSONArray jsonArray2 = JSONArray.parseArray(jsonArray.getJSONObject(i).getString("city"));
						for(int j=0;j<jsonArray2.size();j++)
						{
							if(jsonArray2.getJSONObject(j).getString("code").equals(city_code))
							{
								if(shi)
								{
									address = address + jsonArray2.getJSONObject(j).getString("title");
									JSONArray jsonArray3 = JSONArray.parseArray(jsonArray2.getJSONObject(j).getString("area"));
									for(int k=0; k<jsonArray3.size(); k++)
									{
										if(jsonArray3.getJSONObject(k).getString("code").equals(area_code))
										{
											address = address + jsonArray3.getJSONObject(k).getString("title");
											ToastUtil.show("区 = "+address);
										}
									}
								}else
								{
									address = jsonArray2.getJSONObject(j).getString("title").replace("市", "-");
									JSONArray jsonArray3 = JSONArray.parseArray(jsonArray2.getJSONObject(j).getString("area"));
									for(int k=0; k<jsonArray3.size(); k++)
									{
										if(jsonArray3.getJSONObject(k).getString("code").equals(area_code))
										{
											address = address + jsonArray3.getJSONObject(k).getString("title");
										}
									}
								}
							}
						}
					}
				}
			}else
			{
				address="";
			}
		}
		return address;
	}
	/**
	 * A null or empty id, a missing "education" cache, or no match all give ""; when several
	 * entries share the id, the last one wins.
	 */
	public String getEducation(String id)
	{
		String education="";
		if(id!=null && id.length()>0)
		{
			String str=this.getSharedPreferences("ks", MODE_PRIVATE).getString("education","-");
			if(!str.equals("-"))
			{
				JSONArray jsonArray = JSONArray.parseArray(str);
				for(int i=0 ;i<jsonArray.size(); i++)
				{
					if(jsonArray.getJSONObject(i).getString("id").equals(id))
					{
						education = jsonArray.getJSONObject(i).getString("title");
					}
				}
			}else
			{
				education="";
			}
		}
		return education;
	}
	
    /**
     * Parses a JSON array of objects and joins their industry_job_title values with commas, so two
     * entries titled A and B give "A,B"; elements whose text is empty are skipped. A null or empty
     * argument gives "".
     */
    public String getIndustry(String industry_job_ids)
	{
    	String job_names="";
		if(industry_job_ids!=null && industry_job_ids.length()>0)
		{
			String job_ids="";
            JSONArray jsonArray = JSONArray.parseArray(industry_job_ids);
            ToastUtil.show(jsonArray.toString());
            for(int i=0; i<jsonArray.size(); i++)
            {
            	if(!jsonArray.get(i).toString().equals(""))
        		{
            		if(job_names.equals(""))
            		{
            			job_names = jsonArray.getJSONObject(i).getString("industry_job_title");
            			job_ids = jsonArray.getJSONObject(i).getString("industry_job_id");
            		}else
            		{
            			job_names = job_names +","+jsonArray.getJSONObject(i).getString("industry_job_title");
            			job_ids = job_ids +","+ jsonArray.getJSONObject(i).getString("industry_job_id");
            		}
        		}
            }
		}
		return job_names;
	}
    /**
     * Same joining as getIndustry, over job_title values; InitData calls it twice, once for the
     * field and once for the share text.
     */
    public String getJobs(String jobs)
	{
		String job_names="";
		if(jobs!=null && jobs.length()>0)
		{
			String job_ids="";
            JSONArray jsonArray = JSONArray.parseArray(jobs);
            ToastUtil.show(jsonArray.toString());
            for(int i=0; i<jsonArray.size(); i++)
            {
            	if(!jsonArray.get(i).toString().equals(""))
        		{
            		if(job_names.equals(""))
            		{
            			job_names = jsonArray.getJSONObject(i).getString("job_title");
            			job_ids = jsonArray.getJSONObject(i).getString("job_id");
            		}else
            		{
            			job_names = job_names +","+jsonArray.getJSONObject(i).getString("job_title");
            			job_ids = job_ids +","+ jsonArray.getJSONObject(i).getString("job_id");
            		}
        		}
            }
		}
		return job_names;
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) 
		{
			case R.id.jobwanted_myresume_back:
				finish();
				break;
			case R.id.preview_video_job_save:
				ShowPopwindows();
				
				break;
			case R.id.preview_video_job_share:
				ShowShareWindows();
				
				break;
			case R.id.preview_video_job_videoview:
				// video_path can still be the intent extra here if the load has not finished or
				// failed.
				if(video_path.endsWith(".mp4"))
				{
					Intent intent = new Intent(this,JobWantedPlayerActivity.class);
					intent.putExtra("path", video_path);
					intent.putExtra("imagePath", img_path);
					startActivity(intent);
				}else
				{
					ToastUtil.show(this,"没有视频资源！");
				}
				
				break;
			default:
				break;
		}
	}

	/**
	 * Each of the four targets sends with flag 0 for a chat session or 1 for the timeline, then
	 * closes the popup; the share uses whatever share fields InitData has filled so far.
	 */
	public void ShowShareWindows()
	{
		LayoutInflater mLayoutInflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupWindowView=mLayoutInflater.inflate(R.layout.popupwindow_share, null);
		popupWindow=new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		ImageView weixinButton = (ImageView) popupWindowView.findViewById(R.id.share_weixinImage);
		ImageView weixinpyButton = (ImageView) popupWindowView.findViewById(R.id.share_weixinpyImage);
		ImageView yixinButton = (ImageView) popupWindowView.findViewById(R.id.share_yixinImage);
		ImageView yixinpyButton = (ImageView) popupWindowView.findViewById(R.id.share_yixinpyImage);
		Button CancelButton = (Button) popupWindowView.findViewById(R.id.share_cancleButton);
		
		weixinButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				wechatShare(0);
				popupWindow.dismiss();
			}
		});
		weixinpyButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				wechatShare(1);
				popupWindow.dismiss();
			}
		});
		yixinButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				wechatShareYX(0);
				popupWindow.dismiss();
			}
		});
		yixinpyButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				wechatShareYX(1);
				popupWindow.dismiss();
			}
		});
		CancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(weixinButton, Gravity.CENTER,0, 0);  
	}
	/**
	 * Same content as wechatShare, with an 80x80 thumbnail. A null shareBitmap sends the message
	 * without a thumbnail.
	 */
	private void wechatShareYX(int flag) 
	{
		api_yx = YXAPIFactory.createYXAPI(this, "YOUR_YIXIN_APP_ID");
		api_yx.registerApp();
		YXWebPageMessageData webpage = new YXWebPageMessageData();
		webpage.webPageUrl=shareUrl;
		YXMessage msg = new YXMessage(webpage);
		msg.title = shareTitle;
	    msg.description = shareInfor;
	    if (shareBitmap != null) {
	    	Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBitmap, 80, 80, true);
	    
	    	msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
	    }
	    
	    SendMessageToYX.Req req = new SendMessageToYX.Req();
	    // buildTransaction gives "webpage" followed by the current time in milliseconds.
	    req.transaction = buildTransaction("webpage");
	    req.message = msg;
	    // 1 = timeline, 0 = session
	    req.scene = flag==1?1:0;
		api_yx.sendRequest(req);
	}
	/**
	 * The concatenation belongs to the else branch of the conditional, so a null type gives only
	 * the time in milliseconds and any other type gets the time appended.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
    }
}
