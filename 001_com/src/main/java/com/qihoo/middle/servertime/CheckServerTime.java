/*
 * Gets the server's clock once over HTTP and derives the current time from that reading. check
 * builds the timestamp URL from a region and port; if no reading is cached, it calls
 * fetchServerTime, which records the monotonic elapsed time and sends an async OkHttp request. A
 * successful reply is parsed as JSON and stored in the static mServerTimeInfo; later checks answer
 * from that cache. getCurrentTime adds the elapsed seconds since the request to the cached
 * timestamp, so it is unaffected by changes to the device clock; with no cache, it falls back to
 * the device clock in seconds.
 */
package com.qihoo.middle.servertime;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import utils.BasePresenter;
import utils.Callback;
import utils.SocialLoginHelper;

import com.google.gson.reflect.TypeToken;
import com.qihoo.middle.servertime.bean.ServerTimeInfo;
import com.qihoo.middle.servertime.net.ErrorBundle;
import com.qihoo.middle.servertime.net.HttpResult;

import java.lang.reflect.Type;

import okhttp3.Request;

@Keep
public class CheckServerTime {
    private static final String HTTPS = "https://";
    /**
     * China region name
     */
    private static final String REGION_CN = "cn";
    /**
     * China region server host
     */
    private static final String HOST_CN = "time-primary.example";
    /**
     * Other region server host
     */
    private static final String HOST_OTHER = "time-regional.example";
    /**
     * elapsed realtime at which the server time was requested
     */
    private static long initElapsedRealtime;

    /**
     * path of the timestamp API
     */
    public static final String TIMESTAMP_ALIGN = "/timestamp";
    /**
     * Null until the first successful fetch; setting it back to null makes the next check fetch
     * again.
     */
    public static ServerTimeInfo mServerTimeInfo;

    public static void check(final String server, int port, final HttpCallback<Long> listener) {
        String regionName = TextUtils.isEmpty(server) ? REGION_CN : server;
        String portAppend = (port == 0 ? "" : ":" + port);
        String httpUrl;
        // The comparison ignores case, so "CN" also picks HOST_CN.
        if (regionName.equalsIgnoreCase(REGION_CN)) {
            httpUrl = HTTPS + HOST_CN + portAppend;
        } else {
            httpUrl = HTTPS + regionName + "-" + HOST_OTHER + portAppend;
        }
        // A set qcloud.servertime.url system property replaces the computed base, and "/timestamp"
        // is appended in both cases.
        httpUrl = System.getProperty("qcloud.servertime.url", httpUrl) + TIMESTAMP_ALIGN;

        // Nothing marks a request as in flight, so checks made before the first reply each start
        // their own fetch.
        if (null == mServerTimeInfo) {
            fetchServerTime(httpUrl, new HttpCallback<ServerTimeInfo>() {
                @Override public void success(ServerTimeInfo result) {
                    // fetchServerTime already stored the start when it sent the request, so this
                    // only fills the value if it is still zero; the reference point stays the
                    // request time.
                    if (0 == initElapsedRealtime) {
                        initElapsedRealtime = SystemClock.elapsedRealtime();
                    }
                    mServerTimeInfo = result;
                    if (listener != null) {
                        listener.success(result.timestamp);
                    }
                }

                @Override public void failure(ErrorBundle error) {
                    if (listener != null) {
                        listener.failure(error);
                    }
                }
            });
        } else if (null != mServerTimeInfo) {
            if (listener != null) {
                listener.success(mServerTimeInfo.timestamp);
            }
        } else {
            if (listener != null) {
                listener.success(System.currentTimeMillis());
            }
        }
    }

    /**
     * Records the elapsed-time start before sending, so later elapsed time counts from the request
     * and includes the network delay.
     */
    private static void fetchServerTime(final String url, final HttpCallback<ServerTimeInfo> listener) {
        initElapsedRealtime = SystemClock.elapsedRealtime();
        Request request = new Request.Builder().get().url(url).build();
        SocialLoginHelper.HttpHolder.getInstance().client.newCall(request).enqueue(new Callback() {
            @Override public void success(String source) {
                Type type = new TypeToken<HttpResult<ServerTimeInfo>>() {
                }.getType();
                BasePresenter.Initializer.init();
                HttpResult<ServerTimeInfo> result = BasePresenter.fromJson(source, type);
                // An unparsable reply returns without calling either callback, so the caller is
                // never notified.
                if (result == null) {
                    return;
                }
                if (HttpResult.isOk(result.code)) {
                    if (listener != null) {
                        listener.success(result.data);
                    }
                } else {
                    if (listener != null) {
                        // A non-OK result becomes a failure carrying the server's code and
                        // message.
                        ErrorBundle error = ErrorBundle.create(result.code, result.msg);
                        listener.failure(error);
                    }
                }
            }

            @Override public void failure(ErrorBundle error) {
                if (listener != null) {
                    listener.failure(error);
                }
            }
        });
    }

    /**
     * Example: 90500 ms of elapsed time since the request gives 90500 / 1000 = 90 (integer
     * division drops the fraction), so the cached timestamp plus 90 is returned. This needs both a
     * cached reading and a recorded start.
     */
    public static long getCurrentTime() {
        if (null != mServerTimeInfo && initElapsedRealtime > 0) {
            int sysElapsedRealtime = (int) ((SystemClock.elapsedRealtime() - initElapsedRealtime) / 1000);
            return mServerTimeInfo.timestamp + sysElapsedRealtime;
        } else {
            return (System.currentTimeMillis() / 1000);
        }
    }
}
