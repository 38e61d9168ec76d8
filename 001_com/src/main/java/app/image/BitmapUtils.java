/*
 * Bitmap helpers that turn a bitmap into PNG or JPEG bytes, pad it onto a white canvas, or decode
 * a file into a thumbnail. The thumbnail path reads the image bounds first, picks a sample size
 * from them, then decodes, scales and optionally center-crops, recycling each intermediate bitmap
 * it replaces.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
	/**
	 * 转成byte[]
	 */
	public static byte[] toPngBytes(Bitmap bm, boolean afterRecycle) {
		// A null bitmap yields an empty array rather than an exception; with afterRecycle the
		// bitmap is unusable once its bytes are taken.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (bm != null) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			if (afterRecycle) {
				bm.recycle();
			}
		}
		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 压缩到指定大小
	 */
	public static byte[] compressToSize(Bitmap src, int target_size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, and Android ignores the quality value for it, so an image above the size
		// is encoded again as JPEG at falling quality; the loop stops once quality reaches 10.
		src.compress(Bitmap.CompressFormat.PNG, 100, baos);

		int quality = 100;
		// If the PNG already fits it is returned as is; otherwise JPEG is tried at 100, 90 and so
		// on down to 20, nine encodes at most, and the last result is returned even if it is still
		// too large.
		while (baos.toByteArray().length > target_size) {
			if (quality == 10)
				break;
			baos.reset();

			src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 10;
		}
		return baos.toByteArray();
	}

	public static Bitmap padToSize(Bitmap bm, int width, int height) {
		Bitmap returnBm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnBm);
		// -1 is opaque white as an ARGB int, so any area the source does not cover stays white.
		canvas.drawColor(-1);

		Paint paint = new Paint();

		// The offsets center the source; a source larger than the target gets negative offsets and
		// is clipped on each side.
		canvas.drawBitmap(bm, (width - bm.getWidth()) / 2.0F, (height - bm.getHeight()) / 2.0F, paint);

		canvas.save();

		canvas.restore();

		return returnBm;
	}

	/**
	 * 缩略图
	 *
	 * @param Path      图片路径
	 * @param is_scroll 是否裁剪
	 */
	public static Bitmap extractThumbnail(String Path, int width, int heigth, boolean is_scroll) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(Path, options);
			if (bitmap != null) {
				bitmap.recycle();
			}
			bitmap = null;
			Log.d("BitmapUtils", "extractThumbNail: round=" + heigth + "x" + width + ", crop=" + is_scroll);
			double beY = options.outHeight * 1.0 / width;
			double beX = options.outWidth * 1.0 / heigth;
			Log.d("BitmapUtils", "extractThumbNail: extract beX = " + beX + ", beY = " + beY);
			// Crop mode takes the smaller ratio so the scaled image still covers the box, and fit
			// mode takes the larger. Example: a 4000x3000 source with width 200 and heigth 400
			// gives beY 15 and beX 10, so crop samples by 10 and fit by 15.
			options.inSampleSize = (int) (is_scroll ? (beY > beX ? beX : beY) : (beY < beX ? beX : beY));
			if (options.inSampleSize <= 1) {
				options.inSampleSize = 1;
			}
			int w, h;
			//先决定在取inSampleSize的大小
			while (options.outHeight * options.outWidth / options.inSampleSize > 2764800) {
				//如果获取的图很大，控制解析大小在1920x1440内
				++options.inSampleSize;
			}
			// The target size keeps the aspect ratio; in the example above crop mode sets w to 400
			// and h to 3000*400/4000 = 300.
			if (is_scroll) {
				if (beY > beX) {
					w = heigth;
					h = (int) (options.outHeight * 1.0 * w / options.outWidth);
				} else {
					h = width;
					w = (int) (options.outWidth * 1.0 * h / options.outHeight);
				}
			} else {
				if (beY < beX) {
					w = heigth;
					h = (int) (options.outHeight * 1.0 * w / options.outWidth);
				} else {
					h = width;
					w = (int) (options.outWidth * 1.0 * h / options.outHeight);
				}
			}
			options.inJustDecodeBounds = false;
			Log.i("BitmapUtils", "bitmap required size=" + w + "x" + h + ", orig=" + options.outWidth + "x" + options.outHeight + ", sample=" +
					options.inSampleSize);
			bitmap = BitmapFactory.decodeFile(Path, options);
			if (bitmap == null) {
				Log.e("BitmapUtils", "bitmap decode failed");
				return null;
			}
			Log.i("BitmapUtils", "bitmap decoded size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
			// createScaledBitmap may return the same object when the sizes already match, so the
			// original is recycled only when a new one came back.
			Bitmap tmporary = Bitmap.createScaledBitmap(bitmap, w, h, true);
			if (tmporary != null && tmporary != bitmap) {
				bitmap.recycle();
				bitmap = tmporary;
			}

			if (is_scroll) {
				// Shift binds looser than subtraction, so each offset is half the overflow; the
				// example crops 400x200 out of 400x300 at (0, 50).
				tmporary = Bitmap.createBitmap(bitmap, bitmap.getWidth() - heigth >> 1, bitmap.getHeight() - width >> 1, heigth, width);
				if (tmporary == null)
					return bitmap;
				if (tmporary != bitmap)
					bitmap.recycle();
				bitmap = tmporary;
				Log.i("BitmapUtils", "bitmap croped size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
			}
		} catch (OutOfMemoryError ex) {
			Log.e("BitmapUtils", "decode bitmap failed: " + ex.getMessage());
			return null;
		}
		return bitmap;
	}
}
