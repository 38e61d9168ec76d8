/*
 * Builds analytics events for splash and interstitial ad steps and sends them through QHStatAgent.
 * Each report method fills a small map of its own keys and hands it to onEvent. onEvent adds the
 * app name, the SDK version and the current time in milliseconds, forwards the event and uploads
 * at once. The static enabled flag gates both onEvent and reportCrash; when it is false they only
 * log a line. Every send uses QHAdSdk.contextOfAdSdk, so the SDK context must be set before any
 * report.
 */
package unnamed;

import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.sdk.qhadsdk.QHAdSdk;

import java.util.HashMap;
import java.util.Map;

public class StatReporter {

    /**
     * Read on every call rather than cached, so a change takes effect from the next report.
     */
    public static boolean enabled = true;

    /**
     * 报告SDK拉取广告事件
     *
     */
    public static void reportSdkCall() {
        // Sends no extra params, so the event carries only the three base keys that onEvent adds.
        reportEvent("splash_sdk_call");
    }


    /**
     * 报告SDK闪屏开屏广告，请求异常
     * @param exception
     */
    public static void reportSdkCallError(String exception){
        Map<String, String> params = new HashMap<>();
        // The step is always the fixed value "sdk_call"; the caller's text goes under detail.
        params.put("step","sdk_call");
        params.put("detail",exception);
        onEvent("splash_sdk_call_error",params);
    }

    /**
     * 报告广告商业回调开屏广告被点击事件
     *
     * @param adSource
     * @param adId
     */
    public static void reportSplashClick(String adSource, String adId) {
        // The splash business events share the ad_source key and, where an id is passed, ad_id;
        // only the event id differs.
        Map<String, String> params = new HashMap<>();
        params.put("ad_source", adSource);
        params.put("ad_id", adId);
        onEvent("splash_business_click", params);
    }

