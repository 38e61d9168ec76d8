/*
 * Sends each message to Logcat under one fixed tag when debugEnabled is set, and separately to an
 * optional listener with a level letter "i", "e" or "d". Both switches are static fields shared by
 * every caller. The area tag is folded into the Logcat text, while the listener gets the tag and
 * the message as separate arguments.
 */
package unnamed;

import android.util.Log;

import com.qihoo.sdk.qhadsdk.QHAdLogListener;

public class AdLogger {

    private static final String DEFAULT_TAG = "QHADSDK_ANDROID";

    /**
     * A static field that anyone can reassign. When it is null, forwarding is skipped.
     */
    public static QHAdLogListener logListener;

    public static boolean debugEnabled;

    public static void setDebugEnabled(boolean open) {
        debugEnabled = open;
    }

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            Log.i(DEFAULT_TAG, formatMessage(tag, msg));
        }
        if (logListener != null) {
            logListener.onLog("i", tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (debugEnabled) {
            Log.e(DEFAULT_TAG, formatMessage(tag, msg));
        }
        if (logListener != null) {
            logListener.onLog("e", tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(DEFAULT_TAG, formatMessage(tag, msg));
        }
        if (logListener != null) {
            logListener.onLog("d", tag, msg);
        }
    }

    /**
     * Passing the default tag makes formatMessage leave the prefix empty, so Logcat shows "：msg",
     * while the listener still receives DEFAULT_TAG.
     */
    public static void logDefaultError(String error) {
        logError(DEFAULT_TAG, error);
    }

    /**
     * For example, tag "TAG_CONFIG" with msg "ok" gives "TAG_CONFIG：ok", with a full-width colon
     * as separator. The tag must be non-null for equals.
     */
    public static String formatMessage(String tag, String msg) {
        return String.format("%s：%s", tag.equals(DEFAULT_TAG) ? "" : tag, msg);
    }

    public static void setLogListener(QHAdLogListener listener){
        logListener = listener;
    }

    public static boolean isDebugEnabled(){
        return debugEnabled;
    }

    public static class LogTags {

        public static final String configTag = toTag("TAG_CONFIG");
        public static final String splashTag = toTag("TAG_SPLASH");
        public static final String interstitialTag = toTag("TAG_INTERSTITIAL");
        public static final String netDataTag = toTag("TAG_NET_DATA");
        public static final String flowTag = toTag("TAG_FLOW");
        public static final String thumbTag = toTag("TAG_THUMB");
        public static final String rewardTag = toTag("TAG_REWARD");
        public static final String taskTag = toTag("TAG_TASK");

        /**
         * Returns the name unchanged, so each tag constant equals its own literal.
         */
        public static String toTag(String defTag) {
            return defTag;
        }
    }
}
