/*
 * Chooses, saves and applies the app locale. getCurrentLocale prefers the saved locale over the
 * system one and maps Chinese script variants to the standard simplified or traditional locale.
 * persistLocale saves and then applies. On API 24 and later, applying returns a new configuration
 * context; older versions update the shared Resources in place and return the same context.
 */
package app.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

import app.sweeper.Logger;

public class LocaleUtils {
    public static Context wrapContext(Context context, Locale locale) {
        Logger.debug("attachBaseContext: " + Build.VERSION.SDK_INT);
        return applyLocale(context, locale);
    }

    public static void persistLocale(Context applicationContext, Locale locale) {
        if (locale == null) {
            // A null locale is neither saved nor applied.
            return;
        }
        saveLocale(applicationContext, locale);
        applyLocale(applicationContext, locale);
    }

    public static Locale getCurrentLocale(Context context) {
        Locale locale = getSavedLocale(context);
        if (locale == null) {
            locale = getSystemLocale(context);
        }
        // Example: a locale printed as "zh_CN_#Hans" contains "Hans" and becomes
        // Locale.SIMPLIFIED_CHINESE; "zh_TW_#Hant" becomes Locale.TRADITIONAL_CHINESE.
        if (!TextUtils.isEmpty(locale.toString()) && TextUtils.equals(locale.getLanguage(), "zh")) {
            if (locale.toString().contains("Hans")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            }
            if (locale.toString().contains("Hant")) {
                locale = Locale.TRADITIONAL_CHINESE;
            }
        }
        return locale;
    }

    public static Locale getSystemLocale(Context context) {
        // From API 24 the configuration holds a locale list, whose first entry is the top
        // preference.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    private static Context applyLocale(Context applicationContext, Locale locale) {
        if (locale != null) {
            Resources resources = applicationContext.getResources();
            resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.locale = locale;
                LocaleList localeList = new LocaleList(locale);
                configuration.setLocales(localeList);
                // The new locale lives only in the returned context; the Resources of the context
                // passed in are left as they were.
                applicationContext = applicationContext.createConfigurationContext(configuration);
            } else {
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration, null);
            }
        }
        return applicationContext;
    }

    public static Locale getSavedLocale(Context context) {
        return LanguagePrefs.getInstance(context).getLocale();
    }

    public static boolean isLocaleChanged(Context application, Locale locale) {
        // True only for a non-null locale that differs from the first system locale.
        return locale != null && !getSystemLocale(application).equals(locale);
    }

    public static void saveLocale(Context applicationContext, Locale locale) {
        LanguagePrefs.getInstance(applicationContext).setLocale(locale);
    }
}
