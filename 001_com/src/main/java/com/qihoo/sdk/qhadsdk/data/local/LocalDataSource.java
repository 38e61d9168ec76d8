/*
 * Serves ads from the local cache. It reads the stored JSON through AdLocalData, parses it into an
 * AdvertEntity and reports to the caller's LoderCallBack as success, empty or failure.
 */
package com.qihoo.sdk.qhadsdk.data.local;

import com.qihoo.sdk.qhadsdk.data.AdDataSource;
import com.qihoo.sdk.qhadsdk.data.LoderCallBack;
import com.qihoo.sdk.qhadsdk.model.AdvertEntity;
import com.qihoo.sdk.qhadsdk.qdas.QDasHelper;
import com.qihoo.sdk.qhadsdk.util.GsonUtils;
import com.qihoo.sdk.qhadsdk.util.PredicateUtils;
import com.qihoo.sdk.qhadsdk.util.QHLogPrinter;

//本地缓存数据源
public class LocalDataSource implements AdDataSource {
     static LocalDataSource source;

    /**
     * Lazily creates one shared instance on the first call.
     */
    public static LocalDataSource getInstance() {
        if (source == null) {
            source = new LocalDataSource();
        }
        return source;
    }

    @Override
    public void getAdData(LoderCallBack callBack) {
        try {
            String adList = AdLocalData.getAdList();
            AdvertEntity advertEntity = GsonUtils.GsonToBean(adList, AdvertEntity.class);
            // A null parse result goes to onEmpty; otherwise the entity's list is handed over as
            // it is.
            if (advertEntity != null) {
                callBack.onSuccess(advertEntity.getList());
            } else {
                callBack.onEmpty();
            }
        } catch (Exception e) {
            if (QHLogPrinter.isDebug()) {
                e.printStackTrace();
            }
            QDasHelper.error(e.toString());
            PredicateUtils.safeCheck(false, "QHAdNativeIml:trycatch" + e.toString());
            if (callBack != null) {
                callBack.onFail("LocalDataSource.getAdData-try-catch异常：" + e.toString());
            }
        }
    }
}
