/*
 * Builds and shows a confirm dialog whose button presses reach the caller as empty messages on its
 * Handler, so the caller decides what each choice does.
 */
package com.tornedex.recorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * 公共对话框
 */
public class Util {

	/**
	 * 显示提示对话框。title为null或""时不显示标题；buttons为1只有确定按钮，为2有确定和取消；
	 * positiveText为null时确定按钮用默认文字。点击确定时handler收到what==1，点击取消时收到what==0。
	 */
	public static void showDialog(Context ctx, String title, String message, int buttons,
			String positiveText, final Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(positiveText == null ? "确定" : positiveText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Delivered on the Handler's own thread, after the dialog's click.
						handler.sendEmptyMessage(1);
					}
				});
		// Any value other than 2 gives only the confirm button.
		if (buttons == 2) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.sendEmptyMessage(0);
				}
			});
		}
		builder.show();
	}
}
