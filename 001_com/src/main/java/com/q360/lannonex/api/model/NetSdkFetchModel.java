/*
 * Performs the SDK's server requests with OkHttp, using the client held by the NetClient
 * singleton. Each method builds a form POST, or for configuration a GET, against a URL from
 * FCSdkConfig.ServerUrls, enqueues it and returns at once. Replies come back through NetCallback
 * or ConfigCallback. A body is parsed either by Gson into HttpResult or field by field with
 * org.json, then becomes a success value or an Error built from the server's code and msg.
 * Transport errors go to failure unchanged, and no state is kept between calls.
 */
package com.q360.lannonex.api.model;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.FCSdkConfig;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.common.module.gson.GsonHelper;
import com.q360.lannonex.http.ConfigCallback;
import com.q360.lannonex.http.NetCallback;
import com.q360.lannonex.http.NetClient;
import com.q360.lannonex.api.bean.DeviceConfInfoWrap;
import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.api.Error;
import com.q360.voice.base.retrofit.api.HttpResult;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetSdkFetchModel extends BaseFetchModel implements ISdkFetchModel {

    @Override
    public void iotCloudConfiguration(Map<String, String> headers, Map<String, Object> params, ConfigCallback configCallback) {
        // Each params entry becomes a form field through toString and each header is added as
        // given, so neither map may be null.
        String url = FCSdkConfig.ServerUrls.appConfigUrl;
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.add(entry.getKey().toString(), entry.getValue().toString());
        }

        Request.Builder requestBuilder = new Request.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        requestBuilder.post(builder.build());
        Request request = requestBuilder.url(url).build();
        // The anonymous ConfigCallback only relays when configCallback is non-null, passing the
        // raw JSON and the OkHttp Response through without parsing.
        NetClient.getInstance().getClient().newCall(request).enqueue(new ConfigCallback() {
            @Override
            public void onError(Error error) {
                if (configCallback != null) {
                    configCallback.onError(error);
                }
            }

            @Override
            public void handleSuccess(String json, Response response) {
                if (configCallback != null) {
                    configCallback.handleSuccess(json, response);
                }
            }
        });
    }

    @Override
    public void passthroughToDevice(String pk, String deviceName, String passthrough, final MvpModel.ResultCallback callback) {
        // OkHttp's FormBody.Builder rejects null names and values, so pk, deviceName and
        // passthrough must all be non-null.
        FormBody formBody = new FormBody.Builder()
                .add("pk", pk)
                .add("device_name", deviceName)
                .add("passthrough", passthrough)
                .build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(FCSdkConfig.ServerUrls.passthroughUrl)
                .build();
        NetClient.getInstance().getClient()
                .newCall(request)
                .enqueue(new NetCallback() {
                    @Override
                    public void onSuccess(String responseJson) {
                        // The body is read as an untyped HttpResult, and only its code and msg are
                        // used.
                        Type type = new TypeToken<HttpResult>() {
                        }.getType();
                        HttpResult result = GsonHelper.getInstance().fromJson(responseJson, type);
                        if (result == null) {
                            return;
                        }
                        // HttpResult.isOk decides success, and then the numeric code itself is the
                        // delivered value; any other code becomes an Error carrying the server's
                        // code and msg.
                        if (HttpResult.isOk(result.code)) {
                            if (callback != null) {
                                callback.success(result.code);
                            }
                        } else {
                            if (callback != null) {
                                callback.failure(Error.create(result.code, result.msg));
                            }
                        }
                    }

                    // Errors raised by NetCallback before a body is available are forwarded
                    // unchanged.
                    @Override
                    public void onError(Error error) {
                        if (callback != null) {
                            callback.failure(error);
                        }
                    }
                });
    }

    @Override
    public void sdkGetFSCheckDeviceStatusInterval(String code, final MvpModel.ResultCallback<FCDeviceConResInfo> callback) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // code is the only form field, posted to ServerUrls.checkUrl.
        formBuilder.add("code", code);
        Request request = new Request.Builder().url(FCSdkConfig.ServerUrls.checkUrl).post(formBuilder.build()).build();
        NetClient.getInstance().getClient()
                .newCall(request)
                .enqueue(new NetCallback() {
                    @Override
                    public void onSuccess(String responseJson) {

                        try {
                            JSONObject jsonObject = new JSONObject(responseJson);
                            // optInt returns 0 for a missing key, so a body without a code field
                            // also takes the success branch below.
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("msg");

                            if (code == 0) {
                                // The status fields sit under data.online, and the opt getters
                                // default to 0 or an empty string, so a partial online object
                                // still yields an entity.
                                JSONObject dataJsonObject = jsonObject.optJSONObject("data").optJSONObject("online");
                                int status = dataJsonObject.optInt("status");
                                long timestamp = dataJsonObject.optLong("timestamp");
                                String token = dataJsonObject.optString("token");
                                String dn = dataJsonObject.optString("dn");
                                String pk = dataJsonObject.optString("pk");

                                // The five values are copied into a new OnlineBean, and that bean
                                // is the only field set on the FCDeviceConResInfo handed to the
                                // caller.
                                FCDeviceConResInfo.OnlineBean onlineBean = new FCDeviceConResInfo.OnlineBean();
                                onlineBean.setStatus(status);
                                onlineBean.setTimestamp(timestamp);
                                onlineBean.setToken(token);
                                onlineBean.setDn(dn);
                                onlineBean.setPk(pk);
                                FCDeviceConResInfo entity = new FCDeviceConResInfo();
                                entity.setOnline(onlineBean);

                                if (callback != null) {
                                    callback.success(entity);
                                }

                            } else {
                                if (callback != null) {
                                    // A non-zero code, e.g. 1001 with its msg, reaches the caller
                                    // as Error.create(1001, msg).
                                    callback.failure(Error.create(code, msg));
                                }
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onError(Error error) {
                        if (callback != null) {
                            callback.failure(error);
                        }
                    }
                });
    }

    @Override
    public void sdkGetFSCode(final MvpModel.ResultCallback<FCResDeviceCodeInfo> callback) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // The empty form still makes this a POST to ServerUrls.codeUrl; the only input is the
        // request itself.
        Request request = new Request.Builder().post(formBuilder.build()).url(FCSdkConfig.ServerUrls.codeUrl).build();
        NetClient.getInstance().getClient()
                .newCall(request)
                .enqueue(new NetCallback() {
                    @Override
                    public void onSuccess(String responseJson) {

                        try {
                            JSONObject jsonObject = new JSONObject(responseJson);
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("msg");
                            if (code == 0) {
                                // Only data.code is kept, as a string, in a new
                                // FCResDeviceCodeInfo.
                                String dataJson = jsonObject.optJSONObject("data").optString("code");
                                FCResDeviceCodeInfo entity = new FCResDeviceCodeInfo();
                                entity.setCode(dataJson);

                                if (callback != null) {
                                    callback.success(entity);
                                }
                            } else {
                                if (callback != null) {
                                    callback.failure(Error.create(code, msg));
                                }
                            }
                        } catch (JSONException json) {

                        }
                    }

                    @Override
                    public void onError(Error error) {
                        if (callback != null) {
                            callback.failure(error);
                        }
                    }
                });
    }

    @Override
    public void sdkGetFSConfiguration(String url, final MvpModel.ResultCallback<List<DeviceConfInfo2>> model) {
        // The parameter named url is appended as given after "?"; e.g. "pk=x" gives configureUrl +
        // "?pk=x".
        String newUrl = FCSdkConfig.ServerUrls.configureUrl;
        newUrl += "?" + url;
        // This is the only GET among these calls; the others post forms.
        Request request = new Request.Builder().get().url(newUrl).build();
        NetClient.getInstance().getClient()
                .newCall(request)
                .enqueue(new NetCallback() {
                    @Override
                    public void onSuccess(String responseJson) {
                        // Gson reads the body as HttpResult<DeviceConfInfoWrap>, and success hands
                        // over the inner list result.data.data, not the wrapper.
                        Type type = new TypeToken<HttpResult<DeviceConfInfoWrap>>() {
                        }.getType();
                        HttpResult<DeviceConfInfoWrap> result = GsonHelper.getInstance().fromJson(responseJson, type);
                        if (result == null) {
                            return;
                        }
                        if (HttpResult.isOk(result.code)) {
                            if (model != null) {
                                model.success(result.data.data);
                            }
                        } else {
                            if (model != null) {
                                model.failure(Error.create(result.code, result.msg));
                            }
                        }
                    }

                    @Override
                    public void onError(Error error) {
                        if (model != null) {
                            model.failure(error);
                        }
                    }
                });
    }

    @Override
    public void sdkGetFSTmpCode(String content, final MvpModel.ResultCallback<FCResDeviceCodeInfo> callback) {
        // content is the only form field, posted to ServerUrls.tmpCodeUrl.
        FormBody formBody = new FormBody.Builder()
                .add("content", content)
                .build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(FCSdkConfig.ServerUrls.tmpCodeUrl)
                .build();
        NetClient.getInstance().getClient()
                .newCall(request)
                .enqueue(new NetCallback() {
                    @Override
                    public void onSuccess(String responseJson) {
                        // The reply is handled as in sdkGetFSCode: code 0 keeps data.code in a new
                        // FCResDeviceCodeInfo, and any other code becomes an Error.
                        try {
                            JSONObject jsonObject = new JSONObject(responseJson);
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("msg");
                            if (code == 0) {
                                String dataJson = jsonObject.optJSONObject("data").optString("code");
                                FCResDeviceCodeInfo entity = new FCResDeviceCodeInfo();
                                entity.setCode(dataJson);
                                if (callback != null) {
                                    callback.success(entity);
                                }
                            } else {
                                if (callback != null) {
                                    callback.failure(Error.create(code, msg));
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(Error error) {
                        if (callback != null) {
                            callback.failure(error);
                        }
                    }
                });
    }
}
