/*
 * Static helpers for an Android app: formatting byte counts, reading the package version and
 * locale-based file suffixes, pulling the host out of URLs and single ints out of JSON, adjusting
 * view margins, heights and the status bar, launching other apps, and saving bitmaps or bytes as
 * image files. The image-saving methods chain together. saveBitmapToDcim builds a timestamped path
 * under a DCIM subfolder, and saveBitmapAndScan writes the JPEG and then registers it with the
 * media store. saveBytesToFile writes raw bytes and passes the file to scanMediaFile, which picks
 * a MediaStore insert or the media scanner by SDK level. The only state the methods share is the
 * public suffix and unit fields.
 */
package app.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.sweeper.baseui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.sweeper.Logger;

public class AppUtils {
	
	/**
	 * Inserts the bitmap into the media store as a new image, then separately broadcasts a scan
	 * request for the given file path. The two steps are independent and neither one reports
	 * failure.
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp, File file, String title, String description) {
		// Insert the image with its title and description
		MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, title, description);
		// Notify the media store about the existence of a new image
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		context.sendBroadcast(intent);
	}
	
	/**
	 * Adds top to the view's current top margin rather than replacing it, so calling this twice
	 * shifts the view down twice. Only RelativeLayout, LinearLayout and FrameLayout params are
	 * handled; any other params type, or null, leaves the view unchanged.
	 */
	public static void addStatusBarMargin(View view, int top) {
		Logger.debug("FitStatusBarHeight(" + "view=" + view + ", top=" + top + ")");
		Logger.debug("Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
		ViewGroup.LayoutParams l = view.getLayoutParams();
		Logger.debug("layoutParams=" + l);
		if (l instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) l;
			layoutParams.setMargins(layoutParams.leftMargin,
					layoutParams.topMargin + top,
					layoutParams.rightMargin,
					layoutParams.bottomMargin);
			// Setting the params again makes the view request a new layout, so the changed margin
			// takes effect.
			view.setLayoutParams(layoutParams);
		} else if (l instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) l;
			layoutParams.setMargins(layoutParams.leftMargin,
					layoutParams.topMargin + top,
					layoutParams.rightMargin,
					layoutParams.bottomMargin);
			view.setLayoutParams(layoutParams);
		} else if (l instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) l;
			layoutParams.setMargins(layoutParams.leftMargin,
					layoutParams.topMargin + top,
					layoutParams.rightMargin,
					layoutParams.bottomMargin);
			view.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * The translucent flag is added unless isTranslucentAllowed rejects the device's brand and
	 * model.
	 */
	public static void setTranslucentStatusBar(Activity activity) {
		boolean translucentAllowed = isTranslucentAllowed();
		if (translucentAllowed) {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	/**
	 * Picks the largest unit whose divisor keeps the value at or above 1, capped at the last entry
	 * of units, and formats the value with the DecimalFormat pattern. With sizeUnits and
	 * "####.00", 1536 divides once to 1, so count is 1 and the result is "1.50KB". 500 never
	 * divides to above 0, giving "500.00Bytes". units must not be empty.
	 */
	public static String formatSizeWithUnits(long byteCount, String pattern, String[] units) {
		DecimalFormat df = new DecimalFormat(pattern);
		
		int count = 0;
		{
			long l = byteCount;
			// Integer division on a copy counts how often the value can be divided by 1024 and
			// stay positive. The count + 1 < units.length guard keeps units[count] in range, so
			// values past the last unit appear as large numbers of that unit.
			while ((l /= 1024) > 0 && count + 1 < units.length) {
				count++;
			}
		}
		double base = Math.pow(1024, count);
		
		return df.format(byteCount / base) + units[count];
	}
	
	/**
	 * Returns the package's versionName, or "" when it is null or empty or the package lookup
	 * throws, so callers never get null.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
			
		}
		return versionName;
	}
	
	/**
	 * DEFAULT_LOCALE_TAG copies langSuffixUs once, when the class is initialized. Because these
	 * fields are public and non-final, reassigning langSuffixUs later changes what
	 * getLanguageSuffix returns but not that constant.
	 */
	public static String langSuffixEnUs = "_en_us";
	public static String langSuffixUs = "_us";
	public static String langSuffixTw = "_tw";
	public static String langSuffixKr = "_kr";
	public static String langSuffixRu = "_ru";
	public static String langSuffixJp = "_jp";
	public static String langSuffixCz = "_cz";
	public static String langSuffixTr = "_tr";
	public static String langSuffixFr = "_fr";
	public static String langSuffixEs = "_es";
	public static String langSuffixIt = "_it";
	public static String langSuffixDe = "_de";
	public static String langSuffixPl = "_pl";
	public static String langSuffixHr = "_hr";
	
	/** The language suffix of the config files asked for when the locale's own file is missing. */
	public static final String DEFAULT_LOCALE_TAG = langSuffixUs;

	/**
	 * Builds "_" + language + "_" + country from the default locale and lowercases it, so
	 * English/US gives "_en_us". A locale with no country gives a tag ending in an underscore,
	 * such as "_en_".
	 */
	public static String getLocaleTag() {
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		String country = locale.getCountry();
		String tag = "_" + lang + "_" + country;
		return tag.toLowerCase();
	}
	
	
	
	/**
	 * Returns the DCIM directory on primary external storage. When coment is non-empty it returns
	 * a subfolder of that name instead, created with mkdirs if missing; a null or empty coment
	 * returns DCIM itself. A failed mkdirs is not reported, so callers must check exists().
	 */
	public static File getDcimDir(Context context, String coment) {
		File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
		if (!TextUtils.isEmpty(coment)) {
			file = new File(file, coment);
			if (!file.exists()) {
				file.mkdirs();
			}
			
		}
		return file;
	}
	
	public static String getUrlDomain(String url) {
		String result = "";
		
		if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
			try {
				Uri uri = Uri.parse(url);
				String host = uri.getHost();
				if (!TextUtils.isEmpty(host) && host.contains(".")) {
					int index = host.indexOf(".");
					result = host.substring(index);
				}
			} catch (Exception e) {
				
			}
		}
		
		return result;
	}
	
	/**
	 * JSONObject.getInt also converts numeric strings and truncates doubles. Returns 0 when the
	 * text is not a JSON object or the key is missing or not numeric, so a failure looks the same
	 * as a stored 0.
	 */
	public static int getJsonInt(String json, String key) {
		int result = 0;
		
		try {
			JSONObject object = new JSONObject(json);
			result = object.getInt(key);
		} catch (JSONException e) {
		
		}
		return result;
	}
	
	/**
	 * Accepts the same URLs as getUrlDomain but returns the whole host. The result is whatever
	 * Uri.getHost gives, which can be null for a URL with no host.
	 */
	public static String getUrlHost(String url) {
		String result = "";
		
		if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
			try {
				Uri uri = Uri.parse(url);
				result = uri.getHost();
			} catch (Exception e) {
				
			}
		}
		
		return result;
	}
	
