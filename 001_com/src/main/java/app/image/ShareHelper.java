/*
 * Starts the app's share activity for an image or a webpage: bitmaps are first JPEG-encoded at
 * quality 80, the caller's type is mapped to a platform code, and the content travels as intent
 * extras.
 */
package app.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.qihoo.smarthome.app.common.share.CommonShareActivity;
import com.qihoo.smarthome.app.common.share.ShareContent;
import com.qihoo.smarthome.app.common.share.ShareContentBitmapData;
import com.qihoo.smarthome.app.common.share.ShareContentWebpage;

import java.io.ByteArrayOutputStream;

import app.sweeper.Logger;

public class ShareHelper {
	private static void startShareActivity(Context context, int shareType, String text, ShareContent content) {
		Intent intent = new Intent(context, CommonShareActivity.class);

		// 0x10000000 is FLAG_ACTIVITY_NEW_TASK, which is needed when context is not an activity.
		intent.addFlags(268435456);
		intent.putExtra("sharecontent", content);
		intent.putExtra("sharetype", shareType);
		intent.putExtra("text", text);
		// Limiting the intent to this app's own package keeps it from resolving to another app.
		intent.setPackage(context.getPackageName());
		context.startActivity(intent);
	}

	public static void shareImage(Context context, int type, String desc, byte[] bmpData) {
		Logger.error("doShareImage(type=" + type + ", desc=" + desc + ")");
		startShareActivity(context, toSharePlatform(type), desc, new ShareContentBitmapData(bmpData));
	}

	public static void shareWebpage(Context context, int type, String title, String desc, String webpageUrl, byte[] bmpThumb) {
		Logger.error("doShareWebpage(type=" + type + ", title=" + title + ", desc=" + desc + ", webpageUrl=" + webpageUrl + ", bmpThumb=" + bmpThumb + ")");
		startShareActivity(context, toSharePlatform(type), desc, new ShareContentWebpage(title, desc, webpageUrl, bmpThumb));
	}

	public static byte[] toJpegBytes(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Encoding goes into a fresh in-memory stream; a null bitmap throws here.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		return stream.toByteArray();
	}

	public static void shareBitmap(Context context, int type, String desc, Bitmap bitmap) {
		shareImage(context, type, desc, toJpegBytes(bitmap));
	}

	public static void shareWebpageWithBitmap(Context context, int type, String title, String desc, String webpageUrl, Bitmap bitmap) {
		shareWebpage(context, type, title, desc, webpageUrl, toJpegBytes(bitmap));
	}

	public static int toSharePlatform(int type) {
		// Type 0 gives 0, 1 gives 1, 2 falls out of the switch and gives 4, and any other value,
		// for example 5, gives 0.
		switch (type) {
			default:
				return 0;
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
		}
		return 4;
	}
}
