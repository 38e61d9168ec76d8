/*
 * Holds a map from product key to device configuration in memory, backed by a JSON cache file and
 * an ETag used for conditional requests. The private fetch sends If-None-Match with the stored
 * ETag. A full response rebuilds the map, writes the cache file and then stores the new ETag. A
 * 304 response reloads the map from the cache file. fetchServerTime polls the server clock every
 * five seconds until it succeeds, then starts a config fetch if the map is still empty. Lookups
 * use the in-memory map, fall back to the cache file, and can trigger a network fetch when a key
 * is absent.
 */
package com.q360.lannonex.api.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.FCConst;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.gson.GsonHelper;
import com.q360.lannonex.R;
import com.q360.lannonex.http.ConfigCallback;
import com.q360.lannonex.api.bean.IOTConfInfoWrap;
import com.q360.lannonex.api.bean.IOTHttpResult;
import com.q360.lannonex.api.bean.RegionInfo;
import com.q360.lannonex.api.model.SdkFetchModelWrapper;
import com.q360.voice.base.iface.IDataCallback;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.api.Error;
import com.q360.voice.base.retrofit.api.HttpResult;
import com.qihoo.middle.servertime.CheckServerTime;
import com.qihoo.middle.servertime.HttpCallback;
import com.qihoo.middle.servertime.net.ErrorBundle;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import lannonex.LannoNexLogger;

import bootstrap.AppContextHolder;
import connect.config.AppHolder;

import concurrent.TaskExecutor;

import util2.CollectionUtils2;

/**
 * 接口请求连连管理类
 */
@Keep
public class FCNetFetchConfigure {
    //存储产品类型配置信息
    private Map<String, DeviceConfInfo2> mConfigHashMap = Collections.synchronizedMap(new HashMap<String, DeviceConfInfo2>());
    /**
     * No int exceeds Integer.MAX_VALUE, so the retry check in fetchServerTime always passes and
     * every failure schedules another attempt.
     */
    private static final int fetchMaxCount = Integer.MAX_VALUE;
    /**
     * Counts failed server-time attempts; it only grows and is never reset after a success.
     */
    private int curFetchCount;

    /**
     * The JVM creates the single instance once, on the first getInstance call, when this holder
     * class is initialised.
     */
    private static class SingletonHolder {
        private static final FCNetFetchConfigure instance = new FCNetFetchConfigure();
    }

    //读取本地缓存设备配置内容
    private HashMap<String, DeviceConfInfo2> getFcConfigureFromLocal() {
        // Returns null when the cache file is missing or empty; keys are the product keys as
        // written by the last successful fetch.
        String localContent = ConfigCacheUtils.readCacheFile(AppContextHolder.getContext(), "iot_config_data.json");
        if (!TextUtils.isEmpty(localContent)) {
            Type t_config_data = new TypeToken<HashMap<String, DeviceConfInfo2>>() {
            }.getType();
            return GsonHelper.getInstance().fromJson(localContent, t_config_data);
        }
        return null;
    }

    private FCNetFetchConfigure() {
    }

    public static FCNetFetchConfigure getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A forced update always goes to the network; otherwise a fetch runs only when neither memory
     * nor the cache file yields any entries.
     */
    public void fetchSdkConfiguration(boolean isForceUpdate) {
        if (isForceUpdate) {
            fetchSdkConfiguration(null);
        } else {
            Map<String, DeviceConfInfo2> fcConfigureData = getFcConfigureData();
            if (fcConfigureData == null || fcConfigureData.isEmpty()) {
                fetchSdkConfiguration(null);
            }
        }
    }

