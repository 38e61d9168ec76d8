/*
 * Static helpers that query the system's ActivityManager and PackageManager anew on each call and
 * keep no state of their own. They can find which package runs a service class, test whether a
 * given class and package pair is running, and turn an implicit service intent into an explicit
 * one by trying each installed package. They also read a meta-data value from the app's own
 * manifest and decide whether the current process is the main process or the ":PushClient"
 * process. That last check works by matching the current pid against the running process list.
 */
package com.qihoo.pushsdk.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;
import java.util.Random;

public class AndroidUtils {

	private static final String TAG="AndroidUtils";
	
	/**
	 * 
	 * 这是获取显示intent 包含包名 
	 * @param context
	 * @param implicitIntent
	 * @return
	 */
	public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
		// The caller's intent is given each package in turn, and the first package whose query
		// resolves to exactly one service wins. For example, if package A resolves 0 services and
		// package B resolves 1, the result targets B's component. The caller's intent keeps the
		// package that was set last.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		// Called only for its logging of running services; its result plays no part in the lookup.
		getCurrentRunningService(context);
		for (PackageInfo packageInfo : packages) {
			if(packageInfo != null) {
				// A package with an empty name is not applied, so the query reuses whatever
				// package the intent already carried.
				if(!android.text.TextUtils.isEmpty(packageInfo.packageName)) {
					implicitIntent.setPackage(packageInfo.packageName);
				}
			}
			PackageManager pm = context.getPackageManager();
	        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
	        // Make sure only one match was found
	        if (resolveInfo == null || resolveInfo.size() != 1) {
	            // Zero or several matches would make the component ambiguous, so that package is
	            // skipped.
	            continue;
	        }
	        // Get component info and create ComponentName
	        ResolveInfo serviceInfo = resolveInfo.get(0);
	        String packageName = serviceInfo.serviceInfo.packageName;
	        String className = serviceInfo.serviceInfo.name;
	        ComponentName component = new ComponentName(packageName, className);

	        // Create a new intent. Use the old one for extras and such reuse
	        Intent explicitIntent = new Intent(implicitIntent);
	        
	        // Set the component to be explicit
	        explicitIntent.setComponent(component);

	        return explicitIntent;
	        
	    }

