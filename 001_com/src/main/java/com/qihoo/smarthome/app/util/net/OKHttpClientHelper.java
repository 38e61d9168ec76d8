/*
 * Builds two process-wide OkHttp clients when the class is first loaded, and lets callers replace
 * both with copies that use a new hostname verifier. The main client wraps a TLS context in
 * TlsSocketFactory and resolves names through DohResolver. Every call on it also passes through
 * InterceptorV2, which appends a channel id parameter, adds a session Cookie and a fixed
 * User-Agent, then reads the reply to broadcast token-expiry error numbers. The simple client
 * shares only the DNS resolver and, in debug builds, body logging.
 */
package com.qihoo.smarthome.app.util.net;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import app.dns.DohResolver;
import app.ssl.TlsSocketFactory;
import com.qihoo.smarthome.app.constant.Const;
import com.qihoo.smarthome.app.features.base.WebModel;
import com.qihoo.smarthome.app.features.login.util.AccUtil;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.util.AppContext;
import com.qihoo.smarthome.app.util.AppPreferences;
import com.qihoo.smarthome.app.util.JSONUtils;
import com.qihoo.smarthome.app.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 提供网络请求工具类
 * 支持HTTPS和HTTP请求
 */
public class OKHttpClientHelper {


    /**
     * Read once at class load; decides whether body logging is attached to both clients.
     */
    private static boolean debug = Const.DEBUG;

    /**
     * Public and non-final so setHostnameVerifier can swap them; anything that copied a reference
     * earlier, such as RetrofitHelper, keeps the old client until it is rebuilt.
     */
    public static OkHttpClient sOkHttpClientInstance = null;
    public static OkHttpClient sSimpleOkHttpClientInstance = null;

    static {
        // Both clients exist before any caller can read the fields, because the static block runs
        // at class initialization.
        sOkHttpClientInstance = buildOKHttpClient();
        sSimpleOkHttpClientInstance = buildSimpleOKHttpClient();
    }

    private static OkHttpClient buildOKHttpClient() {
        SSLContext tmpSslContext = null;
        // OkHttp takes the trust manager alongside the socket factory, so the same instance goes
        // into the SSL context and the builder.
        HttpsUtil.SystemDefaultTrustManager tmpTrustManager = new HttpsUtil.SystemDefaultTrustManager();
        try {
            tmpSslContext = SSLContext.getInstance("TLS");
            tmpSslContext.init(null, new TrustManager[]{tmpTrustManager}, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        /*支持tls 1.2*/
        TlsSocketFactory tmpSocketFactory = new TlsSocketFactory(tmpSslContext.getSocketFactory());

        // InterceptorV2 is added before the debug logger, so the application-level logger sees the
        // request after the channel id and cookie are added.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().
                    sslSocketFactory(tmpSocketFactory, tmpTrustManager).
                    addInterceptor(new InterceptorV2()).
                    dns(new CustomDns());

        if (debug) { //打印网络请求信息
            addBuilderLogging(builder);
        }


        return builder.build();
    }

    /**
     * Sends every host lookup from both clients to DohResolver instead of the system resolver.
     */
    private static class CustomDns implements Dns {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            return DohResolver.resolve(hostname);
        }
    }

    /**
     * No interceptor adds cookies or a channel id here, and no custom TLS factory is set, so this
     * client uses OkHttp's default TLS setup.
     */
    private static OkHttpClient buildSimpleOKHttpClient() {
        if (debug) {
            return new OkHttpClient.Builder().
                    addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                    .dns(new CustomDns())
                    .build();
        } else {
            return new OkHttpClient.Builder().dns(new CustomDns()).build();
        }
    }

    /**
     * The same logger is registered twice. As an application interceptor it logs once per call,
     * and as a network interceptor it also logs each network attempt, including redirects and the
     * headers OkHttp adds itself.
     */
    private static void addBuilderLogging(OkHttpClient.Builder builder) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(httpLoggingInterceptor);
        builder.addNetworkInterceptor(httpLoggingInterceptor);
    }

