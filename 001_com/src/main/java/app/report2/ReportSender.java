/*
 * Uploads analytics event JSON to the report senders chosen at init. Events go out either at once
 * through sendNow or by draining the compressed entries kept in LocalFileStore through
 * sendStoredData. Both paths end in sendData, which is synchronized on the class, refreshes
 * control settings, fills the header with device and process fields through fillHeader, then tries
 * each sender in order until one succeeds. Send failures and counter-save failures are kept in
 * preferences and copied into the next request's header; a success clears them and raises the
 * per-appkey send counter. init must run first, since it fills networks and sets appContext, which
 * the lock and stored-data paths read.
 */
package app.report2;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.adsdk.report.util.CommonUtil;
import com.qihoo.adsdk.report.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import app.config.AdPlatformInfo;
import app.config.GlobalConfig;
import app.config.HeaderBuilder;
import app.config.IdProvider;
import app.config.JsonUtil;
import app.config.LockHandle;
import app.config.Md5Util;
import app.config.PrefStore;
import app.control.ControlUpdater;
import reporting.LocalFileStore;

import org.json.JSONObject;

public final class ReportSender {
    public static boolean enabled = true;
    /**
     * Senders filled by init in the order of the protocol digits; sendData walks them in this
     * order and stops at the first success.
     */
    private static List<RequestSender> networks = new ArrayList();
    /**
     * Application context captured by init, or lazily by fillHeader; the lock and stored-data
     * paths read it directly.
     */
    private static Context appContext;

    /**
     * Reads the stored send counter for appkey; any failure is logged and counts as 1, so the
     * header still gets a tt value.
     */
    private static long getCounter(Context ctx, String appkey) {
        try {
            return GlobalConfig.getTTimes(ctx, appkey);
        } catch (Throwable e) {
            CommonUtil.logError("Network", "", e);
            return 1L;
        }
    }

    /**
     * Maps the digit at position i of protocols to a sender: 1 or 2 yield the shared HttpPoster
     * with its static requestCount set to that digit, anything else yields null. A missing
     * position or a non-digit throws inside the try and also yields null.
     */
    private static RequestSender parseProtocol(String protocols, int i) {
        if (protocols == null) {
            return null;
        } else if (protocols.length() < i) {
            return null;
        } else {
            try {
                Integer protocol = Integer.parseInt(protocols.substring(i, i + 1));
                // Each accepted digit reuses the one HttpPoster instance, so "12" adds the same
                // object twice and the static requestCount ends at 2.
                if (protocol == 1 || protocol == 2) {
                    HttpPoster.requestCount = protocol;
                    if (HttpPoster.instance == null) {
                        HttpPoster.instance = new HttpPoster();
                    }

                    return HttpPoster.instance;
                }
            } catch (Throwable e) {
            }

            return null;
        }
    }

    public static void init(Context ctx) {
        // Concatenating with an empty string turns a null setting into the text "null", whose
        // characters parseProtocol rejects one by one.
        String protocols = GlobalConfig.getReportProtocol(ctx) + "";

        // each digit of the protocol setting may select a sender
        for (int i = 0; i < 10; ++i) {
            RequestSender sender = parseProtocol(protocols, i);
            if (sender != null) {
                networks.add(sender);
            }
        }

        CommonUtil.logDebug("Network", "共有" + networks.size() + "个协议");
        // Stored only after the senders are built; until init runs, networks is empty and sendData
        // returns false.
        appContext = ctx.getApplicationContext();
    }

    /**
     * Sends one event right away under the "report" lock; if the lock is not acquired nothing is
     * sent and false is returned. The finally block releases and closes the handle on every path,
     * including the early return and any throwable from sendData.
     */
    public static boolean sendNow(Context ctx, JSONObject json) {
        CommonUtil.logDebug("QHStatAgent","sendNow 实时上报");
        LockHandle hodler = LockHandle.acquire(appContext, "report");

        boolean result;
        try {
            if (!hodler.isAcquired()) {
                result = false;
                return result;
            }

            result = sendData(ctx, json);
        } catch (Throwable e) {
            result = false;
            CommonUtil.logError("Network", "", e);
            return result;
        } finally {
            hodler.release();
            hodler.close();
        }

        return result;
    }

