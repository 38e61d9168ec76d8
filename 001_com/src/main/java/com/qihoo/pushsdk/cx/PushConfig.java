/*
 * Settings object the host fills in before PushClientAgent.init, which copies each field into the
 * statics of the classes that use it. Most setters return this so calls can be chained;
 * setDispatcherServerUrl does not. Several defaults are read from PushService and AccountHelper
 * statics when the object is built, so a config created later picks up any values changed by then.
 */
package com.qihoo.pushsdk.cx;

import android.content.Intent;

import com.qihoo.pushsdk.keepalive.account.AccountHelper;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.ObjToStringUtils;

import java.io.File;

public class PushConfig {

	// keep alive
	public String dispatcherServerUrl;

	public boolean jobKeepAlive = true;//default vlue

	public boolean foregroundKeepAlive = false;//default vlue

	/**
	 * These defaults are copied from PushService statics at construction;
	 * notificationPendingIntent has no default and stays null.
	 */
	public int notificationIconResId = PushService.sNotificationIconResId;
	public String notificationChannelName = PushService.sNotificationChannelName;
	public String notificationMsg = PushService.sNotificationMsg;
	public Intent notificationPendingIntent;

	//Log

	public boolean logcatLog = false; // default value

	public boolean fileLog = false;// default value

	/**
	 * Read from LogUtils separately for each new instance.
	 */
	public File filelogPath = LogUtils.getLogPath();

	//connection
	public long heartBeatTimeout = 60 * 1000l;// timeout

	public boolean testServer = false;// default value

	//账户保活
	public boolean accountKeepAlive = true;//default value

	/**
	 * Stored only: init never copies it, and only PushClientAgent.setAccountKeepLive sets
	 * OPEN_ACCOUNT_SYCNC_AUTO.
	 */
	public boolean openAccountSyncAuto = false;

	/**
	 * Defaults to whatever AccountHelper.sUsername holds when this object is created.
	 */
	public String accountName = AccountHelper.sUsername;


	public boolean bootKeepAlive = false;//default value

	public void setDispatcherServerUrl(String url) {
		this.dispatcherServerUrl = url;
	}

	public PushConfig setTestServer(boolean testServer) {
		this.testServer = testServer;
		return this;
	}

	public PushConfig setLogcatLog(boolean logcatLog) {
		this.logcatLog = logcatLog;
		return this;
	}

	public PushConfig setFileLog(boolean fileLog) {
		this.fileLog = fileLog;
		return this;
	}

	public PushConfig setFileLogPath(File filelogPath) {
		this.filelogPath = filelogPath;
		return this;
	}

	public PushConfig setHeartBeatTimeOut(long heartBeatTimeOut) {
		this.heartBeatTimeout = heartBeatTimeOut;
		return this;
	}

	public PushConfig setBootKeepLive(boolean bootKeepLive) {
		this.bootKeepAlive = bootKeepLive;
		return this;
	}

	public PushConfig setJobKeepLive(boolean jobKeepLive) {
		this.jobKeepAlive = jobKeepLive;
		return this;
	}


	public PushConfig setAccountKeepLive(boolean accountKeepLive, String accountUsername, boolean openAccountSyncAuto) {
		this.accountKeepAlive = accountKeepLive;
		this.accountName = accountUsername;
		this.openAccountSyncAuto = openAccountSyncAuto;
		return this;
	}


	/**
	 * Only fills this object. The values take effect in init, where the foreground flag saved in
	 * ConfigPreferences overrides foregroundKeepLive.
	 */
	public PushConfig setForegroundServiceKeepLive(boolean foregroundKeepLive,
												   int notificationIconResId,
												   String notificationChannelName,
												   String notificationMsg,
												   Intent notificationPendingIntent) {
		this.foregroundKeepAlive = foregroundKeepLive;
		this.notificationIconResId = notificationIconResId;
		this.notificationChannelName = notificationChannelName;
		this.notificationMsg = notificationMsg;
		this.notificationPendingIntent = notificationPendingIntent;
		return this;
	}


	@Override
	public String toString() {
		// The text comes from ObjToStringUtils; init logs it only when debug logging is on.
		return ObjToStringUtils.getObjAttr(this);
	}
}
