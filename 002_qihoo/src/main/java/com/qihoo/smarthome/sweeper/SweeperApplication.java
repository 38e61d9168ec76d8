/*
 * Boots the app process. onCreate sets up logging, the HTTP stack, content observers on the
 * user-info provider, and local broadcast receivers. The HTTP setup covers the DoH resolver
 * choice, per-request login cookies, signing values and an error callback. The receivers turn
 * requests from other screens into activities, notifications or SDK switches. Third-party SDKs
 * wait for privacy consent: onCreate calls initSdk itself only when consent was stored on an
 * earlier start. The single instance is kept in a static for code that has no Context. channelId
 * is shared between the preference listener and SignInterceptor.
 */
package com.qihoo.smarthome.sweeper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import com.squareup.leakcanary.LeakCanary;
import com.qihoo.app.HttpClientHolder;
import com.qihoo.common.util.LogWriter;
import com.qihoo.common.util.Logger;
import com.qihoo.common.util.OperatorInfo;
import com.qihoo.smarthome.sweeper.common.CommonUtils2;
import com.qihoo.smarthome.sweeper.common.FileUploader;
import com.qihoo.smarthome.sweeper.common.ReceiverRegistrar;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.interceptor.CommonErrorInterceptor;
import com.qihoo.smarthome.sweeper.net.http.SignInterceptor;
import com.qihoo.smarthome.sweeper.service.PushReceiverService;
import com.qihoo.smarthome.sweeper.service.PushServiceStarter;
import com.qihoo.smarthome.sweeper.service.SweeperErrorHandler;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;
import com.qihoo.smarthome.sweeper.util.UserInfoProvider;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

import app.launcher.ActivityLauncher;
import app.dns.DohResolver;
import app.dns.LogSink;
import app.push.PushSdk;
import app.sweeper3.SweeperDatabase;
import app.sweeper.LogManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Android creates this object once per process before any component, so onCreate here runs before
 * every activity, service and receiver of the app.
 */
public class SweeperApplication extends Application {

	public static boolean debugLogEnabled;
	/** The cloud region that this build serves ("cn": the domestic build, see DensityUtil). */
	public static String region = "cn";
	/**
	 * Set in onCreate; it stays null before that and in the leak-analysis process, which returns
	 * before the assignment. PrefsHelper.getPrefs reads it when given a null Context.
	 */
	private static SweeperApplication sInstance;

	/**
	 * Written at startup and again by the preference listener below, and pushed into
	 * SignInterceptor each time so signed requests carry the latest value.
	 */
	private String channelId;
	
