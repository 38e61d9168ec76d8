/*
 * Chooses where splash ad data comes from and reports one outcome through CallBack. Outside the
 * show-time window, it triggers a network fetch and reports out-of-showtime. When the local cache
 * is in use, it also fires a network fetch, then either reports expiry or reads the local source.
 * Otherwise it reads the network source. On success, AdHelper narrows the returned list to a
 * single ad before it is passed on.
 */
package com.qihoo.sdk.qhadsdk.core;

import com.qihoo.sdk.qhadsdk.data.AdDataSource;
import com.qihoo.sdk.qhadsdk.data.AdHelper;
import com.qihoo.sdk.qhadsdk.data.LoderCallBack;
import com.qihoo.sdk.qhadsdk.data.http.NetAdDataSource;
import com.qihoo.sdk.qhadsdk.data.local.LocalDataSource;
import com.qihoo.sdk.qhadsdk.model.AdModel;

import java.util.List;

/**
 * 处理广告数据源管理
 */
public class AdDataHelper {

    public static void getAdData(CallBack callBack) {
        //判断是否在广告展示时间范围内
        boolean needShowAd = new AdHelper().needShowAd();

        if (!needShowAd) {
            //再缓存一次
            cacheAdData();
            //定制时间不在投放中返回
            callBack.onOutOfShowtime();
            return;
        }

        AdDataSource instance = null;
        //判断是否获取本地
        boolean cacheUse = AdHelper.isUseOfDadaCache();
        if (cacheUse) {
            cacheAdData();
            //判断是否过期
            boolean expire = AdHelper.isExpireOfDadaCache();

            if (expire) {
                //返回过期请求
                callBack.onExpireOfDadaCache();
                return;
            }
            instance = LocalDataSource.getInstance();
        } else {
            //不使用本地缓存数据，从网络获取
            instance = NetAdDataSource.getInstance();
        }

        instance.getAdData(new LoderCallBack() {
            @Override
            public void onFail(String msg) {
                if (null != callBack)
                    callBack.onFail(msg);
            }

            @Override
            public void onEmpty() {
                if (null != callBack) callBack.onEmpty();
            }

            @Override
            public void onSuccess(List<AdModel> models) {
                // getShouldShowAd picks one model from the list; a null result is passed through
                // unchanged, and QHAdNativeIml reports it as code 2002.
                AdModel shouldShowAd = new AdHelper().getShouldShowAd(models);

                if (null != callBack) callBack.onSuccess(shouldShowAd);
            }
        });
    }

    /**
     * Fires a network fetch with a null callback, so its outcome is never reported to any CallBack
     * from here.
     */
    private static void cacheAdData() {
        NetAdDataSource.getInstance().getAdData(null);
    }

    public interface CallBack {
        void onFail(String msg);

        void onEmpty();

        void onSuccess(AdModel data);

        void onOutOfShowtime();

        void onExpireOfDadaCache();
    }
}
