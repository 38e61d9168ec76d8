/*
 * Forwards a compound button's checked change, with the button itself, to
 * QuietHoursFragment.toggleTimeItems on the fragment given at creation. Because the constructor is
 * private, create is the only way to build one.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import android.widget.CompoundButton;

final class QuietHoursSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final QuietHoursFragment fragment;

    private QuietHoursSwitchListener(QuietHoursFragment fragment) {
        this.fragment = fragment;
    }

    public static CompoundButton.OnCheckedChangeListener create(QuietHoursFragment fragment) {
        return new QuietHoursSwitchListener(fragment);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.toggleTimeItems(buttonView, isChecked);
    }
}
