/*
 * Registers an account with the system AccountManager, using the app's own package name as the
 * account type and sUsername as the name. It then marks that account syncable for the SyncProvider
 * authority, turns on automatic sync, and schedules a periodic sync. addPushAccount is the only
 * entry point, and it looks for an existing account by name first, so a second account is not
 * added. The authority string always comes from SyncProvider.getAUTHORITY, so both classes must
 * agree on it.
 */
package com.qihoo.pushsdk.keepalive.account;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.qihoo.pushsdk.cx.ConfigPreferences;
import com.qihoo.pushsdk.utils.LogUtils;

public class AccountHelper {
	private static final String TAG = "AccountHelper";

	//默认用户名
	public static String sUsername = "push";

	/**
	 * 5 * 60 = 300; ContentResolver.addPeriodicSync takes its period in seconds, so the sync is
	 * requested every five minutes.
	 */
	private static final long PERIODIC_SYNC = 5 * 60;  // 5 minutes (in seconds)

	//如果未加入系统账户，此前也没加入过，加入
	public static boolean addPushAccount(Context context, boolean setSyncable) {
		if (context == null) {
			return false;
		}

		boolean isSuccessed = false;

		try {
			// The master sync switch is device-wide, so this turns on auto-sync for every account,
			// not just this one.
			if (setSyncable && !ContentResolver.getMasterSyncAutomatically()) {
				ContentResolver.setMasterSyncAutomatically(true);
				LogUtils.d(TAG, "setMasterSyncAutomatically true");
			}

			String packageName = context.getPackageName();

			Account account = new Account(sUsername, packageName);
			AccountManager accountManager = AccountManager.get(context);

			// Without GET_ACCOUNTS no account is added and the flag is left unchanged, yet the
			// sync settings below still run for the same Account object.
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
				if (!isAppstoreAccountExist(context, accountManager, sUsername)) {
					accountManager.addAccountExplicitly(account, sUsername, null);
					LogUtils.d(TAG, String.format("addAccountExplicitly account:%s,sUsername:%s", account, sUsername));
					ConfigPreferences.setIsAccountAddSucessed(true);
				}
				else {
					ConfigPreferences.setIsAccountAddSucessed(true);
				}
			}
			else {
				LogUtils.d(TAG, "addPushAccount but has no GET_ACCOUNTS PERMISSION");
			}

			LogUtils.d(TAG, "SyncProvider.AUTHORITY:" + SyncProvider.getAUTHORITY(context));

			ContentResolver.setIsSyncable(account, SyncProvider.getAUTHORITY(context), 1);
			ContentResolver.setSyncAutomatically(account, SyncProvider.getAUTHORITY(context), true);

			ContentResolver.addPeriodicSync(account, SyncProvider.getAUTHORITY(context), new Bundle(), PERIODIC_SYNC);

			isSuccessed = true;
		}
		catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG, e.getLocalizedMessage(), e);
			ConfigPreferences.setIsAccountAddSucessed(false);
		}

		return isSuccessed;
	}

	/**
	 * Compares names ignoring case among accounts of the package's type, so an existing "Push"
	 * counts as a match for "push". A null manager, an empty name or a null array all give false.
	 */
	private static boolean isAppstoreAccountExist(Context context, AccountManager accountManager, String appstoreAccountName) {
		if (accountManager == null || TextUtils.isEmpty(appstoreAccountName)) {
			return false;
		}

		Account[] allAccounts = accountManager.getAccountsByType(context.getPackageName());

		if (allAccounts == null) {
			return false;
		}

		Account targetAccount = null;

		for (Account account : allAccounts) {
			if (account != null && appstoreAccountName.equalsIgnoreCase(account.name)) {
				targetAccount = account;
				break;
			}
		}

		return targetAccount != null;
	}
}
