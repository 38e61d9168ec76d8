/*
 * Fetches the ad list over HTTPS and delivers the result to a LoderCallBack on the main thread.
 * getAdData builds a query with a seconds timestamp, a random string of length 8 and an MD5
 * signature, takes the base URL from the qhadsdk.api.url property or the server environment map,
 * and enqueues an OkHttp call on a client from getHttpsClient, which checks https hosts against
 * the three configured environments and trusts only the bundled root certificate. A code-0
 * response with a non-empty list saves the list JSON, the cache expiry and the smallest frequency,
 * then posts onSuccess and an image pre-cache; other outcomes post onFail or onEmpty.
 */
package com.qihoo.sdk.qhadsdk.data.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.sdk.qhadsdk.QHAdConst;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.R;
import com.qihoo.sdk.qhadsdk.data.AdDataSource;
import com.qihoo.sdk.qhadsdk.data.LoderCallBack;
import com.qihoo.sdk.qhadsdk.data.ResourceCacheFactory;
import com.qihoo.sdk.qhadsdk.data.local.AdLocalData;
import com.qihoo.sdk.qhadsdk.data.rule.AdCacheExpireData;
import com.qihoo.sdk.qhadsdk.data.rule.AdFrequencyData;
import com.qihoo.sdk.qhadsdk.model.AdModel;
import com.qihoo.sdk.qhadsdk.model.AdvertEntity;
import com.qihoo.sdk.qhadsdk.model.BaseResponse;
import com.qihoo.sdk.qhadsdk.qdas.QDasHelper;
import com.qihoo.sdk.qhadsdk.util.ApkUtils;
import com.qihoo.sdk.qhadsdk.util.CodeTimer;
import com.qihoo.sdk.qhadsdk.util.DeviceUtils;
import com.qihoo.sdk.qhadsdk.util.GsonUtils;
import com.qihoo.sdk.qhadsdk.util.Md5Utils;
import com.qihoo.sdk.qhadsdk.util.PredicateUtils;
import com.qihoo.sdk.qhadsdk.util.QHLogPrinter;
import com.qihoo.sdk.qhadsdk.core.QHAdManagerFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * 在线数据源
 * 1.数据的网络获取
 */
public class NetAdDataSource implements AdDataSource{
    private static String method = "/v1/app/advertisement/list";
    static NetAdDataSource source;
    /**
     * Bound to the main looper at class load; every LoderCallBack method and the resource
     * pre-cache are posted through it, so they run on the UI thread while the HTTP callbacks run
     * on OkHttp's threads.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Created on the first call and reused afterwards.
     */
    public static NetAdDataSource getInstance(){
        if (source == null) {
            source = new NetAdDataSource();
        }
        return source;
    }

    @Override
    public void getAdData(final LoderCallBack adCallBack) {
        long time = System.currentTimeMillis() / 1000;// 时间戳
        String ns = Md5Utils.getRandomNum(8);// 随机串，8位
        String appKey = QHAdSdk.qHAdConfig.getAppKey();

        Map<String, String> map = new HashMap<>();
        map.put("time", time + "");
        map.put("ns", ns);
        map.put("appkey", appKey);
        map.put("model", "android");
        map.put("ver", ApkUtils.getVersionName());
        // The signature is the lowercase MD5 of appKey, the seconds value in decimal and ns joined
        // with no separators; the same three values also travel as the appkey, time and ns
        // parameters.
        map.put("sign", Md5Utils.md5(appKey + time + ns).toLowerCase());
        map.put("from", "");
        map.put("qid", QHAdSdk.qHAdConfig.getQid());
        map.put("position_id", "1");
        map.put("region", "all");//广告投放区域
        map.put("device_type", DeviceUtils.getBrand());
        map.put("sdk_ver",QHAdManagerFactory.getInstance(QHAdSdk.contextOfAdSdk).getSDKVersion());
        // A new client is built on every call, and each one reads the bundled root certificate
        // again.
        OkHttpClient okHttpClient = getHttpsClient();

        // An unknown server environment gives a null base URL, which makes the URL "null/v1/..."
        // that HttpUrl.parse rejects.
        // The setting qhadsdk.api.url, when given, points the request at another server (runs and
        // tests use a local one).
        String base = System.getProperty("qhadsdk.api.url", serverEnvMap.get(QHAdSdk.qHAdConfig.getServerEnv()));
        // The base must parse as an http or https URL; otherwise HttpUrl.parse gives null and this
        // line throws from getAdData itself, before any callback can run.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(base + method).newBuilder();

        // HashMap order is not fixed, so the query parameter order can vary between calls;
        // addQueryParameter encodes each key and value.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            urlBuilder.addQueryParameter(key, value);
        }

