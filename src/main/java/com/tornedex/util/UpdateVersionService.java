/*
 * Compares the version code sent by the server with the installed one. When the server's code is
 * higher, it offers a dialog whose confirm button opens the download address through an
 * ACTION_VIEW intent, leaving the download to whatever app handles that address.
 */
package com.tornedex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 版本更新：服务器下发的版本号大于本机版本号时提示下载新版本
 */
public class UpdateVersionService {
	private String versionCode; // 服务器下发的新版本号
	private String downloadUrl; // 新版本下载地址
	private String versionInfo; // 新版本说明信息
	private Context context;

	public UpdateVersionService(String versionCode, String downloadUrl, String versionInfo, Context context) {
		this.versionCode = versionCode;
		this.downloadUrl = downloadUrl;
		this.versionInfo = versionInfo;
		this.context = context;
	}

	/**
	 * 检查更新，有新版本时弹出提示，确定后交给系统打开下载地址
	 */
	public void checkUpdate() {
		int serverCode;
		int localCode;
		try {
			// Trimmed, then parsed as an int, so " 12 " gives 12; a null or non-numeric code, or
			// an unknown package, ends the check silently.
			serverCode = Integer.parseInt(versionCode.trim());
			localCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NumberFormatException | NullPointerException | PackageManager.NameNotFoundException e) {
			return;
		}
		// An equal or lower code means up to date: server 12 against local 12 shows nothing, while
		// 13 shows the dialog.
		if (serverCode <= localCode) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(versionInfo)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the dialog's context, so an activity context is needed for both the
						// dialog and this launch.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
