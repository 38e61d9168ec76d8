/*
 * Hands the hour wheel's selected index to the set-time fragment each time the wheel settles on an
 * item.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.contrarywind.listener.OnItemSelectedListener;

final class SetTimeHourListener implements OnItemSelectedListener {
    private final SetTimeFragmentV2 fragment;

    private SetTimeHourListener(SetTimeFragmentV2 setTimeFragmentV2) {
        this.fragment = setTimeFragmentV2;
    }

    public static OnItemSelectedListener create(SetTimeFragmentV2 setTimeFragmentV2) {
        return new SetTimeHourListener(setTimeFragmentV2);
    }

    @Override
    public void onItemSelected(int index) {
        // The raw index is passed on, so turning it into an hour value is the fragment's job.
        this.fragment.onHourSelected(index);
    }
}
