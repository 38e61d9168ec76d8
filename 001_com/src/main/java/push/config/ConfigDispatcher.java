package push.config;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.qihoo.pushsdk.config.StackConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import app.util.AndroidUtils2;
import app.util.LogUtil;
import app.util.SslUtils;
import app.util.StringUtils;
import com.qihoo.pushsdk.utils.NetUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

public class ConfigDispatcher {

    public long lastLoadTime;
    private StackConfig stackConfig;
    private Context context;
    private Map<String, DispatchEntry> configCache = new HashMap<String, DispatchEntry>();
    private static ConfigDispatcher instance;
    // push.dispatch.url points the dispatcher at this machine in runs and tests.
    private static final String DISPATCH_URL = System.getProperty("push.dispatch.url", "https://mdm.pushvendor.example/list/get");
    private static String dispatchUrl = DISPATCH_URL;
    private static String dispatchHost = "mdm.pushvendor.example";
    private static HostnameVerifier vendorHostnameVerifier;

    private OkHttpClient okHttpClient;
    private ConfigDispatcher(Context context) {
        this.context = context;
        stackConfig = StackConfig.getInstance();
        okHttpClient = new OkHttpClient.Builder()
                .build();
    }
    private static String getCurrentNetType(Context context) {
        String netType = "other";
        LogUtil.debug("ConfigDispatcher", String.format("getCurrentNetType"));

        boolean currentstate = NetUtils.isWiFi(context);
        String networkType = NetUtils.getNetworkType(context);
        if (currentstate == true) {
            netType = "wifi";
            LogUtil.debug("ConfigDispatcher", String.format("getCurrentNetType now state is wifi"));
        } else {
            LogUtil.debug("ConfigDispatcher", String.format("getCurrentNetType networkType:%s", networkType));
            if (!StringUtils.isEmpty(networkType) &&
                    networkType.toLowerCase().endsWith("wap")) {
                return "wap";
            }
        }
        return netType;
    }

    private static String buildDispatchUrl(String app, String ver, String sub, String id, String rd) {
        StringBuilder sb = new StringBuilder();
        sb.append(dispatchUrl);
        LogUtil.debug("ConfigDispatcher", "DISPATCHE_URL" + dispatchUrl);
        sb.append("?product=").append(app);
        if (!StringUtils.isEmpty(sub)) sb.append("&source=").append(sub);
        if (!StringUtils.isEmpty(id)) sb.append("&user=").append(id);
        if (!StringUtils.isEmpty(ver)) sb.append("&version=").append(ver);
        if (!StringUtils.isEmpty(rd)) sb.append("&retry=").append(rd);
        sb.append("&from=").append("360PushSDK");

        LogUtil.debug("ConfigDispatcher", String.format("DispatchURL:%s", sb.toString()));
        return sb.toString();
    }

    private static String getDispatcherKey(Context context) {
        String currentNetType = getCurrentNetType(context);
        if (currentNetType.equals("wifi")) {
            String bssid = NetUtils.getSSID(context);
            if (!StringUtils.isEmpty(bssid))
                currentNetType = currentNetType + ":" + bssid;
        }
        LogUtil.debug("ConfigDispatcher", "getDispatcherKey : " + currentNetType);
        return currentNetType;
    }

