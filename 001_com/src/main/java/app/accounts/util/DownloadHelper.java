package app.accounts.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Downloads the account guard app that the sign-in errors point to, through the system download
 * manager, and remembers the download so that it is not started twice.
 */
public class DownloadHelper {
    private static final String PREFS = "qihoo_account_download";
    private static final String KEY_ID = "download_id";

    public static void download(Context context, String url) {
        if (TextUtils.isEmpty(url) || isDownloading(context)) {
            return;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            return;
        }
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_ID, id).apply();
    }

    public static boolean isDownloading(Context context) {
        int status = status(context);
        return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED;
    }

    public static boolean isDownloaded(Context context) {
        return status(context) == DownloadManager.STATUS_SUCCESSFUL;
    }

    /** The status of the remembered download, or 0 when there is none. */
    private static int status(Context context) {
        long id = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_ID, -1);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (id < 0 || dm == null) {
            return 0;
        }
        try (Cursor c = dm.query(new DownloadManager.Query().setFilterById(id))) {
            if (c != null && c.moveToFirst()) {
                return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } catch (RuntimeException ignored) {
        }
        return 0;
    }
}