        HttpUrl url = urlBuilder.build();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        CodeTimer.set("Network.getAdData.start");
        // Asynchronous: getAdData returns at once, and both methods below run on an OkHttp worker
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                QHLogPrinter.i("NetWorkFactory", "getadvertisementlist::" + e.getMessage());
                if (adCallBack != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adCallBack.onFail(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads the whole body; a read or parse exception anywhere below
                    // falls to the catch and ends in onFail.
                    String jsonResponse = response.body().string();
                    QHLogPrinter.i("NetWorkFactory", "getadvertisementlist::" + jsonResponse);
                    CodeTimer.set("Network.getAdData.onResponse");
                    BaseResponse baseResponse = GsonUtils.GsonToBean(jsonResponse, BaseResponse.class);
                    // Any nonzero code reports onFail and leaves the stored ad list, expiry and
                    // frequency as they were.
                    if (baseResponse.getCode() != 0) {
                        //服务端宕机或者返回错误信息，不拉取广告
                        if (adCallBack != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adCallBack.onFail("服务端接口出错");
                                }
                            });
                        }
                        return;
                    }
                    //code == 0，请求成功
                    String jsonOfAdvertEntity = GsonUtils.GsonString(baseResponse.getData());
                    QHLogPrinter.i("NetWorkFactory","jsonOfAdvertEntity::"+jsonOfAdvertEntity);
                    if (!TextUtils.isEmpty(jsonOfAdvertEntity)) {
                        final AdvertEntity advertEntity = GsonUtils.GsonToBean(
                                jsonOfAdvertEntity,
                                AdvertEntity.class);
                        final List<AdModel> list = advertEntity.getList();
                        // A null entity or list throws here and goes to the catch; an empty list
                        // reports onEmpty without touching the stored data.
                        if (list.size() > 0) {
                            QHLogPrinter.i("AdFrequencyData", "缓存广告数据：" + jsonOfAdvertEntity + ";广告缓存的有效时间：" + advertEntity.config.cache_expire);
                            //缓存广告数据
                            AdLocalData.saveAdList(jsonOfAdvertEntity);
                            //存储广告的有效时间
                            AdCacheExpireData.setCacheExpireTime(advertEntity.config.cache_expire);
                            //以所有广告中最小的展示频次作为展示间隔
                            int frequencyAdvert = list.get(0).show_info.frequency;
                            // Example: frequencies 300, 120 and 600 store 120, which
                            // AdHelper.needShowAd then compares with seconds since the last show.
                            for (AdModel model :  list) {
                                if (model.show_info.frequency < frequencyAdvert){
                                    frequencyAdvert = model.show_info.frequency;
                                }
                            }
                            AdFrequencyData.updateFrequency(frequencyAdvert);

                            // All three stores are written before this post, so code run from
                            // onSuccess already sees the new list, expiry and frequency.
                            if (adCallBack != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adCallBack.onSuccess(list);
                                    }
                                });
                            }

                            //缓存数据资源版本
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Queued after onSuccess on the same main queue, so it runs
                                    // after the callback, and it runs even when adCallBack is
                                    // null.
                                    ResourceCacheFactory.cache(list);
                                }
                            });
                        } else {
                            if (adCallBack != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adCallBack.onEmpty();
                                    }
                                });
                            }
                        }
                    } else {
                        if (adCallBack != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adCallBack.onEmpty();
                                }
                            });
                        }
                    }
                } catch (final Exception e) {
                    //广告拉取数据异常，不展示广告
                    if(QHLogPrinter.isDebug()){
                        e.printStackTrace();
                    }
                    // Any exception from parsing, null fields or storage is reported to QDas and
                    // then to the caller as onFail with the exception text.
                    QDasHelper.error(e.toString());
                    PredicateUtils.safeCheck(false,"QHAdNativeIml:trycatch"+e.toString());
                    if (adCallBack != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adCallBack.onFail("onResponse-try-catch异常："+e.toString());
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Accepts only the hosts of the three configured server environments, each with a certificate
     * issued for that host.
     */
    private OkHttpClient getHttpsClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // For https only, the host must equal the host of the Product, Test or Develop
                // entry and also pass OkHttp's default check of the certificate names; an https
                // base from qhadsdk.api.url is rejected unless its host is one of these, while
                // plain http never reaches this verifier.
                return (Uri.parse(serverEnvMap.get(QHAdConst.ServerEnv.Product)).getHost().equals(hostname) || Uri.parse(serverEnvMap.get(QHAdConst.ServerEnv.Test)).getHost().equals(hostname)
                        || Uri.parse(serverEnvMap.get(QHAdConst.ServerEnv.Develop)).getHost().equals(hostname))
                        && OkHostnameVerifier.INSTANCE.verify(hostname, session);
            }
        });

        try {
            // Uses the trust setup from getSSLSocketFactory, limited to the bundled root
            // certificate.
            builder.sslSocketFactory(getSSLSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build();
    }

    /**
     * Maps QHAdConst.ServerEnv values to base URLs; it feeds both the request base and the
     * hostname verifier, which checks only the three keys set below, so a host added under another
     * key is never accepted over https.
     */
    public static HashMap<String, String> serverEnvMap = new HashMap<String, String>();

    static {
        serverEnvMap.put(QHAdConst.ServerEnv.Develop, "https://203.0.113.10");
        serverEnvMap.put(QHAdConst.ServerEnv.Test, "https://staging-service.example");
        serverEnvMap.put(QHAdConst.ServerEnv.Product, "https://service.example");
    }

    /**
     * Loads res/raw/root as one X.509 certificate into an otherwise empty keystore and wraps the
     * resulting trust manager, so a server chain must lead to that certificate. Returns null when
     * any of the listed exceptions occurs.
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream is = new BufferedInputStream(QHAdSdk.contextOfAdSdk.getResources().openRawResource(R.raw.root));
            final Certificate ca;
            try {
                ca = cf.generateCertificate(is);
                QHLogPrinter.i("CertLoader","ca="+((X509Certificate) ca).getSubjectDN());
                QHLogPrinter.i("CertLoader","key="+((X509Certificate) ca).getPublicKey());
            } finally {
                // Closed in finally, so the raw resource is released even when parsing throws.
                is.close();
            }

            // 只信任由内置根证书签发的证书链
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initialises an empty keystore; setCertificateEntry throws
            // KeyStoreException on one that was never loaded.
            keyStore.load(null);
            keyStore.setCertificateEntry("ca", ca);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            final X509TrustManager caTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            //Creating an SSLSocketFactory that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; the null random source
            // makes the context use the default SecureRandom.
            sslContext.init(null, new TrustManager[] { new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // Server chains are checked only against the keystore built above; a chain not
                    // leading to the bundled certificate throws CertificateException and the
                    // handshake fails.
                    caTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            } }, null);
            return sslContext.getSocketFactory();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Trusts any number of given certificates: each stream is parsed, stored under an alias of the
     * form server0, server1 and so on, then closed; it returns null if any step throws, including
     * a null or unparsable stream.
     */
    public static SSLSocketFactory getSSLSocketFactory(InputStream... certificates) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int index = 0;



            for (InputStream certificate : certificates) {
                // Three streams give aliases server0, server1 and server2, since index is read
                // before it is increased.
                String certificateAlias = "server" + Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

                try {
                    if (certificate != null)
                        certificate.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            // Unlike the no-argument variant, the factory's trust managers are used directly and a
            // new SecureRandom is passed.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
