/*
 * Builds a plain GET request on top of OkHttpRequest, producing no request body and finishing the
 * builder it is given as a GET.
 */
package com.qihoo.smarthome.app.okhttputils.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 通过GET方式提交数据
 */
public class GetRequest extends OkHttpRequest{

    public GetRequest(String url, Object tag, Map<String, Object> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        // The requestBody argument is ignored, and get() sets the method explicitly even though
        // GET is already the builder's default.
        return builder.get().build();//默认就是GET请求，可以不写
    }
}
