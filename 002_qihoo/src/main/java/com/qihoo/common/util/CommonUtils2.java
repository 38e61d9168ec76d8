/*
 * Groups unrelated static helpers: shared date formats built when the class loads, view visibility
 * updates, locale checks and a lang query parameter for URLs, dp to pixel conversion, a device ID
 * derived from the Android ID and serial number, and bitmap and HTML conversions. The only shared
 * state is the format fields, which initFormats replaces as a set.
 */
package com.qihoo.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 常用的工具方法集合
 **/
public class CommonUtils2 {

    public static SimpleDateFormat fullDateFormat;
    public static SimpleDateFormat fileTimeFormat;
    public static SimpleDateFormat dateFormat;//format for yyyy-MM-dd
    public static SimpleDateFormat compactDateFormat;
    public static SimpleDateFormat shortDateFormat; // MM-dd HH:mm
    public static SimpleDateFormat dayFormat; // yyyyMMdd
    public static SimpleDateFormat millisFormat; // "yyyy-MM-dd HH:mm:ss.SSS"
    public static SimpleDateFormat fileNameFormat; // yyyy-MM-dd_HH-mm-ss

    static {
        // Runs once when the class loads, so every format field is set before any method or
        // outside reader can use it.
        initFormats();
    }
    
    private static String albumDir = "/360智能摄像机/我的相册";

    /**
     * Only the formats given Locale.getDefault() capture the locale, and only at creation; calling
     * this again replaces all eight instances.
     */
    public static void initFormats() {
        fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        fileTimeFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SS");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        compactDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        shortDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        dayFormat = new SimpleDateFormat("yyyyMMdd");
        millisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        fileNameFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
    }

    /**
     * 仅在view可见性发生改变的时候，才setVisibility。
     *
     * @param visibility
     * @param views
     * @return 最后一个非空 view 的可见性是否被修改。
     */
    public static boolean setVisibilityIfChanged(int visibility, View... views) {
        boolean isChanged = false;

        // The flag is overwritten for each non-null view, so with view A changed and view B
        // already at the target, the result is false even though A changed.
        for (View view : views) {
            if (view == null) continue;

            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
                isChanged = true;
            } else {
                isChanged = false;
            }
        }

        return isChanged;
    }

    /**
     * 仅返回语言，如 zh_CN 返回zh
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 仅返回国家，如 zh_CN 返回CN
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * 判断当前语言是否是中文且国家是中国
     */
    public static boolean isChineseChina() {
        String language = getLanguage();
        String country = getCountry();
        return language.equals("zh") && country.equals("CN");
    }

    public static boolean isChinese() {
        String language = getLanguage();
        return language.equals("zh");
    }

    /**
     * add lang param to the url
     *
     * @param url
     */
    public static String appendLanguageToUrl(String url) {
        Logger.error("finishUrl(url="+url+")");

        String lang = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        Logger.error("finishUrl -> lang="+lang);
        String separator = "&";

        StringBuilder sb = new StringBuilder(url);
        // Uses ? only when the URL has none, so page becomes page?lang=zh_CN and page?a=1 becomes
        // page?a=1&lang=zh_CN.
        if (!url.contains("?"))
            separator = "?";

        // zh_TW is sent as zh_HK and every other locale is sent as is; a locale with no country
        // gives a value such as en_.
        if (TextUtils.equals(lang, "zh_TW"))
            sb.append(separator).append("lang=").append("zh_HK");
        else
            sb.append(separator).append("lang=").append(lang);

        return sb.toString();
    }

    /**
     * Is the current OS version Honeycomb or later?
     * 当前操作系统是Android3.0或更高版本
     */
    public static boolean isHoneycombOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }

    public static int dpToPx(Context ctx, float dp) {
        final float scale = ctx.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5 + 0.5, which gives 5 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取序列号
     *
     * @return String
     */
    public static String getSerialNumber() {
        String serialnum;
        serialnum = "";
        try {
            // 实例化一个Class对象，指定类名为android.os.SystemProperties
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // SystemProperties is not in the public SDK, so its static get(String) is looked up
            // and called by reflection. Any failure leaves the empty string.
            Method get = systemProperties.getMethod("get", String.class);
            serialnum = (String) (get.invoke(systemProperties, "ro.serialno"));
        } catch (Exception e) {
        }
        return serialnum;
    }

    /**
     * 根据 androidId 和序列号生成 imei2
     */
    public static String getDeviceId(Context mContext) {
        String androidId = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String imei = "";
        String serialNumber = getSerialNumber();
        // Returns whatever HashUtil.hashString gives for the Android ID and serial number joined
        // together. The inputs and the result also go to the debug log and, when file logging is
        // on, into the log file.
        String sImei2 = app.sweeper.HashUtil.hashString(androidId + serialNumber);
        Logger.debug("getIMEI2", "imei = " + imei + ", androidId = " + androidId +
                ", serialNo = " + serialNumber + ", sImei2 = " + sImei2);
        return sImei2;
    }

    public static Bitmap decodeBase64Bitmap(String dataUrl) {
        if (!TextUtils.isEmpty(dataUrl)) {
            // Expects a data URL whose Base64 payload follows the first comma. Input without a
            // comma returns null, invalid Base64 makes Base64.decode throw
            // IllegalArgumentException, and BitmapFactory returns null for bytes it cannot decode.
            String[] array = dataUrl.split(",");
            if (array.length > 1) {
                byte[] rawBitmap = Base64.decode(array[1], Base64.DEFAULT);
                if (rawBitmap != null) {
                    return BitmapFactory.decodeByteArray(rawBitmap, 0, rawBitmap.length);
                }
            }
        }

        return null;
    }

    public static Uri saveBitmapToGallery(Context context, Bitmap bitmap, String photoName) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // insertImage stores the bitmap in the MediaStore images collection and returns its
        // content URI as a string, or null on failure, which becomes a null Uri.
        String bitmapPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, photoName, null);
        return bitmapPath == null ? null : Uri.parse(bitmapPath);
    }

    public static Spanned htmlToSpanned(String html) {
        // From Android N the mode must be given; FROM_HTML_MODE_LEGACY matches the one-argument
        // call used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }
}
