/*
 * Shows short toasts, either directly or, from any thread, through the application context posted
 * to the main looper.
 */
package com.tornedex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tornedex.Activity.MyApplication;

/**
 * 提示信息
 */
public class ToastUtil {

	/**
	 * 在界面上显示提示（须在主线程调用）
	 */
	public static void show(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 用应用的Context显示提示；可在后台线程调用，提示交给主线程显示
	 */
	public static void show(final String text) {
		final Context ctx = MyApplication.mAppContext;
		// No toast is shown before MyApplication.mAppContext is set.
		if (ctx == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				show(ctx, text);
			}
		});
	}
}
