/*
 * Loads ad lists for a position id from the network or from the splash cache and delivers them to
 * a ResultCallback on the main thread. loadAdData sends a GET with the shared common parameters
 * plus identity, locale and version fields. A successful body goes through parseAdResponse, which
 * parses it, posts the result and stores the raw text in the cache. loadCachedAdData runs the same
 * parsing over the cached text without writing it back.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.model.AdModel;
import com.qihoo.sdk.qhadsdk.model.AdvertEntity;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AdRepository {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final String getCacheAdData(String key) {
        String cache = SplashAdCache.getAdData(key);
        AdLogger.logInfo(AdLogger.LogTags.netDataTag, "QHAdRepository.getCacheAdData, " + key + ": " + cache);
        return cache;
    }

    public final void setCacheAdData(String key, String jsonData) {
        AdLogger.logInfo(AdLogger.LogTags.netDataTag, "QHAdRepository.setCacheAdData, " + key + ": " + jsonData);
        SplashAdCache.saveAdData(key, jsonData);
    }

    public void loadAdData(final String adId, final ResultCallback<List<AdModel>> callback) {
        AdLogger.logInfo(AdLogger.LogTags.netDataTag, "QHAdRepository.loadAdData");
        AdConfigManager config = AdConfigManager.getInstance();
        Map<String, String> params = config.buildCommonParams();
        params.put("qid", QHAdSdk.qHAdConfig.getQid());
        params.put("app_id", ConfigDefaults.resolveApplicationId(QHAdSdk.qHAdConfig));
        params.put("position_id", adId);
        params.put("terminal_type", "android");
        params.put("sdk_ver", QHAdSdk.getSDKVersion());
        params.put("country", ConfigDefaults.resolveCountry(QHAdSdk.qHAdConfig));
        params.put("lang", ConfigDefaults.resolveLanguage(QHAdSdk.qHAdConfig));
        params.put("timezone", ConfigDefaults.resolveTimezone(QHAdSdk.qHAdConfig));
        params.put("app_ver", ConfigDefaults.resolveAppVersion(QHAdSdk.qHAdConfig));
        config.getRequester().get("/v1/ad/list", "method_get", params, new HttpCallback2<String>() {
            @Override
            public void onFail(Call call, String message) {
                AdLogger.logInfo(AdLogger.LogTags.netDataTag, "QHAdRepository.loadAdData.onFailure: " + message);
                // Posting to the main looper means the callback never runs on the network thread;
                // a null callback silently drops the outcome.
                AdRepository.this.mainHandler.post(() -> {
                    if (callback != null) {
                        callback.onFail(message);
                    }
                });
            }

            @Override
            public void onSuccess(Call call, String responseBody) {
                AdLogger.logInfo(AdLogger.LogTags.netDataTag, "QHAdRepository.loadAdData.onResponse: " + responseBody);
                parseAdResponse(adId, callback, responseBody, true);
            }

            @Override
            public void onError(Call call, Exception e) {
                // Exceptions are routed through onFail, so callers see only the message text,
                // which can be null.
                onFail(call, e.getMessage());
            }
        });
    }

    /**
     * Empty or null text posts onEmpty, a parse exception posts onFail with the error message, and
     * a parsed list posts onSuccess.
     */
    public final void parseAdResponse(final String adId, final ResultCallback<List<AdModel>> callback, String responseBody, boolean saveToCache) {
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                final List<AdModel> result = JsonUtils.fromJson(responseBody, AdvertEntity.class).getList();
                this.mainHandler.post(() -> {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                });
                // The raw body is cached only after parsing succeeded, so text that fails to parse
                // is never stored; the write happens on the calling thread right after the
                // callback is queued.
                if (saveToCache) {
                    setCacheAdData(adId, responseBody);
                    return;
                }
                return;
            } catch (Exception e) {
                this.mainHandler.post(() -> {
                    if (callback != null) {
                        callback.onFail("广告数据解析失败. error: " + e.getMessage());
                    }
                });
                return;
            }
        }
        this.mainHandler.post(() -> {
            if (callback != null) {
                callback.onEmpty();
            }
        });
    }

    public List<AdModel> getCachedAdList(String adId) {
        try {
            // Any exception while parsing the cached text yields null rather than propagating.
            return JsonUtils.fromJson(getCacheAdData(adId), AdvertEntity.class).getList();
        } catch (Exception e) {
            return null;
        }
    }

    public void loadCachedAdData(String adId, ResultCallback<List<AdModel>> callback) {
        AdLogger.logInfo(AdLogger.LogTags.netDataTag, "QHAdRepository.loadAdData");
        // saveToCache is false because the text came from the cache, and writing it back would
        // change nothing.
        parseAdResponse(adId, callback, getCacheAdData(adId), false);
    }
}