	/**
	 * One observer serves both provider URIs and tells them apart by the uri argument; its Handler
	 * binds to the looper of the thread that constructs the application, so onChange runs there.
	 */
	private ContentObserver msgQueueObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
			Logger.error("onChange(selfChange=" + selfChange + ", uri=" + uri + ")");
			// Only an exact match of a registered URI acts; a change reported on a child URI (the
			// registrations allow descendants) falls through both branches and is only logged.
			if (UserInfoProvider.userUri.equals(uri)) {
				UserInfoProvider.getInstance(getApplicationContext()).refreshUserInfo();
				// The ad SDK, started with the qid of the user at consent, asks for the new user's.
				com.qihoo.sdk.qhadsdk.QHAdSdk.setQid(UserInfoProvider.getInstance(getApplicationContext()).getUserInfo().getQid());
			} else if (UserInfoProvider.messageQueueUri.equals(uri)){
				// Despite the name, this is elapsedRealtime in milliseconds, which matches the
				// "ms" in the log below.
				long nanoTime = SystemClock.elapsedRealtime();
				Cursor cursor = UserInfoProvider.getInstance(SweeperApplication.this).queryMessageQueue();
				if (cursor != null) {
					// Each row with a non-null payload becomes its own startService call, so three
					// queued rows start PushReceiverService three times with one payload each.
					while (cursor.moveToNext()) {
						String payload = cursor.getString(cursor.getColumnIndex("payload"));
						if (payload != null) {
							Intent intent = new Intent(SweeperApplication.this, PushReceiverService.class);
							intent.putExtra("payload", payload);
							startService(intent);
						}
					}
					cursor.close();
				}
				Logger.error("readMsgQueue cost time " + (SystemClock.elapsedRealtime() - nanoTime) + " ms");
			}
		}

	};

	/**
	 * Returns null until onCreate has run past the analyzer check.
	 */
	public static SweeperApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.error("SweeperApplication.onCreate()");
		// LeakCanary's heap analysis runs in its own process; returning here keeps that process
		// from setting up the app's logging, network and SDKs.
		if (LeakCanary.isInAnalyzerProcess(this)) {
			return;
		}
		LeakCanary.install(this);
		// Assigned after the LeakCanary check, so getInstance stays null in the analyzer process.
		sInstance = this;
		com.qihoo.smarthome.app.util.AppContext.setContext(this);
		app.config2.ReportConfig.init(this);

		LogWriter.getInstance().setContext(this);
		Logger.init(this);

		// LOG_ENABLED is false in BuildFlags, so logcat and file logs start off; the receiver
		// registered next can switch both on at run time.
		Logger.setLogcatEnabled(BuildFlags.LOG_ENABLED);
		Logger.setFileLogEnabled(BuildFlags.LOG_ENABLED);

		PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(SweeperApplication.this),
				new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// An intent with extras but no "on" key turns logging off, since the default
					// is false; an intent with no extras changes nothing.
					boolean onoff = bundle.getBoolean("on", false);
					Logger.setFileLogEnabled(onoff);
					Logger.setLogcatEnabled(onoff);
					// WebView.setWebContentsDebuggingEnabled exists only from KitKat (API 19),
					// hence the version check.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						WebView.setWebContentsDebuggingEnabled(onoff);
					}
				}
			}
		}, new IntentFilter("com.qihoo.smarthome.output.file.log.onoff"));

		// Runs before initDoh, so the resolver already has the user's qid and a log sink when the
		// HTTP client is configured to use it.
		initLogCallbacks();

		initDoh();

		// Each registration has its own try, so a failure on one URI still lets the other be
		// registered.
		try {
			getContentResolver().registerContentObserver(
					UserInfoProvider.userUri, true, msgQueueObserver);
		} catch (Exception e) {
			Logger.error("read user account info error: " + e.toString());
		}

		try {
			getContentResolver().registerContentObserver(
					UserInfoProvider.messageQueueUri, true, msgQueueObserver);
		} catch (Exception e) {
			Logger.error("registerContentObserver->UserInfoHelper.URI_MSG_QUEUE e=" + e.toString());
		}

		SweeperDatabase.getInstance().init(this);
		
		// getErrorList returns null when no list was ever saved, so the handler can receive null
		// on a first start.
		SweeperErrorHandler.setErrorDesc(PrefsHelper.getErrorList(this));

		// The channel id lives in the "smart_home_app" preference file, separate from the files
		// PrefsHelper uses.
		SharedPreferences sh = getSharedPreferences("smart_home_app", Context.MODE_PRIVATE);
		Logger.error("sharedPreferences=" + sh);
		if (sh != null) {
			channelId = sh.getString("channel_id", "");
			SignInterceptor.getInstance().setChannelId(channelId);
			Logger.error("mChannelId=" + channelId);
			// Keeps channelId and SignInterceptor in step when the stored channel_id changes later
			// in this process.
			sh.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
					if (TextUtils.equals(key, "channel_id")) {
						channelId = sharedPreferences.getString(key, "");
						SignInterceptor.getInstance().setChannelId(channelId);
						Logger.error("mChannelId has changed -> " + channelId);
					}
				}
			});
		}

		ReceiverRegistrar.setUsePlugin(false);
		ReceiverRegistrar.registerReceiver(this, new PushServiceStarter(),
				new IntentFilter("com.qihoo.smarthome.sweeper.service.PushReceiver.ACTION"));

		// A robot's fault notice (SweeperErrorHandler.notifyUser) is shown as a notification.
		PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(this), new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The app's label becomes the notification title; createTime falls back to now
				// when the sender omits it.
				app.common.NotificationHelper.getInstance(SweeperApplication.this).showPendingNotification(
						getApplicationInfo().loadLabel(getPackageManager()).toString(), intent.getStringExtra("msg"),
						intent.getParcelableExtra("pendingIntent"), intent.getLongExtra("createTime", System.currentTimeMillis()));
			}
		}, new IntentFilter("com.qihoo.smarthome.notification.agent.ACTION"));

		// A feedback request (my center's feedback row, the rating dialog, a web page) opens the
		// feedback page with the request's extras (the robot's model).
		PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(this), new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ActivityLauncher.open(SweeperApplication.this, "feedback", intent.getExtras());
			}
		}, new IntentFilter("com.qihoo.smarthome.open.feedback.ACTION"));

		// The sign-in pages' social and carrier sign-in ways reach their platforms' handlers.
		app.login.QuickLogin.registerAuthPlatforms(this);

		// Sign-out (account page) or an expired session: the signed-in user is cleared and the app
		// starts again from its launcher screen, which opens the sign-in page.
		PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(this), new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The user is cleared before the restart, so SplashActivity finds no signed-in
				// user.
				app.settings.UserInfoManager.getInstance(SweeperApplication.this).setUserInfo(null);
				// NEW_TASK is required to start an activity from the application context, and
				// CLEAR_TASK drops the existing back stack so Back cannot return to signed-in
				// screens.
				startActivity(new Intent(SweeperApplication.this, com.qihoo.smarthome.sweeper.ui.SplashActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			}
		}, new IntentFilter("com.qihoo.smarthome.global.UserTokenOverdue"));

		// The share page's QR invite (InviteFragment) opens the robot's QR code page with its sn.
		PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(this), new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// NEW_TASK is needed because the start comes from the application context, not
				// from an activity.
				com.qihoo.smarthome.sweeper.ui.FragmentsActivity.startFragmentWithFlags(SweeperApplication.this,
						"my_qr_code", intent.getExtras(), Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}, new IntentFilter("com.qihoo.smarthome.open.qr.share.ACTION"));

		// The share page's Scan: the QR code in the camera's picture opens the accept page with its
		// text; a picture without one opens nothing.
		PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(this), new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A ReaderException or an IOException is only logged, so the accept page opens
				// only after a successful decode.
				try {
					Bundle args = new Bundle();
					args.putString("result", new qrcode.QrCodeReader().decode(new com.google.zxing.BinaryBitmap(
							new com.google.zxing.common.HybridBinarizer(standin.camera.Camera.frame()))).getText());
					ActivityLauncher.open(SweeperApplication.this, "share_device_qr_sure", args);
				} catch (com.google.zxing.ReaderException | java.io.IOException e) {
					Logger.error("scan: " + e);
				}
			}
		}, new IntentFilter("com.qihoo.smarthome.open.qr.scan.ACTION"));

		// Message settings' "Keep the message service running" turns the push service's foreground
		// keep-alive on or off (PushEnabler).
		PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(this), new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing "isOn" extra counts as off.
				PushSdk.setDebug(intent.getBooleanExtra("isOn", false));
			}
		}, new IntentFilter("com.qihoo.smarthome.switch.push.service.permanent.ACTION"));

		// Starts uploading the "upload" folder under LogWriter's log directory; this runs on every
		// start, whatever the consent flag says.
		FileUploader.startUpload(new File(LogWriter.getInstance().getLogDir(this), "upload").toString());

		// Consent given on an earlier start: the SDKs start now, as SplashActivity starts them on consent.
		if (app.settings.SweeperPrefs.getPrivacyPolicyFlag(this) != 0) {
			initSdk();
		}
	}

	/**
	 * Runs once the user has agreed to the privacy policy (SplashActivity): the app's own log
	 * output, which Logger writes through LogManager into the log folder.
	 */
	public void initSdk() {
		app.sweeper.Logger.setContext(this);
		LogManager.getInstance().setDirectories(this, LogManager.getInstance().getLogDir(this));
		// The network-configuration SDK, which the main screen's device scan runs on: it reads the
		// signed-in user's Q/T and this build's region, and binds the robot model that the
		// add-device page connects. Its log files (in its default folder) go to the cloud logger under
		// the app's log name.
		lannonex.LannoNexLogger.initialize(this, BuildFlags.LOG_ENABLED, null);
		// The user-info provider is a method reference, so each call from the SDK builds a fresh
		// parameter from the user signed in at that moment, not the one at start.
		com.q360.lannonex.api.QHLannoNexManager.getInstance().initSDk(this,
				new com.q360.lannonex.api.QFCConfig.Builder().setUserInfoProvider(this::lanSdkParameter)
						.setAppKey(FileUploader.LOG_FROM).setAppSecret(FileUploader.LOG_SIGN_SECRET)
						.setSupportBindList(java.util.Collections.singletonList(web.bridge.LannoNexJsBridge.X100_PRODUCT_KEY)).build());
		// The push SDK with the app's push handler (robot reports into the message queue, host pushes to
		// the app's broadcasts and notifications); initServices then starts the connection.
		PushSdk.init(this, false, getApplicationInfo().loadLabel(getPackageManager()).toString(),
				com.qihoo.smarthome.app.push.PushDelegate.getInstance(this), false, null, 0, "push",
				new File(LogWriter.getInstance().getLogDir(this), "push"));
		// The stored "Keep the message service running" choice (on when none is stored), as its switch sends it.
		if (PrefsHelper.isMessageServicePermanent(this)) {
			PushSdk.setDebug(true);
		}
		// The ad SDK (the splash ad), with the signed-in user's qid: its requests go to the ad server
		// (setting qhadsdk.api.url).
		com.qihoo.sdk.qhadsdk.QHAdSdk.init(this, new com.qihoo.sdk.qhadsdk.QHAdConfig.Builder()
				.debug(BuildFlags.LOG_ENABLED)
				.qid(UserInfoProvider.getInstance(this).getUserInfo().getQid())
				.build());
	}

	/**
	 * With no signed-in user, Q and T are null and no ext is attached; the region always comes
	 * from the static region field.
	 */
	private com.q360.lannonex.api.bean.FCParameter lanSdkParameter() {
		UserInfo user = UserInfoProvider.getInstance(this).getUserInfo();
		com.q360.lannonex.api.bean.UserInfo lanUser = new com.q360.lannonex.api.bean.UserInfo();
		lanUser.setUserQ(user != null ? user.getQ() : null);
		lanUser.setUserT(user != null ? user.getT() : null);
		com.q360.lannonex.api.bean.RegionInfo regionInfo = new com.q360.lannonex.api.bean.RegionInfo();
		regionInfo.setRegion(region);
		com.q360.lannonex.api.bean.FCParameter parameter = new com.q360.lannonex.api.bean.FCParameter();
		parameter.setUserInfo(lanUser);
		parameter.setRegionInfo(regionInfo);
		// The account and connect time that the robot hands on to the cloud, where the app's bind
		// request (DeviceBindListener) asks for them.
		if (user != null) {
			parameter.setExt(app.common.DeviceBindListener.getExt2(this));
		}
		return parameter;
	}

	/**
	 * Runs after initSdk on consent: the push connection of the signed-in user, if there is one.
	 */
	public void initServices() {
		// A null or empty qid starts no push connection, so a signed-out start leaves push idle.
		String qid = UserInfoProvider.getInstance(this).getUserInfo().getQid();
		if (!TextUtils.isEmpty(qid)) {
			PushSdk.start(this, qid);
		}
	}

	private void initDoh() {
		// isUseDoh defaults to true, so DoH is on unless false is stored; it is read only here, so
		// a change takes effect on the next start.
		boolean useDoh = PrefsHelper.isUseDoh(this);
		Logger.error("isUseDoh=" + useDoh);
		// The shared HTTP client's logging follows LOG_ENABLED.
		HttpClientHolder.setEnabled(BuildFlags.LOG_ENABLED);
		// The resolver is passed as a method reference when enabled and as null when disabled.
		HttpClientHolder.setConfig(useDoh ? DohResolver::resolve : null);
		// The jar keeps nothing from responses and builds the login cookies afresh on every
		// request from the current user, so sign-in and sign-out apply to the next request with
		// nothing to clear.
		HttpClientHolder.setClient(new CookieJar() {
			@Override
			public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
			}

			@Override
			public List<Cookie> loadForRequest(HttpUrl httpUrl) {
				List<Cookie> list = new ArrayList<>();
				// Only HTTPS requests carry the login cookies; plain HTTP gets an empty list.
				if (httpUrl.isHttps()) {
					try {
						UserInfo info = UserInfoProvider.getInstance(getApplicationContext()).getUserInfo();
						Logger.error("userInfo qid=" + (info != null ? info.getQid() : null));
						// q and t are kept URL-encoded and are decoded before sending; for example
						// a stored "a%3Db" goes out as "a=b". qid is sent as stored, and the
						// session id is URL-encoded instead.
						if (!TextUtils.isEmpty(info.getQ())) {
							list.add(buildCookie("q", URLDecoder.decode(info.getQ(), "utf-8"), httpUrl.host()));
						}
						if (!TextUtils.isEmpty(info.getT())) {
							list.add(buildCookie("t", URLDecoder.decode(info.getT(), "utf-8"), httpUrl.host()));
						}
						if (!TextUtils.isEmpty(info.getQid())) {
							list.add(buildCookie("qid", info.getQid(), httpUrl.host()));
						}
						if (!TextUtils.isEmpty(info.getSessionId())) {
							list.add(buildCookie("sid", URLEncoder.encode(info.getSessionId(),
									"utf-8"), httpUrl.host()));
						}
						// Every HTTPS request refreshes the resolver's user identity with the
						// current qid.
						DohResolver.setUserIdentity(info.getQid());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				return list;
			}
		});
		// SignInterceptor adds these values to signed requests: the app version, the channel id
		// and the SIM operator's mcc.
		SignInterceptor.getInstance().setAppVersion(CommonUtils2.getAppVersionName(this));
		// onCreate has not yet read channel_id at this point, so channelId is still null here; the
		// value from "smart_home_app" replaces it further down in onCreate.
		SignInterceptor.getInstance().setChannelId(channelId);
		SignInterceptor.getInstance().setMcc(OperatorInfo.getInstance(this).getMcc());
		// CommonErrorInterceptor reports server errors to handleError below.
		CommonErrorInterceptor.getInstance().setOnErrorListener(this::handleError);
	}

	/**
	 * Each cookie is scoped to the host of the request being built.
	 */
	private static Cookie buildCookie(String name, String value, String domain) {
		return new Cookie.Builder().name(name).value(value).domain(domain).build();
	}

	/**
	 * Null, or any code other than -9, 102 and 103, is ignored. -9 is only logged, while 102 and
	 * 103 each send their own local broadcast for other parts of the app to react to.
	 */
	final void handleError(ErrorInfo errorInfo) {
		if (errorInfo != null) {
			switch (errorInfo.getErrorCode()) {
				case -9:
					Logger.error("WAP网络错误");
					break;
				case 102:
					Logger.error("SID过期");
					Intent sidOverdueIntent = new Intent("com.qihoo.smarthome.sid.overdue");
					PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(getApplicationContext()),
							sidOverdueIntent);
					break;
				case 103:
					Logger.error("QT参数错误");
					Intent unauthorizedIntent = new Intent("com.qihoo.smarthome.unauthorized");
					PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(getApplicationContext()), unauthorizedIntent);
					break;
			}
		}
	}

	private void initLogCallbacks() {
		DohResolver.setUserIdentity(UserInfoProvider.getInstance(this).getUserInfo().getQid());
		// Debug messages go to Logger.error, so the resolver's debug output is written at error
		// level.
		DohResolver.setLogSink(new LogSink() {
				@Override
				public void info(String tag, String message) {
					Logger.info(tag, message);
				}

				@Override
				public void debug(String tag, String message) {
					Logger.error(tag, message);
				}
			});
	}

}
