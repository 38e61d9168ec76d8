/*
 * Android helpers for mode descriptions, opening a URL in an external viewer, and resource lookups
 * through the context held by AppContextHolder. It also supplies language and region codes that
 * prefer configured values and fall back to the system locale.
 */
package util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.q360.common.module.api.SupportMode;
import com.q360.lannonex.R;
import com.q360.lannonex.api.SdkInitializer;
import com.q360.lannonex.api.bean.RegionInfo;

import connect.config.AppHolder;

import lannonex.LannoNexLogger;
import bootstrap.AppContextHolder;

import java.util.Locale;

/**
 * 工具类
 */

public class LannoNexUtils {

    public static String getModeDescription(Context context, SupportMode supportMode) {
        String desc = "";
        // Modes without a case, such as BLE_AP, yield an empty string; a null mode throws
        // NullPointerException from the switch.
        switch (supportMode) {
            case AP:
                desc = context.getString(R.string.ap_net_desc);
                break;
            case SOUND_RECEIVE:
                desc = context.getString(R.string.sound_net_desc);
                break;
            case BLE:
                desc = context.getString(R.string.ble_net_desc);
                break;
            case QR_CODE_RECEIVE:
                desc = context.getString(R.string.qrcode_net_desc);
                break;
        }
        return desc;
    }

    public static final void openUrl(Activity activity, String url) {
        Uri webpage = Uri.parse(url);
        Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
        // startActivity throws ActivityNotFoundException when no app can handle the URL, and
        // nothing here catches it.
        activity.startActivity(myIntent);
    }

    public static  String getStringRes(int resId){
        // Without a shared context, string lookups return an empty string and color lookups return
        // 0.
        if(AppContextHolder.getContext() == null)
            return "";
        return AppContextHolder.getContext().getString(resId);
    }

    public static int getColorRes(int resId){
        if(AppContextHolder.getContext() == null)
            return 0;
        return AppContextHolder.getContext().getResources().getColor(resId);
    }

    private static String normalizeLanguage(String lang) {
        if (lang == null) {
            return ""; // 或其他默认值
        }

        // Example: zh_tw, zh_hk and zh_mo all map to zh_hk, while en_us or a value with no
        // underscore is returned unchanged.
        String[] langs = lang.split("_");

        if (langs == null || langs.length == 0) {
            return "";
        }
        // 台湾、香港、澳门统一映射为 _hk
        if (langs.length > 1 && (langs[1].equals("tw") || langs[1].equals("hk") || langs[1].equals("mo"))) {
            return langs[0] + "_hk";
        }
        return lang;
    }


    public static String getLanguage(){
        Context ctx = AppContextHolder.getContext();
        if (ctx != null)
        {
            // The language string resource wins whenever a context exists; the locale path runs
            // only before one is set.
            return ctx.getString(R.string.fc_lang);
        }
        Locale locale = FileUtils2.getSystemLocale();
        String language =  locale.getLanguage().toLowerCase();
        String country = locale.getCountry().toLowerCase();
        LannoNexLogger.debug("GlobalOptions init local country " + locale.getCountry());
        LannoNexLogger.debug("GlobalOptions init local language " + locale.getLanguage());

        // Codes are lowercased before normalizing, so a locale of zh and TW becomes zh_tw and then
        // zh_hk.
        return normalizeLanguage(language + "_" + country);

    }

    public static String getRegion(Context context){
        // The region of the config's parameter provider (SdkInitializer hands it to AppHolder).
        RegionInfo regionInfo = AppHolder.getInstance().getRegion();
        String region = regionInfo == null ? null : regionInfo.getRegion();
        // A null region object or an empty region string falls back to the system region.
        if (!TextUtils.isEmpty(region))
        {
            return region;
        }

        return FileUtils2.getSystemRegion(context);
    }
}
