/*
 * Shows and edits a job seeker's profile: on creation it posts the stored seeker id to
 * JobSeeker/getmessage.json and fills the form, and saving sends the form as a multipart post to
 * JobSeeker/setmessage.json. The isEdit flag decides whether the fields accept input, and it
 * returns to false only after a successful save. Education and region are picked in full-screen
 * popups built from JSON lists kept in the "ks" preferences. The region popup walks province, city
 * and area through the pro_code, city_code and area_code fields, and records the chosen codes in
 * addressMap. Both network tasks cover the screen with a loading overlay until they finish.
 */
package com.tornedex.JobWanted.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.MyApplication;
import com.tornedex.Activity.R;
import com.tornedex.adapter.ListViewAdapter;
import com.tornedex.adapter.ListViewAdapter.ViewHolder_;
import com.tornedex.util.CustomMultiPartEntity;
import com.tornedex.util.ToastUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 求职者个人信息
 */
@SuppressLint("NewApi") 
public class JobWantedMyInforActivity extends BaseActivity {

	/**
	 * Holds the "pro_code", "city_code" and "area_code" strings that saveData sends; InitData
	 * fills them from the server and the region picker overwrites them.
	 */
	private Map<String ,Object> addressMap = new HashMap<String, Object>();
	/**
	 * The three code fields track the picker's cascade, where "0" means that level has not been
	 * chosen yet; they return to "0" whenever the picker closes.
	 */
	private String area_code = "0";
	private String city_code = "0";
	private EditText edit_address,edit_age,edit_name,edit_edu,edit_specialty,edit_tel,edit_year;
	private TextView edit_btn,edit_man,edit_woman;
	/**
	 * Starts from the "isEdit" intent extra; the sex buttons and the save path check it on every
	 * click.
	 */
	private boolean isEdit = false;
	private PopupWindow popupWindow;
	private String pro_code = "0";
	/**
	 * "1" after tapping the man button, "2" after the woman button; InitData sets it from the
	 * server's "sex" field.
	 */
	private String sex = "0";
	private TextView title_text;
	/**
	 * Education id sent as "education_id"; InitData or the education picker sets it.
	 */
	private String edu_id = "0";
	private View popupWindowView;
	private TextView proressText;
	/**
	 * Byte length of the multipart body, set just before the upload so the progress listener can
	 * compute a percentage.
	 */
	private long totalSize;
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_jobwanted_myinfor);
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		back_img =(ImageView) findViewById(R.id.jobwanted_myinfor_back);
		edit_btn = (TextView) findViewById(R.id.jobwanted_myinfor_edit);
		edit_name = (EditText) findViewById(R.id.jobwanted_myinfor_name);
		edit_tel = (EditText) findViewById(R.id.jobwanted_myinfor_tel);
		edit_age = (EditText) findViewById(R.id.jobwanted_myinfor_age);
		edit_man = (TextView) findViewById(R.id.jobwanted_myinfor_man);
		edit_woman = (TextView) findViewById(R.id.jobwanted_myinfor_woman);
		edit_edu = (EditText) findViewById(R.id.jobwanted_myinfor_education);
		edit_specialty = (EditText) findViewById(R.id.jobwanted_myinfor_specialty);
		edit_year = (EditText) findViewById(R.id.jobwanted_myinfor_year);
		edit_address = (EditText) findViewById(R.id.jobwanted_myinfor_address);
		
		// InitData starts an asynchronous load, so the form is still empty when the mode setup
		// below runs.
		InitData();
		
		// Edit mode enables the fields and shows input hints; view mode disables them and clears
		// the hints.
		if(isEdit){
			edit_btn.setText("完成");
			edit_name.setEnabled(true);
			edit_edu.setEnabled(true);
			edit_tel.setEnabled(true);
			edit_age.setEnabled(true);
			edit_specialty.setEnabled(true);
			edit_year.setEnabled(true);
			edit_address.setEnabled(true);
			
			edit_name.setHint("请输入您的姓名");
			edit_age.setHint("请输入您的年龄");
			edit_edu.setHint("请选择您的学历");
			edit_specialty.setHint("请输入您的专业");
			edit_year.setHint("请输入您的工作年限");
			edit_address.setHint("请选择您的所在区域");
			edit_year.setText(edit_year.getText().toString().trim().replace("年", ""));
		}else{
			edit_name.setEnabled(false);
			edit_edu.setEnabled(false);
			edit_tel.setEnabled(false);
			edit_age.setEnabled(false);
			edit_specialty.setEnabled(false);
			edit_address.setEnabled(false);
			edit_year.setEnabled(false);
			edit_name.setHint("");
			edit_age.setHint("");
			edit_edu.setHint("");
			edit_specialty.setHint("");
			edit_year.setHint("");
			edit_address.setHint("");
		}
		
		back_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		edit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While editing, this button saves and the form stays editable until the server
				// confirms; otherwise it switches into edit mode the same way onCreate does.
				if(isEdit){
					saveData();
				}else{
					isEdit = true;
					edit_btn.setText("完成");
					edit_name.setEnabled(true);
					edit_edu.setEnabled(true);
					edit_tel.setEnabled(true);
					edit_age.setEnabled(true);
					edit_specialty.setEnabled(true);
					edit_year.setEnabled(true);
					edit_address.setEnabled(true);
					
					edit_name.setHint("请输入您的姓名");
					edit_age.setHint("请输入您的年龄");
					edit_edu.setHint("请选择您的学历");
					edit_specialty.setHint("请输入您的专业");
					edit_year.setHint("请输入您的工作年限");
					edit_address.setHint("请选择您的所在区域");
					// Removes the "年" suffix that view mode appends, so the user edits only the
					// number.
					edit_year.setText(edit_year.getText().toString().trim().replace("年", ""));
				}
			}
		});
		
		edit_man.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sex can only change in edit mode, and the chosen button gets the top colour
				// while the other is cleared.
				if(isEdit){
					sex = "1";
					edit_man.setBackgroundColor(getResources().getColor(R.color.top_color));
					edit_man.setTextColor(getResources().getColor(R.color.white));
					edit_woman.setBackground(null);
					edit_woman.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});
		
		edit_woman.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isEdit){
					sex = "2";
					edit_man.setBackground(null);
					edit_man.setTextColor(getResources().getColor(R.color.black));
					edit_woman.setBackgroundColor(getResources().getColor(R.color.top_color));
					edit_woman.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});

		// The education and address fields are disabled outside edit mode, and disabled views do
		// not fire click listeners, so these pickers only open while editing.
		edit_edu.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				EducationListDialog();
			}
		});

		edit_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CityListDialog();
			}
		});

	}

	//选择学历
	private void EducationListDialog() {
		// A new popup is built on each opening and stored in popupWindow, which the item and back
		// handlers then dismiss.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupWindowView = inflater.inflate(R.layout.popupwindow_list, null);
		popupWindow = new PopupWindow(popupWindowView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		
        ListView listview = (ListView) popupWindowView.findViewById(R.id.list_popupwindow_listview);
        ArrayList<Object> items = new ArrayList<Object>();
        // The education list is a JSON array in the "ks" preferences, and each entry must carry
        // "title" and "id".
        sharePre = getSharedPreferences("ks", Context.MODE_PRIVATE);
        String xuelistr = sharePre.getString("education", "-");
        JSONArray jsonarr = JSONArray.parseArray(xuelistr);
        for (int i = 0; i < jsonarr.size(); i++) {
        	Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", jsonarr.getJSONObject(i).getString("title"));
			map.put("id", jsonarr.getJSONObject(i).getString("id"));
			items.add(map);
		}
        // The third argument is ignored by EduListViewAdapter.
        final EduListViewAdapter adapter = new EduListViewAdapter(this, items, false);
        listview.setAdapter(adapter);
        
        title_text = (TextView) popupWindowView.findViewById(R.id.list_popupwindow_title);
        title_text.setText("学历");
        
        Button comButton  = (Button) popupWindowView.findViewById(R.id.list_popupwindow_comButton);
        ImageView back_btn = (ImageView) popupWindowView.findViewById(R.id.list_popupwindow_back);
        // Tapping a row finishes the choice, so the confirm button is hidden.
        comButton.setVisibility(View.GONE);
        listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int postion, long arg3) {
				// The row's holder is found through the view tag that EduListViewAdapter.getView
				// sets.
				EduListViewAdapter.ViewHolder holder = (EduListViewAdapter.ViewHolder) view.getTag();
				holder.cb.toggle();
				adapter.notifyDataSetChanged();
				// The row map gives the id that is saved later and the title shown in the field;
				// the popup closes on the first tap.
				Map<String, Object> map = (HashMap<String, Object>) adapter.getItem(postion);
				edu_id = map.get("id").toString();
				edit_edu.setText(map.get("name").toString());
				popupWindow.dismiss();
			} 
        });
        back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(back_img, Gravity.CENTER, 0, 0);
	}
	
	
	//选择所在地
	private void CityListDialog() {
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupWindowView = inflater.inflate(R.layout.popupwindow_list, null);
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		
        ListView listview = (ListView) popupWindowView.findViewById(R.id.list_popupwindow_listview);
        // Final because the item listener replaces this list's contents in place at each level of
        // the cascade.
        final ArrayList<Object> items = new ArrayList<Object>();
        sharePre = getSharedPreferences("ks", Context.MODE_PRIVATE);
        // The region list is a JSON array of provinces, each with "title", "code" and a nested
        // "city" array.
        String str = sharePre.getString("city", "-");
        JSONArray jsonarr = JSONArray.parseArray(str);
        for (int i = 0; i < jsonarr.size(); i++) {
        	Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", jsonarr.getJSONObject(i).getString("title"));
			map.put("code", jsonarr.getJSONObject(i).getString("code"));
			map.put("city", jsonarr.getJSONObject(i).getString("city"));
			items.add(map);
		}
        // ListViewAdapter keeps a reference to items, so clearing and refilling items and then
        // calling notifyDataSetChanged redraws the next level.
        final ListViewAdapter adapter = new ListViewAdapter(this, items, false);
        listview.setAdapter(adapter);
        
        title_text = (TextView) popupWindowView.findViewById(R.id.list_popupwindow_title);
        title_text.setText("区域");
        
        Button comButton  = (Button) popupWindowView.findViewById(R.id.list_popupwindow_comButton);
        // The whole row that holds the confirm button is hidden, because choosing an area finishes
        // the selection.
        View view = (View) comButton.getParent();
        view.setVisibility(View.GONE);
        
        ImageView back_btn = (ImageView) popupWindowView.findViewById(R.id.list_popupwindow_back);
        // Snapshot of the codes at opening, which is restored if the user leaves before picking an
        // area.
        final Map<String, Object> oldAddress = new HashMap<String, Object>(addressMap);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Closed midway by the back key or a touch outside: the address stays as it was and
				// the next opening starts again at province level.
				if(!pro_code.equals("0")){
					addressMap.putAll(oldAddress);
				}
				pro_code = "0";
				city_code = "0";
				area_code = "0";
			}
		});
        listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int postion, long arg3) {
				ViewHolder_ holder = (ViewHolder_) view.getTag();
				holder.cb.toggle();
				// Unchecks every other position in ListViewAdapter's shared selection map so that
				// only the tapped row stays checked.
				for(int i=0;i<ListViewAdapter.getIsSelected().size();i++){
					if(postion != i)
						ListViewAdapter.getIsSelected().put(i, false);
				}
				
				// 依次选择省、市、区
				Map<String, Object> mapA = (HashMap<String, Object>) adapter.getItem(postion);
				// Province level: saves the code, shows the province name as the title and loads
				// its cities.
				if(pro_code.equals("0")){
					pro_code = mapA.get("code").toString();
					addressMap.put("pro_code", pro_code);
					title_text.setText(mapA.get("name").toString());
					items.clear();
					// Each city's "area" array is stored under the key "city", so the city branch
					// can read children with the same mapA.get("city") call the province branch
					// uses.
					JSONArray jsonarr = JSONArray.parseArray(mapA.get("city").toString());
					for (int i = 0; i < jsonarr.size(); i++) {
			        	Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", jsonarr.getJSONObject(i).getString("title"));
						map.put("code", jsonarr.getJSONObject(i).getString("code"));
						map.put("city", jsonarr.getJSONObject(i).getString("area"));
						
						ToastUtil.show(map.get("name").toString() + " , " + map.get("code").toString());
						
						items.add(map);
					}
					adapter.notifyDataSetChanged();
				}else if(!pro_code.equals("0") && city_code.equals("0")){
					city_code = mapA.get("code").toString();
					addressMap.put("city_code", city_code);
					title_text.setText(title_text.getText() + mapA.get("name").toString());
					items.clear();
					JSONArray jsonarr = JSONArray.parseArray(mapA.get("city").toString());
					for (int i = 0; i < jsonarr.size(); i++) {
			        	Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", jsonarr.getJSONObject(i).getString("title"));
						map.put("code", jsonarr.getJSONObject(i).getString("code"));
						
						ToastUtil.show(map.get("name").toString() + " , " + map.get("code").toString());
						
						items.add(map);
					}
					adapter.notifyDataSetChanged();
				}else if(!city_code.equals("0") && area_code.equals("0")){
					ToastUtil.show(mapA.get("name").toString() + " , " + mapA.get("code").toString());
					area_code = mapA.get("code").toString();
					addressMap.put("area_code", area_code);
					edit_address.setText(title_text.getText() + mapA.get("name").toString());
					// The codes are reset before dismiss, so onDismiss sees pro_code "0" and keeps
					// the new address instead of restoring the snapshot.
					pro_code = "0";
					city_code = "0";
					area_code = "0";
					popupWindow.dismiss();
				}
			}
		});
        // After this resets the codes and the popup is dismissed, onDismiss finds pro_code "0" and
        // skips its own restore.
        back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing midway also resets the cascade, so a half-finished choice never leaves a
				// stale province or city code for the next opening; addressMap gets back the codes
				// the partial choice replaced.
				addressMap.putAll(oldAddress);
				pro_code = "0";
				city_code = "0";
				area_code = "0";
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(back_img, Gravity.BOTTOM, 0, 0);
	}
	
	
	private void InitData(){
		// The seeker id is read from the "ks_job" preferences and sent as "-1" when none is
		// stored.
		sharePre = getSharedPreferences("ks_job", Context.MODE_PRIVATE);
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// The result stays "" unless the server answers 200; a non-200 status or an
				// exception leads onPostExecute to show the connection-failure toast.
				String str = "";
				try {
					HttpPost httpPost = new HttpPost(Urlstr+"JobSeeker/getmessage.json");
			        ArrayList <BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
			        params1.add(new BasicNameValuePair("id", String.valueOf(sharePre.getString("id", "-1"))));
			        httpPost.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
			        
			        DefaultHttpClient httpClient = new DefaultHttpClient();
			        HttpResponse response = httpClient.execute(httpPost);
			        System.out.println("StatusCode = "+response.getStatusLine().getStatusCode());
		            if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
		                HttpEntity httpEntity = response.getEntity();
		                str = EntityUtils.toString(httpEntity, HTTP.UTF_8);
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
				return str;
			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println("个人信息 ： \n" + result);
				// The overlay added in onPreExecute is only hidden, not removed, so each load adds
				// another hidden view.
				progress_view.setVisibility(View.GONE);
				if(!"".equals(result)&&checkjson(result)){
					JSONObject root = JSONObject.parseObject(result);
					// Any status other than "success" shows the server's "message" and leaves the
					// form empty.
					if(root.getString("status").equals("success")){
						JSONObject jsonob = root.getJSONObject("data");
						edit_name.setText(jsonob.getString("name").toString().trim());
						edit_tel.setText(jsonob.getString("tel").toString().trim());
						sex = jsonob.getString("sex").toString().trim();
						if(sex.equals("1")){
							edit_man.setBackgroundColor(getResources().getColor(R.color.top_color));
							edit_man.setTextColor(getResources().getColor(R.color.white));
							edit_woman.setBackground(null);
							edit_woman.setTextColor(getResources().getColor(R.color.black));
						}
						if(sex.equals("2")){
							edit_man.setBackground(null);
							edit_man.setTextColor(getResources().getColor(R.color.black));
							edit_woman.setBackgroundColor(getResources().getColor(R.color.top_color));
							edit_woman.setTextColor(getResources().getColor(R.color.white));
						}
						edit_age.setText(jsonob.getString("age").toString().trim());
						// The numeric education id is kept for saving, and getEducation supplies
						// the display text.
						edu_id = jsonob.getString("education_id").toString().trim();
						edit_edu.setText(getEducation(edu_id));
						edit_specialty.setText(jsonob.getString("specialty").toString().trim());
						// Putting the codes in addressMap means a save sends the loaded address
						// unchanged unless the region picker replaces it.
						addressMap.put("pro_code", jsonob.getString("pro_code").toString().trim());
						addressMap.put("city_code", jsonob.getString("city_code").toString().trim());
						addressMap.put("area_code", jsonob.getString("area_code").toString().trim());
						edit_address.setText(getAddress(addressMap.get("pro_code").toString(), addressMap.get("city_code").toString() , addressMap.get("area_code").toString(), true));
						// View mode shows the work years with a "年" suffix, which edit mode and
						// saveData strip again.
						edit_year.setText(jsonob.getString("work_year").toString().trim() + "年");
					}
					else{
						ToastUtil.show(getContext(), root.getString("message"));
					}
				}
				else
					ToastUtil.show(getContext(), "服务器连接失败！");
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				// The loading layout is stacked over the whole content view with match-parent size
				// and is created before the request starts.
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				progress_view = inflater.inflate(R.layout.loading, null);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);   
				addContentView(progress_view, layoutParams);
				super.onPreExecute();
			}
		};
		task.execute();
	}
	
	private void saveData(){
		// Reloads the "ks_job" preferences so the saved record uses the same id as InitData.
		sharePre = getSharedPreferences("ks_job", Context.MODE_PRIVATE);
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {

			@SuppressWarnings("deprecation")
			@Override
			protected String doInBackground(String... params) {
				HttpClient httpclient = new DefaultHttpClient();
		        HttpContext httpContext = new BasicHttpContext();
		        HttpPost httpPost = null;
		        HttpResponse response = null;
		        String serverResponse = null;
				try {
					// The listener runs as bytes are written, and publishProgress sends each
					// percentage to onProgressUpdate.
					CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
		        		@Override
		        		public void transferred(long num) {
		        			// 自行设置上传进度
		        			Integer[] n = new Integer[1];
		        			// Worked example: with totalSize 2000 and num 500, 500/2000 = 0.25,
		        			// times 100 gives 25.
		        			n[0] = (int) ((num / (float) totalSize) * 100);
		        			publishProgress(n);
		        		}
		        	});
					multipartContent.addPart("id",new StringBody(String.valueOf(sharePre.getString("id", "-1")), Charset.forName("UTF-8")));
					multipartContent.addPart("name",new StringBody(String.valueOf(edit_name.getText().toString().trim()),Charset.forName("UTF-8")));
					multipartContent.addPart("sex",new StringBody(String.valueOf(sex),Charset.forName("UTF-8")));
					multipartContent.addPart("age",new StringBody(String.valueOf(edit_age.getText().toString().trim()),Charset.forName("UTF-8")));
					// The "年" suffix is stripped here as well, in case the field still shows it.
					multipartContent.addPart("work_year",new StringBody(String.valueOf(edit_year.getText().toString().trim().replace("年", "")),Charset.forName("UTF-8")));
					multipartContent.addPart("education_id",new StringBody(String.valueOf(edu_id),Charset.forName("UTF-8")));
					multipartContent.addPart("specialty",new StringBody(String.valueOf(edit_specialty.getText().toString().trim()),Charset.forName("UTF-8")));
					// These three reads expect addressMap to hold all three keys, which InitData
					// or a finished region choice provides.
					multipartContent.addPart("pro_code",new StringBody(String.valueOf(addressMap.get("pro_code").toString()),Charset.forName("UTF-8")));
					multipartContent.addPart("city_code",new StringBody(String.valueOf(addressMap.get("city_code").toString()),Charset.forName("UTF-8")));
					multipartContent.addPart("area_code",new StringBody(String.valueOf(addressMap.get("area_code").toString()),Charset.forName("UTF-8")));
					
					httpPost = new HttpPost(Urlstr+"JobSeeker/setmessage.json");
		            // The length is taken before execute, so totalSize is set by the time the
		            // listener divides by it.
		            totalSize = multipartContent.getContentLength();
		            httpPost.setEntity(multipartContent);
		            response = httpclient.execute(httpPost, httpContext);
		            // The body is read whatever the status code is; if any step throws,
		            // serverResponse stays null.
		            serverResponse = EntityUtils.toString(response.getEntity());
		            System.out.println(serverResponse);
				} catch (Exception e) {
					e.printStackTrace();
				}
				 return serverResponse; 
			}

			@Override
			protected void onPostExecute(String result) {
				ToastUtil.show("修改个人信息 ： \n" + result );
				progress_view.setVisibility(View.GONE);
				// The form goes back to view mode only on a "success" status; on failure it stays
				// editable so the user can correct it and save again.
				if(!"".equals(result)&&checkjson(result)){
					JSONObject json = JSONObject.parseObject(result);
					if(json.getString("status").equals("success")){
						json.getJSONObject("data");
						isEdit = false;
						edit_btn.setText("编辑");
						edit_name.setEnabled(false);
						edit_tel.setEnabled(false);
						edit_age.setEnabled(false);
						edit_edu.setEnabled(false);
						edit_specialty.setEnabled(false);
						edit_address.setEnabled(false);
						edit_year.setEnabled(false);
						ToastUtil.show(getContext(), json.getString("message"));
						// Adds the "年" suffix back now that the form is in view mode again.
						edit_year.setText(edit_year.getText().toString().trim() + "年");
						// This local variable hides the sharePre field and writes "ifOne" to the
						// "ks" preferences, not "ks_job".
						SharedPreferences sharePre = getSharedPreferences("ks", MODE_PRIVATE);
						sharePre.edit().putBoolean("ifOne", true).commit();
					}
					else{
						ToastUtil.show(getContext(), json.getString("message"));
					}
				}
				else
					ToastUtil.show(getContext(), "服务器连接失败！");
			}

			@Override
			protected void onPreExecute() {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				progress_view = inflater.inflate(R.layout.loading, null);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);  
				// The progress text view belongs to this overlay, and onProgressUpdate writes
				// percentages into it.
				proressText = (TextView) progress_view.findViewById(R.id.progressBar_text);
				proressText.setText("正在上传数据...");
				addContentView(progress_view, layoutParams);
				super.onPreExecute();
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				System.out.println("上传数据中");
				// Shows the percentage that the multipart listener reported, such as "已上传：25%".
				if(proressText != null)
					proressText.setText("已上传："+values[0]+"%");
			}
		};
		task.execute();
	}
	
	@Override
	protected Context getContext() {
		return this;
	}
	

	/**
	 * List adapter for the education popup: each row shows an entry's "name", and the row's
	 * checkbox exists but is never displayed.
	 */
	public class EduListViewAdapter extends BaseAdapter {  //--- 选择学历
        private ArrayList<Object> items;
        private LayoutInflater inflater;
        private Activity context;
        public EduListViewAdapter(Activity context, ArrayList<Object> items,boolean isMulti) {
                this.context = context;
                this.items = items;
                inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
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
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// A new row and holder are inflated on every call instead of reusing convertView, and
        	// the holder is stored as the tag so the item listener can reach the checkbox.
        	ViewHolder holder = new ViewHolder();
            View view = inflater.inflate(R.layout.listview_item, null);
            holder.title = (TextView) view.findViewById(R.id.listview_item_title);
            holder.cb = (CheckBox) view.findViewById(R.id.listview_item_cb);
            view.setTag(holder);
            
            HashMap<String, Object> itemMap = (HashMap<String, Object>) items.get(position);
            holder.title.setText(itemMap.get("name").toString());
            // The checkbox stays invisible, so toggling it in the item listener changes nothing on
            // screen before the popup closes.
            holder.cb.setVisibility(View.INVISIBLE);
            
            return view;
        }
        /**
         * Holds the row's widgets, found through the view tag, so the click handler can reach the
         * checkbox without searching the row again.
         */
        public class ViewHolder {
        	public CheckBox cb;
            public TextView title;
    	}
    }
	
	
}