    /**
     * 报告广告商业回调广告数据返回事件
     *
     * @param adSource
     * @param adId
     */
    public static void reportSplashFill(String adSource, String adId) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_source", adSource);
        params.put("ad_id", adId);
        onEvent("splash_business_fill", params);
    }

    public static void reportSplashRequest(String adSource) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_source", adSource);
        onEvent("splash_business_request", params);
    }

    public static void reportSplashShow(String adSource, String adId) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_source", adSource);
        params.put("ad_id", adId);
        onEvent("splash_business_show", params);
    }

    public static void reportSplashSkip(String adSource, String adId) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_source", adSource);
        params.put("ad_id", adId);
        onEvent("splash_business_skip", params);
    }

    public static void reportSplashTimeout(String adSource, String adId) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_source", adSource);
        params.put("ad_id", adId);
        // Sent under the id "splash_business_timeover", whose wording differs from the method
        // name.
        onEvent("splash_business_timeover", params);
    }

    public static void reportSplashStart(String adSource) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_source", adSource);
        onEvent("splash_business_start", params);
    }

    public static void reportSplashError(String adSource,String detail,String errorMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_source", adSource);
        // The detail argument goes under the key step, and errorMsg goes under the key detail.
        params.put("step",detail);
        params.put("detail",errorMsg);
        onEvent("splash_business_error", params);
    }

    public static void reportSplashRepeatClick(String adSource){
        Map<String,String> params = new HashMap<>();
        params.put("ad_source",adSource);
        onEvent("splash_ad_repeat_click",params);
    }

    /**
     * Keyed by ad_position_id only, with no ad_source, unlike the splash business events.
     */
    public static void reportSplashSdCall(String adPositionId){
        Map<String,String> params = new HashMap<>();
        params.put("ad_position_id",adPositionId);
        onEvent("splash_sd_call",params);
    }
    /**
     * Every interstitial event carries ad_position_id; all of them except this call event also
     * carry ad_source.
     */
    public static void reportInterstitialCall(String adPositionId){
        Map<String,String> params = new HashMap<>();
        params.put("ad_position_id",adPositionId);
        onEvent("interstitial_ad_call",params);
    }
    public static void reportInterstitialFill(String adSource, String adPositionId){
        Map<String,String> params = new HashMap<>();
        params.put("ad_source",adSource);
        params.put("ad_position_id",adPositionId);
        onEvent("interstitial_ad_fill",params);
    }
    public static void reportInterstitialRequest(String adSource, String adPositionId){
        Map<String,String> params = new HashMap<>();
        params.put("ad_source",adSource);
        params.put("ad_position_id",adPositionId);
        onEvent("interstitial_ad_request",params);
    }
    public static void reportInterstitialClick(String adSource, String adPositionId){
        Map<String,String> params = new HashMap<>();
        params.put("ad_source",adSource);
        params.put("ad_position_id",adPositionId);
        onEvent("interstitial_ad_click",params);
    }
    public static void reportInterstitialError(String adSource, String adPositionId, String step){
        Map<String,String> params = new HashMap<>();
        params.put("ad_source",adSource);
        params.put("ad_position_id",adPositionId);
        // The step argument is sent under the key detail.
        params.put("detail",step);
        onEvent("interstitial_ad_error",params);
    }
    public static void reportInterstitialClose(String adSource, String adPositionId){
        Map<String,String> params = new HashMap<>();
        params.put("ad_source",adSource);
        params.put("ad_position_id",adPositionId);
        onEvent("interstitial_ad_close",params);
    }
    public static void reportInterstitialShow(String adSource, String adPositionId){
        Map<String,String> params = new HashMap<>();
        params.put("ad_source",adSource);
        params.put("ad_position_id",adPositionId);
        onEvent("interstitial_ad_show",params);
    }
    public static void reportInterstitialStart(String adSource, String adPositionId){
        Map<String,String> params = new HashMap<>();
        params.put("ad_source",adSource);
        params.put("ad_position_id",adPositionId);
        onEvent("interstitial_ad_start",params);
    }






    /**
     * Sends an error record rather than an event, with no base keys added; unlike onEvent, any
     * exception from the agent reaches the caller.
     */
    public static void reportCrash(String stage, String errorMsg, String log_type) {
        if (!enabled) {
            AdLogger.logInfo(AdLogger.LogTags.flowTag, "QDasHelper.crash: qdas not enable");
            return;
        }
        // In debug builds every crash is tagged "DEBUG" whatever log_type was passed, for example
        // "DATD_ERROR" from AdConfigManager2.
        if (AdLogger.isDebugEnabled()) {
            log_type = "DEBUG";
        }
        // Stage and message are joined with no separator: stage "A-load" and message "err" give
        // "A-loaderr".
        QHStatAgent.onError(QHAdSdk.contextOfAdSdk, stage + errorMsg, log_type);
    }

    public static void reportEvent(String eventId) {
        onEvent(eventId, null);
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        if (!enabled) {
            AdLogger.logInfo(AdLogger.LogTags.flowTag, "QDasHelper.onEvent: qdas not enable");
            return;
        }
        try {
            // A new map is built for each call, so concurrent reports share no map here.
            HashMap<String, String> events = new HashMap<String, String>();
            events.put("product_appkey", getAppName());
            events.put("sdk_version", QHAdSdk.getSDKVersion());
            // The timestamp is taken when the event is built, as a decimal string of epoch
            // milliseconds.
            events.put("time", System.currentTimeMillis() + "");
            if (params != null) {
                // Caller params are merged last, so a param named time, sdk_version or
                // product_appkey replaces the base value.
                events.putAll(params);
            }
            QHStatAgent.onEvent(QHAdSdk.contextOfAdSdk, eventId, events);
            // An upload is requested after each single event; nothing is batched here.
            QHStatAgent.upload(QHAdSdk.contextOfAdSdk);
        } catch (Exception e) {
            AdLogger.logInfo(AdLogger.LogTags.flowTag, "QDasHelper.onEvent error: " + e.getMessage());
        }
    }

    public static String getAppName() {
        return QHAdSdk.qHAdConfig.getAppName();
    }

}
