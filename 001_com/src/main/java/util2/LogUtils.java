/*
 * Logs text in chunks of at most 2000 characters; for example, 4500 characters go out as 0–2000,
 * 2000–4000 and 4000–4500.
 */
package util2;

import lannonex.LannoNexLogger;

/**
 * 长文本日志工具
 */
public class LogUtils {

    /**
     * 日志输出，当日志长度超过 2000 字符时分段输出。
     *
     * @param Tag 日志标签
     * @param log 要输出的日志内容
     */
    public static void logLong(String Tag, String log) {
        // A null log throws NullPointerException.
        if (log.length() > 2000) {
            for (int i = 0; i < log.length(); i += 2000) {
                if (i + 2000 < log.length()) {
                    LannoNexLogger.debugWithTag(Tag, log.substring(i, i + 2000));
                } else {
                    LannoNexLogger.debugWithTag(Tag, log.substring(i, log.length()));
                }
            }
        } else {
            LannoNexLogger.debugWithTag(Tag, log);
        }
    }
}
