/*
 * Holds app-wide state. onCreate stores the application context statically, installs a crash
 * handler on the main thread and chooses a cache directory. A list of open activities lets exit()
 * finish every screen at once. Activities add themselves through getInstance().addActivity, so
 * they all share the one list held by the myApp instance.
 */
package com.tornedex.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.tornedex.util.MyCrashHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
@SuppressLint("NewApi")
public class MyApplication extends Application {
	private static final String TAG = "MyApplication";
	public static int COMPANYID = 1;
	public static int COMPANY_LIUCHENG = 4;
	public static Context mAppContext;
	public static int INIT_FLAG = 0;
	public static MyApplication myApp;
	public boolean isDown;

	public boolean isRun;
	/**
	 * Kept in opening order; duplicates are allowed, and entries stay until removeActivity is
	 * called.
	 */
	private List<Activity> records = new ArrayList<Activity>();

	/**
	 * Null until onCreate has run initCacheDirPath.
	 */
	private static String cacheDir;

	private String registrationID = "";

	@Override
	public void onCreate() {
		super.onCreate();
		mAppContext = this;
		// Set on the current thread, which is the main thread in onCreate, so uncaught exceptions
		// there go to MyCrashHandler.
		Thread.currentThread().setUncaughtExceptionHandler(
				MyCrashHandler.getInstance(getApplicationContext()));
		initCacheDirPath();
	}

	public static synchronized MyApplication getInstance() {
		// Created on the first call; synchronized so that two first callers get the same object.
		if (myApp == null) {
			myApp = new MyApplication();
		}

		return myApp;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public String getRegistrationID() {
		return registrationID;
	}

	/**
	 * @return records
	 */
	public List<Activity> getRecords() {
		return records;
	}

	/**
	 * @param records
	 *            要设置的 records
	 */
	public void setRecords(List<Activity> records) {
		this.records = records;
	}

	public static String getCacheDirPath() {
		return cacheDir;
	}

	private void initCacheDirPath() {
		File cacheDirPath;
		// When external storage is mounted, a fixed folder under its root is used and created if
		// missing; otherwise the internal cache directory is used.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDirPath = new File(Environment.getExternalStorageDirectory()
					+ "/sosceo_car_diy_3/");
			if (!cacheDirPath.exists()) {
				cacheDirPath.mkdirs();
			}
		} else {
			cacheDirPath = this.getApplicationContext().getCacheDir();
		}
		cacheDir = cacheDirPath.getAbsolutePath();

	}

	// Public Methods of application

	/**
	 * @Title: addActivity
	 */
	public void addActivity(Activity activity) {
		records.add(activity);// 把新打开的页面添加到链表中，方便以后注销
		Log.d(TAG, "Current Acitvity Size :" + getCurrentActivitySize());
	}

	/**
	 * @Title: removeActivity
	 */
	public void removeActivity(Activity activity) {
		records.remove(activity);
		Log.d(TAG, "Current Acitvity Size :" + getCurrentActivitySize());
	}

	/**
	 * 
	 * @Title: exit
	 * @Description: 管理所有activity，退出应用程序
	 */
	public void exit() {
		// Finishes each recorded activity without clearing the list.
		for (Activity activity : records) {
			System.out.println("退出");
			activity.finish();
		}
	}

	public int getCurrentActivitySize() {
		return records.size();// 所有打开的页面数
	}

}
