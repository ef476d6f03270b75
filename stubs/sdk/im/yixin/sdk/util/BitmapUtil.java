// Stand-in for the Yixin SDK im.yixin.sdk.util.BitmapUtil: turns a thumbnail into PNG bytes.
package im.yixin.sdk.util;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

public class BitmapUtil {
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