    public static ConfigDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigDispatcher.class) {
                if (instance == null)
                    instance = new ConfigDispatcher(context);
            }
        }
        return instance;
    }

    private synchronized PushConfig getPushConfigFromMemory(String dispatcherKey) {
        LogUtil.debug("ConfigDispatcher", String.format("getPushConfigFromMemory dispatcherKey:%s", dispatcherKey));
        DispatchEntry dispatchConfig = configCache.get(dispatcherKey);
        if (dispatchConfig == null) {
            LogUtil.debug("ConfigDispatcher", "getPushConfigFromMemory can't found pushconfig,dispatcherKey:" + dispatcherKey);
            return null;
        }
        if (dispatchConfig.getFailCount() > stackConfig.getDispatcherIPMaxRetry()) {
            dispatchConfig.pushConfigs.clear();
        }
        if (dispatchConfig.isExpired() || dispatchConfig.isPushConfigsEmpty()) {
            return null;
        }

        int cfgIndex = AndroidUtils2.randomInt(0, dispatchConfig.pushConfigs.size() - 1);
        PushConfig pushConfig = dispatchConfig.pushConfigs.get(cfgIndex);
        LogUtil.debug("ConfigDispatcher", String.format("getPushConfigFromMemory find %s,dispatcherKey:%s", pushConfig.toString(), dispatcherKey));
        return pushConfig;
    }


    private interface ConfigCallback {
        public void onFinished(boolean isSuccess);
    }

    private void requestPushConfigListByHttp(String app, String ver, String sub, String id, String rd, final ConfigCallback callback) {
        OkHttpClient httpClient;
        String urlStr = buildDispatchUrl(app, ver, sub, id, rd);

        LogUtil.debug("ConfigDispatcher", "getPushConfigListByHttp url:" + urlStr + " version:" + ver);
        if (!StringUtils.isEmpty(urlStr)) {
            httpClient = vendorHostnameVerifier == null ? okHttpClient
                    : okHttpClient.newBuilder().hostnameVerifier(vendorHostnameVerifier).build();
            Request request = new Request.Builder()
                    .url(urlStr)
                    .get()
                    .build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.debug("ConfigDispatcher", "getPushConfigListByHttp error:" + e.toString());
                    callback.onFinished(false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.debug("ConfigDispatcher", "getPushConfigListByHttp response:" + response);
                    ConfigDispatcher.this.parseResponse(response.body().string());
                    callback.onFinished(true);
                }

            });
        }
    }

    private static boolean isIpAddress(String urlStr) {
        String rule = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
        String hostName = Uri.parse(urlStr).getHost();
        return Pattern.matches(rule, hostName);
    }



    private synchronized void parseResponse(String response) {
        LogUtil.debug("ConfigDispatcher", String.format("parserResponse:%s", response));
        if (StringUtils.isEmpty(response)) {
            return;
        }
        String currentNetType = getCurrentNetType(context);

        DispatchEntry oldConfig = configCache.get(getDispatcherKey(context));
        if (oldConfig == null) oldConfig = new DispatchEntry();
        List<PushConfig> pushconfigList = new ArrayList<PushConfig>();
        if (oldConfig.isPushConfigsEmpty() == true) {
            pushconfigList = new ArrayList<PushConfig>();
        }
        String[] configItems = response.trim().split("\n");

        for (int i = 0; i < configItems.length; ++i) {
            String reqCfg = configItems[i];
            LogUtil.debug("ConfigDispatcher", String.format("parserResponse configItems[%d]:[%s]}", i, reqCfg));
            if (StringUtils.isEmpty(reqCfg)) {
                LogUtil.debug("ConfigDispatcher", "parserResponse response is empty and response:" + response);
                continue;
            }
            PushConfig pushCfg = new PushConfig();
            pushCfg.setNetworkType(currentNetType);

            if (currentNetType.equals("wifi")) {
                pushCfg.setUser(NetUtils.getSSID(context));
            }
            String[] tokens = reqCfg.split(":");
            String serverIp;
            if (tokens.length > 0 && tokens.length < 2) {
                serverIp = tokens[0].toString().trim();
                LogUtil.debug("ConfigDispatcher", String.format("parserResponse ip : [%s]", serverIp));
                if (!NetUtils.validate(serverIp)) {
                    LogUtil.debug("ConfigDispatcher", String.format("ip address is invalidate:%s", serverIp));
                    continue;
                }
                pushCfg.setServerIp(serverIp);
                pushCfg.setServerPort(80);
            } else {
                if (tokens.length >= 2) {
                    try {

                        serverIp = tokens[0].toString().trim();
                        LogUtil.debug("ConfigDispatcher", String.format("parserResponse ip : [%s]", serverIp));
                        if (!NetUtils.validate(serverIp)) {
                            LogUtil.debug("ConfigDispatcher", String.format("ip address is invalidate:%s", serverIp));
                            continue;
                        }
                        pushCfg.setServerIp(serverIp);
                        pushCfg.setServerPort(Integer.parseInt(tokens[1].trim()));
                    } catch (Exception e) {
                        LogUtil.debug("ConfigDispatcher", String.format("port is invalidate:%s", tokens[1]));
                        continue;
                    }
                } else {
                    LogUtil.debug("ConfigDispatcher", "parser response error ============ >");
                }
            }
            LogUtil.debug("ConfigDispatcher", String.format("[add config ip:%s,port:%d]", pushCfg.getServerIp(), pushCfg.getServerPort()));
            pushconfigList.add(pushCfg);
        }


        if (!pushconfigList.isEmpty()) {
            oldConfig.setLastTimestamp(SystemClock.elapsedRealtime());
            oldConfig.setFailCount(0);

            String dispatcherKey = getDispatcherKey(context);
            LogUtil.debug("ConfigDispatcher", "parserResponse put dispatcherKey:" + dispatcherKey);
            configCache.put(dispatcherKey, oldConfig);
            oldConfig.setPushConfigs(pushconfigList);
        } else {
            LogUtil.debug("ConfigDispatcher", "parserResponse pushConfigList is isEmpty");
        }
    }


    public static void setDispatchUrl(String url) {
        dispatchUrl = url;
        if (isIpAddress(dispatchUrl) == true)
            trustVendorHostnames();
    }

    public static void setTestMode(boolean isTest) {
        dispatchUrl = isTest ? System.getProperty("push.dispatch.url", "https://203.0.113.32/list/get") : DISPATCH_URL;

        if (isTest == true)
            trustVendorHostnames();
    }

    public synchronized void loadPushConfigure(final LoadListener listener, final boolean isCache) {
        lastLoadTime = System.currentTimeMillis();
        LogUtil.debug("ConfigDispatcher", "loadPushConfigure");
        if (listener == null) {
            LogUtil.error("ConfigDispatcher", "loadPushConfigure == null");
            return;
        }
        if (!NetUtils.networkIsConnected(context)) {
            LogUtil.debug("ConfigDispatcher", "loadPushConfigure network is disconnected");
            listener.onLoadFinished(null, null, false, 1, isCache);
            return;
        }
        final String dispatcherKey = getDispatcherKey(context);
        DispatchEntry oldDispatchConfig = configCache.get(dispatcherKey);

        requestPushConfigList(stackConfig.getProductName(), stackConfig.getDispatcherUser(), "", new ConfigCallback() {

            @Override
            public void onFinished(boolean isSuccess) {
                if (isSuccess) {
                    PushConfig pushConfig = getPushConfigFromMemory(dispatcherKey);
                    if (pushConfig != null) {
                        LogUtil.debug("ConfigDispatcher", "onConfigListHttpLoadFinished success");
                        DispatchEntry dispatchConfig = configCache.get(dispatcherKey);
                        listener.onLoadFinished(dispatchConfig, pushConfig, true, 0, isCache);
                        return;
                    } else {
                        LogUtil.error("ConfigDispatcher", "onConfigListHttpLoadFinished isSuccess ,but pushConfig == null");
                        listener.onLoadFinished(null, null, false, 3, isCache);
                        return;
                    }
                } else {
                    LogUtil.debug("ConfigDispatcher", "onConfigListHttpLoadFinished failed");
                    listener.onLoadFinished(null, null, false, 2, isCache);
                    return;
                }

            }
        });
    }

    private void requestPushConfigList(String app, String id, String rd, final ConfigCallback callback) {
        requestPushConfigListByHttp(app, "1", app, id, rd, callback);
    }




    public static void setDispatchHost(String host) {
        dispatchHost = host;
    }


    // Accepts the dispatch IP host when its certificate is valid for the dispatch host name.
    private static void trustVendorHostnames() {
        vendorHostnameVerifier = new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                LogUtil.debug("ConfigDispatcher", "hostname:" + hostname);
                HostnameVerifier defaultVerifier = OkHostnameVerifier.INSTANCE;
                if (hostname.equals(Uri.parse(dispatchUrl).getHost())) {
                    return defaultVerifier.verify(dispatchHost, session);
                }
                return defaultVerifier.verify(hostname, session);
            }
        };
    }


    public interface LoadListener {
        void onLoadFinished(DispatchEntry config, PushConfig pushConfig, boolean isSuccess, int errorCode, boolean isCache);
    }


}
