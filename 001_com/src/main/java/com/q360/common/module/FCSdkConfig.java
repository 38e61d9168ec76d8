/*
 * Holds mutable static endpoint settings for the SDK, along with the timeouts, protocol markers
 * and preference keys it shares. configureServer picks an API host from the test flag and region,
 * lets a system property replace that host, then builds the lannonex, product-config and timestamp
 * endpoints from it and the help pages from baseUrl. Until configureServer runs, every derived URL
 * field is null; only baseUrl, guideUrl and sendSoundWaveUrl start with China-host defaults.
 * Changing TestSettings.enabled only takes effect on the next configureServer call.
 */
package com.q360.common.module;

import androidx.annotation.Keep;

@Keep
public class FCSdkConfig {

    /**
     * debug
     */
    public static class TestSettings {
        /**
         * Read only inside configureServer, so it must be set before that call to change which
         * hosts are chosen.
         */
        public static boolean enabled = false;
    }

    /**
     * server url
     */
    public static class ServerUrls {
        public static String baseUrl = "https://home.cn.example";
        /**
         * Both formats take three %s arguments in the order pk, language, region.
         */
        public static String paramFormat = "pk=%s&lang=%s&region=%s";
        public static String queryFormat = "?pk=%s&language=%s&region=%s";

        public static String guideUrl = "https://guide.cn.example/CMSstatus/superapp/guide/index.html#/guide?";
        public static String sendSoundWaveUrl = "https://guide.cn.example/CMSstatus/superapp/send_sound_wave.html?";

        /**
         * The help-page fields below stay null until configureServer fills them.
         */
        public static String soundWaveDeviceHelpUrl;
        public static String soundWaveHelpUrl;
        public static String notFoundApUrl;
        public static String notFoundBleUrl;
        public static String solutionsUrl;
        public static String qrFailUrl;
        public static String wifiHelpUrl;

        //关联产品接口路径
        public static String configureUrl;
        public static String codeUrl;
        public static String tmpCodeUrl;
        public static String checkUrl;

        public static String timestampUrl;
        public static String appConfigUrl;
        public static String passthroughUrl;

        public static void configureServer(String region, int port) {
            String serverUrl;

            String portStr = (port == 0 ? "" : ":" + port);
            region = region.trim().toLowerCase();

            // Test mode leaves baseUrl, guideUrl and sendSoundWaveUrl as they were, so help pages
            // keep the defaults or the region from an earlier call.
            if (TestSettings.enabled) {
                serverUrl = "https://api-test.cn.example" + portStr;
            } else {
                if (region.equalsIgnoreCase("cn")) {
                    serverUrl = "https://api.cn.example" + portStr;
                    baseUrl = "https://home.cn.example";
                    guideUrl = "https://guide.cn.example/CMSstatus/superapp/guide/index.html#/guide?";
                    sendSoundWaveUrl = "https://guide.cn.example/CMSstatus/superapp/send_sound_wave.html?";
                } else {
                    // Any region other than "cn" becomes a subdomain prefix of the international
                    // API host.
                    serverUrl = "https://" + region + "-api.intl.example" + portStr;
                    baseUrl = "https://home.intl.example";
                    guideUrl = "https://guide.intl.example/CMSstatus/superapp/guide/index.html#/guide?";
                    sendSoundWaveUrl = "https://guide.intl.example/CMSstatus/superapp/send_sound_wave.html?";
                }
            }

            // The setting lannonex.api.url points the API at another host (this machine's stand-in).
            serverUrl = System.getProperty("lannonex.api.url", serverUrl);

            // Test mode sends passthrough calls to the API host root with no path; outside test
            // mode the final value comes from the property step further down.
            if (TestSettings.enabled) {
                passthroughUrl = serverUrl;
            } else {
                passthroughUrl = "https://api.intl.example/v3/lannonex/passthrough";
            }

            configureUrl = serverUrl + "/v3/lannonex/configure";

            codeUrl = serverUrl + "/v3/lannonex/code";

            tmpCodeUrl = serverUrl + "/v3/lannonex/tmpcode";

            checkUrl = serverUrl + "/v3/lannonex/check";

            appConfigUrl = serverUrl + "/v3/iotcloud/product/appconfig";

            timestampUrl = serverUrl + "/timestamp";

            // Outside test mode, the setting lannonex.passthrough.url points the passthrough at another host.
            if (!TestSettings.enabled) {
                passthroughUrl = System.getProperty("lannonex.passthrough.url", "https://api.intl.example") + "/v3/lannonex/passthrough";
            }

            // These pages follow baseUrl, which only this method's non-test branch changes.
            solutionsUrl = baseUrl + "/speaker/lannonex/rd_solutions.html";
            notFoundApUrl = baseUrl + "/speaker/lannonex/rd_notfound_AP.html";
            notFoundBleUrl = baseUrl + "/speaker/lannonex/rd_notfound_ble.html";
            soundWaveHelpUrl = baseUrl + "/speaker/lannonex/rd_soundwave.html";
            soundWaveDeviceHelpUrl = baseUrl + "/speaker/lannonex/rd_soundwave_device.html";
            qrFailUrl = baseUrl + "/speaker/lannonex/rd_QRfail.html";
            wifiHelpUrl = baseUrl + "/speaker/lannonex/rd_wifi_help.html";
        }
    }

