/*
 * Content provider that exists only to own the authority AccountHelper uses for its syncable flag
 * and periodic sync. Every data operation returns null or 0, so it stores and serves nothing.
 */
package com.qihoo.pushsdk.keepalive.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.qihoo.pushsdk.utils.LogUtils;

public class SyncProvider extends ContentProvider {
	public static String getAUTHORITY(Context context)
	{
		// The authority is derived from the package, so package "com.example.app" gives
		// "com.example.app.cx.accounts.syncprovider". The provider's declared authority has to
		// produce the same string, or the sync calls in AccountHelper point at no provider.
		return context.getPackageName() + ".cx.accounts.syncprovider";
	}

	@Override
	public boolean onCreate() {
		LogUtils.d("SyncProvider", "SyncProvider onCreate " + getAUTHORITY(getContext()));
		return false;
	}

	@Nullable
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Nullable
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Nullable
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
