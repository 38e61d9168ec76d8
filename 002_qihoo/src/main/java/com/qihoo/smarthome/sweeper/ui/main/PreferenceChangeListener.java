/*
 * SharedPreferences change listener that relays the preferences object and the changed key,
 * together with the fragment it holds, to the static SweeperMessageFragment.onPreferenceChanged.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.content.SharedPreferences;

/**
 * SharedPreferences keeps registered listeners only weakly, so the registering code must hold a
 * reference to this instance or callbacks stop once it is garbage collected.
 */
final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final SweeperMessageFragment fragment;

    private PreferenceChangeListener(final SweeperMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static SharedPreferences.OnSharedPreferenceChangeListener create(final SweeperMessageFragment fragment) {
        return new PreferenceChangeListener(fragment);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        SweeperMessageFragment.onPreferenceChanged(fragment, sharedPreferences, key);
    }
}
