package com.qihoo.smarthome.app.okhttputils;

import com.qihoo.smarthome.app.okhttputils.request.PostFormRequest;
import com.qihoo.smarthome.app.okhttputils.request.RequestCall;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 请求入口：post() 得到表单请求的构建器，build() 得到可执行的 RequestCall；共用一个 OkHttpClient
 */
public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private Object tag;
        private Map<String, Object> params;
        private Map<String, String> headers;

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostFormBuilder params(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public PostFormBuilder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new PostFormRequest(url, tag, params, headers));
        }
    }
}
