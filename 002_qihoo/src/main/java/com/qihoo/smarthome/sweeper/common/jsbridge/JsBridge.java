/*
 * Exposes native actions to page script through @JavascriptInterface methods and sends results
 * back by evaluating callAppCallback(...) calls in the WebView that WebViewProvider supplies.
 * Wi-Fi queries read WifiManager and keep only 2.4 GHz networks, while setup and device binding
 * hand off to FragmentsActivity and close the current activity. Consumable data takes two steps: a
 * JS call sends a command through CleanClient, and the reply later arrives as a local broadcast
 * that consumableReceiver filters by sn and forwards to the page. registerReceiver must come
 * before those calls, and unregisterReceiver pairs with it and also drops pending requests.
 */
package com.qihoo.smarthome.sweeper.common.jsbridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.WifiHelper;
import com.qihoo.smarthome.sweeper.entity.ConsumableMaterial;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript的交互桥梁，此类中带注解@JavascriptInterface的方法可被JS调用
 */
public class JsBridge {
    private Activity activity;
    // 管理RxJava的Disposable订阅，用于消除内存泄漏
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Consulted on every callJsFunction call, so the WebView may change or be absent; a null
     * provider or null view drops the script without error.
     */
    private WebViewProvider webViewProvider;

    /**
     * Device serial number: it is sent with every command, and broadcasts whose sn extra differs
     * are ignored, so setSn must run before consumable requests.
     */
    private String sn;

    public JsBridge(Activity activity, WebViewProvider webViewProvider) {
        this.activity = activity;
        this.webViewProvider = webViewProvider;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Listens only for the consumable-material action; pair each call with unregisterReceiver.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL");
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.registerReceiver(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(activity), consumableReceiver, intentFilter);
    }

