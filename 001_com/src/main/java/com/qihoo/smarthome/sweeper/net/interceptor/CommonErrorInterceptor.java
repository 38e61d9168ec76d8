/*
 * Reads the body of every successful response, logs it, parses it as an ErrorInfo object and
 * passes it to one optional listener. It then returns a rebuilt response carrying the same bytes,
 * so downstream code can still read the body. Non-2xx responses are only logged and passed on
 * unchanged.
 */
package com.qihoo.smarthome.sweeper.net.interceptor;

import com.google.gson.Gson;
import com.qihoo.common.utils.CLog;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CommonErrorInterceptor implements Interceptor {
    private static CommonErrorInterceptor commonErrorInterceptor;
    private OnErrorListener onErrorListener;
    private Gson sGson = new Gson();

    public interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    /**
     * Creates the instance on the first call; later calls return that same object and its
     * listener.
     */
    public static CommonErrorInterceptor getInstance() {
        if (commonErrorInterceptor == null) {
            commonErrorInterceptor = new CommonErrorInterceptor();
        }
        return commonErrorInterceptor;
    }

    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.isSuccessful()) {
            // string() buffers the whole body in memory and consumes it, so the original body
            // cannot be read again.
            String responseString = response.body().string();
            CLog.e("url = " + request.url() + ", responseString=" + responseString);
            // Every successful body goes through this parse. A body that isn't JSON of this shape
            // makes fromJson throw, and the exception leaves intercept.
            ErrorInfo errorInfo = this.sGson.fromJson(responseString, ErrorInfo.class);
            // Copied to a local so the null check and the call see the same listener even if
            // setOnErrorListener runs in between.
            OnErrorListener onErrorListener = this.onErrorListener;
            if (onErrorListener != null) {
                onErrorListener.onError(errorInfo);
            }
            // The body was consumed above, so hand a fresh copy downstream
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), responseString.getBytes())).build();
        }
        CLog.e("url = " + request.url() + ", response error code is " + response.code());
        return response;
    }

    /**
     * Only one listener is kept; a later call replaces it and null stops notifications.
     */
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }
}
