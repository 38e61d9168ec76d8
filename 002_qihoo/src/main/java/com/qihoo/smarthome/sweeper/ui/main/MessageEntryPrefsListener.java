/*
 * Forwards every SharedPreferences change to MessageEntryFragment.onPrefChanged with the same
 * preferences object and key. It does no filtering, so the fragment decides which keys it reacts
 * to.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.content.SharedPreferences;

final class MessageEntryPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final MessageEntryFragment fragment;

    private MessageEntryPrefsListener(MessageEntryFragment messageEntryFragment) {
        this.fragment = messageEntryFragment;
    }

    public static SharedPreferences.OnSharedPreferenceChangeListener create(MessageEntryFragment fragment) {
        return new MessageEntryPrefsListener(fragment);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        fragment.onPrefChanged(sharedPreferences, key);
    }
}