    /**
     * The cookie is built from the current account session on every request, so a login change
     * applies to the next call without rebuilding the client. q and t are URL-decoded, sid is
     * URL-encoded and added only when non-empty, and each pair ends with ';', for example
     * q=A;t=B;qid=C;lang=D;. On UnsupportedEncodingException the pairs appended so far are still
     * returned.
     */
    private static String createCookie() {
        StringBuffer sbCookie = new StringBuffer();

        // 添加自定义的字段
        AccUtil accUtil = AccUtil.getInstance();
        try {
            sbCookie.append("q").append("=").append(URLDecoder.decode(accUtil.getQ(), "utf-8")).append(";");
            sbCookie.append("t").append("=").append(URLDecoder.decode(accUtil.getT(), "utf-8")).append(";");
            sbCookie.append("qid").append("=").append(accUtil.getQID()).append(";");
            sbCookie.append("lang").append("=").append(Utils.getLang()).append(";");
            if (!TextUtils.isEmpty(accUtil.getSid())) {
                sbCookie.append("sid").append("=").append(
                        URLEncoder.encode(accUtil.getSid(), "UTF-8")).append(";");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String cookie = sbCookie.toString();

        return cookie;
    }

    /**
     * Reading the body to a string consumes it, and the string is then parsed as WebModel. An
     * errno of 102 or 103 sends the local broadcast com.qihoo.smarthome.UserTokenOverdue. Because
     * the stream is spent, a new response is built from the same content type and the saved
     * string, which stays empty if reading failed.
     */
    private static Response handleResponseErrorcode(Response response) {

        String responseBodyString = "";
        ResponseBody responseBody = null;
        try {
            responseBody = response.body();
            responseBodyString = response.body().string();
            CLog.e("response", "responseBodyString:"+responseBodyString);
            // 处理用户Token过期的问题
            WebModel webModel = JSONUtils.fromJson(WebModel.class, responseBodyString);
            if(webModel != null && (webModel.errno == 102 || webModel.errno == 103)) {
                //发送Token过期的广播
                LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(
                        new Intent("com.qihoo.smarthome.UserTokenOverdue"));
            }
        } catch (Exception exception) {
            // A parse failure is only printed; the response still goes back to the
            // caller.
            exception.printStackTrace();
        }

        // body已被读取, 重新包装后返回
        return response.newBuilder().body(ResponseBody.create(
                responseBody.contentType(), responseBodyString.getBytes())).build();
    }

    /**
     * Runs as an application interceptor on the main client only.
     */
    private static class InterceptorV2 implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // addQueryParameter appends, so a URL that already carries channel_id ends up with
            // two.
            HttpUrl modifiedUrl = request.url().newBuilder()
                    .addQueryParameter("channel_id", AppPreferences.getChannelId())
                    .build();
            // addHeader appends rather than replaces, so a request that already sets Cookie or
            // User-Agent sends both values.
            request = request.newBuilder()
                    .url(modifiedUrl)
                    .addHeader("Cookie", createCookie())
                    .addHeader("User-Agent", "com.qihoo.smarthome")
                    .build();

            Response response = chain.proceed(request);
            // Buffer the entire body here so a read failure reaches the caller as an IOException.
            response.body().source().request(Long.MAX_VALUE);
            // The rebuilt response must be returned because the original body was consumed inside
            // handleResponseErrorcode.
            response = handleResponseErrorcode(response);
            return response;
        }
    }

    /**
     * Builds fresh clients because an OkHttpClient cannot be changed once built. RetrofitHelper
     * captures the main client when it is constructed, so rebuildInstance and
     * WebServiceHelper.clean are needed afterwards for services to pick up the new verifier.
     */
    public static void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        sOkHttpClientInstance = buildOKHttpClient().newBuilder().hostnameVerifier(hostnameVerifier).build();
        sSimpleOkHttpClientInstance = buildSimpleOKHttpClient().newBuilder().hostnameVerifier(hostnameVerifier).build();
    }

}
