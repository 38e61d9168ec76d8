/*
 * Holds push payloads in an in-memory queue exposed as a content provider. PushDelegate inserts
 * each sub-service payload, the insert notifies observers of the URI, and a query hands back every
 * queued payload in a one-column cursor while emptying the queue. The queue lives only in this
 * provider instance, so its contents are lost when the process ends.
 */
package com.qihoo.smarthome.app.push;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MsgQueueProvider extends ContentProvider {

    private static final String TAG = "MsgQueueProvider";

    public static final Uri URI = Uri.parse("content://com.qihoo.smarthome.msg.queue.provider");

    /**
     * A concurrent queue, because provider methods can be called from several binder threads at
     * once.
     */
    private Queue<String> mQueue = new ConcurrentLinkedQueue<String>();

    @Override
    public boolean onCreate() {
        Log.e(TAG, "onCreate()");
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Log.e(TAG, "query(uri=" + uri + ")");
        MatrixCursor cursor = new MatrixCursor(new String[]{"payload"});
        // Polling empties the queue, so each payload is returned by exactly one query; the uri,
        // projection and selection arguments are not used.
        String payload = mQueue.poll();
        while (payload != null) {
            cursor.addRow(new Object[]{payload});
            payload = mQueue.poll();
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        Log.e(TAG, "getType(uri=" + uri + ")");
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        Log.e(TAG, "insert(uri=" + uri + ")");
        // Values without a payload key are not queued and give null.
        if (contentValues != null && contentValues.containsKey("payload")) {
            // Drops the oldest entry before adding once more than 500 are held; starting from 501
            // entries, one is polled and one added, so the queue stays at 501.
            if (mQueue.size() > 500) {
                mQueue.poll();
            }
            mQueue.add(contentValues.getAsString("payload"));
            // Observers of the URI are told to query, which drains the queue.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        Log.e(TAG, "delete(uri=" + uri + ")");
        // Nothing is ever removed through delete or update; the only way entries leave is by query
        // or the size cap.
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        Log.e(TAG, "update(uri=" + uri + ")");
        return 0;
    }
}
