/*
 * Asks the update server whether a newer app version exists and turns the answer into an
 * UpdateInfo. A process-wide singleton provides check, which returns a cold Observable. Nothing is
 * sent until it is subscribed, and each subscription sends a new request. The blocking HTTP call
 * and the mapping run on IO threads, and results are also observed on an IO thread.
 */
package com.qihoo.smarthome.app.features.mycenter.appupdate;

import android.content.Context;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.constant.Urls;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.okhttputils.OkHttpUtils;
import com.qihoo.smarthome.app.okhttputils.request.RequestCall;
import com.qihoo.smarthome.app.util.AndroidUtil;
import com.qihoo.smarthome.app.util.AppContext;
import com.qihoo.smarthome.app.util.JSONUtils;
import com.qihoo.smarthome.app.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class Updater {

    private static Updater gInstance;

    private Context mContext;

    /**
     * Creates the single instance lazily, using double-checked locking.
     */
    public static Updater getInstance() {
        if (gInstance == null) {
            synchronized (Updater.class) {
                if (gInstance == null) {
                    gInstance = new Updater(AppContext.getContext());
                }
            }
        }
        return gInstance;
    }

    private Updater(Context context) {
        mContext = context;
    }

    private static int PROJECT_ID = 7;
    private static int APP_TYPE = 1;

    public Observable<UpdateInfo> check() {
        Observable<UpdateInfo> observable = Observable.create(new ObservableOnSubscribe<UpdateResult>() {
            @Override
            public void subscribe(ObservableEmitter<UpdateResult> e) throws Exception {
                // Sends the project, app id, app type, installed version name and code, and device
                // id to the server as POST parameters.
                Map<String, Object> params = new HashMap<>();
                params.put("projectId", PROJECT_ID);
                params.put("appId", Utils.getStringSafe(mContext, R.string.app_upate_appid));
                params.put("appType", APP_TYPE);
                params.put("version", AndroidUtil.getVersionName(Utils.getContext()));
                params.put("versionCode", AndroidUtil.getVersionCode(Utils.getContext()));
                params.put("deviceId", Utils.getIMEI(Utils.getContext()));

                try {
                    String url = "https://" + Urls.APP_UPDATE_HOST + "/upgrade/getNewVersion";
                    Map<String, String> headMap = new HashMap<>();
                    //请求地址不含该域名时,显式设置Host头
                    if (!url.contains("ota.update-host.example")) {
                        headMap.put("Host", "ota.update-host.example");
                    }
                    RequestCall call = OkHttpUtils.post().params(params).url(url).headers(headMap).build();
                    CLog.d("request:" + call.getOkHttpRequest().toString());

                    // execute blocks the thread, which subscribeOn has placed on an IO scheduler.
                    Response response = call.execute();
                    // Any status other than 200 becomes an IOException error. Other exceptions
                    // thrown in this block, such as from JSON parsing, are also passed to onError
                    // by Observable.create.
                    if (response.code() == 200) {
                        String info = response.body().string();
                        UpdateResult updateResult = JSONUtils.gson.fromJson(info, UpdateResult.class);
                        e.onNext(updateResult);
                        e.onComplete();
                    } else {
                        e.onError(new IOException("Unexpected response code: " + response.code()));
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io()).map(new Function<UpdateResult, UpdateInfo>() {
            @Override
            public UpdateInfo apply(UpdateResult updateResult) throws Exception {
                UpdateInfo updateInfo = new UpdateInfo();
                UpdateInfoNew updateInfoNew = updateResult.getUpdateInfoNew();
                // With no new version, only hasNew is copied, so the other fields keep their
                // defaults, including isForce of 1. Otherwise versionCode must be a decimal
                // integer string, or Integer.valueOf throws and the observable ends with that
                // error.
                if (updateInfoNew.hasNew == 0) {
                    updateInfo.hasNew = updateInfoNew.hasNew;
                } else {
                    updateInfo.hasNew = updateInfoNew.hasNew;
                    updateInfo.description = updateInfoNew.getDescByLang();
                    updateInfo.md5 = updateInfoNew.md5;
                    updateInfo.url = updateInfoNew.downUrl;
                    updateInfo.verCode = Integer.valueOf(updateInfoNew.versionCode);
                    updateInfo.verName = updateInfoNew.version;
                    updateInfo.isForce = updateInfoNew.isForce;
                }
                return updateInfo;
            }
        }).observeOn(Schedulers.io());

        // Subscribers receive results on an IO thread, so UI code must switch to the main thread
        // itself.
        return observable;
    }

}
