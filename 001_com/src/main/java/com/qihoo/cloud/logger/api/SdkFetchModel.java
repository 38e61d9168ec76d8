package com.qihoo.cloud.logger.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qihoo.cloud.logger.ApiConfig;
import com.qihoo.cloud.logger.bean.FileRequest;
import com.qihoo.cloud.logger.bean.UploadResponse;
import com.qihoo.cloud.logger.net.ApiCallback;
import com.qihoo.cloud.logger.net.ErrorBundle;
import com.qihoo.cloud.logger.net.HttpClientProvider;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Posts the dispatch request (module, ext, reqid and uniqid of the log, signed headers) and reads
 * {"errcode":0,"data":{provider,bucket,endpoint,path,sts}} from the answer.
 */
public class SdkFetchModel implements ISdkFetchModel {

    /** Answer of one request: success with the parsed data, or failure. */
    public interface TaskCallback {
        void success(Object object);

        void failure(ErrorBundle errorBundle);
    }

    @Override
    public void sdkUpLoadLog(Map<String, String> header, FileRequest request, final TaskCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        addField(form, "module", request.getModule());
        addField(form, "ext", request.getExt());
        addField(form, "reqid", request.getReqid());
        addField(form, "uniqid", request.getUniqid());
        Request.Builder builder = new Request.Builder().url(ApiConfig.Urls.dispatchUrl).post(form.build());
        for (Map.Entry<String, String> entry : header.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        HttpClientProvider.Holder.getInstance().okHttpClient.newCall(builder.build()).enqueue(new ApiCallback() {
            @Override
            public void onFailure(ErrorBundle errorBundle) {
                callback.failure(errorBundle);
            }

            @Override
            public void onResponse(String data) {
                try {
                    JsonObject json = new Gson().fromJson(data, JsonObject.class);
                    int errcode = json.has("errcode") ? json.get("errcode").getAsInt() : -1;
                    if (errcode != 0) {
                        String msg = json.has("errmsg") ? json.get("errmsg").getAsString() : data;
                        callback.failure(ErrorBundle.create(errcode, msg));
                        return;
                    }
                    callback.success(new Gson().fromJson(json.get("data"), UploadResponse.class));
                } catch (RuntimeException e) {
                    callback.failure(ErrorBundle.create(-1, "dispatch answer unreadable: " + data));
                }
            }
        });
    }

    private static void addField(FormBody.Builder form, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            form.add(name, value);
        }
    }
}
