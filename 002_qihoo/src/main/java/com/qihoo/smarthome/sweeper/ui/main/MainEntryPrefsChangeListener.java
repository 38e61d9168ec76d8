/*
 * Relays SharedPreferences change events to MainEntryActivityV2.onPreferenceChanged, passing on
 * the preferences object and the changed key unchanged.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.content.SharedPreferences;

final class MainEntryPrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final MainEntryActivityV2 activity;

    private MainEntryPrefsChangeListener(MainEntryActivityV2 mainEntryActivityV2) {
        this.activity = mainEntryActivityV2;
    }

    public static SharedPreferences.OnSharedPreferenceChangeListener create(MainEntryActivityV2 activity) {
        return new MainEntryPrefsChangeListener(activity);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // This listener does no key filtering of its own. Deciding which keys matter is left
        // entirely to the activity.
        activity.onPreferenceChanged(sharedPreferences, key);
    }
}
