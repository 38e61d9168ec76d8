/*
 * Exposes native actions to a WebView page through @JavascriptInterface methods and answers back
 * by evaluating a callAppCallback(name, json) call inside the page. Page calls drive network setup
 * (Wi-Fi listing, device binding, SDK connection by product key or by a scanned device), read and
 * reset robot consumable data, toggle a stored preference and open native screens. Two pieces of
 * shared state feed later page calls: the auto-scan results kept in scanDevices and the serial
 * number set through setDeviceSn. The host must call registerListeners before the page relies on
 * scan results or consumable broadcasts, and unregisterListeners when it is done.
 */
package web.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.lannonex.api.FCJumpCenter;
import com.q360.lannonex.api.QHLannoNexManager;
import com.q360.lannonex.api.bean.GuidePageInfo;
import com.q360.lannonex.api.interfaces.AutoScanDeviceCallBack;
import com.q360.lannonex.api.interfaces.IScanDeviceApi;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.common.jsbridge.FCDevInfo;
import com.qihoo.smarthome.sweeper.common.jsbridge.WiFiInfo;
import com.qihoo.smarthome.sweeper.entity.ConsumableMaterial;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.SweepStrategyList;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import app.common.WifiHelper;
import app.common.StatReporter;

import app.launcher.ActivityLauncher;
import app.settings.SweeperPrefs;
import app.settings.UserInfoManager;
import app.sweeper.Logger;

