package com.qihoo.smarthome.app.okhttputils.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 通过POST表单提交数据：参数放在请求体里，不拼到地址上
 */
public class PostFormRequest extends OkHttpRequest {
    private final Map<String, Object> formParams;

    public PostFormRequest(String url, Object tag, Map<String, Object> params, Map<String, String> headers) {
        super(url, tag, null, headers);
        this.formParams = params;
    }

    @Override
    protected RequestBody buildRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        if (formParams != null) {
            for (Map.Entry<String, Object> entry : formParams.entrySet()) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
