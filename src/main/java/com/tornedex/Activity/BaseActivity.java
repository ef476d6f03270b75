/*
 * Shared base for the app's screens that reads the package version into static fields on creation
 * and turns stored codes into display text using JSON arrays cached in the "ks" preferences. It
 * also provides JSON, MD5, phone-number and time-format helpers. Images go through
 * setImageDownLoading: a three-thread pool reads the bytes off the main thread, then a post to the
 * main looper decodes them, stores them in a shared LruCache keyed by url and puts them on the
 * view. Subclasses must supply getContext and assign the protected preference and view fields
 * themselves.
 */
package com.tornedex.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 所有界面的基类：服务器地址、版本信息、公共控件字段及常用工具方法
 */
public abstract class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";

	/** 服务器地址（以"/"结尾），由系统属性 tornedex.url 设置 */
	public static String Urlstr = System.getProperty("tornedex.url", "http://127.0.0.1:8360/");
	/** 当前版本名称与版本号，onCreate 时从包信息读取 */
	public static String versionName = "";
	public static int versionCode = 0;

	/**
	 * Null here; each subclass assigns its own preferences file, as the personal screen does with
	 * "ks_job".
	 */
	protected SharedPreferences sharePre;
	protected ImageView back_img;
	protected ImageView nodata_img;
	protected View progress_view;

	/** 已下载图片的内存缓存，按 url 存放 */
	private static final LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * At most three reads run at once and later requests wait in the pool's queue; being static,
	 * the pool outlives any single screen.
	 */
	private static final ExecutorService imageExecutor = Executors.newFixedThreadPool(3);

	/**
	 * Subclasses return themselves, which lets anonymous listeners reach the activity where "this"
	 * would be the listener.
	 */
	protected abstract Context getContext();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup only prints the trace and leaves the previous static values.
			e.printStackTrace();
		}
	}

	/**
	 * 检查是否联网
	 */
	public boolean checkConnection() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, which counts as offline.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * 获取省市区名称：full为true时拼接完整的省市区名称，否则只拼接市与区（市字替换为"-"，用于列表展示）
	 */
	public String getAddress(String pro_code, String city_code, String area_code, boolean full) {
		String address = "";
		// An empty province code returns "" without reading preferences.
		if (pro_code.equals("")) {
			return address;
		}
		String cityJson = getSharedPreferences("ks", Context.MODE_PRIVATE).getString("city", "-");
		// "-" is the fallback for a missing "city" entry, so nothing is cached yet and the result
		// is "".
		if (cityJson.equals("-")) {
			return address;
		}
		// Expected shape: an array of provinces with code, title and a "city" field holding an
		// array of cities, each with code, title and an "area" array, which is why each level is
		// parsed again from its string.
		JSONArray jsonpro = JSONArray.parseArray(cityJson);
		for (int i = 0; i < jsonpro.size(); i++) {
			if (jsonpro.getJSONObject(i).getString("code").equals(pro_code)) {
				address = jsonpro.getJSONObject(i).getString("title"); // 省
				JSONArray jsoncity = JSONArray.parseArray(jsonpro.getJSONObject(i).getString("city"));
				for (int j = 0; j < jsoncity.size(); j++) {
					if (jsoncity.getJSONObject(j).getString("code").equals(city_code)) {
						if (full) {
							address += jsoncity.getJSONObject(j).getString("title"); // 市
						} else {
							// The short form overwrites the province instead of appending and
							// turns every 市 in the city title into "-". For example, province "P",
							// city "X市" and area "Y" give "PX市Y" when full and "X-Y" otherwise; if
							// the city code is not found, the province title alone is returned.
							address = jsoncity.getJSONObject(j).getString("title").replace("市", "-");
						}
						JSONArray jsonarea = JSONArray.parseArray(jsoncity.getJSONObject(j).getString("area"));
						for (int k = 0; k < jsonarea.size(); k++) {
							if (jsonarea.getJSONObject(k).getString("code").equals(area_code)) {
								address += jsonarea.getJSONObject(k).getString("title"); // 区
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
	public String getEducation(String id) {
		return findTitle("education", id);
	}

	/**
	 * 薪资获取
	 */
	public String getSalaries(String id) {
		return findTitle("salaries", id);
	}

	// Looks up id -> title in a cached "ks" array of {id,title}; "" when the id or the cache is missing.
	private String findTitle(String key, String id) {
		String title = "";
		if (id == null || id.length() <= 0) {
			return title;
		}
		String jsonStr = getSharedPreferences("ks", Context.MODE_PRIVATE).getString(key, "-");
		if (jsonStr.equals("-")) {
			return title;
		}
		JSONArray array = JSONArray.parseArray(jsonStr);
		// The loop does not stop at a match, so with repeated ids the last match's title is
		// returned.
		for (int i = 0; i < array.size(); i++) {
			if (array.getJSONObject(i).getString("id").equals(id)) {
				title = array.getJSONObject(i).getString("title");
			}
		}
		return title;
	}

	/**
	 * 判断返回的字符串是否为JSON对象（null或非JSON返回false）
	 */
	public static boolean checkjson(String s) {
		if (s == null) {
			return false;
		}
		try {
			// Text that is not a JSON object makes fastjson throw, which is caught as false; a
			// null parse result also gives false.
			return JSONObject.parseObject(s) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * MD5加密，返回32位小写十六进制字符串
	 */
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff maps the signed byte to 0–255 so %02x writes exactly two digits: byte -1
				// becomes "ff" and 10 becomes "0a", so 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 must exist on every Java platform, so this wrap is not expected to
			// run.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 判断手机号码格式
	 */
	public static boolean checkMobile(String phone) {
		// Eleven digits in all: a 1, then 3 to 9, then nine more; 13900001111 passes, while
		// 12900001111 and 1390000111 fail.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * The trimmed text of a JSON field, or "" when the server left the field out or sent null.
	 */
	public static String getText(JSONObject json, String key) {
		String value = json.getString(key);
		return value == null ? "" : value.trim();
	}

	/**
	 * 毫秒转为 分:秒 显示
	 */
	public static String getDate(long ms) {
		// Integer division drops leftover milliseconds and minutes never roll into hours: 125,999
		// ms gives 125 s and "02:05", and 3,600,000 ms shows "60:00".
		long second = ms / 1000;
		return String.format("%02d:%02d", second / 60, second % 60);
	}

	/**
	 * 加载本地图片
	 */
	public static Bitmap getLoacalBitmap(String path) {
		// Returns null both when the file cannot be opened and when decodeStream finds no image in
		// it; the stream is closed either way.
		try {
			FileInputStream fis = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(fis);
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 设置下载并缓存图片：后台读取（网络地址或本地路径），在主线程解码、缓存在内存中并设置到控件上。
	 * ImageView设为图片，其他控件设为背景。flag 未使用。
	 */
	public static void setImageDownLoading(final String url, final View view, boolean flag) {
		// Null or empty urls and null views are ignored, so callers need not check them.
		if (url == null || url.length() == 0 || view == null) {
			return;
		}
		// A cache hit is shown straight away on the calling thread, with no background work.
		Bitmap cached = imageCache.get(url);
		if (cached != null) {
			showImage(view, cached);
			return;
		}
		// Misses are not merged: two calls for one url before the first finishes read it twice,
		// and the later put replaces the earlier bitmap.
		imageExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final byte[] data = readImage(url);
				// A failed read leaves the view as it was; the failure is only logged.
				if (data == null) {
					return;
				}
				// Views may only be changed on the main thread, so decoding and display are posted
				// to the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						// Undecodable bytes give null and are neither cached nor shown, so the
						// next call for that url reads it again.
						if (bitmap != null) {
							imageCache.put(url, bitmap);
							showImage(view, bitmap);
						}
					}
				});
			}
		});
	}

	// Reads the image bytes from a server url or a local file path; null when it cannot be read.
	private static byte[] readImage(String url) {
		try {
			InputStream in;
			// Any url starting with "http", https included, is fetched over the network with
			// 10-second connect and read timeouts; everything else is opened as a file path.
			if (url.startsWith("http")) {
				URLConnection conn = new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				in = conn.getInputStream();
			} else {
				in = new FileInputStream(url);
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int len;
				// Reads in 8 KiB chunks until end of stream, so the whole image sits in memory
				// before it is decoded.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "image download failed: " + url, e);
			return null;
		}
	}

	private static void showImage(View view, Bitmap bitmap) {
		// ImageViews get the bitmap as their content; any other view gets it as a background
		// drawable built with the view's resources.
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