    /**
     * 获取SDK配置内容
     */
    private void fetchSdkConfiguration(MvpModel.ResultCallback<Map<String, DeviceConfInfo2>> resultCallback) {
        Context context = AppContextHolder.getContext();
        String language = context.getString(R.string.fc_lang);
        Map<String, Object> params = new HashMap<>();
        params.put("lang", language);
        // Without a cache file, a stored ETag could bring back a 304 with nothing local to load,
        // so the header is sent empty to get the full list.
        String ifNoneMatch = ConfigCacheUtils.getConfigETag();
        //本地没有找到缓存配置文件，就重新获取
        if (!ConfigCacheUtils.isCacheFileExists(context, "iot_config_data.json")) {
            ifNoneMatch = "";
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("If-None-Match", ifNoneMatch);

        SdkFetchModelWrapper.newInstance().iotCloudConfiguration(headers, params, new ConfigCallback() {
            @Override
            public void handleSuccess(String jsonStr, Response response) {
                // The tag is read before parsing; if the header is absent it stays null and
                // saveConfigETag keeps the previous tag.
                String configTag = response.header("ETag");
                Type t_iot_http_result = new TypeToken<IOTHttpResult<IOTConfInfoWrap>>() {
                }.getType();
                IOTHttpResult<IOTConfInfoWrap> result = GsonHelper.getInstance().fromJson(jsonStr, t_iot_http_result);
                if (result == null) {
                    return;
                }
                if (HttpResult.isOk(result.errno)) {
                    List<DeviceConfInfo2> list = result.data.list;
                    if (!CollectionUtils2.isEmpty(list)) {
                        HashMap<String, DeviceConfInfo2> configHashMap = new HashMap<>();
                        for (DeviceConfInfo2 deviceConfInfo2 : list) {
                            // A null product key is stored under "", and when two entries share a
                            // key the later one in the list replaces the earlier.
                            configHashMap.put(deviceConfInfo2.getProduct_key() == null ? "" : deviceConfInfo2.getProduct_key(), deviceConfInfo2);
                        }
                        // The whole map is replaced, not merged, so configurations absent from
                        // this response disappear from memory.
                        mConfigHashMap = configHashMap;
                        //保存配置文件到本地
                        String configDataJson = GsonHelper.getInstance().toJson(configHashMap);
                        LannoNexLogger.debug("\u4fdd\u5b58\u672c\u5730\u914d\u7f6e\u6570\u636e\uff1a" + configDataJson);
                        boolean saveResult = ConfigCacheUtils.writeCacheFile(context, "iot_config_data.json", configDataJson);
                        // The tag is stored only after the file write succeeds, so a saved ETag
                        // never advances past the data actually on disk.
                        if (saveResult) {
                            ConfigCacheUtils.saveConfigETag(configTag);
                        }
                        if (resultCallback != null) {
                            resultCallback.success(mConfigHashMap);
                        }
                    } else {
                        // An empty or missing list is reported as success with an empty map, and
                        // the in-memory map and cache file are left as they were.
                        LannoNexLogger.error("\u63a5\u53e3\u83b7\u53d6\u5230\u7684\u6570\u636e\u4e0d\u80fd\u8f6c\u6362List<DeviceConfInfo2>");
                        if (resultCallback != null) {
                            resultCallback.success(new HashMap<String, DeviceConfInfo2>());
                        }
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.failure(Error.create(result.errno, result.errmsg));
                    }
                }
            }

            @Override
            public void onError(Error error) {
                // A 304 means the server data matches the stored ETag, so the map is rebuilt from
                // the cache file. If that yields nothing, the tag is cleared so the next request
                // gets a full response. On that path the callback receives null.
                if (error.error == 304) {
                    //配置未修改，读取本地缓存文件内容
                    mConfigHashMap = getFcConfigureFromLocal();
                    if (mConfigHashMap == null) {
                        ConfigCacheUtils.saveConfigETag("");
                    }
                    if (resultCallback != null) {
                        resultCallback.success(mConfigHashMap);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.failure(error);
                    }
                }
            }
        });
    }

    public void fetchServerTime() {
        LannoNexLogger.info("\u83b7\u53d6\u670d\u52a1\u5668\u65f6\u95f4\uff0c\u51c6\u5907\u5bf9\u9f50");
        String region = "";
        int port = 0;
        // Region and port stay "" and 0 unless every level of the connect configuration is
        // present.
        if (AppHolder.getInstance().getConnectConfig() != null && AppHolder.getInstance().getConnectConfig().getParameter() != null && AppHolder.getInstance().getConnectConfig().getParameter().getRegionInfo() != null) {
            RegionInfo regionInfo = AppHolder.getInstance().getConnectConfig().getParameter().getRegionInfo();
            region = regionInfo.getRegion();
            port = regionInfo.getFc_port();
        }
        LannoNexLogger.debug("init-check region\uff1a" + region + ",port\uff1a" + port);
        CheckServerTime.check(region, port, new HttpCallback<Long>() {
            @Override
            public void success(Long aLong) {
                LannoNexLogger.info("\u83b7\u53d6\u670d\u52a1\u5668\u65f6\u95f4 success\uff1a" + aLong);
                // Once the server time is known, the config is fetched only if nothing is already
                // in memory.
                if (mConfigHashMap == null || mConfigHashMap.isEmpty()) {
                    fetchSdkConfiguration(null);
                }
            }

            @Override
            public void failure(ErrorBundle errorBundle) {
                LannoNexLogger.info("\u83b7\u53d6\u670d\u52a1\u5668\u65f6\u95f4 failure\uff1a" + errorBundle.msg);
                // Each failure is counted and another attempt is posted five seconds later, so
                // polling continues until a call succeeds.
                curFetchCount++;
                //在没有拿到时间的时候，每隔5秒重新获取
                if (curFetchCount <= fetchMaxCount) {
                    TaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LannoNexLogger.info("\u6bcf\u96945s\u8f6e\u8bad\u83b7\u53d6\u670d\u52a1\u5668\u65f6\u95f4");
                            fetchServerTime();
                        }
                    }, 5000L);
                }
            }
        });
    }

    /**
     * 根据产品Key查找配置对象
     */
    public DeviceConfInfo2 findDeviceConfInfo2FromCache(String productKey) {
        // Returns null when no data is available or when the key is absent, including a null key.
        Map<String, DeviceConfInfo2> dataMap = getFcConfigureData();
        if (dataMap == null || dataMap.isEmpty()) {
            return null;
        }
        if (dataMap.containsKey(productKey)) {
            return dataMap.get(productKey);
        }
        return null;
    }

    /**
     * 根据产品Key查找配置对象，缓存中没有时从接口获取
     */
    public void findDeviceConfInfo2FromCacheOrNet(String productKey, IDataCallback<DeviceConfInfo2> dataCallback) {
        // A cache hit is delivered synchronously; otherwise the result arrives through the network
        // fetch callback.
        DeviceConfInfo2 configInfo2 = findDeviceConfInfo2FromCache(productKey);
        if (configInfo2 != null) {
            if (dataCallback != null) {
                dataCallback.success(configInfo2);
            }
            return;
        }
        fetchSdkConfiguration(new MvpModel.ResultCallback<Map<String, DeviceConfInfo2>>() {
            @Override
            public void success(Map<String, DeviceConfInfo2> dataMap) {
                // If the fetched map lacks the key, or is null after a 304 with no usable cache,
                // the caller gets error -16 with its localized message.
                if (dataMap != null && dataMap.containsKey(productKey)) {
                    DeviceConfInfo2 configInfo2 = dataMap.get(productKey);
                    if (dataCallback != null) {
                        dataCallback.success(configInfo2);
                    }
                } else {
                    if (dataCallback != null) {
                        dataCallback.failure(Error.create(-16, FCConst.BindErrorMessages.getErrorMessage(AppContextHolder.getContext(), -16)));
                    }
                }
            }

            @Override
            public void failure(Error error) {
                if (dataCallback != null) {
                    dataCallback.failure(error);
                }
            }
        });
    }

    /**
     * Memory is preferred; otherwise the cache file is parsed on every call without filling
     * mConfigHashMap, so repeated calls reread the file until a fetch populates memory.
     */
    public Map<String, DeviceConfInfo2> getFcConfigureData() {
        if (mConfigHashMap != null && !mConfigHashMap.isEmpty()) {
            return mConfigHashMap;
        } else {
            return getFcConfigureFromLocal();
        }
    }
}
