/*
 * Acts as the landing screen. It binds the views, then, only when a network is available, starts a
 * network-only location request and four independent background HTTP calls; otherwise it offers to
 * open the wireless settings. One call posts device details and gets back the cover image, video
 * URL and version data, which drive the player and a delayed update check. The other three cache
 * base, city and job data as JSON strings in the sharePre preferences. The first successful
 * location fix writes the city name and code into two other preference files and releases the
 * location proxy, which onResume and onPause check before requesting or removing updates.
 */
package com.tornedex.Activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.tornedex.JobWanted.Activity.JobWantedActivity;
import com.tornedex.Recruitment.Activity.RecruitmentLoginActivity;
import com.tornedex.recorder.Util;
import com.tornedex.util.SIMCardInfo;
import com.tornedex.util.ToastUtil;
import com.tornedex.util.UpdateVersionService;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Listens for location fixes itself, so it is passed as the listener to the location proxy.
 */
@SuppressLint("NewApi")
@SuppressWarnings("unused")
public class MainActivity extends BaseActivity implements AMapLocationListener {
	private ImageView imgPlay;
	private VideoView videoView;
	private RelativeLayout playLayout;
	private ImageView imgview;
	private TextView leftImage;
	private TextView RightImage;
	/**
	 * Holds the last fix whose error code was 0; set only in onLocationChanged.
	 */
	private AMapLocation aMapLocation;
	/**
	 * Non-null from onCreate until the first successful fix; stays null when there was no network,
	 * so the lifecycle methods skip it.
	 */
	private LocationManagerProxy mLocationManagerProxy;
	private String new_version_infor; // 服务器下发的新版本说明信息
	private String new_version_code; // 服务器下发的新版本号
	private String new_loadURl; // 服务器下发的新版本下载地址
	/**
	 * Both start empty and are replaced only when the device-info call succeeds.
	 */
	private String video_path = "";
	private String image_path = "";
	private Display currDisplay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers in the application's activity list so MyApplication.exit() can finish this
		// screen.
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);
		PushManager.getInstance().initialize(this.getApplicationContext());

		// sharePre is a base-class field; it must be assigned here, before the tasks below start,
		// because their onPostExecute methods write to it.
		sharePre = getSharedPreferences("ks", Context.MODE_PRIVATE);
		imgPlay = (ImageView) this.findViewById(R.id.main__play);
		videoView = (VideoView) this.findViewById(R.id.main_video);
		playLayout = (RelativeLayout) this.findViewById(R.id.main_video_play);
		imgview = (ImageView) this.findViewById(R.id.main_iewpag_parent);
		leftImage = (TextView) this.findViewById(R.id.main_leftButton);
		RightImage = (TextView) this.findViewById(R.id.main_rightButton);
		// Without a connection, none of the requests or location updates start; only the settings
		// dialog is shown.
		if (checkConnection()) {

			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			// Requests network-based location with 2000 and 15 as the time and distance limits;
			// this activity receives the callbacks.
			mLocationManagerProxy.requestLocationData(
					"lbs", 2000, 15, this);
			// With GPS turned off, fixes come only from the network provider.
			mLocationManagerProxy.setGpsEnable(false);
			SIMCardInfo siminfo = new SIMCardInfo(MainActivity.this);
			// IMEI, phone type and OS version are read once and sent with the home-screen request.
			PostData(siminfo.getPhoneIMEI(), siminfo.getPhoneType(),
					siminfo.getPhoneVersion());
			// These three fetches run in parallel with PostData and may finish in any order; each
			// writes only its own preference keys, so the order does not matter.
			InitData();
			InitDataCity();
			InitDataJobs();
		} else {
			setNetwork();
		}

		leftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到招聘登陆页面
				Intent intent = new Intent(MainActivity.this,
						RecruitmentLoginActivity.class);
				// Tells the login screen which activity opened it.
				intent.putExtra("activityName","MainActivity");
				startActivity(intent);
				// The fade transition must be set right after startActivity to take effect.
				MainActivity.this.overridePendingTransition(R.anim.fade_in,
						R.anim.fade_out);
			}
		});

		RightImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到求职页面
				Intent intent = new Intent(MainActivity.this,
						JobWantedActivity.class);
				startActivity(intent);
				// Unlike the left button, this finishes the landing screen, so Back from the
				// job-seeker screen does not return here.
				MainActivity.this.finish();
				MainActivity.this.overridePendingTransition(R.anim.fade_in,
						R.anim.fade_out);
			}
		});

		// Automatic activity timing is off because this screen reports itself as a page through
		// onPageStart and onPageEnd in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

	}

	/**
	 * 初始化基础数据
	 */
	private void InitData() {
		// Fetches base data on a worker thread and stores it on the UI thread in onPostExecute.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {

				System.out.println("基础数据 ： \n" + result);
				// An empty body, which a non-200 response leaves, is skipped, as is any text that
				// checkjson rejects.
				if (!"".equals(result) && checkjson(result)) {
					JSONObject json = JSONObject.parseObject(result);
					// Any status other than success leaves the stored values unchanged.
					if (json.getString("status").equals("success")) {
						JSONObject object = json.getJSONObject("data");

						// Each value is the string fastjson returns for that field, so nested
						// objects or arrays are stored as JSON text for other screens to parse;
						// each key is committed on its own.
						sharePre.edit()
								.putString("education",
										object.getString("education")).commit();// 学历
						sharePre.edit()
								.putString("salaries",
										object.getString("salaries")).commit();// 薪资
						sharePre.edit()
								.putString("work_year",
										object.getString("work_year")).commit();// 工作经验
						sharePre.edit()
								.putString("sex", object.getString("sex"))
								.commit();// 性别
						sharePre.edit()
								.putString("worknatures",
										object.getString("worknatures"))
								.commit();// 工作性质
						sharePre.edit()
								.putString("vip_rank",
										object.getString("vip_rank")).commit();// VIP等级

						// Stored under the key url although the server field is about_our, so
						// readers must use url.
						sharePre.edit()
								.putString("url",
										object.getString("about_our")).commit();// 关于快试的地址
						sharePre.edit()
								.putString("resume_potion_info",
										object.getString("resume_potion_info"))
								.commit();// 提升简历介绍
						sharePre.edit()
								.putString("company_potion_info",
										object.getString("company_potion_info"))
								.commit();// 提升公司信息的介绍
						sharePre.edit()
								.putString("voi_resume_lead",
										object.getString("voi_resume_lead"))
								.commit();
						sharePre.edit()
								.putString("vod_resume_lead",
										object.getString("vod_resume_lead"))
								.commit();
						sharePre.edit()
								.putString("vod_company_lead",
										object.getString("vod_company_lead"))
								.commit();

					}
				}

				super.onPostExecute(result);
			}

			@Override
			protected String doInBackground(Void... params) {

				String result = "";
				try {
					// Urlstr is the server base address from the base class; the path is appended
					// to it.
					HttpGet request = new HttpGet(Urlstr + "baseData/List.json");
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(request);
					ToastUtil.show("StatusCode = "
							+ response.getStatusLine().getStatusCode());
					// Only a 200 response fills result; any other status returns the empty string.
					if (response.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(response.getEntity(),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any network or read failure returns null instead of an empty string.
					return null;
				}

				return result;
			}

		};
		task.execute();
	}

	/**
	 * 初始化城市数据
	 */
	@SuppressLint("NewApi")
	private void InitDataCity() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... city) {

				String cityInfo = "";
				try {
					// Uses the same request pattern as InitData, against the city list.
					HttpGet request = new HttpGet(Urlstr + "baseData/city.json");
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(request);
					ToastUtil.show("StatusCode = "
							+ response.getStatusLine().getStatusCode());
					if (response.getStatusLine().getStatusCode() == 200) {
						cityInfo = EntityUtils.toString(response.getEntity(),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				return cityInfo;
			}

			@Override
			protected void onPostExecute(String city) {
				if (!"".equals(city) && checkjson(city)) {
					JSONObject json = JSONObject.parseObject(city);
					if (json.getString("status").equals("success")) {
						// The whole data field is stored as one string under city.
						sharePre.edit()
								.putString("city", json.getString("data"))
								.commit();// 市
					}
				}
				super.onPostExecute(city);
			}
		};
		task.execute();
	}

	/**
	 * 初始化职位与行业数据
	 */
	@SuppressLint("NewApi")
	private void InitDataJobs() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... city) {

				String cityInfo = "";
				try {
					HttpGet request = new HttpGet(Urlstr + "baseData/job.json");
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(request);
					ToastUtil.show("StatusCode = "
							+ response.getStatusLine().getStatusCode());
					if (response.getStatusLine().getStatusCode() == 200) {
						cityInfo = EntityUtils.toString(response.getEntity(),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				return cityInfo;
			}

			@Override
			protected void onPostExecute(String city) {
				if (!"".equals(city) && checkjson(city)) {
					JSONObject json = JSONObject.parseObject(city);
					if (json.getString("status").equals("success")) {
						// data.career goes to jobs and data.industriy to industriy, keeping the
						// server's spelling as the key.
						sharePre.edit()
								.putString(
										"jobs",
										json.getJSONObject("data").getString(
												"career")).commit();// 职位
						sharePre.edit()
								.putString(
										"industriy",
										json.getJSONObject("data").getString(
												"industriy")).commit();// 行业
					}
				}
				super.onPostExecute(city);
			}
		};
		task.execute();
	}

	/**
	 * 传递手机信息
	 */
	@SuppressLint("NewApi")
	private void PostData(final String str, final String brand,
			final String version) {

		System.out.println(str + " , " + brand + " , " + version);
		// Posts device details and, on success, sets up the cover image, the video player and the
		// update check from the reply.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {

				String result = "";
				try {
					HttpPost request = new HttpPost(Urlstr + "openImage/index.json");
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					// String.valueOf on a null IMEI gives the text null, so the field is always
					// present.
					pairs.add(new BasicNameValuePair("uuid", String.valueOf(str) + ""));
					pairs.add(new BasicNameValuePair("brand", String.valueOf(brand) + ""));
					// The os field joins the prefix and the version with no space; for example,
					// version 4.4 gives Android4.4.
					pairs.add(new BasicNameValuePair("os", String.valueOf("Android" + version)));
					// Sent as a UTF-8 form body.
					request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(request);
					System.out.println("StatusCode = "
							+ response.getStatusLine().getStatusCode());
					if (response.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(response.getEntity(),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println("首页信息 ： \n" + result);
				if (!"".equals(result) && checkjson(result)) {
					JSONObject json = JSONObject.parseObject(result);
					if (json.getString("status").equals("success")) {
						// Only the first element of the data array is read.
						JSONArray array = json.getJSONArray("data");

						new_version_infor = array.getJSONObject(0).getString(
								"version_info");
						new_version_code = array.getJSONObject(0).getString(
								"version_id");
						new_loadURl = array.getJSONObject(0).getString(
								"android_down");
						video_path = array.getJSONObject(0).getString(
								"video_path");
						image_path = array.getJSONObject(0).getString(
								"image_path");
						System.out.println("video_path = " + video_path);
						// The cover image is loaded into imgview, which stays visible over the
						// video until the first play.
						setImageDownLoading(image_path, imgview, false);
						Uri uri = Uri.parse(video_path);
						videoView.setVideoURI(uri);
						// 设置视频的控制条
						MediaController mc = new MediaController(
								MainActivity.this);
						// 给VideoView添加控制条
						videoView.setMediaController(mc);
						// The controller bar is hidden, so play and pause are driven only by taps
						// on playLayout.
						mc.setVisibility(View.GONE);
						// 让VideoView获取焦点
						videoView.requestFocus();

						// Toggles playback: pausing shows the play icon, and starting hides both
						// the play icon and the cover image; after the first start, the cover is
						// not shown again.
						playLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (videoView != null) {
									if (videoView.isPlaying()) {
										videoView.pause();
										imgPlay.setVisibility(View.VISIBLE);
									} else {
										videoView.start();
										imgPlay.setVisibility(View.GONE);
										imgview.setVisibility(View.GONE);
									}
								}
							}
						});

						// The Handler is created here on the UI thread, so the update check runs
						// there 1000 ms after the reply, using the version fields just read.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								UpdateVersionService uvs = new UpdateVersionService(
										new_version_code, new_loadURl,
										new_version_infor, MainActivity.this);
								uvs.checkUpdate();
							}
						}, 1000);
					}
				}
				super.onPostExecute(result);
			}
		};
		task.execute();
	}

	@Override
	protected Context getContext() {
		// Gives the base class this activity as its context.
		return MainActivity.this;
	}

	/**
	 * A plain platform callback from the listener interface; only the AMapLocation overload below
	 * acts.
	 */
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onLocationChanged(final AMapLocation location) {
		if (location != null) {
			// Fixes with a non-zero error code are ignored, and the request stays active.
			if (location.getAMapException().getErrorCode() == 0) {
				aMapLocation = location;

				Double geoLat = location.getLatitude();
				Double geoLng = location.getLongitude();
				String cityCode = "";
				String desc = "";
				// desc comes from the extras bundle and stays empty when the bundle is missing; it
				// is only used in the printed text.
				Bundle locBundle = location.getExtras();
				if (locBundle != null) {
					cityCode = locBundle.getString("citycode");
					desc = locBundle.getString("desc");
				}
				String adCode = location.getAdCode();
				// The area code is cut to its first four digits and padded with 00; for example,
				// 123456 gives 1234 and then 123400, the city-level code saved below.
				adCode = adCode.substring(0, 4);

				String s_fcityCode = adCode + "00";
				// Every 市 is removed from the city name, so 广州市 is stored as 广州.
				String city_name = location.getCity().replace("市", "");
				String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
						+ "\n精    度    :" + location.getAccuracy() + "米"
						+ "\n定位方式:" + location.getProvider() + "\n位置描述:"
						+ desc + "\n省:" + location.getProvince() + "\n市:"
						+ location.getCity() + "\n区(县):"
						+ location.getDistrict() + "\n区域编码:"
						+ location.getAdCode() + "\n城市区号:"
						+ location.getCityCode() + "\n城市编码:" + s_fcityCode);

				// The same city name and code go into both the ks_job and ks_recruitment files, so
				// screens that read either file see the fix.
				SharedPreferences sharedPreferences = getSharedPreferences(
						"ks_job", Context.MODE_PRIVATE);

				sharedPreferences.edit().putString("city_name", city_name)
						.commit();
				sharedPreferences.edit().putString("city_code", s_fcityCode)
						.commit();

				SharedPreferences sharedPreferences_recruitment = getSharedPreferences(
						"ks_recruitment", Context.MODE_PRIVATE);
				sharedPreferences_recruitment.edit()
						.putString("city_name", city_name).commit();
				sharedPreferences_recruitment.edit()
						.putString("city_code", s_fcityCode).commit();

				System.out.println(str);
				// After the first good fix, updates stop and the proxy is released; nulling it
				// keeps onResume from requesting again and onPause from touching it.
				if (mLocationManagerProxy != null) {
					mLocationManagerProxy.removeUpdates(this);
					mLocationManagerProxy.destroy();
				}
				mLocationManagerProxy = null;
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	// 用户点击返回按钮时确认是否退出程序
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens an exit confirmation instead of closing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Util.showDialog(MainActivity.this, "快试提醒：", "确定要退出快试客户端吗？",
					2, null, new Handler() {
						public void dispatchMessage(Message msg) {
							switch (msg.what) {
							// Only a message whose what is 1 finishes this screen and every
							// recorded activity; other values leave the app running.
							case 1:
								finish();
								MyApplication.getInstance().exit();
								break;
							default:
								break;
							}
						};
					});
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes the Back key, so the default finish does not run.
		return true;
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		if (mLocationManagerProxy != null) { // 尚未定位成功时重新请求（onPause 已移除）
			mLocationManagerProxy.requestLocationData("lbs", 2000, 15, this);
		}
	};

	public void onPause() {
		super.onPause();
		// Updates are removed whenever the screen leaves the foreground; onResume requests them
		// again while the proxy is still set.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		MobclickAgent.onPageEnd("MainActivity");
		MobclickAgent.onPause(this);
	};

	/**
	 * 检查是否联网
	 */
	@Override
	public boolean checkConnection() {
		// Returns false when there is no active network, and otherwise that network's availability
		// flag.
		boolean checkConnection = false;
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			checkConnection = info.isAvailable();
		}
		return checkConnection;
	}

	/**
	 * 提示用户打开网络设置
	 */
	public void setNetwork() {

		Util.showDialog(this, "网络连接不可用", "您的网络连接没有开启，是否进行设置？\n（建议在wifi下使用！）",
				2, "进入设置", new Handler() {
					public void dispatchMessage(Message msg) {
						switch (msg.what) {
						case 1:
							Intent intent;
							// API level 11 and above use the wireless settings action; older
							// versions open the settings component directly.
							if (Build.VERSION.SDK_INT > 10) {
								intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
							} else {
								intent = new Intent();
								ComponentName component = new ComponentName(
										"com.android.settings",
										"com.android.settings.WirelessSettings");
								intent.setComponent(component);
								intent.setAction(Intent.ACTION_VIEW);
							}
							// Only a what of 1 opens settings; the landing screen is then
							// finished, and nothing here reruns the network check.
							startActivity(intent);
							finish();
							break;
						default:
							break;
						}
					};
				});
	}

}
