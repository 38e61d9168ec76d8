/*
 * Fetches the ad configuration from the server and decides which kind of ad a position shows.
 * fetchConfig signs a request with buildCommonParams and passes both non-empty and empty responses
 * to AdConfigCache through clearCacheIfChanged. It then reports the parsed AdConfig, an empty
 * result or an error to the caller, posting success and empty results to the main thread.
 * getShowType reads whatever config AdConfigManager2 currently holds.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.sdk.qhadsdk.QHAdConst;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.model.AdConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

/**
 * 广告配置管理器类
 */
public class AdConfigManager implements AdDataSource {

    public static volatile AdConfigManager instance;//单例实例
    public final ApiRequest requester;//网络请求工具类

    /**
     * 获取单例实例
     *
     * @return 广告配置管理器实例
     */
    public static AdConfigManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check stops two threads that both saw null from creating
        // two.
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    public AdConfigManager() {
        requester = new ApiRequest<>();
    }

    /**
     * 构建公共参数
     *
     * @return 参数Map
     */
    public Map<String, String> buildCommonParams() {
        long nowTime = System.currentTimeMillis() / 1000;
        String ns = CryptoUtil.randomDigits(8);
        String appKey = QHAdSdk.qHAdConfig.getAppKey();
        String secret = QHAdSdk.qHAdConfig.getAppSecret();
        String packageName = QHAdSdk.qHAdConfig.getApplicationId();

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("reqid", UUID.randomUUID().toString()); // 生成唯一请求ID
        paramMap.put("time", nowTime + ""); // 当前时间戳
        paramMap.put("ns", ns); // 随机数
        paramMap.put("appkey", appKey); // 应用key
        paramMap.put("model", "android"); // 设备模型
        paramMap.put("ver", PackageInfoUtil.getVersionName()); // 版本号
        // The sign is MD5 over appKey, time, nonce and secret in that order, so appKey "k", time
        // 42, ns "00000007" and secret "s" hash "k4200000007s". CryptoUtil.toHex emits uppercase
        // digits, hence toLowerCase. The secret itself is never put in the map.
        paramMap.put("sign", CryptoUtil.md5(appKey + nowTime + ns + secret).toLowerCase()); // 签名
        paramMap.put("package", TextUtils.isEmpty(packageName) ? PackageInfoUtil.getPackageName() : packageName); // 包名
        return paramMap;
    }

    /**
     * 清除缓存（配置发生变化时）
     *
     * @param data 配置数据
     */
    public final void clearCacheIfChanged(String data) {
        //数据变了需要清空一下缓存记录
        if (AdConfigCache.saveConfigJson(data)) {
            AdLogger.logInfo(AdLogger.LogTags.configTag, "cacheConfigData is change clear all record");
            AdConfigManager2.getInstance().loadConfig();
        }
    }

    /**
     * 获取广告配置
     *
     * @param callback 结果回调
     */
    public void fetchConfig(ResultCallback callback) {
        AdLogger.logInfo(AdLogger.LogTags.configTag, "getConfigData get ad config");
        // The request sends the common signed set plus qid, SDK version and app id. The app id
        // falls back to the package name when the config gives none.
        Map<String, String> requestParams = buildCommonParams();
        requestParams.put("qid", QHAdSdk.qHAdConfig.getQid());
        requestParams.put("sdk_ver", QHAdSdk.getSDKVersion());
        requestParams.put("app_id", ConfigDefaults.resolveApplicationId(QHAdSdk.qHAdConfig));

        requester.get("/v1/advertisement/config", "method_get", requestParams, new HttpCallback2<String>() {
            @Override
            public void onFail(Call call, final String errorMsg) {
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Call call, String data) {
                if (!TextUtils.isEmpty(data)) {
                    Exception exception = null;
                    try {
                        // Parsing runs before the cache update, so a body that fails to parse
                        // never reaches the cache. Any throw skips the success post.
                        final AdConfig config = JsonUtils.fromJson(data, AdConfig.class);
                        AdConfigManager.handleConfigResponse(AdConfigManager.this, data);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {//主线程回调
                                if (callback != null) {
                                    callback.onSuccess(config);
                                }
                            }
                        });
                    } catch (Exception e) {
                        exception = e;
                    }

                    // This failure path calls onFail directly on the network callback thread
                    // instead of posting it, unlike the other results.
                    if (exception != null && callback != null) {
                        callback.onFail(exception.getLocalizedMessage());
                    }

                } else {
                    // An empty body still goes through saveConfigJson before onEmpty is posted.
                    AdConfigManager.handleConfigResponse(AdConfigManager.this, data);
                    // 无广告
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onEmpty();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Exceptions reuse the failure path with their message, which can be null.
                onFail(call, e.getMessage());
            }
        });
    }

    /**
     * 处理配置响应数据
     *
     * @param manager 配置管理器实例
     * @param data    响应数据
     */
    public static void handleConfigResponse(AdConfigManager manager, String data) {
        manager.clearCacheIfChanged(data);
    }

    /**
     * Created when the class loads and bound to the main looper, so every post runs on the UI
     * thread whatever thread the response arrives on.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());//主线程Handler

    public ApiRequest getRequester() {
        return requester;
    }

    /**
     * NONE: no ad, INNER: the SDK's own ad, BUSINESS: a business ad, from the loaded config of the
     * position type (pop positions have no switch and no business ads: they always take the SDK's own ad).
     */
    public int getShowType(String positionType, String positionId) {
        AdConfig adConfig = AdConfigManager2.getInstance().getAdConfig();
        // With no loaded config the result is NONE before the position type is checked, so pop
        // positions get NONE as well.
        if (adConfig == null) {
            return QHAdConst.AD_SHOW_TYPE.QHAD_SHOW_TYPE_NONE;
        }
        if (QHAdConst.AD_POSITION_TYPE.QHAD_POSITION_TYPE_POP.equals(positionType)) {
            return QHAdConst.AD_SHOW_TYPE.QHAD_SHOW_TYPE_INNER;
        }
        // Business wins only when AdLoadManager allows business loading and the business config is
        // on. Otherwise the inner config's switch alone picks INNER or NONE.
        if (AdLoadManager.getInstance().isLoadBusiness() && adConfig.getBusinessConfig().isShowData()) {
            return QHAdConst.AD_SHOW_TYPE.QHAD_SHOW_TYPE_BUSINESS;
        }
        return adConfig.getInnerConfig().isShowData() ? QHAdConst.AD_SHOW_TYPE.QHAD_SHOW_TYPE_INNER : QHAdConst.AD_SHOW_TYPE.QHAD_SHOW_TYPE_NONE;
    }
}
