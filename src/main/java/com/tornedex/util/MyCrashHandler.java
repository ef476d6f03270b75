/*
 * Logs any uncaught exception, then passes it on to the default handler that was set when the
 * single instance was created.
 */
package com.tornedex.util;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的默认处理器
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "MyCrashHandler";
	private static MyCrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private MyCrashHandler() {
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * The context is unused; the first call creates the one instance and later calls return it.
	 */
	public static synchronized MyCrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new MyCrashHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		// Without an earlier default handler, the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