    public void unregisterReceiver() {
        // Clearing first disposes in-flight command requests so their callbacks cannot reach the
        // activity after teardown; a cleared CompositeDisposable still accepts new subscriptions.
        disposables.clear();
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.unregisterReceiver(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(activity), consumableReceiver);
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void open(String url) {
        // Opens the url in a new WebViewActivity with a title bar and an empty title; the current
        // page stays open.
        WebViewActivity.startWithTitleBar(activity, "", url, WebViewActivity.Builder.defaultBundle(), 0);
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void quit() {
        if (activity != null) {
            activity.finish();
        }
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void openNativeDeviceBindPage() {
        if (activity != null) {
            // Starts the device-type list screen and then closes this one, so back navigation does
            // not return to the page.
            FragmentsActivity.startFragment(activity, "dev_type_list");
            activity.finish();
        }
    }

    /**
     * Returns the connected SSID without surrounding quotes, or an empty string when it cannot be
     * confirmed to be on 2.4 GHz; for example a reported "\"Home\"" becomes Home.
     */
    private String getValidSsid() {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        if (!TextUtils.isEmpty(ssid)) {
            // Android reports UTF-8 SSIDs wrapped in double quotes; each end is stripped on its
            // own, so a quote on only one side is removed too.
            if (ssid.startsWith("\"")) {
                ssid = ssid.substring(1);
            }
            if (ssid.endsWith("\"")) {
                ssid = ssid.substring(0, ssid.length() - 1);
            }
        }
        // From Lollipop the connection info carries the frequency directly; earlier versions must
        // find the SSID in the last scan results to learn its band.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (WifiHelper.isIn24GHzBand(wifiInfo.getFrequency())) {
                return ssid;
            }
        } else {
            // The first scan entry with a matching SSID on 2.4 GHz is enough, so an SSID also
            // broadcast on 5 GHz still qualifies.
            List<ScanResult> scanResults = wifiManager.getScanResults();
            for (ScanResult result : scanResults) {
                if (TextUtils.equals(ssid, result.SSID) && WifiHelper.isIn24GHzBand(result.frequency)) {
                    return ssid;
                }
            }
        }
        return "";
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void wifiname() {
        Map<String, String> wifiMap = new HashMap<String, String>();
        wifiMap.put("name", getValidSsid());
        wifiMap.put("password", "");
        // The result goes back asynchronously through callAppCallback under the key
        // systemWifiname, and the password field is always sent empty.
        callJsFunction("callAppCallback(\"systemWifiname\", " + new Gson().toJson(wifiMap) + ")");
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public String getWifiList() {
        Logger.error("getWifiList()");
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        List<WiFiInfo> wiFiInfos = new ArrayList<WiFiInfo>();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Skips hidden networks (empty SSID), anything outside 2.4 GHz, and any SSID
                // containing 360AI-CleanRobot-.
                if (TextUtils.isEmpty(result.SSID) || !WifiHelper.isIn24GHzBand(result.frequency)) {
                    continue;
                }
                if (result.SSID.contains("360AI-CleanRobot-")) {
                    continue;
                }
                // Signal strength is bucketed into 0 to 3 by calculateSignalLevel with 4 levels;
                // for example a -50 dBm reading maps to 3.
                wiFiInfos.add(new WiFiInfo(result.SSID, WifiManager.calculateSignalLevel(result.level, 4), WifiHelper.isEncrypted(result.capabilities)));
            }
        }
        String json = new Gson().toJson(wiFiInfos);
        Logger.error("getWifiList return json = " + json);
        return json;
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void setup(String name, String password, String hardware) {
        // The password is masked in the log, while the SSID and hardware are written as they are.
        Logger.error("setup(name=" + name + ", password=***, hardware=" + hardware + ")");
        Bundle bundle = new Bundle();
        bundle.putString("SSID", name);
        bundle.putString("PWD", password);
        bundle.putString("model", hardware);
        // These four keys, including the h5 marker, are passed unchanged to the device_binding
        // screen.
        bundle.putString("from", "h5");
        FragmentsActivity.startFragment(activity, "device_binding", bundle);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Handles command results broadcast by other components. Both get and set push the
     * ConsumableMaterial data to the page under getPartInfo, and set also shows the reset-success
     * toast.
     */
    private BroadcastReceiver consumableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("onReceive(context=" + context + ", intent=" + intent + ")");
            String sn = intent.getStringExtra("sn");
            String type = intent.getStringExtra("type");
            Logger.error("sn=" + sn + ", type=" + type);
            // Broadcasts for other devices are ignored; two null values count as equal under
            // TextUtils.equals, so a missing sn matches an unset one.
            if (!TextUtils.equals(sn, JsBridge.this.sn)) {
                return;
            }
            if (TextUtils.equals(type, "get") || TextUtils.equals(type, "set")) {
                ConsumableMaterial material = (ConsumableMaterial) intent.getSerializableExtra("data");
                callJsFunction("callAppCallback(\"getPartInfo\", " + new Gson().toJson(material) + ")");
            }
            if (TextUtils.equals(type, "set")) {
                ToastUtil.show(activity, activity.getString(R.string.reset_ok, ""), Toast.LENGTH_LONG);
            }
        }
    };

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void getConsumableInfo() {
        Logger.error("getConsumableInfo()");
        // Code 21015 with empty params requests the current data; the reply arrives later through
        // consumableReceiver, not through this call.
        requestConsumableInfo("21015", "");
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void resetConsumableInfo(String type) {
        Logger.error("resetConsumableInfo(type=" + type + ")");
        JSONObject resetJson = new JSONObject();
        try {
            // Builds params such as {"brush":0} from type brush and sends them with code 21016; on
            // JSONException nothing is sent.
            resetJson.put(type, 0);
            requestConsumableInfo("21016", resetJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String requestConsumableInfo(String cmd, String params) {
        // A fresh UUID tags each request; both callers ignore the returned id.
        String reqid = UUID.randomUUID().toString();

        // The network call runs on the io scheduler and its result is delivered on the main thread
        // so handleError can show toasts; the Disposable is tracked so unregisterReceiver can
        // cancel it.
        disposables.add(CleanClient.getCleanApi()
                .sendCommandWithTask(sn, cmd, params, reqid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ErrorInfoConsumer.create(this), ThrowableConsumer.instance()));

        return reqid;
    }

    void handleError(ErrorInfo errorInfo) {
        // errno 0 is only logged as success; any other value shows the server's message as a short
        // toast.
        if (errorInfo.getErrno() == 0) {
            Logger.error("getConsumableInfo() request GET_CONSUMABLE_MATERIAL success");
        } else {
            ToastUtil.show(activity, errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
        }
    }

    static void logThrowable(Throwable throwable) {
        Logger.error("getConsumableInfo() throwable=" + throwable);
    }

    public void callJsFunction(final String functionName) {
        Logger.error("callbackJsFunction(functionName=" + functionName + ")");
        WebView webView = null;
        if (webViewProvider != null) {
            webView = webViewProvider.getWebView();
        }
        if (webView != null) {
            final WebView view = webView;
            // Posting queues the evaluation on the view's UI thread, because @JavascriptInterface
            // methods are called on a background thread and a WebView must be used from its own
            // thread.
            webView.post(EvaluateJsTask.create(view, functionName));
        }
    }

    static void evaluateJs(WebView webView, String functionName) {
        // evaluateJavascript exists from KitKat and reports the result to ResultLogger; older
        // versions fall back to loadUrl with a javascript: URL, which returns no result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:" + functionName, ResultLogger.instance());
        } else {
            webView.loadUrl("javascript:" + functionName);
        }
    }

    static void logReceivedValue(String value) {
        Logger.error("onReceiveValue(value=" + value + ")");
    }

    /**
     * Supplies the WebView on demand, so the bridge can be created before the view exists.
     */
    public interface WebViewProvider {
        WebView getWebView();
    }
}