    //设备dialog超时时间
    public static final int DEVICE_NET_ALLOW_DIALOG_TIME = 5 * 60 * 1000;

    //业务绑定超时时间
    public static final int BUSINESS_BIND_DEVICE_TIMEOUT = 120 * 1000;

    //AP热点等待连接超时时间(3分钟)
    public static final int TIMEOUT_AP_CONNECT = 3 * 60 * 1000;

    //BLE操作超时时间(10s)
    public static final int BLE_OPERATE_TIMEOUT = 10 * 1000;

    //BLE连接超时时间 15s
    public static final int BLE_CONNECT_OVER_TIME = 15 * 1000;

    //BLE重连次数
    public static final int BLE_RECONNECT_COUNT = 5;
    //BLE 重连间隔
    public static final int BLE_RECONNECT_INTERVAL = 5 * 1000;

    /*-----------------------------BLE发送Active 相关常量---------------------------------*/
    /**
     * BLE发送active超时时长
     */
    public static final int BLE_WRITE_TIME_OUT = 120 * 1000;

    /**
     * 扫描时长
     */
    public static final int BLE_SCAN_TIMEOUT = 10 * 1000;

    /**
     * ble write 带写时长 超时时间
     */
    public static final int BLE_SEND_TIME_OUT = 30 * 1000;

    /*-----------------------------公用常量---------------------------------*/

    //超出字数
    public static final String ELLIPSIS = "...";

    //空的json字符串
    public static final String EMPTY_OBJ = "{}";

    public static final String KEY_COLON = ":";
    public static final String KEY_BRACE = "{";
    public static final String KEY_COMMA = ",";
    public static final String KEY_SERIES = "、";
    public static final String KEY_EQUALS = "=";
    public static final String KEY_AND = "&";

    //默认为空串
    public static final String VALUE_DEFAULT = "";

    public static final String VALUE_DOT = ".";

    //字节拆分长度
    public static final int BLE_SPLIT_WRITE_NUM = 18;

    //声波协议版本
    public static final int SOUND_PROTOCOL_VER = 0x01;

    //协议版本
    public static final String FC_PROTOCOL_VERSION_V2 = "02";

    /**
     * Matches three hyphen-separated parts: 2 to 4 of F, C or digits, then 10 to 12 word
     * characters, then 4 word characters. For example, "FC01-A1B2C3D4E5-9Z8Y" has this shape.
     */
    public static final String FC_DEVICE_REGEX = "[FC0-9]{2,4}-[\\w]{10,12}-[\\w]{4}";


    //sp name
    public static final String SP_NAME = "common_pref";

    //other sp name
    public static final String SP_OTHER_NAME = "other_pref";

    //扫描状态
    public static final String SP_SCAN_STATUS_KEY = "sp_scan_status_key";

    //扫描拒绝时间
    public static final String SP_SCAN_REFUSE_TIME = "sp_scan_refuse_time";

    //BIND过的WIFI列表
    public static final String SP_KEY_BIND_WIFI_LIST = "sp_bind_wifi_list";
    /**
     * Not final, unlike its neighbours, so any code can reassign it at runtime.
     */
    public static String ENCRYPT_API = "v1/login/oauth/authorize";
    public static final String AUTHORIZATION_STR = "authorization";
    public static final String VERSION_STR = "version";
    public static final String REQUEST_STR = "request";
    public static final String REQUEST_ID_STR = "request-id";

    /*-----------------------------部分常量---------------------------------*/

    public static final String UTF8 = "utf-8";
    public static final String QUERY_FLAG = "?";
    public static final String PERIOD = "。";
    public static final String PERCENT_FLAG = "%";

    //前置api标识
    public static final String API_VERSION = "/v3";

    public static final String BLE_MODE_ACTIVE = "ACTIVE";

}
