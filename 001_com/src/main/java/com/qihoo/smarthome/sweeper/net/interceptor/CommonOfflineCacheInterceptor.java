package com.qihoo.smarthome.sweeper.net.interceptor;

import android.content.Context;

import com.qihoo.common.utils.CLog;
import com.qihoo.common.utils.Utils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonOfflineCacheInterceptor implements Interceptor {
    private Context mContext;

    public CommonOfflineCacheInterceptor(Context context) {
        this.mContext = context;
    }

    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Logs every request and its cache header before and after the call.
        CLog.e("intercept(chain=" + chain + ")");
        Request request = chain.request();
        CacheControl cacheControl = request.cacheControl();
        CLog.e("before chain.proceed() cacheControl=" + cacheControl);
        Request.Builder newBuilder = request.newBuilder();
        // Without a network connection, serve from the cache only
        if (!Utils.isNetworkAvailable(this.mContext)) {
            newBuilder.cacheControl(CacheControl.FORCE_CACHE);
        } else {
            // Online, the request keeps its own cache policy unchanged.
            newBuilder.cacheControl(cacheControl);
        }
        Response proceed = chain.proceed(newBuilder.build());
        CLog.e("after  chain.proceed() cacheControl=" + cacheControl);
        return proceed.newBuilder().header("Cache-Control", cacheControl.toString()).removeHeader("Pragma").build();
    }
}
