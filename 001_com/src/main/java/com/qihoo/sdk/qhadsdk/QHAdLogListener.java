package com.qihoo.sdk.qhadsdk;

/**
 * Receives every ad SDK log line (level "i", "e" or "d", the tag and the message), set through
 * QHAdConfig.Builder.logListener.
 */
public interface QHAdLogListener {
    void onLog(String level, String tag, String msg);
}
