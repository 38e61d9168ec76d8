/*
 * Keeps one process-wide cached result from sdkGetFSCode and reuses it for three minutes.
 * fetchCodeInfo either answers from the cache or clears it, requests a new result and stores the
 * answer. forceRefresh can clear the cache first, and starts a request only when the cache is
 * absent or stale and no request is marked in progress. All state is static and the methods lock
 * on the class. fetchCodeInfoFromNetwork and fetchTmpCodeInfo request directly and never read or
 * write the cache.
 */
package com.q360.lannonex.api.logic;

import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;
import com.q360.lannonex.api.model.SdkFetchModelWrapper;
import com.q360.voice.base.mvp.model.MvpModel;

import lannonex.LannoNexLogger;

public class FcCodeInfoCache {
    private static FCResDeviceCodeInfo cachedCodeInfo;
    private static long lastFetchTime = 0L;
    /**
     * 180000 ms. An entry 179999 ms old is still used, and one exactly 180000 ms old counts as
     * expired.
     */
    private static final long EXPIRE_TIME = 3 * 60 * 1000L;

    /**
     * Set at the start of fetchCodeInfo and cleared on a cache hit or when its request succeeds or
     * fails. Only forceRefresh reads it, to avoid starting a second request; fetchCodeInfo itself
     * does not check it.
     */
    private static volatile boolean fetching = false;

    // 缓存有效时直接回调缓存，否则从网络获取
    public static synchronized boolean fetchCodeInfo(final MvpModel.ResultCallback<FCResDeviceCodeInfo> callback) {
        fetching = true;
        final boolean dataInvalid = isCodeInfoExpired();
        if (!dataInvalid) {
            fetching = false;
            if (callback != null) {
                callback.success(cachedCodeInfo);
            }
            // Returns false when the callback was answered from the cache; true (below) means a
            // request was started and the answer arrives through the callback.
            return false;
        }
        // Clearing before the request keeps isCodeInfoExpired returning true while the request is
        // outstanding, so the old entry is not served in the meantime.
        clearCache();
        LannoNexLogger.infoWithTag("APConnectTag",  "fetchCodeInfo 网络获取code");
        SdkFetchModelWrapper.newInstance().sdkGetFSCode(new MvpModel.ResultCallback<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo info) {
                cachedCodeInfo = info;
                // The timestamp is taken when the answer arrives, so the three minutes count from
                // that moment, not from when the request was sent.
                lastFetchTime = System.currentTimeMillis();
                fetching = false;
                if (callback != null) {
                    callback.success(info);
                }
            }


            @Override
            public void failure(com.q360.voice.base.retrofit.api.Error error) {
                fetching = false;
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
        return true;
    }

    // 外部调用，传入是否强制刷新，决定是刷新还是复用缓存
    public static synchronized void forceRefresh(boolean dataInvalid) {
        LannoNexLogger.infoWithTag("APConnectTag",  "forceRefresh:" + dataInvalid);
        if (dataInvalid) {
            LannoNexLogger.infoWithTag("APConnectTag",  "强制刷新，销毁内存code");
            clearCache();
        }
        dataInvalid = isCodeInfoExpired();
        LannoNexLogger.infoWithTag("APConnectTag",  "isFetchCodeIng:" + fetching + " dataInvalid:" + dataInvalid);
        // 正在获取中或缓存仍有效时无需请求
        if (!fetching && dataInvalid) {
            fetchCodeInfo(null);
            return;
        }
    }

    public static synchronized void clearCache() {
        cachedCodeInfo = null;
        lastFetchTime = 0;
    }

    // 判断缓存是否已过期或不存在
    public static synchronized boolean isCodeInfoExpired() {
        // A missing entry counts as expired; lastFetchTime only matters when cachedCodeInfo is
        // set.
        if (cachedCodeInfo != null) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastFetchTime) < EXPIRE_TIME) {
                LannoNexLogger.infoWithTag("APConnectTag",  "codeInfo缓存时间未到3分钟继续使用：" + (currentTime - lastFetchTime));
                return false;
            }
        }
        return true;
    }

    /**
     * 从网络获取设备配网请求码数据
     */
    public static synchronized boolean fetchCodeInfoFromNetwork(final MvpModel.ResultCallback<FCResDeviceCodeInfo> callback) {
        // Neither the result nor the fetching flag is touched here, and the method always returns
        // true.
        LannoNexLogger.infoWithTag("APConnectTag", "fetchCodeInfo 网络获取code");
        SdkFetchModelWrapper.newInstance().sdkGetFSCode(new MvpModel.ResultCallback<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo info) {
                if (callback != null) {
                    callback.success(info);
                }
            }

            @Override
            public void failure(com.q360.voice.base.retrofit.api.Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
        return true;
    }

    // 通过临时配对码从网络获取code
    public static synchronized void fetchTmpCodeInfo(String tmpPairingCode, final MvpModel.ResultCallback<FCResDeviceCodeInfo> callback) {
        // The temporary pairing code goes into the request. The answer is only handed to the
        // callback and is not cached.
        SdkFetchModelWrapper.newInstance().sdkGetFSTmpCode(tmpPairingCode, new MvpModel.ResultCallback<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo info) {
                if (callback != null) {
                    callback.success(info);
                }
            }


            @Override
            public void failure(com.q360.voice.base.retrofit.api.Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }
}
