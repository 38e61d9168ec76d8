/*
 * Takes statistics records from other processes through update(), which branches on a "dataName"
 * key in the ContentValues. The "header", "sessionArray" and "array" branches each parse a header
 * JSON and store it in HeaderBuilder.headerCache under the "appkey" value. Each then initialises
 * StatReporterFactory with this provider's context and passes the record to one reporter method.
 * The caller learns the outcome only from the return value: 1 for handled or ignored names, -1 for
 * "package" or any thrown error. The other provider operations return fixed placeholder values and
 * touch no data.
 */
package com.qihoo.sdk.report.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.adsdk.report.util.CommonUtil;

import app.config.HeaderBuilder;
import reporting.StatReporter;
import reporting.StatReporterFactory;

import org.json.JSONObject;

/**
 * 用于进程间通信的HostContentProvider
 */
public class HostContentProvider extends ContentProvider {

    /**
     * Returning false reports that startup did not complete; nothing is prepared here, because
     * update() initialises the reporter factory on every call.
     */
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    /**
     * Synchronized on this provider instance, so updates arriving at the same time from other
     * processes run one after another and do not interleave their cache writes and reporter calls.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[]
        selectionArgs) {

        try {
            CommonUtil.logDebug("HostContentProvider", "匹配成功");
            String dataName = values.getAsString("dataName");
            String stringAppkey = values.getAsString("appkey");

            // A missing "dataName" makes this line throw, and the outer catch turns that into -1.
            if (dataName.equals("header")) {
                // Every value is read inside this try, so a missing "type" (unboxed to long) or an
                // unparsable header returns -1 before anything is cached.
                try {
                    //method of header
                    long type = values.getAsLong("type");
                    String header = values.getAsString("header");
                    String level = values.getAsString("level");
                    JSONObject jsonHeader = new JSONObject(header);
                    StatReporterFactory.init(getContext());
                    StatReporter basePresenter = StatReporterFactory.getReporter();
                    HeaderBuilder.headerCache.put(stringAppkey, jsonHeader);
                    // valueOf throws for a null or unknown level name, which returns -1 even
                    // though the header cache already holds the header.
                    basePresenter.reportTimed(getContext(), stringAppkey, jsonHeader, type, QHStatAgent.DataUploadLevel.valueOf(level));
                    return 1;
                } catch (Throwable e) {
                    CommonUtil.logError("HostContentProvider", "", e);
                    return -1;
                }
            } else if (dataName.equals("sessionArray")) {
                try {
                    //method of sessionArray
                    String header = values.getAsString("header");
                    String level = values.getAsString("level");
                    String type = values.getAsString("type");
                    String item = values.getAsString("item");
                    String sessionId = values.getAsString("sessionId");
                    JSONObject jsonHeader = new JSONObject(header);
                    // Unlike the header branch, the header is cached before the item is parsed, so
                    // a malformed "item" still leaves the new header in headerCache while the call
                    // returns -1.
                    HeaderBuilder.headerCache.put(stringAppkey, jsonHeader);
                    JSONObject jsonItem = new JSONObject(item);
                    StatReporterFactory.init(getContext());
                    StatReporter basePresenter = StatReporterFactory.getReporter();
                    basePresenter.reportException(getContext(), stringAppkey, type, sessionId, jsonItem, QHStatAgent.DataUploadLevel.valueOf
                        (level));
                    // The header branch does not make this call; both item-carrying branches make
                    // it after the reporter has taken the record.
                    CommonUtil.startReporting(getContext(), false);
                    return 1;
                } catch (Throwable e) {
                    CommonUtil.logError("HostContentProvider", "", e);
                    return -1;
                }
            } else if (dataName.equals("array")) {
                try {
                    //method of array
                    String header = values.getAsString("header");
                    String level = values.getAsString("level");
                    String dataType = values.getAsString("dataType");
                    String item = values.getAsString("item");
                    JSONObject jsonHeader = new JSONObject(header);
                    HeaderBuilder.headerCache.put(stringAppkey, jsonHeader);
                    JSONObject jsonItem = new JSONObject(item);
                    StatReporterFactory.init(getContext());
                    StatReporter basePresenter = StatReporterFactory.getReporter();
                    basePresenter.reportEvent(getContext(), stringAppkey, dataType, jsonItem, QHStatAgent.DataUploadLevel.valueOf(level));
                    CommonUtil.startReporting(getContext(), false);
                    return 1;
                } catch (Throwable e) {
                    CommonUtil.logError("HostContentProvider", "", e);
                    return -1;
                }
            } else if (dataName.equals("package")) {
                // "package" is refused with -1, while any name not listed here falls through to 1
                // without doing anything.
                return -1;
            } else {
                return 1;
            }

        } catch (Throwable e) {
            CommonUtil.logError("HostContentProvider", "", e);
            return -1;
        }

    }
}