import api.SweeperApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LannoNexJsBridge {

	/** The product key of the robot model that the network-configuration SDK's pages bind. */
	public static final String X100_PRODUCT_KEY = "006719d89c2c";

	/**
	 * Used to start screens, read preferences and finish the page; several methods still guard it
	 * against null before finishing.
	 */
	private final FragmentActivity activity;
	private WebViewHost webViewHost;

    /**
     * Set only when the constructor is told this is the add-device scene, so it stays null
     * otherwise and every scan or connect call checks it first.
     */
    private IScanDeviceApi scanApi;

	/**
	 * Target of every device command and the filter for consumable broadcasts; it stays null until
	 * setDeviceSn is called.
	 */
	private String deviceSn;

    /**
     * Tracks in-flight device commands so unregisterListeners can cancel them; once disposed, any
     * command added later is cancelled at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Keyed by product scan name; it is written by the SDK scan callback and read by page calls,
     * which WebView runs on its own background thread, hence the concurrent map.
     */
    private Map<String, ScanDeviceInfo> scanDevices = new ConcurrentHashMap<>();

    public interface WebViewHost {
        WebView getWebView();
    }

	public LannoNexJsBridge(FragmentActivity activity, boolean isAddLannoNexDeviceScene, WebViewHost webViewHost) {
		this.activity = activity;
		this.webViewHost = webViewHost;

		if (isAddLannoNexDeviceScene) {
			scanApi = QHLannoNexManager.getInstance().getScanDeviceApi();
		}
	}

	/**
	 * Android reports a connected SSID wrapped in quotes, so each end quote is stripped on its
	 * own, e.g. "\"Home\"" becomes Home; a null or empty SSID is returned unchanged.
	 */
	private String getCurrentSsid() {
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssid = wifiInfo.getSSID();
		if (!TextUtils.isEmpty(ssid)) {
			if (ssid.startsWith("\"")) {
				ssid = ssid.substring(1);
			}
			if (ssid.endsWith("\"")) {
				ssid = ssid.substring(0, ssid.length() - 1);
			}
		}
		return ssid;
	}

    @JavascriptInterface
	public void quit() {
		if (activity != null) {
			activity.finish();
		}
	}

    @JavascriptInterface
	public void wifiname() {
		Map<String, String> map = new HashMap<>();
		map.put("name", getCurrentSsid());
		map.put("password", "");
		String function = "systemWifiname";
		String json = new Gson().toJson(map);
		callAppCallback(function, json);
	}

    @JavascriptInterface
	public void setup(String ssid, String pwd, String model) {
		Logger.error("setup(name=" + ssid + ", password=***, hardware=" + model + ")");

		Bundle bundle = new Bundle();
		bundle.putString("SSID", ssid);
		bundle.putString("PWD", pwd);
		bundle.putString("model", model);
		bundle.putString("from", "h5");
		FragmentsActivity.startFragment(activity, "device_binding", bundle);

		if (activity != null) {
			activity.finish();
		}
	}

    @JavascriptInterface
	public void setupWithExtend(String inputInfo) {
		Logger.error("setupWithExtend()");
		try {
			JSONObject object = new JSONObject(inputInfo);
			String ssid = object.getString("name");
			String pwd = object.getString("password");
			String model = object.getString("hardware");
			JSONObject urlConfig = object.getJSONObject("extend");
			String urlGuidePage = urlConfig.getString("url_guide_page");
			String urlErrorPage = urlConfig.getString("url_error_page");

			Bundle bundle = new Bundle();
			bundle.putString("SSID", ssid);
			bundle.putString("PWD", pwd);
			bundle.putString("model", model);
			bundle.putString("from", "h5");
			bundle.putString("url_guide_page", urlGuidePage);
			bundle.putString("url_error_page", urlErrorPage);
			FragmentsActivity.startFragment(activity, "device_binding", bundle);

			if (activity != null) {
				activity.finish();
			}

		} catch (JSONException ignored) {
		}
	}

	@JavascriptInterface
	public String getWifiList() {
		Logger.error("getWifiList()");
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		wifiManager.startScan();
		List<ScanResult> scanResultList = wifiManager.getScanResults();
		List<WiFiInfo> wiFiList = new ArrayList<>();
		if (scanResultList != null) {
			for (ScanResult scanResult : scanResultList) {
				if (!TextUtils.isEmpty(scanResult.SSID)
						&& WifiHelper.is24GHz(scanResult.frequency)
						&& !scanResult.SSID.contains("360AI-CleanRobot-")) {
					// 2.4G wifi 列表
					int level = WifiManager.calculateSignalLevel(scanResult.level, 4);
					wiFiList.add(new WiFiInfo(scanResult.SSID, level, WifiHelper.isEncrypted(scanResult.capabilities)));
				}
			}
		}
		String json = new Gson().toJson(wiFiList);
		Logger.error("getWifiList return json = " + json);

		return json;
	}

	private static void logJsResult(String value) {
		Logger.error("onReceiveValue(value=" + value + ")");
	}

	/**
	 * evaluateJavascript must run on the WebView's UI thread, while bridge calls arrive on a
	 * background thread, so the call is posted; it is silently dropped when there is no WebView.
	 */
	public void callbackJsFunction(final String function) {
		Logger.error("callbackJsFunction(function=" + function + ")");

        final WebView webView = webViewHost != null ? webViewHost.getWebView() : null;
        if (webView != null) {
            webView.post(() -> evaluateJs(webView, function));
        }
	}

    private static void evaluateJs(WebView webView, String function) {
        webView.evaluateJavascript("javascript:" + function, LannoNexJsBridge::logJsResult);
    }

	/**
	 * Returns null on unparseable input, so callers simply return without acting.
	 */
	private FCDevInfo parseFcDevInfo(String json) {
		try {
			return new Gson().fromJson(json, FCDevInfo.class);
		} catch (Exception ignored) {
		}

		return null;
	}

    @JavascriptInterface
	public void openLannoNexPageByModel(String json) {
		Logger.error("openLannoNexPageByModel(json=" + json + ")");

		FCDevInfo fcDevInfo = parseFcDevInfo(json);
		if (fcDevInfo == null) {
			return;
		}

		GuidePageInfo guidePageInfo = new GuidePageInfo();
		guidePageInfo.setConnNetGuideUrl(fcDevInfo.getUrl_guide_page());
		guidePageInfo.setMoreSolutionUrl(fcDevInfo.getUrl_error_page());
		QHLannoNexManager.getInstance().createBusinessStorage().saveGuidePageInfo(fcDevInfo.getPk_code(), guidePageInfo);

		if (scanApi != null) {
            scanApi.connectDeviceByModel(activity, fcDevInfo.getPk_code());
        }
	}

    @JavascriptInterface
	public void openLannoNexPageByDevice(String json) {
		Logger.error("openLannoNexPageByDevice(json=" + json + ")");

		FCDevInfo fcDevInfo = parseFcDevInfo(json);
		if (fcDevInfo == null) {
            return;
        }

		ScanDeviceInfo scanDeviceInfo = scanDevices.get(fcDevInfo.getDevice_id());
        if (scanDeviceInfo == null) {
            return;
        }

		GuidePageInfo guidePageInfo = new GuidePageInfo();
		guidePageInfo.setConnNetGuideUrl(fcDevInfo.getUrl_guide_page());
		guidePageInfo.setMoreSolutionUrl(fcDevInfo.getUrl_error_page());
		QHLannoNexManager.getInstance().createBusinessStorage().saveGuidePageInfo(fcDevInfo.getPk_code(), guidePageInfo);

		FCJumpCenter.gotoWiFiBindPageFromAPOrBle(activity, scanDeviceInfo);
	}

    /**
     * Kept as one field so the same instance can be removed in unregisterListeners.
     */
    private AutoScanDeviceCallBack scanCallback = list -> handleScanResults(list);

	/**
	 * Each callback replaces the whole map: names that are null or carry the excluded prefix are
	 * skipped, and a repeated name keeps the later entry.
	 */
	private void handleScanResults(List<ScanDeviceInfo> list) {
		Logger.error("onScanResultList(list=" + list + ")");
		scanDevices.clear();
		for (ScanDeviceInfo scanDeviceInfo : list) {
			String model = scanDeviceInfo.getProductScanName();
			if (model != null && !model.startsWith("360AI-CleanRobot-")) {
				scanDevices.put(scanDeviceInfo.getProductScanName(), scanDeviceInfo);
			}
		}
	}

	@JavascriptInterface
	public void addX100Device() {
		// 连接 X100 集成
		Logger.error("addX100Device()");
		if (scanApi != null) {
			scanApi.connectDeviceByModel(activity, X100_PRODUCT_KEY);
		}
	}

    @JavascriptInterface
	public void getLannoNexAutoScanList() {
		Logger.error("getLannoNexAutoScanList()");
		List<FCDevInfo> list = new ArrayList<>();
		for (ScanDeviceInfo scanDeviceInfo : scanDevices.values()) {
			Logger.debug("scanDeviceInfo=" + scanDeviceInfo);
			DeviceConfInfo2 deviceConfInfo2 = scanDeviceInfo.getDeviceInfo();
			Logger.debug("deviceConfInfo2=" + deviceConfInfo2);
            if (deviceConfInfo2 != null) {
                FCDevInfo devInfo = new FCDevInfo(deviceConfInfo2.getProduct_key(), deviceConfInfo2.getProduct_name(), scanDeviceInfo.getProductScanName(), deviceConfInfo2.getIcon());
                list.add(devInfo);
            }
		}
		String json = new Gson().toJson(list);
		callAppCallback("getLannoNexAutoScanList", json);
	}

	/**
	 * 用于接收耗材信息广播
	 */
	BroadcastReceiver consumableReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent data) {
			Logger.error("onReceive(context=" + context + ", intent=" + data + ")");
			String sn = data.getStringExtra("sn");
			String type = data.getStringExtra("type");
			Logger.error("sn=" + sn + ", type=" + type);
			if (TextUtils.equals(sn, deviceSn)) {
				if (TextUtils.equals(type, "get") || TextUtils.equals(type, "set")) {
					ConsumableMaterial consumableMaterial = (ConsumableMaterial) data.getSerializableExtra("data");
					String json = new Gson().toJson(consumableMaterial);
					callAppCallback("getPartInfo", json);
				}
				if (TextUtils.equals(type, "set")) {
					String msg = activity.getString(R.string.reset_ok, "");
					ToastUtils2.show(activity, msg, Toast.LENGTH_LONG);
				}
			}
		}
	};

	/**
	 * Reports only whether the command was accepted: errno 0 is logged, anything else shows the
	 * server message as a toast.
	 */
	private void handleConsumableError(ErrorInfo resultEntity) {
		if (resultEntity.getErrno() == 0) {
			String logMsg = "getConsumableInfo() request GET_CONSUMABLE_MATERIAL success";
			Logger.error(logMsg);

		} else {
			// 请求结果失败,在toast上提示
			String errmsg = resultEntity.getErrmsg();
			ToastUtils2.show(activity, errmsg, Toast.LENGTH_SHORT);
		}
	}

	private static void logConsumableError(Throwable throwable) {
		Logger.error("getConsumableInfo() throwable=" + throwable);
	}

	/**
	 * Each command gets a fresh random id; the request runs on the io scheduler, results come back
	 * on the main thread, and the subscription is tracked so unregisterListeners can cancel it.
	 */
	private String sendConsumableRequest(String method, String params) {
        String id = UUID.randomUUID().toString();
		disposables.add(SweeperApi.getInstance()
				.sendCommandToDevice(deviceSn, method, params, id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::handleConsumableError, LannoNexJsBridge::logConsumableError));

		return id;
    }

	@JavascriptInterface
	public void getConsumableInfo() {
		Logger.error("getConsumableInfo()");
		sendConsumableRequest("21015", "");
	}

	/**
	 * msg is inserted unquoted as a JavaScript expression, so it must be valid JSON, e.g.
	 * ("getPartShowStatus", {"value":"1"}) evaluates callAppCallback("getPartShowStatus",
	 * {"value":"1"}).
	 */
	public void callAppCallback(String function, String msg) {
		callbackJsFunction("callAppCallback(" + "\"" + function + "\", " + msg + ")");
	}

	@JavascriptInterface
    public void open(String url) {
        WebViewActivity.start(activity, "", url, WebViewActivity.Builder.defaultBundle(), 0);
    }

	@JavascriptInterface
    public void setPartShowStatus(String status) {
		Logger.error("setPartShowStatus()");

        Intent intent = new Intent();
        intent.setAction("com.qihoo.smarthome.ACTION_HOME_COMMON_ACCESSORIES_INFO");
        if (TextUtils.equals(status, "1")) {
            StatReporter.onStatusEvent(activity, "3073", 1);
            SweeperPrefs.setAccessoriesInfoStatus(activity, true);
        } else {
            StatReporter.onStatusEvent(activity, "3073", 0);
            SweeperPrefs.setAccessoriesInfoStatus(activity, false);
        }
        LocalBroadcastManager.getInstance(SweeperApplication.getInstance()).sendBroadcast(intent);
    }

	@JavascriptInterface
	public void getPartShowStatus() {
		Logger.error("getPartShowStatus()");
		boolean isChecked = SweeperPrefs.isAccessoriesInfoStatus(activity);
		Map<String, String> partShowStatus = new HashMap<>();
		partShowStatus.put("value", isChecked ? "1" : "0");
		String json = new Gson().toJson(partShowStatus);
		callAppCallback("getPartShowStatus", json);
	}

	@JavascriptInterface
	public void resetConsumableInfo(String kind) {
		Logger.error("resetConsumableInfo(type=" + kind + ")");

		JSONObject param = new JSONObject();
		try {
			param.put(kind, 0);
			sendConsumableRequest("21016", param.toString());

		} catch (JSONException ignored) {
		}
	}

	@JavascriptInterface
	public void openShareDevice() {
		Logger.error("openShareDevice()");
		// 集成设备分享功能
		ActivityLauncher.open(activity, "share_device_main_page", null);

		StatReporter.onEventSimple(activity, "2005");
	}

	@JavascriptInterface
	public void notDisturbSwitch(String state) {
		Logger.error("notDisturbSwitch(state=" + state + ")");
		try {
			JSONObject jsonObject = new JSONObject(state);
			String switchState = jsonObject.getString("state");
			// 初始化 SweepStrategy 的值
			SweepStrategy sweepStrategy = new SweepStrategy();
			sweepStrategy.setStartTime(79200L);
			sweepStrategy.setEndTime(28800L);
			sweepStrategy.setActive(false);
			// 根据state 改变开关状态
			sweepStrategy.setUnlock(TextUtils.equals("on", switchState));
			ArrayList<SweepStrategy> mQuietHoursList = new ArrayList<>();
			mQuietHoursList.add(sweepStrategy);
			Logger.error("applySetting -> mQuietHoursList=" + mQuietHoursList);
			// 把最新的策略设置进扫地机
			String param = new Gson().toJson(new SweepStrategyList(mQuietHoursList, true));
			sendConsumableRequest("21001", param);

		} catch (JSONException ignored) {
		}

		// 无论成功失败都通知关闭 WebView
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.qihoo.smarthome.close.webview.ACTION"));
	}

	@JavascriptInterface
	public void openFeedBack() {
		Logger.error("openFeedBack()");
		// 开启帮助与反馈
		String qid = UserInfoManager.getInstance(activity).getUserInfo().getQid();
		SharedPreferences sp = activity.getSharedPreferences("smart_home_user_" + qid, Context.MODE_PRIVATE);
		String devices = sp.getString("my_sweeper_feedback_string", "");

		Bundle options = new Bundle();
		options.putString("snList", devices);
		options.putString("qid", qid);
		options.putString("m2", QHStatAgent.getM2(activity));
		ActivityLauncher.open(activity, "feedback", options);
	}
	
    @JavascriptInterface
    public void openNativeDeviceBindPage(){
        if(activity != null){
			FragmentsActivity.startFragmentByName(activity,"dev_type_list");
            activity.finish();
        }
    }

	/**
	 * Auto-scan starts before the callback is added; results arrive only while the callback stays
	 * registered.
	 */
	public void registerListeners() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qihoo.smarthome.sweeper.CONSUMABLE_MATERIAL");
		LocalBroadcastManager.getInstance(activity).registerReceiver(consumableReceiver, intentFilter);
		if (scanApi != null) {
			scanApi.startAutoScan(activity, true);
			scanApi.addAutoScanDeviceCallback(scanCallback);
		}
	}

	/**
	 * After this, scan results stop updating and device commands are cancelled, including any sent
	 * later, so the bridge should not be reused.
	 */
	public void unregisterListeners() {
		if (scanApi != null) {
			scanApi.removeAutoScanDeviceCallback(scanCallback);
		}
        disposables.dispose();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(consumableReceiver);
    }

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}
}
