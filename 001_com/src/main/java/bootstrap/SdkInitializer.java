/*
 * Runs SDK startup from any Context. It stores the Application, configures the connection manager
 * and scan timeout, starts activity tracking and permission results, listens for Wi-Fi broadcasts,
 * adds network headers, then initializes the service hub with three provider classes. A null
 * context returns without doing anything. The order matters: initBootstrap reads the Application
 * through AppContextHolder, which throws unless setApplication has already run, so setApplication
 * must stay first.
 */
package bootstrap;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import app.services.ServiceHub;
import ble.scan.ScanSettings;
import com.q360.lannonex.ModuleFConnectProvider;
import com.q360.lannonex.api.QFCConfig;
import com.qihoo.permi.result.core.ResultUtils;
import lan.discovery.LanDiscovery;
import login.SocialLoginHelper;
import v4.ConfigManager;
import wifi.WifiStateReceiver;

public class SdkInitializer {
    /**
     * 初始化SDK
     * @param context Context
     */
    public static void init(Context context, QFCConfig qfcConfig) {
        if (context == null) {
            return;
        }
        // The cast relies on getApplicationContext returning an Application, as it does for an
        // ordinary app context, and the same cast is repeated in the helpers below.
        Application application = (Application) context.getApplicationContext();
        AppContextHolder.setApplication(application);
        initCollector(application);
        initActivityTracking(application);
        initPermissions(application);
        registerWifiReceiver(application);
        // Needs AppContextHolder filled in above, or getApplication throws
        // IllegalArgumentException.
        initBootstrap();
        initLannoNex(application, qfcConfig);
    }

    private static void registerWifiReceiver(Application application) {
        if (application == null) {
            return;
        }
        WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");//监听wifi的打开与关闭
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");//监听wifi的连接状态
        intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
        intentFilter.addAction("android.net.wifi.action.WIFI_NETWORK_SUGGESTION_POST_CONNECTION");
        application.registerReceiver(wifiStateReceiver, intentFilter);
    }

    private static void initCollector(Context context) {
        ConfigManager.getInstance().init((Application) context.getApplicationContext());
        // Sets a maximum of 18 connections, a retry count of 5 with 5000, a connect timeout of
        // 15000 and an operate timeout of 10000.
        ConfigManager.getInstance().setMaxConnectCount(18).setRetry(5, 5000L).setConnectTimeout(15000L).setOperateTimeout(10000);
        ScanSettings scanSettings = new ScanSettings.ScanSettingsBuilder().setTimeoutMillis(10000L).build();
        ConfigManager.getInstance().setScanSettings(scanSettings);
    }

    private static void initLannoNex(Context context, QFCConfig config) {
        ServiceHub.init(context, config, SocialLoginHelper.class, ModuleFConnectProvider.class, LanDiscovery.class);
    }

    private static void initPermissions(Context context) {
        ResultUtils.init((Application) context.getApplicationContext());
    }

    private static void initActivityTracking(Context context) {
        ActivityTracker.getInstance().init((Application)  context.getApplicationContext());
    }

    private static void initBootstrap() {
        SdkBootstrap.init();
    }
}
