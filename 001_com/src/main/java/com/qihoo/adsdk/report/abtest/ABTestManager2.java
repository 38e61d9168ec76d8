/*
 * Starts A/B testing for an app key. init logs the config as JSON, then picks a controller: an
 * ABTestProviderClient that goes through a content provider when enableMultiProcess is set,
 * otherwise a TestSession. It initializes the controller, stores a manager under the app key and
 * publishes a RemoteTestSource to QHStatAgent.sdkReporter. If the application context is an
 * Application, lifecycle callbacks send screen metrics and the intent data string to the
 * controller on each resume and call clearTests on each pause. While the static resume flag is
 * set, the next resume only clears the flag.
 */
package com.qihoo.adsdk.report.abtest;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.QHStatAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ActivityLifecycleAdapter;
import unnamed.ABTestController;
import unnamed.AdSlotInfo;
import unnamed.TestSession;

public class ABTestManager2 {
	/**
	 * Controller that the lifecycle work is delegated to; the public constructor leaves it null.
	 */
	private final ABTestController impl;

	public ABTestManager2() {
		this(null);
	}

	private ABTestManager2(ABTestController impl) {
		this.impl = impl;
	}

	/**
	 * Application context captured by init; volatile so other threads see the latest value.
	 */
	public static volatile Context appContext = null;
	/**
	 * Keyed by app key, so a second init with the same key replaces the earlier manager.
	 */
	private static Map<String, ABTestManager2> instances = new HashMap<String, ABTestManager2>();
	private static volatile boolean resumeFlag = false;


	public static void init(Context context, String appKey, ABTestConfig abTestConfig) {
		ABTestProvider.contextHolder.set(context.getApplicationContext());
		// The JSON is built only for the debug log; any failure here is logged and init goes on.
		try {
			JSONObject json = new JSONObject();
			json.putOpt("appKey", abTestConfig.appKey);
			json.putOpt("channel", abTestConfig.channel);
			json.putOpt("userId", abTestConfig.userId);
			json.putOpt("enableMultiProcess", abTestConfig.enableMultiProcess);
			json.putOpt("enableIntegrateMode", abTestConfig.enableIntegrateMode);
			TestsUpdateListener listening = abTestConfig.listener;
			if (null != listening)
				json.putOpt("listener", listening.toString());
			json.putOpt("customLabels", ABTestHelper.bundleToJson(abTestConfig.customLabels));
			json.putOpt("extras", ABTestHelper.bundleToJson(abTestConfig.extras));
			String abConfigStr = json.toString(2);
			ABTestLog.debugWithThrowable(new Throwable(),
					"init,context:%s,appKey:%s,abTestConfig:%s", context,
					appKey, abConfigStr);
		} catch (Throwable ignored) {
			ABTestLog.errorWithThrowable("trace error.", ignored);
		}
		appContext = context.getApplicationContext();
		try {
			final long start = System.currentTimeMillis();
			// The appKey argument overrides the config's own key, so the controller and the
			// parceled config carry the same key. The log above still shows the config's earlier
			// value.
			abTestConfig.appKey = appKey;
			if (null == abTestConfig.extras)
				abTestConfig.extras = new Bundle(ABTestManager2.class.getClassLoader());
			// The init timestamp travels in extras to the controller, and through the Parcel to
			// the provider.
			abTestConfig.extras.putLong("$start_time", start);
			ABTestController impl;
			if (abTestConfig.enableMultiProcess) {
				impl = new ABTestProviderClient();
			} else {
				impl = new TestSession();
			}
			ABTestManager2 manager = new ABTestManager2(impl);
			// initialize runs before the manager is stored. If it throws, the catch below skips
			// storing, the reporter source and the lifecycle callbacks.
			impl.initialize(context.getApplicationContext(), abTestConfig);
			instances.put(appKey, manager);
			RemoteTestSource source = new RemoteTestSource();
			// Built the same way as ABTestProviderClient's uri: prefix followed by the app key.
			source.providerUri = Uri.parse("content://" + QHConfig2.getAbTestPackagePrefix() + appKey);
			source.appKey = appKey;
			source.useProvider = abTestConfig.enableMultiProcess;
			source.allowTest = abTestConfig.enableIntegrateMode;
			QHStatAgent.sdkReporter = source;
			// Only an Application can register lifecycle callbacks; with any other context no
			// resume or pause tracking happens.
			if (context.getApplicationContext() instanceof Application) {
				final ABTestController finalImpl = impl;
				Application application = (Application) context.getApplicationContext();
				application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
					@Override
					public void onActivityResumed(Activity activity) {
						if (isResumed()) {
							clearResumed();
							return;
						}
						try {
							AdSlotInfo slotInfo = new AdSlotInfo();
							WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
							if (null != windowManager) {
								DisplayMetrics metrics = new DisplayMetrics();
								windowManager.getDefaultDisplay().getMetrics(metrics);
								slotInfo.ratio = metrics.density;
								// The longer side is width and the shorter side is height. For
								// example, 1080x1920 in portrait and 1920x1080 in landscape both
								// give width 1920 and height 1080.
								slotInfo.width = Math.max(metrics.widthPixels, metrics.heightPixels);
								slotInfo.height = Math.min(metrics.widthPixels, metrics.heightPixels);
							}
							slotInfo.appSlot = activity.getIntent().getDataString();
							Bundle args = new Bundle();
							// Only non-null and non-zero values are added, so without a
							// WindowManager the bundle holds at most dataString.
							if (null != slotInfo.appSlot)
								args.putString("dataString", slotInfo.appSlot);
							if (0 != slotInfo.ratio)
								args.putFloat("density", slotInfo.ratio);
							if (0 != slotInfo.height)
								args.putInt("screenHeight", slotInfo.height);
							if (0 != slotInfo.width)
								args.putInt("screenWidth", slotInfo.width);
							// For the provider client this becomes the provider's
							// "onActivityResumed" call.
							finalImpl.restoreFromBundle(args);
						} catch (Throwable ignored) {
							ABTestLog.errorWithThrowable("onActivityResumed", ignored);
						}

					}

					@Override
					public void onActivityPaused(Activity activity) {
						try {
							// For the provider client this becomes the provider's
							// "onActivityPaused" call.
							finalImpl.clearTests();
						} catch (Throwable t) {
							ABTestLog.errorWithThrowable("onActivityPaused", t);
						}
					}
				});
			}
		} catch (Throwable ignored) {
			ABTestLog.errorWithThrowable("init", ignored);
		}
	}

	public static boolean isResumed() {
		return resumeFlag;
	}

	public static boolean clearResumed() {
		// The assignment expression yields the new value, so this always returns false.
		return (resumeFlag = false);
	}
}