		// Returned when no installed package resolves the intent to exactly one service.
		return null;
	}

	/**
	 * Only logs the label of each running process; a process name that is not a package name is
	 * logged as an error and skipped.
	 */
	private static void getCurrentRunningProccess(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
	    PackageManager pm = context.getPackageManager();
	     for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
	         final String processName = appProcess.processName;
	         final ApplicationInfo applicationInfo;
	         try {	
	        		 applicationInfo = pm.getApplicationInfo(processName, PackageManager.GET_META_DATA);
	         } catch (PackageManager.NameNotFoundException nameNotFoundException) {
	        	 LogUtils.e(TAG, "Application info not found for process : " + processName, nameNotFoundException);
	        	 continue;
	         }
	         final CharSequence label = pm.getApplicationLabel(applicationInfo);
	         LogUtils.d(TAG, "running proccess appName:" + label);
	     }
	     
	}

	private static void getCurrentRunningService(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks the system for as many running services as it will report.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		for(ActivityManager.RunningServiceInfo service : services) {
			LogUtils.d(TAG,"running  service:" + service.service.getClassName() + " servPackageName:" + service.service.getPackageName());
		}
	}
	
	/**
	 * 
	 * 获取service 包名
	 * @param context
	 * @param serviceClassName service class 名字
	 * @return
	 */
	public static String getPackageNameForRunningService(Context context,String serviceClassName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Stays "" when no running service has the requested class name.
		String servPackageName="";
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		for(ActivityManager.RunningServiceInfo service : services) {
			String compClassName=service.service.getClassName();
			String compPackageName = service.service.getPackageName();
			if(!TextUtils.isEmpty(compClassName)) {
				// Matches on class name alone, so with several packages running the same class,
				// the first one in the system's list is returned.
				if (compClassName.equals(serviceClassName)) {
					servPackageName = compPackageName;
					LogUtils.d(TAG, "running  service:" + compClassName + " servPackageName:" + compPackageName);
					break;
				}

			}
			
		}
		return servPackageName;
	}
	
	/**
	 * 
	 * 检测服务是否正在运行
	 * @param context
	 * @param serviceClassName 类名
	 * @param packageName
	 * @return
	 */
	public static boolean isServiceIsRunning(Context context,String serviceClassName,String packageName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Becomes true only when both the class name and the package name match one running
		// service entry.
		boolean isRunning=false;
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		// The scan continues after a match, but the result cannot go back to false.
		for(ActivityManager.RunningServiceInfo service : services) {
			String servClassName = service.service.getClassName();
			String servPackageName=service.service.getPackageName();
			if(!TextUtils.isEmpty(servClassName)) {
				boolean isClassNameEquals = servClassName.equals(serviceClassName);
				boolean isPackageEquals = servPackageName.equals(packageName);
				if (isClassNameEquals) {
					if (isPackageEquals) {
						LogUtils.d(TAG, "running  service:" + servClassName + " servPackageName:" + servPackageName);
						isRunning=true;
					}
				}

			}
			
		}
		return isRunning;
	}
	
	/**
	 * 获取 AndroidManifest meta值的一个键值对。
	 * 
	 */
	public static String getMetaData(Context context, String key) {
		// Any failure leaves the result "" instead of null: a missing key makes value null, and
		// the toString call then throws and is caught.
		String result="";
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null) {
				try {
					Object value = applicationInfo.metaData.get(key);
					// Concatenation turns any meta-data type into text, so an integer value 5
					// comes back as "5".
					result += value.toString();
				} catch (Exception e) {
					LogUtils.e(TAG, e.toString(), e);
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e.toString(), e);
		}
		LogUtils.d(TAG,"meta " + key + ": " + result);
		return  result;
	}

	/* 生成区间[min, max]的随机数 */
	public static int randInt(int min, int max) {
		// Both ends are included: randInt(3, 5) draws nextInt(3), giving 0 to 2, and adds 3 to get
		// 3 to 5. max must be at least min, because nextInt rejects a bound that is not positive.
		return new Random().nextInt(max - min + 1) + min;
	}
	
	/**
	 * 检查PushSdk是否是运行在主进程中
	 * @param context
	 * @return
	 */
	public static boolean isMainProcess(Context context){
		try {
			String processName = getProcessName(context, android.os.Process.myPid());
			if (android.text.TextUtils.isEmpty(processName)) {
				// An unknown process name counts as the main process, and so does any exception
				// below.
				return true;
			} else {
				// The main process is named exactly after the package, with no ":" suffix.
				return android.text.TextUtils.equals(processName, context.getPackageName());
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "isMainProcess", e);
		}
		return true;
	}

	/**
	 * 检查PushSdk是否是运行在推送进程中
	 * @param context
	 * @return
	 */
	public static boolean isPushProcess(Context context){
		try {
			String processName = getProcessName(context, android.os.Process.myPid());

			Log.d("", "isPushProcess process:"+processName+" getPackageName:"+context.getPackageName());
			if (android.text.TextUtils.isEmpty(processName)) {
				// Unlike isMainProcess, an unknown name or an error here answers false.
				return false;
			} else {
				// The push process has the package name followed by ":PushClient", e.g.
				// "com.example.app:PushClient" for package "com.example.app".
				return android.text.TextUtils.equals(processName, context.getPackageName() + ":PushClient");
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "isPushProcess", e);
		}
		return false;
	}

	/**
	 * 获取进程名称
	 * @param context
	 * @param pid
	 * @return
	 */
	public static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			// Returns null when the system gives no process list or no entry has this pid.
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}
}
