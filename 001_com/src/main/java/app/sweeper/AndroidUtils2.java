/*
 * Static Android helpers: recursive copying of an assets tree into a directory, choosing a cache
 * directory, reading streams and files as text, hiding the soft keyboard, and reading this app's
 * version through getPackageInfo. Most failures are caught and become null, empty or zero results
 * instead of exceptions.
 */
package app.sweeper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 常用的Android工具方法
 */
public class AndroidUtils2 {
	/**
	 * 拷贝assets文件至指定目录
	 * 
	 * @param context
	 * @param oldPath
	 *            原文件路径 如：/aa
	 * @param newPath
	 *            复制后路径 如：xx:/bb/cc
	 */
	public static void copyAssets(Context context, String oldPath, String newPath) {
		try {
			String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
			// An empty listing makes oldPath be treated as a single file and opened directly.
			if (fileNames.length == 0) {
				// 如果是文件
				InputStream is = context.getAssets().open(oldPath);
				byte[] buffer = new byte[1024];
				// Only the last segment of oldPath names the target, so "aa/b.txt" copied into
				// "/x" becomes "/x/b.txt".
				final File file = new File(newPath + File.separator + oldPath.substring(oldPath.lastIndexOf('/') + 1));
				boolean cp = false;
				if (!file.exists()) {
					cp = true;
					file.createNewFile();
				}else{
					// available() stands in for the asset size; a copy happens only when the
					// target is new or its length differs, so an existing file of the same size is
					// left as is.
					final int oriFileSize = is.available();
					final long cacheFileSize = file.length();
					if(oriFileSize!=cacheFileSize){//如果文件已经存在了，判断下文件大小是否一致，大小变化了就覆盖文件
						Logger.error("文件大小发生变化: oriFileSize="+oriFileSize+", cacheFileSize="+cacheFileSize+"，更新文件："+file);
						cp = true;
					}
				}
				if(cp){
					FileOutputStream fos = new FileOutputStream(file);
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.flush();
					is.close();
					fos.close();
				}
			} else {
				String destPath;
				// 如果是目录
				if (oldPath.contains("/")) {
					// For a directory, its last path segment becomes a subdirectory of newPath,
					// and each child recurses with that subdirectory as its new target.
					destPath = oldPath.substring(oldPath.lastIndexOf('/') + 1);
				} else {
					destPath = oldPath;
				}

				String fileName = newPath + File.separator + destPath;
				File file = new File(fileName);
				if (!file.exists()) {
					file.mkdirs();
				}
				for (String childName : fileNames) {
					String childPath = oldPath + File.separator + childName;
					copyAssets(context, childPath, fileName);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取硬盘缓存目录
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	public static File getDiskCacheDir(Context context) {
		// External cache is chosen when storage is mounted or not removable; otherwise the
		// internal cache directory is returned.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			//外部存储已挂载或不可移除时，使用外部缓存目录
			final File cacheDir = context.getExternalCacheDir();
			return cacheDir;
		}else{
			return context.getCacheDir();
		}
	}

	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			if (packageName == null) {
				// A null packageName means this app's own package.
				packageName = context.getPackageName();
			}
			final PackageManager pm = context.getPackageManager();
			return pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
	
	public static String readStream(InputStream instream) {
		final StringBuilder sb = new StringBuilder();
		try {
			final BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
			// readLine drops line terminators, so lines are joined with no separator; an
			// IOException ends reading and returns whatever was gathered so far.
			for (String tmpline = reader.readLine(); (tmpline != null); tmpline = reader.readLine()){
				sb.append(tmpline);
			}
		} catch (IOException e) {
		}
		return sb.toString();
	}
	
	public static void hideSoftInput(Context context, View v){
		if(context == null || v == null){
			return;
		}
		final InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
	}
	
	@SuppressWarnings("resource")
	public static String readFile(String filepath) {
		try {
			return readStream(new FileInputStream(new File(filepath)));
		} catch (FileNotFoundException e) {
			// Null is returned only when the file cannot be opened; read errors still yield
			// partial text from readStream.
			return null;
		}
	}
	
	public static int getVersionCode(Context context){
		int version = 0;
		try{
			final PackageInfo pi = getPackageInfo(context, null);
			// A null PackageInfo raises a NullPointerException here, which is caught so the method
			// returns 0.
			version = pi.versionCode;
		}catch(Exception e){}
		return version;
	}
	
	public static String getVersionName(Context context){
		String version = null;
		try{
			final PackageInfo pi = getPackageInfo(context, null);
			version = pi.versionName;
		}catch(Exception e){}
		// A failure or a null versionName gives an empty string, never null.
		return version != null?version:"";
	}
}
