/*
 * Static helpers for the picture selector. Some format timestamps, derive parent paths, toggle
 * view visibility or check intent resolution. Two resolve and cache storage directories in static
 * fields, so the first successful call fixes the directory used by all later calls in the process.
 */
package pictureselector.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utils {
	/**
	 * Lazily filled by getSDCacheDir and then reused for the rest of the process.
	 */
	private static File mSDCacheDir;
	private static File snapshotFile;
	private static String picturePath="/360smarthome/myalbum";
	public static final void close(final Cursor c) {
		if (c != null) c.close();
	}

	/**
	 * 时间转化为字符串2015-1-11 10:34:01
	 */
	public static String convertLongToDataTime(long dateTime){
		// Stays empty if formatting throws, so callers get "" rather than an exception.
		String strTime = "";
		try {
			long datas = dateTime;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			strTime = formatter.format(new Date(datas));
		} catch(Exception e){
			e.printStackTrace();
		}
		return strTime;
	}

    /**
     * Same as above but with a caller-supplied pattern; an invalid pattern makes the
     * SimpleDateFormat constructor throw, which is caught, so "" is returned.
     */
    public static String convertLongToDataTime(long dateTime, String dateFormat){
        String strTime = "";
        try {
            long datas = dateTime;
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            strTime = formatter.format(new Date(datas));
        } catch(Exception e){
            e.printStackTrace();
        }
        return strTime;
    }
	/**
	 * 获取缓存目录
	 */
	public static File getSDCacheDir( Context context ) {
		// Only resolves when nothing is cached yet; once a directory is stored, later changes in
		// mount state are not re-checked.
		if( mSDCacheDir == null || TextUtils.isEmpty( mSDCacheDir.getAbsolutePath())) {
			final String sdState = Environment.getExternalStorageState();
			if( sdState.equals( Environment.MEDIA_MOUNTED )) {
				if( mSDCacheDir == null ) {
					mSDCacheDir = new File( Environment.getExternalStorageDirectory(), context.getPackageName() + File.separator + "cache" );
				}
			} else {
				// Falls back to app-internal storage when external storage is not mounted.
				mSDCacheDir = context.getFilesDir();
			}
		}

		return mSDCacheDir;
	}
	/**
	 * 获取已截屏结果默认保存地址
	 */
	public static File getSnapshotFile( ) {
		// The location is chosen once; after that only its existence is checked, and missing
		// directories are recreated on each call.
		if(snapshotFile == null){
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				snapshotFile = new File(Environment.getExternalStorageDirectory()
						.getPath() + picturePath);
			} else {
				snapshotFile = new File(Environment.getRootDirectory().getPath() + picturePath);
			}
		}
		if (!snapshotFile.exists()) {
			snapshotFile.mkdirs();
		}
		return snapshotFile;
	}

	public static String getParentPath(String path){
		if(!TextUtils.isEmpty(path)){
			if(path.endsWith("/")){
				path=path.substring(0,path.length()-1);
			}
			// The trailing slash is kept, e.g. "/a/b/c/" becomes "/a/b/c", lastIndexOf gives 4,
			// and the result is "/a/b/"; a name with no slash yields "" and falls through to "/".
			String parent_path = path.substring(0, path.lastIndexOf("/") + 1);;
			if(!TextUtils.isEmpty(parent_path)){
				return  parent_path;
			} else {
				return "/";
			}
		}
		return "/";
	}

	/**
	 * Returns true only when the visibility actually had to change; a null view returns false.
	 */
	public static boolean ensureVisbility(View view, int visibility) {
		if (view == null) return false;
		if (view.getVisibility() != visibility) {
			view.setVisibility(visibility);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when at least one activity can handle the intent, so callers can check before starting
	 * it.
	 */
	public static boolean isIntentSafe(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
		return activities.size() > 0;
	}
}