	/**
	 * Decodes a file from the APK's assets into a bitmap. Returns null when the asset is missing
	 * or BitmapFactory cannot decode it.
	 */
	public static Bitmap loadAssetBitmap(Context context, String filename) {
		Bitmap bitmap = null;
		
		AssetManager assets = context.getAssets();
		
		try {
			InputStream open = assets.open(filename);
			bitmap = BitmapFactory.decodeStream(open);
			open.close();
		} catch (IOException e) {
		}
		return bitmap;
	}
	
	/**
	 * Maps the default locale's language to one of the suffix fields above. Chinese returns "" for
	 * country "CN" (compared case-insensitively) and the _tw suffix for any other Chinese region.
	 * English and every unlisted language fall back to the _us suffix.
	 */
	public static String getLanguageSuffix() {
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		String country = locale.getCountry();
		
		Logger.debug("lang=" + lang + ", country=" + country);
		
		if ("zh".equalsIgnoreCase(lang)) {
			if ("cn".equalsIgnoreCase(country)) {
				return "";
			}
			return langSuffixTw;
		}
		
		if ("en".equalsIgnoreCase(lang)) {
			return langSuffixUs;
		}
		
		if ("ko".equalsIgnoreCase(lang)) {
			return langSuffixKr;
		}
		
		if ("ru".equalsIgnoreCase(lang)) {
			return langSuffixRu;
		}
		
		if ("ja".equalsIgnoreCase(lang)) {
			return langSuffixJp;
		}
		
		if ("cs".equalsIgnoreCase(lang)) {
			return langSuffixCz;
		}
		
		if ("tr".equalsIgnoreCase(lang)) {
			return langSuffixTr;
		}
		
		
		if ("fr".equalsIgnoreCase(lang)) {
			return langSuffixFr;
		}
		
		if ("es".equalsIgnoreCase(lang)) {
			return langSuffixEs;
		}
		
		if ("it".equalsIgnoreCase(lang)) {
			return langSuffixIt;
		}
		
		if ("de".equalsIgnoreCase(lang)) {
			return langSuffixDe;
		}
		
		if ("pl".equalsIgnoreCase(lang)) {
			return langSuffixPl;
		}
		
		if ("hr".equalsIgnoreCase(lang)) {
			return langSuffixHr;
		}
		
		return langSuffixUs;
	}
	
	
	/**
	 * Only the file name's extension is used, looked up in the JDK's file name map. getFileNameMap
	 * is static, so calling it through the null variable is resolved on the class. An unknown
	 * extension gives null.
	 */
	public static String getMimeType(File file) {
		/*
     Looks up the MIME type for the file name's extension in URLConnection's file name map
     The return value is the MIME type (String) of the given file
      */
		String type = null;
		
		URLConnection urlConnection = null;
		FileNameMap fileNameMap = urlConnection.getFileNameMap();
		type = fileNameMap.getContentTypeFor(file.getName());
		
		return type;
	}
	
