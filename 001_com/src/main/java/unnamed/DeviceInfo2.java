/*
 * Reads app and locale details from a Context for use as request defaults. Each lookup except
 * getPackageName catches any exception, passes it to ExceptionLogger and returns "". Callers
 * therefore get an empty string instead of a failure.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 设备信息工具类
 * 提供获取各种设备信息的静态方法
 */
public class DeviceInfo2 {

    /**
     * 获取应用版本名称
     * @param context 上下文
     * @return 版本名称，失败返回空字符串
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            String versionName = packageInfo.versionName;
            // A null version name from the package info is turned into "".
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }
            return versionName;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "";
        }
    }

    /**
     * 获取设备所在国家代码
     * @param context 上下文
     * @return 国家代码，如CN，US，失败返回空字符串
     */
    public static String getCountry(Context context) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            // The country comes from the resources' configuration locale, not the JVM default, and
            // is "" when that locale has no country.
            Locale locale = configuration.locale;
            return locale.getCountry();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "";
        }
    }

    /**
     * 获取设备语言环境
     * @param context 上下文
     * @return 语言-国家格式，如zh-CN，失败返回空字符串
     */
    public static String getLanguage(Context context) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale = configuration.locale;
            String language = locale.getLanguage();
            String country = locale.getCountry();
            // Language and country are joined with a hyphen, so "zh" and "CN" give "zh-CN", and a
            // locale without a country gives "en-".
            return language + "-" + country;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "";
        }
    }

    /**
     * 获取设备时区ID
     * @param context 上下文
     * @return 时区ID，如Asia/Shanghai，失败返回空字符串
     */
    public static String getTimezoneId(Context context) {
        try {
            // The context is not used here: the ID is the JVM default time zone, such as
            // "Asia/Shanghai".
            TimeZone timeZone = TimeZone.getDefault();
            return timeZone.getID();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "";
        }
    }

    /**
     * 获取应用包名
     * @param context 上下文
     * @return 包名
     */
    public static String getPackageName(Context context) {
        // There is no catch here, so a null context throws NullPointerException instead of
        // returning "".
        return context.getPackageName();
    }
}