    /**
     * Completes the event's header in place and returns the same json object; null ctx or json
     * returns the input untouched. Failures are swallowed and, when feedback flag 2 is set,
     * reported through QHStatAgent, so a partly filled header is still sent.
     */
    private static JSONObject fillHeader(Context ctx, JSONObject json) {
        if (ctx != null && json != null) {
            try {
                String curAppKey = CommonUtil.getAppKey(ctx);
                boolean hasException = json.has("exception");
                JSONObject jsonHeader = null;
                // An appkey already carried in the header's k field takes precedence over the
                // app's own key, so stored events keep the key they were recorded with.
                if (json.has("header")) {
                    jsonHeader = json.getJSONObject("header");
                }

                if (jsonHeader != null) {
                    if (jsonHeader.has("k")) {
                        curAppKey = jsonHeader.getString("k");
                    }
                }

                JSONObject newHeader;
                // Events without a header get a freshly built one marked noH=1; events that
                // already have a header are merged with current values only when they carry an
                // exception field.
                if (jsonHeader == null) {
                    newHeader = HeaderBuilder.getHeader(ctx, curAppKey);
                    JsonUtil.putExtValue(newHeader, "noH", "1");
                    if (newHeader != null) {
                        json.put("header", newHeader);
                    }
                } else {
                    if (hasException) {
                        HeaderBuilder.mergeHeader(ctx, curAppKey, jsonHeader);
                    }
                    newHeader = null;
                }

                if (newHeader != null) {
                    jsonHeader = newHeader;
                }

                // Lets fillHeader work even when init was skipped, since later steps read
                // appContext.
                if (appContext == null) {
                    appContext = ctx.getApplicationContext();
                }

                try {
                    String appkey = jsonHeader.getString("k");
                    int pid = Process.myPid();
                    String processName = CommonUtil.getProcessName(pid);
                    long tid = Thread.currentThread().getId();
                    // cpi identifies the sending process and thread, e.g. process "app:push" on
                    // thread 12 gives "app:push_12".
                    String cpi = processName + "_" + tid;
                    // A new random tti is written on every call, so each attempt at a stored event
                    // carries a fresh token.
                    String token = UUID.randomUUID().toString().toLowerCase();
                    JsonUtil.putExtValue(jsonHeader, "tti", token);
                    String oaid = IdProvider.getOaid();
                    if (!TextUtils.isEmpty(oaid)) {
                        JsonUtil.putExtValue(jsonHeader, "oaid", oaid);
                        JsonUtil.putExtValue(jsonHeader, "oaid_md5", Md5Util.md5(oaid));
                        JsonUtil.putExtValue(jsonHeader, "oaid_from", IdProvider.getOaidSource());
                    }

                    String honorOaid = IdProvider.getHonorOaid();
                    if (!TextUtils.isEmpty(honorOaid)) {
                        JsonUtil.putExtValue(jsonHeader, "honor_oaid", honorOaid);
                    }

                    try {
                        // The Android id is filled in only when the header has no aaid or still
                        // holds the default literal passed here; aidDis=1 marks an id type
                        // reported as AllZero and is removed otherwise.
                        String lastAaid = JsonUtil.getExtString(jsonHeader, "aaid", "0000000000000000");
                        if (lastAaid.equals("0000000000000000")) {
                            String curAaid = CommonUtil.getAndroidId();
                            if (!curAaid.equals("0000000000000000")) {
                                JsonUtil.putExtValue(jsonHeader, "aaid", curAaid);
                            }

                            CommonUtil.AndroidIdType type = CommonUtil.getAndroidIdType();
                            if (CommonUtil.AndroidIdType.AllZero.equals(type)) {
                                JsonUtil.putExtValue(jsonHeader, "aidDis", 1);
                            } else {
                                JsonUtil.removeExt(jsonHeader, "aidDis");
                            }
                        }
                    } catch (Exception e) {
                        CommonUtil.logWarning("Network", "updateAid", e);
                    }

                    try {
                        String lastM2 = JsonUtil.getStringOr(jsonHeader, "m2", null);
                        // m2 is refreshed only when empty or equal to this fixed value, while
                        // m2FromLd is rewritten on every call.
                        if (TextUtils.isEmpty(lastM2) || TextUtils.equals(lastM2, "1e4a1b03d1b6cd8a174a826f76e009f4")) {
                            String curM2 = CommonUtil.getM2(ctx);
                            if (!TextUtils.isEmpty(curM2)) {
                                JsonUtil.putValue(jsonHeader, "m2", curM2);
                            }
                        }

                        boolean m2FromLdSdk = CommonUtil.getM2FromLdSdk(ctx);
                        if (m2FromLdSdk) {
                            JsonUtil.putExtValue(jsonHeader, "m2FromLd", 1);
                        } else {
                            JsonUtil.putExtValue(jsonHeader, "m2FromLd", 0);
                        }
                    } catch (Exception e) {
                        CommonUtil.logWarning("Network", "updateM2", e);
                    }

                    // dnp is 1 when the active stat strategy is an AdPlatformInfo, else 0.
                    JsonUtil.putExtValue(jsonHeader, "dnp", QHConfig2.getStatStrategy() instanceof AdPlatformInfo ? 1 : 0);
                    // tt is the counter value before this send; incrementCounter raises it only
                    // after a sender succeeds.
                    jsonHeader.put("tt", getCounter(appContext, appkey));
                    JsonUtil.putExtValue(jsonHeader, "cpi", cpi);
                } catch (Throwable e) {
                    if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                        String stack = CommonUtil.getStackTrace(e);
                        QHStatAgent.onError(appContext, stack, "dcsdk");
                    }

                    CommonUtil.logError("Network", "", e);
                }

                // Feedback flag 0 adds the last stored IP, which may be null.
                if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 0)) {
                    String lip = PrefStore.getAppString(appContext, "LastIP", null);
                    JsonUtil.putExtValue(jsonHeader, "LIP", lip);
                }
            } catch (Throwable e) {
                if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                    String stack = CommonUtil.getStackTrace(e);
                    QHStatAgent.onError(appContext, stack, "dcsdk");
                }
            }

            return json;
        } else {
            return json;
        }
    }

    /**
     * Drains LocalFileStore one entry at a time until it is empty, a send fails, or a guard trips.
     * An entry is removed only after a successful send, or after any send when feature 2 is on; a
     * failed send stops the loop and leaves the entry for a later call.
     */
    public static void sendStoredData() {
        CommonUtil.logDebug("Network", "get next Package");
        int sameCount = 0;
        String lastDataMD5 = null;
        int failCount = 0;
        while (true) {
            Context ctx = appContext;
            if (LocalFileStore.reporter == null) {
                LocalFileStore.init(ctx);
            }
            byte[] data = LocalFileStore.reporter.loadBlob(ctx);
            // An empty blob means nothing is left to send.
            if (data.length <= 0) {
                break;
            }
            try {
                String fileData = CommonUtil.gzipDecompress(data);
                // An empty JSON object is dropped without sending; if it cannot be removed the
                // loop stops instead of reading it forever.
                if (fileData.equals("{}")){
                    if (LocalFileStore.removeFirst(appContext)) {
                        continue;
                    }
                    return;
                }
                JSONObject logJO;
                String curDataMD5 = Md5Util.md5(fileData);
                CommonUtil.logDebug("Network", "curDataMD5: " + curDataMD5);
                CommonUtil.logDebug("Network", "lastDataMd5: " + lastDataMD5);
                // Guards against entries that keep coming back: sameCount grows each time a
                // payload matches the one read just before it and is never reset, so reads A, A,
                // B, B, C, C stop the drain at the second C.
                if (!TextUtils.isEmpty(lastDataMD5) && curDataMD5.equals(lastDataMD5)) {
                    ++sameCount;
                    if (sameCount >= 3) {
                        CommonUtil.logDebug("Network", "上报日志重复大于等于" + sameCount + "次,暂停数据上报");
                        return;
                    }
                }
                lastDataMD5 = curDataMD5;
                logJO = new JSONObject(fileData);
                CommonUtil.logDebug("QHStatAgent", "FileData: " + logJO.toString());
                try {
                    boolean success = sendData(appContext, logJO);
                    // The upload-failed flag follows the outcome of the latest send.
                    QHStatAgent.setUploadFailed(!success);
                    if (success || QHConfig2.hasFeature(2)) {
                        if (LocalFileStore.removeFirst(appContext)) {
                            continue;
                        }

                        // A sent entry that cannot be removed is read and sent again on the next
                        // pass; after three such removal failures the whole store is cleared.
                        ++failCount;
                        CommonUtil.logDebug("Network", "上报成功，删除数据失败，失败次数为：" + failCount);
                        if (failCount < 3) {
                            continue;
                        }

                        CommonUtil.logDebug("Network", "连续上报失败" + failCount + "次，删除文件");
                        if (LocalFileStore.reporter == null) {
                            LocalFileStore.init(appContext);
                        }
                        LocalFileStore.reporter.clear();
                        return;
                    }

                    CommonUtil.logDebug("Network", "上报数据失败,暂停上报");
                    return;
                } catch (Throwable e) {
                    // An exception from the send marks the upload failed and ends the drain
                    // without removing the entry.
                    CommonUtil.logError("Network", "Got exception while trying to submit event data: " + logJO.toString(), e);
                    QHStatAgent.setUploadFailed(true);
                }

                return;
            } catch (Throwable e) {
                // Decompression or JSON parse failures drop the entry, since retrying would hit
                // the same data; the loop goes on only if the removal worked.
                CommonUtil.logDebug("QHStatAgent", CommonUtil.bytesToUtf8String(data));
                CommonUtil.logError("Network", "", e);
                boolean removed = LocalFileStore.removeFirst(appContext);
                if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                    String stack = CommonUtil.getStackTrace(e);
                    QHStatAgent.onError(appContext, stack, "dcsdk");
                }
                if (!removed) {
                    return;
                }
            }
        }

    }

    /**
     * Read, add one, save: synchronized on the class, so it cannot interleave with sendData or
     * another increment; returns whether the save worked.
     */
    private static synchronized boolean incrementCounter(Context ctx, String appkey) {
        long ttimes = GlobalConfig.getTTimes(ctx,appkey);
        ttimes += 1L;
        CommonUtil.logDebug("Network", ttimes + "--------------ttimes加了1");
        return GlobalConfig.saveTTimes(ctx, ttimes, appkey);
    }

    /**
     * Posts json to the first sender that accepts it and returns whether any did. Being
     * synchronized on the class, immediate and stored sends go out one at a time; the header is
     * filled once, before the sender loop.
     */
    private static synchronized boolean sendData(Context ctx, JSONObject json) {
        if (!hasNetworks()) {
            CommonUtil.logError("Network", "网络接口尚未初始化！");
            return false;
        } else {
            try {
                // Control settings are refreshed before each send; a failure here does not block
                // the send.
                ControlUpdater.update(appContext);
            } catch (Throwable e) {
                CommonUtil.logError("Network", "", e);
            }

            try {
                boolean result = false;
                fillHeader(ctx, json);
                Iterator<RequestSender> iter = networks.iterator();

                while(iter.hasNext()) {
                    RequestSender net = iter.next();
                    if (net != null) {
                        CommonUtil.logDebug("Network", "NetworkId:" + net.getRequestCount());

                        try {
                            // A nonzero Network_PP means the previous attempt failed; that
                            // sender's request count and error text go into the header as pp and
                            // er.
                            long proto = PrefStore.getLong(ctx, "Network_PP", 0L);
                            if (proto > 0L) {
                                JsonUtil.putSubValue(json, "header", "pp", proto);
                                String err = PrefStore.getAppString(ctx, "Network_ER", null);
                                if (err != null) {
                                    // Replaces ASCII colon, double quote, comma and square
                                    // brackets with full-width forms, e.g. error "a:b" becomes
                                    // "a：b".
                                    err = err.replace(":", "：").replace("\"", "“").replace(",", "，").replace("[", "【").replace("]", "】");
                                }

                                JsonUtil.putSubValue(json, "header", "er", err);
                            }

                            // ttf reports that saving the send counter failed after an earlier
                            // success.
                            String ttfStr = PrefStore.getAppString(ctx, "TT_INCREASE_RESULT", null);
                            if (!TextUtils.isEmpty(ttfStr)) {
                                JsonUtil.putSubValue(json, "header", "ttf", ttfStr);
                            }

                            String body = json.toString();
                            CommonUtil.logDebug("sendData", body);
                            // The request body is form-encoded: p=asdk, the app's own key, and the
                            // filled json passed through gzipBase64String as content.
                            body = "p=asdk&k=" + CommonUtil.getAppKey(appContext) + "&content=" + CommonUtil.gzipBase64String(body);
                            CommonUtil.logDebug("sendData", body);
                            SendResult res = net.send(ctx, body);
                            CommonUtil.logDebug("Network", res.success + "-----------");
                            // On success later senders are skipped, and the stale error,
                            // counter-failure and LastSendDate markers are cleared.
                            if (res.success) {
                                result = true;

                                try {
                                    PrefStore.removeValue(ctx, PreferenceStore.TimeKey.LastSendDate.name());
                                    JSONObject jsonHeader = json.getJSONObject("header");
                                    String appkey = JsonUtil.getStringOr(jsonHeader, "k", "");
                                    CommonUtil.logDebug("Network", "解析出来的header里的appkey----------" + appkey);
                                    // The counter is raised for the key in the header, which may
                                    // differ from the app's own key used in the body; a header
                                    // without k uses an empty key.
                                    boolean ttRet = incrementCounter(ctx,appkey);
                                    if (!ttRet) {
                                        PrefStore.putAppValue(null, ctx, "TT_INCREASE_RESULT", "1");
                                    } else {
                                        PrefStore.removeValue(ctx, "TT_INCREASE_RESULT");
                                    }

                                    PrefStore.removeValue(ctx, "Network_PP");
                                    PrefStore.removeValue(ctx, "Network_ER");
                                    String curVer = GlobalConfig.getAppVersion();
                                    PrefStore.putAppValue(null, ctx, "LastVersion", curVer);
                                    break;
                                } catch (Throwable e) {
                                    CommonUtil.logDebug("Network", e.toString());
                                    // The break also runs when this bookkeeping throws, because
                                    // the data already went out.
                                    break;
                                }
                            } else {
                                // A failed sender's request count and message are kept for the
                                // next attempt's header, and the loop moves on to the next sender.
                                PrefStore.putAppValue(null, ctx, "Network_PP", net.getRequestCount());
                                PrefStore.putAppValue(null, ctx, "Network_ER", res.message);
                            }
                        } catch (Throwable e) {
                            // A throwable from one sender skips to the next without recording its
                            // error.
                            continue;
                        }
                    }
                }

                return result;
            } catch (Throwable e) {
                CommonUtil.logError("Network", "", e);
                return false;
            }
        }
    }

    public static boolean hasNetworks() {
        // True once init has added at least one sender.
        return networks.size() != 0;
    }
}
