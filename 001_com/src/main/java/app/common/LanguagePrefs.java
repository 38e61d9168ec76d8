/*
 * Stores the chosen app locale as Gson JSON under the key "language" in a private preferences
 * file, behind a lazily created singleton. The preferences and editor are static and are set by
 * the first constructor call, so the Context passed first decides which handle every later call
 * uses.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Locale;

public class LanguagePrefs {
    private static SharedPreferences prefs;
    private static LanguagePrefs instance;
    private static SharedPreferences.Editor editor;

    private LanguagePrefs(Context ctx) {
        prefs = ctx.getSharedPreferences("sweeper_language", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static LanguagePrefs getInstance(Context ctx) {
        if (instance == null) {
            synchronized (LanguagePrefs.class) {
                if (instance == null) {
                    instance = new LanguagePrefs(ctx);
                }
            }
        }
        return instance;
    }

    private Locale parseLocale(String value) {
        return new Gson().fromJson(value, Locale.class);
    }

    private String serializeLocale(Locale locale) {
        return new Gson().toJson(locale);
    }

    private void writeString(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously, so a getLocale right after setLocale reads the new value.
        editor.commit();
    }

    public Locale getLocale() {
        return parseLocale(readString("language"));
    }

    public void setLocale(Locale locale) {
        writeString("language", serializeLocale(locale));
    }

    private String readString(String key) {
        return prefs.getString(key, "");
    }
}