	/**
	 * Tries two ways to get the system status bar height in pixels. It first reads the internal
	 * dimen id by reflection; if that throws or yields 0, it looks the public "android" dimen up
	 * by name. Returns 0 when both fail.
	 */
	public static int getStatusBarHeight(Context context) {
		
		int statusBarHeight = 0;
		
		try {
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimenObject = dimenClass.newInstance();
			Object status_bar_height = dimenClass.getField("status_bar_height").get(dimenObject);
			// The reflected field value is a resource id. It is turned into an int through its
			// string form, then resolved to pixels.
			int statusHeight = Integer.parseInt(status_bar_height.toString());
			
			statusBarHeight = context.getResources().getDimensionPixelSize(statusHeight);
		} catch (Exception e) {
			Logger.debug("getStatusBarHeight e1=" + e.toString());
		}
		
		if (statusBarHeight == 0) {
			try {
				Resources resources = context.getResources();
				int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
				}
			} catch (Exception e) {
				Logger.debug("getStatusBarHeight e2=" + e.toString());
			}
		}
		
		Logger.debug("getStatusBarHeight=" + statusBarHeight);
		
		return statusBarHeight;
	}
	
	public static boolean hasBrowserApp(Context context) {
		String uriString = "https://";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		
		return (resolveInfos != null && resolveInfos.size() > 0);
	}
	
	/**
	 * Returns false only for one hard-coded brand and model pair read from Build, and true
	 * everywhere else. Both strings must match exactly, including case.
	 */
	private static boolean isTranslucentAllowed() {
		boolean translucentAllowed = true;
		
		String BRAND = android.os.Build.BRAND;
		Logger.debug("android.os.Build.BRAND=" + BRAND);
		
		String MODEL = android.os.Build.MODEL;
		Logger.debug("android.os.Build.MODEL=" + MODEL);
		
		{
			if (TextUtils.equals(BRAND, "vivo")) {
				if (TextUtils.equals(MODEL, "vivo X5S L")) {
					translucentAllowed = false;
				}
			}
		}
		return translucentAllowed;
	}
	
	/**
	 * Sends a VIEW intent for the custom URI scheme with the default category, restricted by
	 * setPackage to this app's own package. If no activity resolves, msg is shown as a long toast;
	 * any other exception is ignored.
	 */
	public static void openWeibo(Context context, String msg) {
		try {
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("sinaweibo://splash"));
			intent.setPackage(context.getPackageName());
			
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils2.showText(context, msg, Toast.LENGTH_LONG);
		} catch (Exception d) {
		}
	}
	
	/**
	 * Starts the launcher activity of the fixed component in a new task, clearing any activities
	 * above it. Returns true once startActivity returns. If the component is not installed, it
	 * logs, shows the string-resource toast and returns false; any other exception returns false
	 * silently.
	 */
	public static boolean openWechat(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException anfe) {
			Logger.error("ActivityNot", "anfe:" + anfe.toString());
			ToastUtils2.showTextRes(context, R.string.no_installed_wechat_app, Toast.LENGTH_LONG);
		} catch (Exception d) {
		}
		return false;
	}
	
	/**
	 * Targets the same component as openWechat, but adds a boolean extra under a fixed key and
	 * leaves out the launcher category. Return values and failure handling match openWechat.
	 */
	public static boolean openWechatScanner(Context context) {
		try {
			final String fromSweeper = "LauncherUI.From.Scaner.Shortcut";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
			intent.putExtra(fromSweeper, true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException anfe) {
			Logger.error("ActivityNot", "anfe:" + anfe.toString());
			ToastUtils2.showTextRes(context, R.string.no_installed_wechat_app, Toast.LENGTH_LONG);
		} catch (Exception d) {
		}
		return false;
	}
	
	/**
	 * Writes the bitmap as a JPEG at quality 100, replacing any existing file. Returns compress's
	 * result. An exception while opening or writing returns false, and flush or close errors are
	 * ignored.
	 */
	public static boolean saveBitmapAsJpeg(Bitmap bitmap, File file) {
		boolean result = false;
		
		FileOutputStream fos = null;
		
		try {
			fos = new FileOutputStream(file);
			result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (Exception e) {
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (Exception e) {
			}
		}
		
		return result;
	}
	
	/**
	 * Registers the image with the gallery only when the JPEG write succeeds. saveImageToGallery
	 * also inserts its own media store copy of the bitmap, besides scanning the written file.
	 */
	public static boolean saveBitmapAndScan(Context context, Bitmap bitmap, File file, String title, String description) {
		boolean result = false;
		
		if (saveBitmapAsJpeg(bitmap, file)) {
			saveImageToGallery(context, bitmap, file, title, description);
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Writes data to a new file named by the current time in milliseconds plus ext (a "png" ext
	 * gives "<millis>.png") in the DCIM subfolder, then passes it to scanMediaFile. Returns the
	 * file, or null when the folder cannot be made or the write throws. Scanning happens only
	 * after a complete write.
	 */
	public static File saveBytesToFile(Context context, byte[] data, String ext) {
		//在dcim目录，放入按时间命名的图片文件
		File dcim = getDcimDir(context, "360Sweeper");
		// If the folder cannot be created, null is returned, the same as for a failed write.
		if (!dcim.exists()) {
			// This mkdir is a second attempt after getDcimDir's own mkdirs; it succeeds only when
			// DCIM itself exists.
			if (!dcim.mkdir()) {
				return null;
			}
		}
		
		String name = System.currentTimeMillis() + "." + ext;
		File newfile = new File(dcim, name);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(newfile);
			fos.write(data);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			return null;
		}
		scanMediaFile(context, newfile);
		return newfile;
	}
	
	/**
	 * Saves the bitmap as "<millis>.jpg" in the DCIM subfolder, using the file name as the gallery
	 * title with no description. A folder that could not be created shows up as a failed write, so
	 * the method returns false.
	 */
	public static boolean saveBitmapToDcim(Context context, Bitmap bitmap) {
		boolean result = false;
		//在dcim目录，放入按时间命名的图片文件
		File dcim = getDcimDir(context, "360Sweeper");
		if (!dcim.exists()) {
			dcim.mkdirs();
		}
		
		
		String name = System.currentTimeMillis() + ".jpg";
		File portraitFile = new File(dcim, name);
		
		result = saveBitmapAndScan(context, bitmap, portraitFile, name, null);
		
		return result;
	}
	
	/**
	 * On Android 10 (Q) and later, inserts a new images row named after the file under DCIM and
	 * copies the file's bytes into it; the original file stays where it is. Earlier versions ask
	 * the media scanner to scan the file's absolute path.
	 */
	public static void scanMediaFile(Context context, File file) {
		
		// The MIME type comes from the extension and is null for an unknown one; the insert then
		// carries a null type.
		String mimeType = getMimeType(file);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			String fileName = file.getName();
			// 获取ContentResolver对象，用来操作insert图片
			ContentResolver resolver = context.getContentResolver();
			// 设置ContentValues对象
			ContentValues values = new ContentValues();
			// 确定DISPLAY_NAME为fileName
			values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
			// 设置图片类型
			values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
			// 注意RELATIVE_PATH这个字段只在android 10 以上才有
			values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
			
			// 使用insertUri向系统相册中插入文件
			
			Uri collectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			
			try {
				// A null Uri means the provider created no row, so nothing is copied. IOException
				// or IllegalArgumentException from the insert or the copy is swallowed.
				Uri insertUri = resolver.insert(collectionUri, values);
				if (insertUri == null) {
					return;
				}
				
				// 此处会在DCIM文件汇总生成一个fileName对应的文件，如果不存在会自动生成文件夹
				OutputStream os = resolver.openOutputStream(insertUri);
				
				FileInputStream fis = new FileInputStream(file);
				// android.os.FileUtils.copy needs API 29, which the Q check above guarantees.
				FileUtils.copy(fis, os);
				fis.close();
				os.close();
			} catch (IOException | IllegalArgumentException e) {
			}
			
		} else {
			
			// Passing null MIME types lets the scanner infer the type. The completion callback is
			// empty, so nothing waits for the scan.
			MediaScannerConnection.scanFile(context, new String[]{
							file.getAbsolutePath()},
					null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							
						}
					});
		}
		
	}
	
	/**
	 * Sets the height in pixels, or to a LayoutParams constant such as MATCH_PARENT. Like
	 * addStatusBarMargin, it acts only on Relative, Linear and Frame layout params and otherwise
	 * does nothing.
	 */
	public static void setViewHeight(View view, int height) {
		Logger.debug("setViewHeight(" + "view=" + view + ", heigth=" + height + ")");
		Logger.debug("Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
		ViewGroup.LayoutParams l = view.getLayoutParams();
		Logger.debug("layoutParams=" + l);
		if (l instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) l;
			layoutParams.height = height;
			view.setLayoutParams(layoutParams);
		} else if (l instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) l;
			layoutParams.height = height;
			view.setLayoutParams(layoutParams);
		} else if (l instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) l;
			layoutParams.height = height;
			view.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Units in steps of 1024, indexed by formatSizeWithUnits's division count; index 4 is the cap.
	 */
	public static final String[] sizeUnits = {
			"Bytes",
			"KB",
			"MB",
			"GB",
			"TB"};
	
	/**
	 * Two fraction digits and no forced leading zero: 1536 gives "1.50KB", and 0 gives ".00Bytes".
	 */
	public static String formatSizeDefault(long byteCount) {
		return formatSize(byteCount, "####.00");
	}
	
	public static String formatSize(long byteCount, String pattern) {
		return formatSizeWithUnits(byteCount, pattern, sizeUnits);
	}
	
}
