/*
 * Builds, signs and posts report payloads. buildDeviceInfo gathers app, device and identifier
 * fields into a JSONObject. uploadActivate and buildEventPayload add type fields on top of that
 * object. buildSignedQuery base64-encodes the JSON and appends a CRC32 check, the app key and a
 * timestamp as form parameters, and postToServer sends the result, treating any non-200 reply as
 * failure. Failures leave these methods through sneakyThrow, so callers can receive checked
 * exceptions that are not declared.
 */
package report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.config.IdProvider;
import app.config.Md5Util;
import app.config.PrefStore;

import com.qihoo.adsdk.report.model.StatType;
import com.qihoo.adsdk.report.util.CommonUtil;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager {
    public static String tag=UploadManager.class.getSimpleName();

    /**
     * Lazily created singleton; every other shown method is static, so the instance holds no
     * state.
     */
    private static volatile UploadManager instance ;

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class){
                if(instance==null){
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Joins prefix and type key with an underscore. Example: prefix "A" and a type whose key is
     * "b" give "A_b".
     */
    public static String buildStorageKey(String prefix, StatType reportType){
        return prefix + "_" + reportType.key;
    }

    /**
     * A non-200 reply is thrown inside the try, caught by its own catch, logged, wrapped in a new
     * Exception, and rethrown unchecked by the outer catch. Callers therefore receive an Exception
     * whose cause is the original failure. The finally block closes the response stream and
     * disconnects whenever a connection was made.
     */
    public static void postToServer(String data,String urlStr){
        try {
            HttpURLConnection conn = null;
            try {
                conn = CommonUtil.makeConnection(urlStr, "POST", data, "UTF-8");
                int responseCode=conn.getResponseCode();
                if(responseCode!=200){
                    throw new Exception("upload failed");
                }
            } catch (Throwable ex) {
                CommonUtil.logError(tag, "uploadToServer", ex);
                throw new Exception(ex);
            } finally {
                if(conn!=null){
                    CommonUtil.closeQuietly(conn.getInputStream());
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String buildSignedQuery(Context context,String json){
        // The checksum covers the base64 text, not the raw JSON. CRC32.getValue yields the
        // unsigned 32-bit value as a long, from 0 to 4294967295.
        String crypto = CommonUtil.base64Encode(json);

        CRC32 crc32 = new CRC32();
        crc32.update(crypto.getBytes(Charset.forName("UTF-8")));
        long check = crc32.getValue();
        //构造参数
        String key = CommonUtil.getAppKey(context);
        // rt is the current time in milliseconds since the epoch.
        return "k=" + key + "&c=" + crypto + "&r=" + check + "&rt=" + System.currentTimeMillis();
    }

    public static JSONObject buildDeviceInfo(int ttimes, Context context, StatType reportType){
        try{
            JSONObject dataObject = new JSONObject();
            String channel = CommonUtil.getChannel(context);
            String appKey = CommonUtil.getAppKey(context);
            // A null or empty channel is sent as "DEFAULT_CHANNEL".
            dataObject.put("channel", TextUtils.isEmpty(channel) ? "DEFAULT_CHANNEL" : channel);
            dataObject.put("appkey", appKey);
            String androidId = CommonUtil.getAndroidId();
            dataObject.put("androidid", androidId);
            // aidDis is added only when the id equals the fixed comparison string and the id type
            // also reports AllZero.
            if (TextUtils.equals(androidId, "0000000000000000")) {
                if (CommonUtil.AndroidIdType.AllZero.equals(CommonUtil.getAndroidIdType())) {
                    dataObject.put("aidDis", 1);
                }
            }

            dataObject.put("versionName", CommonUtil.getVersionName(context));

            dataObject.put("brand", android.os.Build.BRAND);
            dataObject.put("model", android.os.Build.MODEL);
            dataObject.put("mf", Build.MANUFACTURER);

            // The screen field is omitted when no WindowManager is returned.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                DisplayMetrics metric = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metric);
                dataObject.put("screen", metric.widthPixels + "x" + metric.heightPixels);
            }
            dataObject.put("pkg", context.getPackageName());

            String firstCallKey = buildStorageKey("KEY_FIRST_CALL_TIME_v1", reportType);
            // atime is the stored first-call time for this report type, or the current time if
            // none is stored; this method only reads it.
            dataObject.put("atime", PrefStore.getLong(context, firstCallKey, System.currentTimeMillis()));

            long itime = 0, utime = 0;
            // If the package lookup fails, the failure is logged and itime and utime are sent as 0
            // instead of aborting the payload.
            try {
                PackageManager pm = context.getApplicationContext().getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                itime = pi.firstInstallTime;
                utime = pi.lastUpdateTime;
            } catch (Throwable t) {
                CommonUtil.logError(tag, "app time", t);
            }
            dataObject.put("itime", itime);
            dataObject.put("utime", utime);
            dataObject.put("ttimes", ttimes);
            dataObject.put("os", "android");
            dataObject.put("osVersion", CommonUtil.getOsVersion());

            String oaid = IdProvider.getOaid();
            // oaid and its MD5 are sent only when oaid is non-empty.
            if(!TextUtils.isEmpty(oaid)){
                dataObject.put("oaid", oaid);
                String md5_oaid = Md5Util.md5(oaid);
                dataObject.put("oaid_md5", md5_oaid);
            }

            String honor_oaid = IdProvider.getHonorOaid();
            if (!TextUtils.isEmpty(honor_oaid)) {
                dataObject.put("honor_oaid", honor_oaid);
            }

            String ldid = CommonUtil.getLDId();
            dataObject.put("ldid", ldid);
            String m2Value = CommonUtil.getM2(context);
            dataObject.put("m2", m2Value);

            dataObject.put("sv", "2.18.5_1aaf24f5");
            dataObject.put("pVersion", 1);

            boolean m2FromLdSdk = CommonUtil.getM2FromLdSdk( context );

            // m2FromLd is always present, as 1 or 0.
            if(m2FromLdSdk){
                dataObject.put("m2FromLd", 1);
            }else{
                dataObject.put("m2FromLd", 0);
            }

            return dataObject;
        }catch (Throwable t){
            // Any failure, including JSONException, is rethrown unchanged as an unchecked throw.
            throw sneakyThrow(t);
        }
    }

    /**
     * Sends an activation report with activeType 1 and the type code of reportType. On success it
     * records the upload times under per-type keys.
     */
    public static void uploadActivate(int ttimes, final String url, Context context, StatType reportType, boolean ping) throws JSONException {
        JSONObject dataObject = buildDeviceInfo(ttimes, context, reportType);

        dataObject.put("activeType", 1);
        int type = reportType.typeCode;
        dataObject.put("type", type);

        String oldAndroidId = dataObject.optString("androidid", null);
        // optString returns null when the field is missing, and null does not equal the comparison
        // string, so a missing id counts as present.
        boolean hasAndroidId = !TextUtils.equals(oldAndroidId, "0000000000000000");

        CommonUtil.logDebug(tag, "isSupplementary："+ping+" , hasAndroidId: " + hasAndroidId );
        // aidRepay is set when the ping flag is on, an id is present, and no earlier successful
        // upload with an id is recorded (stored time 0 or absent).
        if (ping && hasAndroidId) {

            long successTime = PrefStore.getLong(context, buildStorageKey("KEY_UPLOAD_HAS_ANDROID_ID_SUCCESS_TIME_v1", reportType), 0L);
            boolean hasUploadAid = successTime > 0;
            if (hasUploadAid) {
                CommonUtil.logDebug(tag, "androidId has uploaded");
            }

            CommonUtil.logDebug(tag, "hasUploadAid："+hasUploadAid );

            if (!hasUploadAid) {
                dataObject.put("aidRepay", 1);
            }
        }

        CommonUtil.logDebug(tag, "uploadActivate dataObject: " + dataObject);

        // If the post throws, the lines below are skipped, so no success time is written for a
        // failed upload.
        postToServer(buildSignedQuery(context, dataObject.toString()), url);

        // This time is what later lets the aidRepay check see an earlier upload with an id.
        if (hasAndroidId) {
            PrefStore.putAppValue(null, context, buildStorageKey("KEY_UPLOAD_HAS_ANDROID_ID_SUCCESS_TIME_v1", reportType), System.currentTimeMillis());
        }

        PrefStore.putAppValue(null, context, buildStorageKey("KEY_UPLOAD_SUCCESS_TIME_v1", reportType), System.currentTimeMillis());

        CommonUtil.logDebug(tag, "upload app active log success");
    }

    public static JSONObject buildEventPayload(Context context, String eventId, Map<String, Object> params, StatType reportType) throws JSONException {
        // Event payloads always send ttimes 0, activeType 3 and type 3, whatever the type code of
        // reportType.
        JSONObject data = buildDeviceInfo(0, context, reportType);
        data.put("activeType", 3);
        data.put("type", 3);
        data.put("eventId", eventId);

        // eventSeg is added only for non-empty params, and each value is put as given.
        if (params != null && params.size() > 0) {
            JSONObject eventSeg = new JSONObject();
            for (String key : params.keySet()) {
                eventSeg.put(key, params.get(key));
            }
            data.put("eventSeg", eventSeg);
        }
        return data;
    }

    private UploadManager() {}

    // 不经包装地重新抛出异常（包括受检异常）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
