package com.qihoo.smarthome.app.okhttputils.request;

import com.qihoo.smarthome.app.okhttputils.OkHttpUtils;

import java.io.IOException;

import okhttp3.Response;

/**
 * 一次构建好的请求，execute() 同步执行
 */
public class RequestCall {
    private final OkHttpRequest okHttpRequest;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    public Response execute() throws IOException {
        return OkHttpUtils.getOkHttpClient().newCall(okHttpRequest.generateRequest()).execute();
    }
}
